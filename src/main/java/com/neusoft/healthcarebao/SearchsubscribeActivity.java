/*
 * Shows a fixed list of two entries, a department and a doctor, each with a title, info text, an
 * image resource and an arrow character. The action bar is titled 预约检索 and its back action closes
 * the screen. Nothing is loaded; the rows are constants from getData.
 */
package com.neusoft.healthcarebao;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchsubscribeActivity extends HealthcarebaoListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchsubscribe);
		initActionBar();
		
		// Keys and view ids pair by position: title to R.id.title, info to R.id.info, img to
		// R.id.img, arrow to R.id.arrow.
		SimpleAdapter adapter=new SimpleAdapter(this, getData(), R.layout.list_item_detail,
				
				new String[]{"title","info","img","arrow"},
				new int []{R.id.title,R.id.info,R.id.img,R.id.arrow});
		setListAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_searchsubscribe, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}
	
	private void initActionBar() {
		ActionBar actionbar = (ActionBar) findViewById(R.id.ab_title);

		actionbar.setTitle("预约检索");
		actionbar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
	private List<Map<String, Object>> getData() {
		
		// Each call returns a new list with the same two rows.
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("title", 	"外科");
		map.put("info", 	" 最好的专科");
		map.put("img", 		R.drawable.doctor_instead);
		map.put("arrow", 	"∨");
		list.add(map);
		
		Map<String,Object> map1=new HashMap<String,Object>();
		map1.put("title", 	"医生：周明");
		map1.put("info", 	"擅长神经内科");
		map1.put("img", 	R.drawable.doctor_instead);
		map1.put("arrow", 	"∨");
		list.add(map1);
		
		return list;	
	}

}
