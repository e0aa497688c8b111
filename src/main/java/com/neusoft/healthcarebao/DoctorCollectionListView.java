/*
 * Shows the user's collected doctors in a list and lets each row be opened or cancelled.
 * onLoadData fetches all master doctors and the user's collection records, keeps the doctors whose
 * id appears in a collection record, then posts code 0 so onHandleMessage builds the list.
 * initViewData turns listData into the row maps held in list, which the adapter reads, and each
 * row's cancel button carries "hospitalId;doctorId;index" as its tag. button_OnClick stores that
 * split tag in params before calling save(), and onSave uses params to delete the record, drop the
 * doctor from listData and post code 100, which leads to refreshData.
 */
package com.neusoft.healthcarebao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.DataLoadType;
import com.neusoft.healthcarebao.dto.DoctorCollectionDto;
import com.neusoft.healthcarebao.dto.ViewDoctorInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IDoctorCollectionService;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏专家
 */
public class DoctorCollectionListView extends HealthcarebaoNetworkActivity {

	
	/**
	 * Created in onInit; onLoadData reads collection records through it and onSave deletes one.
	 */
	private IDoctorCollectionService collectionSvc;
	/** 当前展示的收藏列表 */
	private ListView lv1 ;
	/**
	 * Built once in InitListView over list; refreshData only calls notifyDataSetChanged on it, so
	 * list must stay the same object afterwards.
	 */
	private SimpleAdapter mSimpleAdapter ;
	/**
	 * Collected doctors found by onLoadData; onSave removes the cancelled one by index so the next
	 * initViewData leaves it out.
	 */
	private List<ViewDoctorInfoDto> listData = new ArrayList<ViewDoctorInfoDto>();
	/**
	 * Row maps the adapter shows; created in InitListView and emptied and refilled in place by
	 * refreshData.
	 */
	private ArrayList<HashMap<String, Object>> list ;
	private boolean isIni = false;
	
	/**
	 * The tapped button's tag split into hospital id, doctor id and row index; set by
	 * button_OnClick just before save() and read by onSave.
	 */
	private String [] params;

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("收藏专家");
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
	
	/**
	 * 将收藏医生数据填充到列表
	 */
	private void initViewData() {
		// With no collected doctors a single placeholder row is added instead; it has no DoctorID
		// or button key, so showDoctor ignores taps on it and the adapter hides its button.
		if (listData != null && listData.size() > 0) {
			for (int i = 0; i < listData.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DoctorID", listData.get(i).getId());
				map.put("HospitalId", listData.get(i).getHospitalId());
				map.put("DeptCode", listData.get(i).getDeptCode());
				map.put("ItemName", listData.get(i).getDoctorName());
				map.put("ItemDept", listData.get(i).getDeptName());
				map.put("ItemLevel",listData.get(i).getLevlName());
				// Tag for the cancel button: the third doctor, hospital H01 and id D7, gets
				// "H01;D7;2". The last part is the position in listData that onSave removes.
				String params = listData.get(i).getHospitalId()+";"+listData.get(i).getId()+";"+i;
				String gender=listData.get(i).getSex();
				map.put("gender", gender);
				// A null sex gets the generic picture, "M" the male picture and any other value
				// the female one.
				if (gender==null) {
					map.put("Image", R.drawable.doctor_instead);
				}else{
					if (gender.equals("M")) {
						map.put("Image", R.drawable.ic_doctor_male);
					}else{
						map.put("Image", R.drawable.ic_doctor_female);
					}
				}
				map.put("button", params);
				list.add(map);
			}
		}else{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemDept", "暂无收藏");
			map.put("Image", R.drawable.doctor_instead);
			list.add(map);
		}		
	}
	
	/**
	 * 自定义适配器
	 */
	public class MyCustomAdapter extends SimpleAdapter {
		/**
		 * Kept so getView can check each row map for the button key.
		 */
		private List<? extends Map<String, ?>> mydata;
		public MyCustomAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			mydata = data;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// SimpleAdapter also binds the "button" value as the button's text, since Button is a
			// TextView, which is why the text is set again below.
			View v = super.getView(position, convertView, parent);

