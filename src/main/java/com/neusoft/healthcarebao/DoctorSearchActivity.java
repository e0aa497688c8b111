/*
 * Searches doctors by a typed key and lists them with their hospital names. onInit takes the
 * starting key from the "searchContent" extra and sets a search action on the text box that stores
 * a new key and calls save(). onLoadData loads the hospital list, then runs onSave directly;
 * onSave queries by doctorNameTemp, replaces list with new row maps from changeData and posts code
 * 0. onHandleMessage builds a new adapter over the current list for any message, since each onSave
 * assigns a new list object.
 */
package com.neusoft.healthcarebao;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.DoctorCollectionDto;
import com.neusoft.healthcarebao.dto.HospitalInfoDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.dto.ViewDoctorInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IHospitalManagerService;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索医生
 *
 */
public class DoctorSearchActivity  extends HealthcarebaoNetworkActivity {
	/** 模糊搜索医生列表 */
	private List<ViewDoctorInfoDto> listData = null;
	/** 收藏医生列表 */
	private List<DoctorCollectionDto> collectionlist = null;
	/** 当前展示的捜索医生列表 */
	private ListView lv;
	private SimpleAdapter mSimpleAdapter;
	private ArrayList<HashMap<String, Object>> list;
	/**
	 * Current search key; starts from the intent extra and is replaced on each search action.
	 */
	private String doctorNameTemp;
	/** 当前输入的查询条件 */
	private EditText  etSearch;
	private String hospitalIdOrGroupId;
	
	private boolean isChange=false;
	
	/**
	 * Loaded in onLoadData before the first onSave; changeData uses it to turn HIS hospital ids
	 * into names.
	 */
	private List<HospitalInfoDto> hospitalList;  //医院列表
	

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("医生检索");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	/**
	 * 展示医生列表
	 */
	private void iniListView(){

		//初始化list
		mSimpleAdapter = new SimpleAdapter(this, list,
				R.layout.list_item_search_doctor,
				new String[] { "doctorName", "deptName", "levlName","hospital"},
				new int[] { R.id.doctorActivity_name, R.id.doctorActivity_dept, R.id.doctorActivity_level, R.id.doctorActivity_hospital });

		lv.setAdapter(mSimpleAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				//展开医生信息
				showDoctor(position);
			}
		});

	}

	/**
	 * 封装listView绑定数据
	 */
	private void changeData() {

		// No results give one row holding only a message, with no DoctorID, so showDoctor returns
		// on it.
		if (listData != null && listData.size() > 0) {

			for (int i = 0; i < listData.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String doctorId = listData.get(i).getId();
				map.put("DoctorID", doctorId);
				String doctorName = listData.get(i).getDoctorName();
				// Each null or empty text field is shown as "未知"; deptCode is stored the same way
				// for showDoctor to read.
				if (doctorName == null || doctorName.length() <= 0) {
					map.put("doctorName", "未知");  //需要做为列表项传递
				} else {
					map.put("doctorName", doctorName);
				}
				
				String deptName = listData.get(i).getDeptName();
				if (deptName == null || deptName.length() <= 0) {
					map.put("deptName", "未知");
				} else {
					map.put("deptName", deptName);
				}
				
				
				String deptCode = listData.get(i).getDeptCode();
				if (deptCode == null || deptCode.length() <= 0) {
					map.put("deptCode", "未知");
				} else {
					map.put("deptCode", deptCode);
				}

				String levlName = listData.get(i).getLevlName();
			 	if (levlName == null || levlName.length() <= 0) {
			 		map.put("levlName", "未知");
				} else {
					map.put("levlName", levlName);
				}
			 	
			 	// hospital starts as the HIS id and is replaced by the name of the first hospital
			 	// whose HIS id equals it; with no match the raw id is shown. Example: id "H01" and
			 	// a hospital with HIS id "H01" named X shows X.
			 	String hospital = listData.get(i).getHospitalId();
				map.put("hospitalId",listData.get(i).getHospitalId());
				for (HospitalInfoDto h : hospitalList ) {  //按HIS医院编号查找医院名称
					if (h.getHisHospitalId().equals(hospital)) {
						hospital = h.getHospitalName();
						break;
					}
				}
				
				// A null id matches no hospital and is shown as "未知".
				if (hospital == null || hospital.length() <= 0) {
					map.put("hospital", "未知");
				} else {
					map.put("hospital", hospital);
				}

				list.add(map);
			}

		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("doctorName", "您搜索的医生不存在或无法预约挂号");
			list.add(map);
		}

	}

	/**
	 * 对listView每一项进行点击的响应事件
	 * @param position
	 */
	private void showDoctor(int position) {
		String doctorID = (String)list.get(position).get("DoctorID");
		String doctorName = (String)list.get(position).get("doctorName");
		String deptCode = (String)list.get(position).get("deptCode");
		String deptName = (String)list.get(position).get("deptName");
		String hospitalId = (String)list.get(position).get("hospitalId");
		
		if (doctorID == null || doctorID.trim().length() <= 0) {
			return;
		}
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_doctor_search;
	}

	@Override
	protected void onInit() {
		doctorNameTemp = getIntent().getStringExtra("searchContent");   // 获取搜索条件
		
		etSearch = (EditText) findViewById(R.id.doctorsearch_name);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				String searchContent = etSearch.getText().toString().trim();//获取搜索框输入内容
				// Only the search action with non-blank text starts a search; returning false
				// leaves the event to the default editor handling.
				if (arg1 == EditorInfo.IME_ACTION_SEARCH && !searchContent.equals("")) {
					doctorNameTemp = searchContent;
					save();
				}
				return false;
			}
		});
		lv = (ListView) findViewById(R.id.doctorsearch_lv1);
		
		// Shows the passed-in key in the box.
		etSearch.setText(doctorNameTemp);

		initActionBar();
	}

	@Override
	protected void onSave() throws NetworkException {
		IHospitalManagerService service = app.getServiceFactory().CreateHospitalManagerService();		
		
		ResultDto<List<ViewDoctorInfoDto>> datas ;
		// A null or empty return value ends up as the single message row built by changeData.
		datas = service.GetDoctorBySearchKey(doctorNameTemp);
		
		listData = datas.getReturnValue();
		// A new list per search, so an adapter built earlier still points at the old one and
		// onHandleMessage must make a new adapter.
		list = new ArrayList<HashMap<String, Object>>();
		changeData();  // 封装listView绑定数据
		setMessage(0);
	}

	@Override
	protected void onLoadData() throws NetworkException {
		hospitalList = app.getServiceFactory().CreateHospitalService().getHospitals();
		// Called directly so the first search, with the extra's key, runs in the same load step
		// right after hospitalList is set.
		onSave();
	}

	@Override
	protected void onHandleMessage(Message msg) {
		
		// Runs for every message code; rebuilding binds the adapter to the list that onSave just
		// created.
		iniListView();  //绑定医生展示界面
		
		etSearch.requestFocus();
		// Puts the cursor after the text so further typing appends to the key.
		etSearch.setSelection(etSearch.length());
	}
	
}
