/*
 * Shows the common questions screen. onInit loads the question and answer string arrays from
 * resources, gives both to a MyExpandableListAdapter on the non-scrolling expandable list, and
 * sets up an action bar whose home action closes the screen; nothing is loaded over the network
 * and no messages are handled.
 */
package com.neusoft.healthcarebao;

import android.os.Message;
import android.view.View;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ExpandableListViewNoScroll;
import com.neusoft.widget.MyExpandableListAdapter;

/**
 * 常见问答
 * 
 */
public class CommonProblemActivity extends HealthcarebaoNetworkActivity{
	
	private   ExpandableListViewNoScroll  expandableListViewNoScroll;
	
    private MyExpandableListAdapter adapter;
   
	
	@Override
	protected int onGetLayout() {
		return R.layout.activity_commonprobblem;
	}

	@Override
	protected void onInit() {
	    String[] Question=this.getResources().getStringArray(R.array.question);
	    String[] Answer=this.getResources().getStringArray(R.array.answer);

		expandableListViewNoScroll=(ExpandableListViewNoScroll)findViewById(R.id.expandableListViewNoScroll1);
		// The adapter receives both arrays and the app object together.
		adapter=new MyExpandableListAdapter(Question, Answer, app);
		expandableListViewNoScroll.setAdapter(adapter);
		initActionBar();
	}
	
	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("常见问题");
		actionBar.setShowHome(true);

		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				CommonProblemActivity.this.finish();
			}

		});

	}

	@Override
	protected void onLoadData() throws NetworkException {

	}

	@Override
	protected void onHandleMessage(Message msg) {

	}

}
