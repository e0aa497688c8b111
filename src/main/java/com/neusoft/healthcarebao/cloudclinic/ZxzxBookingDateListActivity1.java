package com.neusoft.healthcarebao.cloudclinic;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.zszl.dto.RegisterSelectedDto;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows a date list screen on the same layouts as ZxzxBookingDateListActivity. Its rows are not
 * loaded from a service. Instead, onHandleMessage builds them from one fixed map holding date,
 * weekday and half-day text.
 */
public class ZxzxBookingDateListActivity1 extends HealthcarebaoNetworkActivity {

	private ListView zxzx_booking_date_list;

	@Override
	protected int onGetLayout() {
		return R.layout.zxzx_booking_date_list;
	}

	// 初始化titlebar
	private void initActionBar() {
		ActionBar ab = (ActionBar) findViewById(R.id.ab_title);
		ab.setTitle("时间列表");
		ab.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				// Back only closes this screen.
				ZxzxBookingDateListActivity1.this.finish();
			}
		});
	}

	@Override
	protected void onLoadData() throws NetworkException {
		RegisterSelectedDto.getDeptDto().getId();

	}

	@Override
	protected void onInit() {
		initActionBar();

		zxzx_booking_date_list = (ListView) findViewById(R.id.zxzx_booking_date_list);

		zxzx_booking_date_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});

	}

	@Override
	protected void onHandleMessage(Message msg) {

		// Here the map keys are the view id names themselves; SimpleAdapter pairs each key with
		// the view id at the same position in the two arrays below.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("tv_zxzx_yyxm_date", "2015/06/05");
		map.put("tv_zxzx_yyxm_week", "星期一");
		map.put("yyxm_time", "上午");
		listItem.add(map);
		SimpleAdapter adapter = new SimpleAdapter(
				this,
				listItem,
				R.layout.zxzx_booking_date_list_item,
				new String[] { "tv_zxzx_yyxm_date", "tv_zxzx_yyxm_week",
						"yyxm_time" },
				new int[] {
				R.id.tv_zxzx_yyxm_date,
				R.id.tv_zxzx_yyxm_week,R.id.yyxm_time });
		zxzx_booking_date_list.setAdapter(adapter);

	}

}
