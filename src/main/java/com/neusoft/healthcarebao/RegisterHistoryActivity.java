/*
 * Lists the registration records returned for the session token and opens a detail screen for a
 * tapped record. onInit finds the pull-to-refresh list and creates the registration service.
 * onLoadData fetches RegPayDto records with the current DataLoadType, changeData turns each into a
 * row of display strings with a state label, and onHandleMessage binds the rows through iniUI.
 * Tapping a record either shows a reconciliation notice or packs the record's fields into an
 * intent for RegisterHistoryfoviewActivity, started with request code 8000. A result code of 80001
 * marks the matching order as cancelled locally and redraws the list without reloading.
 */
package com.neusoft.healthcarebao;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.DataLoadType;
import com.neusoft.healthcarebao.dto.HospitalInfoDto;
import com.neusoft.healthcarebao.dto.RegPayDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IRegistermentRegist;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.PullRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterHistoryActivity extends HealthcarebaoNetworkActivity {
	
	
	/**
	 * Display rows that run parallel to records, so row i shows records.get(i). The exception is
	 * the single placeholder row used when there are no records.
	 */
	private List<Map<String, Object>> regRocorders; 
	private List<RegPayDto> records;
	private PullRefreshListView listview; 
	private IRegistermentRegist regisService;
	private SimpleAdapter adapter; 
	/**
	 * Set to init in onInit and not changed anywhere in this class.
	 */
	private DataLoadType dataLoadType;
	private String diagnoseFee;
	private List<HospitalInfoDto> hospitalList;

	private void iniUI() {
		// Covers iniUI running before any load. After changeData, the list always holds at least
		// the placeholder row.
		if (regRocorders == null || regRocorders.size() == 0) {
			regRocorders = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("subscribedoctor", "暂无信息,下拉可刷新");
			regRocorders.add(map);
		}
		adapter = new SubscribeSimpleAdapter(RegisterHistoryActivity.this,
				regRocorders, R.layout.subscribeinfolistview_item, new String[] {
						"title", "subscribedatetime", "subscribedepart",
						"subscriberoom", "subscribedoctor", "subscribestate" },
				new int[] { R.id.title, R.id.subscribedatetime,
						R.id.subscribedepart, R.id.subscriberoom,
						R.id.subscribedoctor, R.id.subscribestate });
		listview.setAdapter(adapter);
		listview.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
			}
		});
		// Clicks reach start only when records exist, so the placeholder row never indexes into
		// records.
		if (records != null&&records.size()>0) {

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The clicked item's id is used directly as the index into records.
					int whichItem = Integer.parseInt(String.valueOf(id));
					try {
						start(whichItem);
					} catch (NetworkException e) {
						e.printStackTrace();
					}
				} 
			}); 
		} else {
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
		}
	}
	@SuppressLint("SimpleDateFormat")
	private void start(int position) throws NetworkException {
		Intent intent=new Intent(this,RegisterHistoryfoviewActivity.class);
		RegPayDto dto=records.get(position);
		// State "8" only adds a toast. Because it is not "11", the detail screen still opens
		// below.
		if ("8".equals(dto.getRegistProcessState()))//8已在网站交费
		{
			Toast.makeText(this, R.string.return_fee_hint, Toast.LENGTH_LONG).show();
		}
		// State "11" ends here with an information dialog and no detail screen.
		if("11".equals(dto.getRegistProcessState())){
			//跳出温馨提示：程序对账中，请10分钟后再查看挂号是否成功。
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setIcon(android.R.drawable.ic_dialog_info); 
            dialog.setTitle("温馨提示");
            dialog.setMessage("程序对账中，请10分钟后再查看挂号是否成功。"); 
            dialog.setPositiveButton("确定", null);             
            dialog.show(); 
		}else{
			intent.putExtra("processState", dto.getRegistProcessState());
			intent.putExtra("doctorCode", dto.getDoctorCode());
			intent.putExtra("doctorName", dto.getDoctorName());
			intent.putExtra("deptCode", dto.getDeptCode());
			// The "hospitalCode" extra is filled from the record's id field.
			intent.putExtra("hospitalCode", dto.getId());
			intent.putExtra("hospitalName", dto.getHospitalName());
			intent.putExtra("deptName", dto.getDeptName());
			intent.putExtra("patientName", dto.getPatientName());
			intent.putExtra("seeDoctorType", dto.getIsfirst());
			intent.putExtra("order_id", dto.getOrderid());
			intent.putExtra("regFee", String.valueOf(dto.getRegFee()));
			intent.putExtra("diagnose",String.valueOf( dto.getDiagFee()));
			intent.putExtra("met_nuo_order_id", dto.getMetNouOrderId());
			intent.putExtra("position", dto.getRoomPosition());
			intent.putExtra("roomCode", dto.getRoomCode());
			intent.putExtra("payType", dto.getPaymode());
			intent.putExtra("roomName", dto.getRoomName());
			intent.putExtra("VisitId", dto.getVisitId());
			intent.putExtra("PayTotalCost", dto.getTotalCost());
			if(hospitalList !=null ){
				// putExtra takes a Serializable here, so the list is cast; it must really be an
				// ArrayList or the cast throws ClassCastException.
				intent.putExtra("hospitalList", (ArrayList<HospitalInfoDto>)hospitalList);
			}
			intent.putExtra("selectedTime", dto.getOrderPoint());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// orderPoint is epoch milliseconds stored as text. A null or non-numeric value makes
			// parseLong throw NumberFormatException, which the click handler does not catch.
			String dateStr = sdf.format(Long.parseLong(dto.getOrderPoint()));
			intent.putExtra("submitDate", dateStr);
			intent.putExtra("isPect", dto.getDiagFee());
			// onActivityResult checks only the result code, not this request code.
			startActivityForResult(intent, 8000);
		}
	}
	@SuppressLint("SimpleDateFormat")
	private List<Map<String, Object>> changeData() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		if (records != null && records.size() != 0) {
			for (RegPayDto dto : records) {

				map = new HashMap<String, Object>();
				int subscribestate = 0;
				// A null state counts as 0 and shows "未交费", as does any number not listed below.
				if(dto.getRegistProcessState() != null){
					subscribestate=Integer.parseInt(dto.getRegistProcessState());									
				}
				String state;
				switch (subscribestate) {
				case 0:
					state = "未交费";
					break;
				case 1:
					state = "挂号成功";
					break;
				case 2:
					state = "已就诊";
					break;
				case 3:
					state = "退号中";
					break;
				case 4:
					state = "退号成功";
					break;
				case 5:
					state = "已取号";
					break;
				case 6:
					state = "交费失败";	
					break;
				case 7:
					state = "超时的交费";	
					break;
				case 8:
					state = "已在网站交费";
					break;
				case 9:
					state = "已窗口取号";
					break;
				case 10:
					state = "已取消";
					break;
				case 11:
					state = "对账中";
					break;
				// -1 is the value onActivityResult writes after a cancellation; it shares the
				// "已取消" label with 10.
				case -1:
					state = "已取消";
					break;
				default:
					state = "未交费";
				}
				// These keys must match the from-array in iniUI for the text to appear.
				map.put("title", dto.getHospitalName());
				map.put("subscribestate", state);
				map.put("subscribedepart", "科室:" + dto.getDeptName());
				map.put("subscribedoctor", "医生:" + dto.getDoctorName());
				map.put("subscriberoom", "患者:" + dto.getPatientName());
				map.put("subscribedatetime", "就诊时间:" + dto.getRegisterResourceTimeText());
				
				list.add(map);
			}
		}else{
			map = new HashMap<String, Object>();
			map.put("subscribedoctor", "暂无信息,下拉可刷新");			
			list.add(map);
		}
		return list;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With result 80001, the first record whose order id equals the returned "order_id" extra
		// gets state -1, which changeData shows as "已取消".
		if (resultCode == 80001) {
				String order_id=data.getStringExtra("order_id");
				for (RegPayDto dto : records) {
					if (dto.getOrderid().equals(order_id)) {
						dto.setRegistProcessState("-1");
						break;
					}
				}
				// Only local state changes here; no request is sent to the service.
				regRocorders = changeData();
				iniUI();
		}
		super.onActivityResult(requestCode, resultCode, data);
}
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("挂号历史");
		actionBar.setShowHome(true);
		actionBar
				.setHomeAction(new com.neusoft.widget.ActionBar.BackAction() {
					@Override
					public void performAction(View view) {
						RegisterHistoryActivity.this.finish();
					}
				});
	}

	@Override
	protected int onGetLayout() {

		return R.layout.activity_subscribeinfolist;
	}

	@Override
	protected void onInit() { 
		listview = (PullRefreshListView) findViewById(R.id.subscribeinfolist_listView); 
		regisService = app.getServiceFactory().CreateRegistermentRegistService();
		dataLoadType = DataLoadType.init; 
		initActionBar();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// Records are fetched with the session token, and the current DataLoadType is passed
		// along.
		records = regisService.getRegPayDtosByPatientUserID(app.getToken(), dataLoadType);
		regRocorders = changeData();
		// Rows are built on the load path, so onHandleMessage only has to bind them.
		setMessage(0);
		
	}

	@Override
	protected void onHandleMessage(Message msg) {
		iniUI();
		
	}

}
