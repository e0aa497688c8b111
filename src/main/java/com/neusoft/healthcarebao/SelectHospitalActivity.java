/*
 * Lists the hospitals fetched from the hospital service, one row each with name, address and an
 * image. onLoadData fetches the list and signals with code 0. onHandleMessage then builds the rows
 * through getData and binds them to the list view, and a tapped row hands its position to start.
 * The action bar has a back action that closes the screen and a text-only action labelled with the
 * registration-history string.
 */
package com.neusoft.healthcarebao;

import android.content.res.Resources;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.HospitalInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IHospitalService;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectHospitalActivity extends HealthcarebaoNetworkActivity {
	private IHospitalService hospitalService;
	private List<HospitalInfoDto> hospitalList;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_selecthospital;
	}

	@Override
	protected void onInit() {
		initActionBar();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// hospitalList is filled before setMessage, so getData already has the fetched list when
		// the UI step runs.
		hospitalService = app.getServiceFactory().CreateHospitalService();
		hospitalList = hospitalService.getHospitals();
		setMessage(0);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		loadDataToUi();
	}

	private void loadDataToUi() {
		ListView listview = (ListView) this.findViewById(R.id.selecthospital_list);
		// The key and view-id arrays pair by index: "title" goes to tv_title, "info" to tv_info,
		// "img" to iv_head.
		SimpleAdapter adapter = new SimpleAdapter(this, getData(), R.layout.list_item_with_arrow, new String[] { "title", "info", "img" },
				new int[] { R.id.tv_title, R.id.tv_info, R.id.iv_head });
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				start(position);
			}
		});
	}

	private void start(int position) {
	}

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Rows keep the order of hospitalList, so a clicked position indexes the same hospital in
		// that list.
		for (HospitalInfoDto dto : hospitalList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", dto.getHospitalName());
			map.put("info", dto.getAddress());
			Resources res = getResources();
			// getIdentifier resolves the picture name to a drawable id in this app's package; a
			// name with no matching drawable gives 0.
			map.put("img", res.getIdentifier(dto.getPicture(), "drawable", getPackageName()));
			list.add(map);
		}
		return list;
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("选择医院");
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		actionBar.addAction(new ActionBar.Action() {

			@Override
			public void performAction(View view) {

			}

			@Override
			public int getDrawable() {

				// Returns -1 as the drawable while getText supplies the label.
				return -1;
			}

			public String getText() {
				return getResources().getString(R.string.reg_history);
			}
		});
	}
}