			Button btn = (Button) v.findViewById(R.id.doctorItem_cancel_button);
			// Rows holding a button value pass it on as the tag read by button_OnClick; the
			// placeholder row has none, so its button is hidden.
			if (mydata!=null && mydata.size() >0 && mydata.get(position).containsKey("button")) {				
				btn.setTag(mydata.get(position).get("button").toString());
				
			} else {
				btn.setVisibility(View.GONE);
			}
			btn.setText("取消");
			return v;
		}
	}
	
	public void button_OnClick(View v){
		// Only a tag that splits into exactly three parts is used, so a button without a tag does
		// nothing.
		if (v.getTag() != null && v.getTag().toString().split(";").length==3) {
			params = v.getTag().toString().split(";");
			save();
		}
	}
	
	
	/**
	 * 取消收藏时发的广播
	 */
	private void sendBrocast(String doctorID,String hospitalID,String type){
		Intent intent = new Intent();
		intent.putExtra("doctorId", doctorID); //医生id
		intent.putExtra("hospitalCode", hospitalID);//医院 id
		intent.putExtra("mode", type); //0 取消收藏
		// Receivers registered for this action learn which doctor in which hospital was removed;
		// mode "0" marks a cancel.
		intent.setAction("android.intent.action.updateCollect");
		sendBroadcast(intent);
	}
	
	private void InitListView() {
		
		lv1 = (ListView) findViewById(R.id.doctorCollectionListActivity_lv1);
		// A fresh list on each call; initViewData appends to it.
		list = new ArrayList<HashMap<String, Object>>();
		//加载收藏医生数据
		initViewData();
		// Keys and view ids pair by position: name, department, level, image, cancel button.
		mSimpleAdapter = new MyCustomAdapter(this, list,
				R.layout.doctor_item_cancel, new String[] {"ItemName","ItemDept","ItemLevel","Image","button"},
				new int[] { R.id.doctorItem_tv1, R.id.doctorItem_tv2,R.id.doctorItem_tv3,
						R.id.doctorItem_imageView1,R.id.doctorItem_cancel_button });
		
		lv1.setAdapter(mSimpleAdapter);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				showDoctor(position);				
			}
		});		
	}
	
	/**
	 * 展开收藏列表中的某一项
	 * @param position
	 */
	private void showDoctor(int position) {
		String hospitalId;
		// Null for the placeholder row, which then opens nothing.
		String doctorID = (String)list.get(position).get("DoctorID");
		if (doctorID != null && doctorID.length() > 0) {
			Intent intent = new Intent(this, DoctorCollectionShowActivity.class);
			Bundle bundle = new Bundle();
			String doctorName = (String)list.get(position).get("ItemName");
			String deptName = (String)list.get(position).get("ItemDept");
			String levelName = (String)list.get(position).get("ItemLevel");
			hospitalId = (String)list.get(position).get("HospitalId");
			String gender=(String)list.get(position).get("gender");
			bundle.putString("hospitalID", hospitalId);
			String deptCode = (String)list.get(position).get("DeptCode");
			bundle.putString("doctorID", doctorID);
			bundle.putString("deptCode", deptCode);
			bundle.putString("doctorName", doctorName);
			bundle.putString("deptName", deptName);
			bundle.putString("levelName",levelName);
			bundle.putString("gender", gender);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 刷新收藏列表
	 */
	@Override
	public void refreshData() {
		
		if (list != null && list.size() > 0) {
			// Empties list in place so the adapter's reference stays valid.
			list.removeAll(list);
		}
		//加载收藏医生数据
		initViewData();		
		
		mSimpleAdapter.notifyDataSetChanged();
		
	}

	@Override
	protected void onSave() throws NetworkException {
		int ret = 0;
		// params holds hospital id, doctor id, index, so the service gets hospital first and
		// doctor second.
		ret = collectionSvc.deleteDoctorCollection(app.getToken(), params[0],params[1]);
		
		// A positive count is success and becomes code 100; a result of 0 posts code 0, which
		// makes onHandleMessage rebuild the list through InitListView.
		if (ret > 0) {
			ret = 100;
			// 刷新时只去掉取消的这一行
			listData.remove(Integer.parseInt(params[2]));
			//删除数据成功,发广播
			sendBrocast(params[1], params[0],"0");
		}
		
		app.getServiceFactory().CreateDoctorService();
		
		setMessage(ret);
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_doctor_collection_list;
	}

	@Override
	protected void onInit() {
		collectionSvc = app.getServiceFactory().CreateDoctorCollectionService();
		initActionBar();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// 收藏的医生：用户收藏了的专家
		List<ViewDoctorInfoDto> doctors = app.getServiceFactory().CreateDoctorService()
				.getAllMasterDoctors(null, DataLoadType.init);
		List<DoctorCollectionDto> collections = collectionSvc.getAllDoctorCollectionInfo(null, app.getToken());
		// A doctor is added once per matching collection record; if either call returns null the
		// loop body never runs and an empty listData yields the placeholder row.
		for (int i = 0; doctors != null && collections != null && i < doctors.size(); i++) {
			for (DoctorCollectionDto collection : collections) {
				if (doctors.get(i).getId().equals(collection.getDoctorId())) {
					listData.add(doctors.get(i));
				}
			}
		}
		setMessage(0);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		
		// Code 0 builds the list, code 100 follows a successful cancel; other codes are ignored.
		if (msg.what == 0) {
			InitListView();
			isIni = true;
		}
		else if (msg.what == 100) {
			Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
			refreshData();
		}
	}


}
