/*
 * Lists the rooms of one hospital, each with its name and position, fetched from the AreaShow
 * controller's GetHospitalMap with the hospital id, the current keyword and the access token. The
 * keyboard's search key stores the trimmed text and reloads through refreshData, so each search
 * replaces the whole list. onLoadData turns the reply into either a MapDto list or an error text,
 * and onHandleMessage rebuilds the adapter's data from it.
 */
package com.neusoft.healthcarebao;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.BaseDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.httpservice.HttpExecutor;
import com.neusoft.healthcarebao.newdto.MapDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医院地图: where things are in the hospital of the extra "hospitalId" — each department or room
 * with its building, floor and place (MapDto), from .../AreaShow/GetHospitalMap; the name typed in
 * the search field narrows the list. AreaShowDetailActivity2 opens it when Baidu Map cannot start.
 */
public class HospitalMapActivity extends HealthcarebaoNetworkActivity {
	private static final int mapWhat = 1;
	private static final int errorWhat = 2;
	private String hospitalId;
	/**
	 * It starts empty, so the opening load sends an empty keyword; after that it holds the last
	 * searched text, even when that text is empty.
	 */
	private String keyword = "";
	private EditText etSearch;
	private ListView lvMap;
	/**
	 * The adapter reads this list directly, so it is cleared and refilled in place and never
	 * replaced.
	 */
	private List<Map<String, Object>> listViewData = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_hospital_map;
	}

	@Override
	protected void onInit() {
		hospitalId = getIntent().getStringExtra("hospitalId");
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("医院地图");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});

		lvMap = (ListView) findViewById(R.id.lv_hospital_map);
		adapter = new SimpleAdapter(this, listViewData, R.layout.item_hospital_map,
				new String[] { "Name", "Position" },
				new int[] { R.id.tv_hospital_map_name, R.id.tv_hospital_map_position });
		lvMap.setAdapter(adapter);

		etSearch = (EditText) findViewById(R.id.et_hospital_map_search);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyword = etSearch.getText().toString().trim();
					refreshData();
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
	}

	@Override
	protected void onLoadData() throws NetworkException {
		HttpExecutor executor = new HttpExecutor(this);
		executor.setControllerName("AreaShow");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("hospitalId", hospitalId);
		params.put("keyword", keyword);
		params.put("access_token", MyApp.access_token);

		String result = executor.executeMethod("GetHospitalMap", params);
		// A null reply means the call got no answer and becomes errorWhat with a fixed failure
		// text; a nonzero Rn also becomes errorWhat, carrying the server's text.
		ResultDto<String> resultDto = result == null ? null : ResultDto.parse(result, ResultDto.class);
		Message msg = getHandlerMessage();
		if (resultDto == null) {
			msg.what = errorWhat;
			msg.obj = "访问服务器失败";
		} else if (resultDto.getRn() != 0) {
			msg.what = errorWhat;
			msg.obj = resultDto.getRd();
		} else {
			msg.what = mapWhat;
			msg.obj = BaseDto.parseList(resultDto.getResultString(), MapDto.class);
		}
		setMessage(msg);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHandleMessage(Message msg) {
		// Only the two codes this screen sends are acted on; any other message leaves the list as
		// it is.
		if (msg.what != mapWhat && msg.what != errorWhat) {
			return;
		}
		// An error also clears the list, so the rooms of an earlier search are not left on screen
		// beside the toast.
		listViewData.clear();
		if (msg.what == mapWhat) {
			for (MapDto room : (List<MapDto>) msg.obj) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Name", room.getName());
				map.put("Position", room.getRoomPosition());
				listViewData.add(map);
			}
		} else if (msg.obj != null) {
			ToastUtil.makeText(this, msg.obj.toString()).show();
		}
		adapter.notifyDataSetChanged();
		// Adds the no-data text next to the list only once; ListView then shows it whenever the
		// adapter is empty.
		setEmptyview(lvMap);
	}
}
