/*
 * Shows a patient's place in several waiting queues: entries from the waiting service, a check
 * queue and a service-hall queue. onInit fills the patient header from a FamilyMemberDto intent
 * extra and keeps its two card numbers. onLoadData or onSave fetch service entries into
 * listViewData, and onHandleMessage then binds them to the first list and starts two HTTP
 * requests. Both responses go through pares into the shared waitingInfoDtoCheckList, and the
 * no-argument changeData turns them into row maps with the same keys as the service rows, so one
 * row layout serves both. Every request sends the token, the card id, and a timestamp and
 * signature fixed when the activity object is built.
 */
package com.neusoft.healthcarebao.waiting;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.EncryptAndDecrypt;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.MyApp;
import com.neusoft.healthcarebao.cloudclinic.PalmhostpitalHttpClient;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.network.http.JsonHttpResponseHandler;
import com.neusoft.healthcarebao.network.http.RequestParams;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IWaitingService;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.WaitingInfoDto;
import com.neusoft.healthcarebao.zszl.dto.WaitingInfoDtoCheck;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter1;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitingActivity extends HealthcarebaoNetworkActivity {
	private ActionBar actionBar;
	private IWaitingService service;
	private MyApp myApp;
	
	private ListView listView;
	private ListView listView1;
	private ListView listView2;
	private FamilyMemberDto familyMemberDto;
	
	private TextView txt1;
	private TextView txt2;
	private TextView txt3;
	
	private TextView txt11;
	private TextView txt12;
	private TextView txt13;
	private TextView txt14;
	private TextView txt15;
	private TextView txt16;
	private TextView txt17;
	private LinearLayout p_info_lyout;
	/**
	 * cardNoId is sent as the cardId of every request, while cardNo is only copied into each row
	 * for display. Both stay null unless the intent carries a FamilyMemberDto.
	 */
	private String cardNo,cardNoId;

	private TextView tvDate,tvDept,tvPosition,tvPatientName;
	private LinearLayout	cs_lyout;
	
	/**
	 * Computed once per activity instance, so every request from this screen reuses the same
	 * timestamp and signature. timeStamp must stay declared before sig, because field initializers
	 * run in order and sig is derived from it.
	 */
	String timeStamp = String.valueOf(AppUtil.GetTimeStamp());
	String sig = signTempToken(timeStamp);

	/**
	 * Relative endpoint paths, each appended to the server URL after a "/".
	 */
	private String PACSLISREPORT_QUERYCHECKQUEUELIST = "PacsLisReport/QueryCheckQueueList";
	private String WAITING_GETWAITINGINFOMIX = "DXWaiting/QueryWaitQueueInfo";
	private String PACSLISREPORT_QUERYUISQUEUELIST = "PacsLisReport/QueryUISQueueList";
	/**
	 * Shared by both HTTP callbacks. pares clears and refills it, and changeData() reads it
	 * straight after in the same onSuccess, so each callback turns its own response into rows.
	 */
	private List<WaitingInfoDtoCheck> waitingInfoDtoCheckList = new ArrayList<>();

	/**
	 * The signature is the MD5 of the app code with the timestamp text appended to it.
	 */
	private String signTempToken(String timeStamp) {
		String token = AppUtil.getAppCode();
		return EncryptAndDecrypt.MD5(token + timeStamp);
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_waiting;
	}

	/**
	 * Rows from the waiting service, written by onLoadData or onSave and read by iniUi. It stays
	 * null until one of them finishes.
	 */
	private List<Map<String, Object>> listViewData;

	@Override
	protected void onInit() {
		
		myApp = (MyApp)getApplication();
		service = app.getServiceFactory().CreateWaitingService();
		
		listView = (ListView)findViewById(R.id.lv_waiting);
		listView1 = (ListView)findViewById(R.id.lv_waiting1);
		listView2 = (ListView)findViewById(R.id.lv_waiting2);
		txt11 = (TextView)findViewById(R.id.txt11);
		txt12 = (TextView)findViewById(R.id.txt12);
		txt13 = (TextView)findViewById(R.id.txt13);
		txt1 = (TextView)findViewById(R.id.txt1);
		txt2 = (TextView)findViewById(R.id.txt2);
		txt3 = (TextView)findViewById(R.id.txt3);
		txt14 = (TextView)findViewById(R.id.txt14);
		txt15 = (TextView)findViewById(R.id.txt15);
		txt16 = (TextView)findViewById(R.id.txt16);
		p_info_lyout=(LinearLayout)findViewById(R.id.p_info_lyout);
		// Without this extra the header keeps its layout text, and cardNoId stays null for every
		// request.
		if (getIntent().getSerializableExtra("FamilyMemberDto") != null) { 
			familyMemberDto = (FamilyMemberDto) getIntent().getSerializableExtra("FamilyMemberDto");
			txt11.setText(familyMemberDto.getName());
			
			// Age counts whole years. With a birth date of 1990-06-01, 2020-05-31 shows 29 and
			// 2020-06-01 shows 30.
			Date d = new Date(familyMemberDto.getDateOfBirth());
			Date now = new Date();
			int age=now.getYear()-d.getYear();
			if (now.getMonth() < d.getMonth() || (now.getMonth() == d.getMonth() && now.getDate() < d.getDate())) {
				age--;
			}
			txt12.setText(age+"岁");
			
			txt13.setText(familyMemberDto.getGenderTypeText());
			txt14.setText("诊疗卡号:"+familyMemberDto.getCardNo());
			txt16.setText("身份证号:"+familyMemberDto.getIdCardNo());
			// cardNoId identifies the card to the service and the HTTP endpoints, while cardNo
			// only appears in the rows.
			cardNoId=familyMemberDto.getCardNoId();
			cardNo=familyMemberDto.getCardNo();
			
		}
		tvDate = (TextView)findViewById(R.id.tvDate);
		tvDept = (TextView)findViewById(R.id.tvDept);
		tvPosition = (TextView)findViewById(R.id.tvPosition);
		tvPatientName = (TextView)findViewById(R.id.tvPatientName);
		cs_lyout = (LinearLayout)findViewById(R.id.cs_lyout);
		
		initActionBar();
	}
	
	@Override
	protected void onSave() throws NetworkException {
		// Same fetch as onLoadData. changeData never returns null, so a null return value becomes
		// an empty list. A NetworkException leaves listViewData as it was.
		ResultDto<List<WaitingInfoDto>> data = service.getWaitingInfo(cardNoId);
		listViewData = changeData(data.getReturnValue());
	}

	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<List<WaitingInfoDto>> data = service.getWaitingInfo(cardNoId);
		listViewData = changeData(data.getReturnValue());
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Every message, whatever its content, rebuilds the first list and reissues both HTTP
		// requests.
		iniUi();
	}
	
	private void iniUi() {
		// actionBar is only assigned in initActionBar. This installs a home action that calls
		// refreshData, over the back action set there.
		if(actionBar != null){
			actionBar.setHomeAction(new ActionBar.IntentAction(this,
					null, R.drawable.refresh) {

				@Override
				public void performAction(View view) {
					refreshData();// 刷新数据
				}

			});
		}
		
		// The heading for the service list shows only when there is at least one row.
		if(listViewData != null && !listViewData.isEmpty()){
			txt1.setVisibility(View.VISIBLE);
		}else{
			txt1.setVisibility(View.GONE);
		}
		
		// Keys and view ids pair by position: ClinicRoomName goes to tvPosition, DeptName to
		// tvDept, and so on down to QueueNum and tvQueueNum. Both arrays must keep the same length
		// and order. getData uses the same pairing.
		ImageAdapter1 adapter = new ImageAdapter1(
				this,
				listViewData,
				R.layout.list_item_wait,
				new String[] { "ClinicRoomName", "DeptName","DocName", "PatientName","PatientNumber", "SeeDateTimeText", "SequenceNumber" ,"cardNo","QueueNum"},
				new int[] { R.id.tvPosition, R.id.tvDept,R.id.tvDoctorName, R.id.tvPatientName,
							R.id.tvMyNo,R.id.tvDate,R.id.tvCurrentNo,R.id.tvCardNo,R.id.tvQueueNum });
		
		listView.setAdapter(adapter);
		
		// This must follow setAdapter, because the helper measures the adapter's rows and does
		// nothing when no adapter is set.
		setListViewHeightBasedOnChildren(listView);
		getData();
		getData1();
	}
	
	
	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.WaitingActivity_Title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
	
	/**
	 * The list is cleared before the try, so a response never adds to the previous one. On a
	 * JSONException, such as a missing "data" array, the entries parsed before the failure remain.
	 * A key absent from an entry leaves that field unset, and every value present is read as text.
	 */
	protected void pares(JSONObject rootObject){
		waitingInfoDtoCheckList.clear();
		try {
			JSONArray appointmentInfoList = rootObject
					.getJSONArray("data");
			
			for (int i = 0; i < appointmentInfoList.length(); i++) {
				WaitingInfoDtoCheck vo = new WaitingInfoDtoCheck();
				
				JSONObject obj1 = appointmentInfoList.getJSONObject(i);
				if (obj1.has("currentPosition")) {
					vo.setCurrentPosition(obj1.getString("currentPosition"));
				}
				if (obj1.has("location")) {
					vo.setLocation(obj1.getString("location"));
				}
				if (obj1.has("message")) {
					vo.setMessage(obj1.getString("message"));
				}
				if (obj1.has("patientId")) {
					vo.setPatientId(obj1.getString("patientId"));
				}
				if (obj1.has("patientName")) {
					vo.setPatientName(obj1.getString("patientName"));
				}
				if (obj1.has("position")) {
					vo.setPosition(obj1.getString("position"));
				}
				if (obj1.has("queueName")) {
					vo.setQueueName(obj1.getString("queueName"));
				}
				if (obj1.has("queueStatus")) {
					vo.setQueueStatus(obj1.getString("queueStatus"));
				}
				if (obj1.has("queueTime")) {
					vo.setQueueTime(obj1.getString("queueTime"));
				}
				
				if (obj1.has("reservationTime")) {
					vo.setReservationTime(obj1.getString("reservationTime"));
				}
				if (obj1.has("status")) {
					vo.setStatus(obj1.getString("status"));
				}
				if (obj1.has("queueNum")) {
					vo.setQueueNum(obj1.getString("queueNum"));
				}
				waitingInfoDtoCheckList.add(vo);
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Converts service DTOs into the row maps that list_item_wait binds. A null or empty input
	 * gives an empty list, never null.
	 */
	private List<Map<String, Object>> changeData(List<WaitingInfoDto> regLists) {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		if (regLists != null && regLists.size() != 0) {
			for (WaitingInfoDto dto : regLists) {
				Map<String, Object> map = new HashMap<String, Object>();		
				map.put("ClinicRoomName", dto.getClinicRoomName());
				map.put("DeptName", dto.getDeptName());
				
				// A doctor name N becomes "医生:N". A null name, an empty one or the literal text
				// "null" all give "普通号".
				if(!"null".equals(dto.getDocName())&& dto.getDocName() != null && !TextUtils.isEmpty(dto.getDocName())){
					map.put("DocName", "医生:" + dto.getDocName());
				}else{
					map.put("DocName","普通号");
				}
				
				map.put("PatientName", dto.getPatientName());
				map.put("PatientNumber", dto.getPatientNumber());
				// The date text and the visit time are joined with one space.
				map.put("SeeDateTimeText", dto.getSeeDateTimeText() + " " + dto.getVisitTime());
				map.put("SequenceNumber", dto.getSequenceNumber());
				// Every row carries the activity's own cardNo, not a value from the DTO.
				map.put("cardNo", cardNo);
				map.put("QueueNum", dto.getQueueNum());
				list.add(map);
			}
		}
		return list;
	}
	
	/**
	 * 当前患者检查列表
	 */
	private void getData() {
		// The response fills listView1 and decides whether txt2 is visible.
		RequestParams params = new RequestParams();
		params.put("token", myApp.getToken());
		params.put("sig", sig);
		params.put("timestamp", timeStamp);
		params.put("cardId", cardNoId);
		
		PalmhostpitalHttpClient.getNoBaseURl(myApp.getServerUrl()+"/"+PACSLISREPORT_QUERYCHECKQUEUELIST,
				params, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject rootObject) {
						try {
							// Rows change only when msgCode is "0". Any other code leaves
							// listView1 as it was, and a missing msgCode throws a JSONException
							// that is caught below.
							if ("0".equals(rootObject.getString("msgCode"))) {
								pares(rootObject);
								// Reads the list that pares filled on the line above, so these two
								// calls must stay together and in this order.
								List<Map<String, Object>> listViewData = changeData();
								if(listViewData != null && !listViewData.isEmpty()){
									txt2.setVisibility(View.VISIBLE);
								}else{
									txt2.setVisibility(View.GONE);
								}
								ImageAdapter1 adapter = new ImageAdapter1(WaitingActivity.this,listViewData,
										R.layout.list_item_wait,
												new String[] { "ClinicRoomName", "DeptName","DocName", "PatientName","PatientNumber", "SeeDateTimeText", "SequenceNumber" ,"cardNo","QueueNum"},
												new int[] { R.id.tvPosition, R.id.tvDept,R.id.tvDoctorName, R.id.tvPatientName,
															R.id.tvMyNo,R.id.tvDate,R.id.tvCurrentNo,R.id.tvCardNo,R.id.tvQueueNum });
								
								listView1.setAdapter(adapter);
								
								// The height is recomputed after every new adapter, so the list
								// grows or shrinks to its new row count.
								setListViewHeightBasedOnChildren(listView1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 当前患者候诊信息中的患者资料
	 */
	private void getData2() {
		RequestParams params = new RequestParams();
		params.put("token", myApp.getToken());
		params.put("sig", sig);
		params.put("timestamp", timeStamp);
		params.put("cardId", cardNoId);
		PalmhostpitalHttpClient.getNoBaseURl(myApp.getServerUrl()+"/"+WAITING_GETWAITINGINFOMIX,
				params, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject rootObject) {
						try {
							if ("0".equals(rootObject.getString("msgCode"))) {
								pares1(rootObject);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Fills the header from data.patientInfo when that object has a name, and otherwise hides the
	 * header layout. The other fields are read with getString, so a missing one throws and leaves
	 * the rest of the header unchanged. A gender of "1" shows 男, and any other value shows 女.
	 */
	protected void pares1(JSONObject rootObject){
		try {
			JSONObject obj = rootObject.getJSONObject("data");
			JSONObject obj1 = obj.getJSONObject("patientInfo");
			if (obj1.has("name")) {
				txt11.setText(obj1.getString("name"));
				txt12.setText(obj1.getString("age")+"岁");
				if("1".equals(obj1.getString("gender"))){
					txt13.setText("男");
				}else{
					txt13.setText("女");
				}
				
				txt14.setText("诊疗卡号:"+obj1.getString("hospitalCardNo"));
				txt15.setText("病历号:"+obj1.getString("medicalRecordNo"));
				txt16.setText("身份证号:"+obj1.getString("idCardNo"));
			}else{
				p_info_lyout.setVisibility(View.GONE);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	
	/**
	 * 服务大厅患者所有列表
	 */
	private void getData1() {
		// The response fills listView2 and the summary block in cs_lyout.
		RequestParams params = new RequestParams();
		params.put("token", myApp.getToken());
		params.put("sig", sig);
		params.put("timestamp", timeStamp);
		params.put("cardId", cardNoId);
		
		PalmhostpitalHttpClient.getNoBaseURl(myApp.getServerUrl()+"/"+PACSLISREPORT_QUERYUISQUEUELIST,
				params, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject rootObject) {
						try {
							if ("0".equals(rootObject.getString("msgCode"))) {
								// This clears the shared list, replacing whatever getData's
								// response put there. Rows already built for listView1 are
								// separate maps, so they are not affected.
								pares(rootObject);
								List<Map<String, Object>> listViewData = changeData();
								if(listViewData != null && !listViewData.isEmpty()){
									txt3.setVisibility(View.VISIBLE);
									cs_lyout.setVisibility(View.VISIBLE);
									// The summary shows only the first row. textOf turns a missing
									// value into empty text, so a row without a PatientName shows
									// a blank name.
									tvDate.setText(textOf(listViewData.get(0).get("SeeDateTimeText")));
									tvDept.setText(textOf(listViewData.get(0).get("DeptName")));
									tvPosition.setText(textOf(listViewData.get(0).get("ClinicRoomName")));
									tvPatientName.setText(textOf(listViewData.get(0).get("PatientName")));
								}else{
									txt3.setVisibility(View.GONE);
									cs_lyout.setVisibility(View.GONE);
								}
													
								// list_item_wait3 binds only two fields: the patient's position to
								// tvMyNo and the current position to tvCurrentNo.
								ImageAdapter1 adapter = new ImageAdapter1( WaitingActivity.this,listViewData,
										R.layout.list_item_wait3,
										new String[] { "PatientNumber", "SequenceNumber" },
										new int[] { R.id.tvMyNo,R.id.tvCurrentNo });
								
								listView2.setAdapter(adapter);
								
								setListViewHeightBasedOnChildren(listView2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	
	/**
	 * Converts a map value for setText, giving "" for null and toString() for anything else.
	 */
	private String textOf(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * Maps check-queue fields onto the service-row keys: location to ClinicRoomName, queueName to
	 * DeptName, position to PatientNumber and currentPosition to SequenceNumber. The same row
	 * layouts can then show both kinds. It returns an empty list, never null, when nothing was
	 * parsed.
	 */
	protected List<Map<String, Object>> changeData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		if (waitingInfoDtoCheckList != null && waitingInfoDtoCheckList.size() != 0) {
			for (WaitingInfoDtoCheck dto : waitingInfoDtoCheckList) {
				Map<String, Object> map = new HashMap<String, Object>();		
				
				map.put("ClinicRoomName", dto.getLocation());
				map.put("DeptName", dto.getQueueName());
				// Check entries have no doctor.
				map.put("DocName", "");
				map.put("PatientName", dto.getPatientName());
				map.put("PatientNumber", dto.getPosition());
				// A queueTime that is missing or not a decimal number string shows as empty.
				Object seeDateTimeText;
				try {
					seeDateTimeText = DateTimeUtil.getDateText(Long.valueOf(dto.getQueueTime()));
				} catch (NumberFormatException e) {
					seeDateTimeText = "";
				}
				map.put("SeeDateTimeText", seeDateTimeText);
				map.put("SequenceNumber", dto.getCurrentPosition());
				// As with service rows, the card number comes from the activity and not from the
				// response.
				map.put("cardNo", cardNo);
				map.put("QueueNum", dto.getQueueNum());
				list.add(map);
			}
		}
		return list;
	}
	
	 /**
	  * Sets the list's height to the sum of its rows so that every row is laid out without the
	  * list scrolling itself. The parameter shadows the listView field, so this works on whichever
	  * list is passed in.
	  */
	 public void setListViewHeightBasedOnChildren(ListView listView) { 
		 
	        // 获取ListView对应的Adapter 
	        ListAdapter listAdapter = listView.getAdapter();  
	        if (listAdapter == null) { 
	            return; 
	        } 
	 
	        int totalHeight = 0; 
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目 
	            View listItem = listAdapter.getView(i, null, listView); 
	            // A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
	            // height.
	            listItem.measure(0, 0);  // 计算子项View 的宽高 
	            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度 
	        } 
	 
	        ViewGroup.LayoutParams params = listView.getLayoutParams(); 
	        // There is one divider between each pair of rows. For example, three rows 100 px tall
	        // with a 2 px divider give 300 + 2 × 2 = 304 px. An empty adapter gives 0, because the
	        // Math.max keeps the divider count from going to -1.
	        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0)); 
	        // 加上子项间分隔符占用的高度，得到整个ListView完整显示需要的高度 
	        listView.setLayoutParams(params); 
	    } 


}
