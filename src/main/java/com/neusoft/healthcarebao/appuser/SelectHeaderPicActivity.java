/*
 * Shows a grid of avatar images and returns the chosen image's name to the caller. onLoadData
 * splits the app_header_pics string resource on semicolons and resolves each piece as a drawable
 * name into a row map. onHandleMessage binds those rows to the grid. Tapping a cell finishes with
 * RESULT_OK and the name in the imageName extra. The action bar's back action finishes with
 * RESULT_CANCELED.
 */
package com.neusoft.healthcarebao.appuser;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 头像选择
 *
 *
 */
public class SelectHeaderPicActivity extends HealthcarebaoNetworkActivity {
	private GridView gvw_header_pics;
	private ArrayList<HashMap<String, Object>> meumList;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_select_header_pic;
	}

	@Override
	protected void onInit() {
		gvw_header_pics = (GridView) findViewById(R.id.gvw_header_pics);
		gvw_header_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				@SuppressWarnings("unchecked")
				HashMap<String,Object> selected = (HashMap<String,Object>)arg0.getAdapter().getItem(arg2);
				Intent intent = new Intent(SelectHeaderPicActivity.this,
						AddFamilyMemberActivity.class);
				// ItemText holds the drawable name rather than the resource id, so the caller
				// receives the name string.
				intent.putExtra("imageName", selected.get("ItemText").toString());
				SelectHeaderPicActivity.this.setResult(RESULT_OK,intent);
				SelectHeaderPicActivity.this.finish();
			}
		});

		initActionBar();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		meumList = new ArrayList<HashMap<String, Object>>();

		String[] picId = getString(R.string.app_header_pics).split(";");
		for(String id : picId){
			// getIdentifier returns 0 when no drawable has that name, so an unknown entry yields
			// id 0 instead of an exception.
			int Rid = this.getResources().getIdentifier(id, "drawable", this.getPackageName());
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", Rid);
			map.put("ItemText", id);
			meumList.add(map);
		}
		// onHandleMessage does not check what and always builds the adapter.
		this.setMessage(0);//0 load data success;
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Only ItemImage is bound to the cell; ItemText stays in the row map so the click handler
		// can read it back.
		SimpleAdapter saMenuItem = new SimpleAdapter(
				SelectHeaderPicActivity.this, meumList,
				R.layout.select_header_pic_gridview_item, new String[] {
						"ItemImage"}, new int[] { R.id.ItemImage});
		gvw_header_pics.setAdapter(saMenuItem);
	}

	private void initActionBar(){
		ActionBar actionBar = (ActionBar) this.findViewById(R.id.ab_title);
		actionBar.setTitle("头像选择");
		actionBar.setShowHome(true);

		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				Intent intent = new Intent();
				SelectHeaderPicActivity.this.setResult(RESULT_CANCELED, intent);
				SelectHeaderPicActivity.this.finish();
			}
		});
	}
}
