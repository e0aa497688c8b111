/*
 * Loads the patient's booked examination requests from the server and shows them in a
 * pull-to-refresh expandable list with two groups, ultrasound and imaging. Each row lists the
 * request's items with their prices and payment states, the time window, counter, address and how
 * many changes are left. onCreate reads the FamilyMemberDto extra, wires the back button and
 * pull-to-refresh, then shows a dialog and calls getDate. On success, getDate refills datas,
 * preDatas splits it into csdatas and yxdatas, and a new SQDAdapter is installed with both groups
 * expanded. The adapter reads those lists directly and shares selectDatas with its row click
 * handlers, which cap selection at three records.
 */
package com.neusoft.healthcarebao.appuser;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.cloudclinic.PalmhostpitalHttpClient;
import com.neusoft.healthcarebao.network.http.BaseJsonHttpResponseHandler;
import com.neusoft.healthcarebao.network.http.RequestParams;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.yyjc.wyydto.AppObsReqItemDto;
import com.neusoft.healthcarebao.yyjc.yyydto.AppResultAppAppointedPrintFormDto;
import com.neusoft.healthcarebao.yyjc.yyydto.YyyResponse;
import com.neusoft.healthcarebao.yyjc.yyydto.YyyVO;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.widget.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 *  检查预约列表
 */
public class YYJCListActivity extends Activity {
	
	/**
	 * Pull-to-refresh wrapper; getRefreshableView() returns the inner ExpandableListView that gets
	 * the adapter and listeners.
	 */
	private PullToRefreshExpandableListView exListView;
	/**
	 * Patient from the "FamilyMemberDto" intent extra; getDate reads its hospital index, so it
	 * must be set before the first load.
	 */
	public FamilyMemberDto familyMemberDto;
	/**
	 * Replaced by a new instance on every successful load; click handlers call
	 * notifyDataSetChanged on whatever instance this field holds at that moment.
	 */
	private SQDAdapter adapter;
	public ImageView cloud_back;
	
	/**
	 * All records from the last non-empty successful response; preDatas splits it into the two
	 * group lists.
	 */
	private List<YyyVO> datas = new ArrayList<YyyVO>();
	
	/**
	 * Child list for group 1 (imaging); the adapter reads it live.
	 */
	private List<YyyVO> yxdatas = new ArrayList<YyyVO>();
	
	/**
	 * Child list for group 0 (ultrasound); the adapter reads it live.
	 */
	private List<YyyVO> csdatas = new ArrayList<YyyVO>();
	
	/**
	 * Records toggled on by row taps, never more than three; emptied whenever new data arrives.
	 */
	private List<YyyVO> selectDatas = new ArrayList<YyyVO>();
	
	
	/**
	 * Relative path passed to getyyjc for the booked-request query.
	 */
	private static final String BOOKING_QUERYREQBYDATE = "Booking/QueryAppointmentReqInspectionRecord";// 已预约的检查单
	
	
	/**
	 * Set by showLoading and nulled by hideLoading after dismissing, so a second hide does
	 * nothing.
	 */
	private MyProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yyjc_list);
		
		if(this.getIntent().getSerializableExtra("FamilyMemberDto")!=null){
			familyMemberDto = (FamilyMemberDto) this.getIntent().getSerializableExtra("FamilyMemberDto");
		}
		
		cloud_back = (ImageView) findViewById(R.id.cloud_back);
		cloud_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		exListView = (PullToRefreshExpandableListView) findViewById(R.id.exListView);
		// A null indicator removes the default expand/collapse arrow from the group headers.
		exListView.getRefreshableView().setGroupIndicator(null);
		// 设置事件
		exListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				getDate();
			}
		});
		// Returning false leaves child clicks unhandled here; row taps are handled by the listener
		// getChildView sets on each row view.
		exListView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				return false;
			}
		});
		// Returning true consumes group clicks, so the groups expanded after a load cannot be
		// collapsed by tapping a header.
		exListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		
		// The dialog is shown only for the first load; on pull-to-refresh progressDialog is
		// already null and hideLoading skips it.
		showLoading();
		getDate();
		
	}
	
	/**
	 * Adapter with two fixed groups whose children come straight from csdatas and yxdatas; it
	 * keeps no copy of the data.
	 */
	class SQDAdapter extends BaseExpandableListAdapter {
		/** 分组个数 */
		@Override
		public int getGroupCount() {
			// Always two, so a group header still shows when its list is empty.
			return 2;
		}

		/** 根据分组索引获取该组中子条目个数 */
		@Override
		public int getChildrenCount(int groupPosition) {
			// Position 0 maps to ultrasound; any other position maps to imaging.
			if(groupPosition==0){
				return csdatas.size();
			}
			return yxdatas.size();
		}

		/** 根据分组索引获取分组数据 */
		@Override
		public String getGroup(int groupPosition) {
			if(groupPosition==0){
				return "超声预约";
			}
			return "影像预约";
		}

		/** 根据分组索引获取子数据 */
		@Override
		public YyyVO getChild(int groupPosition, int childPosition) {
			if(groupPosition==0){
				return csdatas.get(childPosition);
			}
			return yxdatas.get(childPosition);
		}

		/** 获取分组索引 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/** 获取子条目索引 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/** 分组和子条目的索引是否稳定，即当不同的分组或条目增加时，索引是否不变。 */
		@Override
		public boolean hasStableIds() {
			// Positions are used as IDs, and the lists are rebuilt on reload, so IDs are not
			// stable.
			return false;
		}

		/** 获取分组视图 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// View holder pattern: views are looked up once per inflated layout and reused through
			// the tag.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(YYJCListActivity.this).inflate(R.layout.jcyy_wyy_group, null);
				holder.txt1 = (TextView) convertView.findViewById(R.id.txt1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt1.setText(getGroup(groupPosition));
			return convertView;
		}

		
		/** 获取子条目视图 */
		@Override
		public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(YYJCListActivity.this).inflate(R.layout.jcyy_yyy_child, null);
				holder.txt1 = (TextView) convertView.findViewById(R.id.txt1);
				holder.txt2 = (TextView) convertView.findViewById(R.id.txt2);
				holder.txt3 = (TextView) convertView.findViewById(R.id.txt3);
				holder.txt4 = (TextView) convertView.findViewById(R.id.txt4);
				holder.txt5 = (TextView) convertView.findViewById(R.id.txt5);
				holder.txt6 = (TextView) convertView.findViewById(R.id.txt6);
				holder.txt7 = (TextView) convertView.findViewById(R.id.txt7);
				holder.txt8 = (TextView) convertView.findViewById(R.id.txt8);
				holder.txt15 = (TextView) convertView.findViewById(R.id.txt15);
				holder.txt16 = (TextView) convertView.findViewById(R.id.txt16);
				holder.counter = (TextView) convertView.findViewById(R.id.counter);
				holder.checkbox_wyy = (CheckBox) convertView.findViewById(R.id.checkbox_wyy);
				holder.xm_lyout = (LinearLayout) convertView.findViewById(R.id.xm_lyout);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 获取子数据
			holder.checkbox_wyy.setChecked(getChild(groupPosition, childPosition).isSelect());
			// Same toggle as the row click below: with three selected, tapping an unselected
			// record only shows the limit toast; tapping a selected one removes it (three becomes
			// two).
			holder.checkbox_wyy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					YyyVO yyyVo = getChild(groupPosition, childPosition);
					
					if(selectDatas.size()==3 && !yyyVo.isSelect()){
						ToastUtil.show(YYJCListActivity.this, "每次最多同时预约三个申请单");
						yyyVo.setSelect(false);
					}else{
						if(yyyVo.isSelect()){
							selectDatas.remove(yyyVo);
							yyyVo.setSelect(false);
						}else{
							selectDatas.add(yyyVo);
							yyyVo.setSelect(true);
						}	
					}
					adapter.notifyDataSetChanged();
				}
			});
			List<AppObsReqItemDto> appObsReqItemDtos = getChild(groupPosition, childPosition).getAppObsReqItems();
			StringBuffer s = new StringBuffer();
			int zonggs = appObsReqItemDtos.size();
			// convertView may be recycled, so item rows added for an earlier record are removed
			// before new ones are added.
			holder.xm_lyout.removeAllViews();
			double zongj = 0;
			// One item row per request item, summing prices; for example, prices "80" and "45.5"
			// show 80.0元 and 45.5元, and zongj 125.5 becomes txt8 "125.5元". A null or non-numeric
			// price makes parseDouble throw.
			for(int i=0;i<zonggs;i++){
				View chchView = LayoutInflater.from(YYJCListActivity.this).inflate(R.layout.jcyy_yyy_child_child, null);
				TextView xm_txt = (TextView) chchView.findViewById(R.id.xm_txt);
				TextView dj_txt = (TextView) chchView.findViewById(R.id.dj_txt);
				TextView states_txt = (TextView) chchView.findViewById(R.id.states_txt);
				
				xm_txt.setText(appObsReqItemDtos.get(i).getObsItemName());
				states_txt.setText(getStates(appObsReqItemDtos.get(i).getPayState()));
				double dj = Double.parseDouble(appObsReqItemDtos.get(i).getPrice());
				zongj = zongj+dj;
				dj_txt.setText(dj+"元");
				holder.xm_lyout.addView(chchView);
			}
			
			
			// Remaining change count parsed from a string; final so the row click handler can read
			// it. A non-numeric value makes Integer.valueOf throw.
			final int count = Integer.valueOf(getChild(groupPosition, childPosition).getAppOutpatientObsReqDto().getAppointChangedSurplusNum());
			// The checkbox is hidden on every row, so selection only happens through the row click
			// handler below.
			holder.checkbox_wyy.setVisibility(View.GONE);
			// A positive count shows "可变更预约" with the remaining-count label; zero or less shows
			// "不可变更预约" and hides it.
			if(count>0){
				holder.txt15.setText("可变更预约");
				holder.txt16.setVisibility(View.VISIBLE);
			}else{
				holder.txt16.setVisibility(View.GONE);
				holder.txt15.setText("不可变更预约");
			}
			
			
			holder.txt16.setText("剩"+count+"次变更");
			
			holder.txt2.setText(getChild(groupPosition, childPosition).getAppOutpatientObsReqDto().getMoOrder());
			holder.txt3.setText(getChild(groupPosition, childPosition).getAppOutpatientObsReqDto().getReqDocName());
			// Only the first request item is shown here, so each record needs at least one item;
			// txt6 likewise reads the first resource group.
			holder.txt4.setText(getChild(groupPosition, childPosition).getAppObsReqItems().get(0).getObsItemName());
			
			String startTime = null;
			String endTime = null;
			AppResultAppAppointedPrintFormDto appResultAppAppointedPrintFormDto = getChild(groupPosition, childPosition).getAppResultAppAppointedPrintFormDto();
			// Removes the appointment date from the start time when the start time contains it. If
			// it does not contain it, the start time is used as it is.
			if(appResultAppAppointedPrintFormDto.getStartTime().contains(appResultAppAppointedPrintFormDto.getAppointDate())){
				startTime = appResultAppAppointedPrintFormDto.getStartTime().replace(appResultAppAppointedPrintFormDto.getAppointDate(), "");
			}else{
				startTime = appResultAppAppointedPrintFormDto.getStartTime();
			}
			if(appResultAppAppointedPrintFormDto.getEndTime().contains(appResultAppAppointedPrintFormDto.getAppointDate())){
				endTime = appResultAppAppointedPrintFormDto.getEndTime().replace(appResultAppAppointedPrintFormDto.getAppointDate(), "");
			}else{
				endTime = appResultAppAppointedPrintFormDto.getEndTime();
			}
			holder.counter.setText(appResultAppAppointedPrintFormDto.getCounter());
			// Shown as appointDate, a space, then start~end with the date already removed from
			// both times.
			holder.txt5.setText(appResultAppAppointedPrintFormDto.getAppointDate()+" "+startTime+"~"+endTime);
			holder.txt6.setText(getChild(groupPosition, childPosition).getAppResourceGroupDtos().get(0).getAddress());
			holder.txt7.setText(getChild(groupPosition, childPosition).getAppObsReqItems().get(0).getIdReq());
			holder.txt8.setText(zongj+"元");
			
			// Taps only toggle selection when changes remain (count > 0); other rows ignore taps.
			// The three-record cap works as in the checkbox handler.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(count>0){
						YyyVO yyyVo = getChild(groupPosition, childPosition);
						if(selectDatas.size()==3 && !yyyVo.isSelect()){
							ToastUtil.show(YYJCListActivity.this, "每次最多同时预约三个申请单");
							yyyVo.setSelect(false);
						}else{
							if(yyyVo.isSelect()){
								selectDatas.remove(yyyVo);
								yyyVo.setSelect(false);
							}else{
								selectDatas.add(yyyVo);
								yyyVo.setSelect(true);
							}	
						}
						adapter.notifyDataSetChanged();
					}
				}
			});
			
			return convertView;
		}

		/** 子条目是否可选 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not selectable through the list; selection is tracked in selectDatas
			// instead.
			return false;
		}
		
		@SuppressWarnings("unused")
		class ViewHolder {
			TextView counter;
			TextView txt1;
			TextView txt15;
			TextView txt16;
			TextView txt2;
			TextView txt3;
			TextView txt4;
			TextView txt5;
			TextView txt6;
			TextView txt7;
			TextView txt8;
			LinearLayout xm_lyout;
			CheckBox checkbox_wyy;
			
		}
	}
	
	/**
	 * Returns the live list, so callers see and can change the current selection.
	 */
	public List<YyyVO> getSelectDatas(){
		return this.selectDatas;
	}
	
	/**
	 * 提示正在加载
	 */
	private void showLoading() {
		progressDialog = MyProgressDialog.show(YYJCListActivity.this, "请稍候...");
	}

	/**
	 * 关闭加载提示
	 */
	private void hideLoading() {
		// Any exception from dismiss is logged and swallowed, so onFinish always goes on to end
		// the refresh.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			Log.e("", "e" + e);
		}
	}

	/**
	 * Queries booked requests by patientId and rebuilds the list; called on create and on every
	 * pull-to-refresh.
	 */
	private void getDate(){
		
		RequestParams rq = new RequestParams();
		rq.put("patientId", familyMemberDto.getHospitalIndex());
		
		PalmhostpitalHttpClient.getyyjc(BOOKING_QUERYREQBYDATE, rq, new BaseJsonHttpResponseHandler<YyyResponse>() {
			
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, YyyResponse response) {
				// msgCode "0" means success; any other code only shows the failure toast and keeps
				// the current list.
				if ("0".equals(response.getMsgCode())) {
					// A null or empty data list keeps the previous lists, selection and adapter
					// and only shows the no-data toast.
					if(response.getDatas()!=null&&!response.getDatas().isEmpty()){
						
						datas.clear();
						// Selection is cleared because the records it pointed to are about to be
						// replaced.
						selectDatas.clear();
						datas.addAll(response.getDatas());
						preDatas(datas);
						
						int zps = (yxdatas.size()+csdatas.size());
						
						// A fresh adapter is set on every successful load. Selections in
						// selectDatas are cleared above with the old data.
						adapter = new SQDAdapter();
						exListView.getRefreshableView().setAdapter(adapter);
						// Both groups are expanded after each load, since header taps cannot
						// expand them.
						for (int i = 0; i < 2; i++) {
							exListView.getRefreshableView().expandGroup(i);
						}
					}else{
						ToastUtil.show(YYJCListActivity.this, "没有已预约的数据");
					}
				}else{
					ToastUtil.show(YYJCListActivity.this, "查询数据失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, YyyResponse errorResponse) {
				ToastUtil.show(YYJCListActivity.this, "查询数据失败");
			}

			@Override
			protected YyyResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// Reads the first YyyResponse from the raw JSON; isFailure is not checked, so
				// failure bodies are parsed the same way.
				return new ObjectMapper().readValues(new JsonFactory().createParser(rawJsonData), YyyResponse.class).next();
			}

			@Override
			public void onFinish() {
				hideLoading();
				exListView.onRefreshComplete();
			}
		});
	}
	

	/**
	 * Sorts records by the exec department code of their first resource group; a record with any
	 * other code goes into neither group and so is not shown, though it stays in datas.
	 */
	protected void preDatas(List<YyyVO> datas2) {
		yxdatas.clear();
		csdatas.clear();
		for(YyyVO yyyVo : datas2){
			//10018 超声  10014,10011 影像科
			String resourceGroupTypeCode = yyyVo.getAppResourceGroupDtos().get(0).getExecDeptCode();
			if("10018".equals(resourceGroupTypeCode)){
				csdatas.add(yyyVo);
			}else if("10014".equals(resourceGroupTypeCode)||"10011".equals(resourceGroupTypeCode)){
				yxdatas.add(yyyVo);
			}
		}
	}
	
	/**
	 * Maps pay-state codes to labels: "1" unpaid, "2" paid, "3" cancelled; null or any other code
	 * falls back to unpaid.
	 */
	public String getStates(String acctRefundState){
		if("1".equals(acctRefundState)){
			return "未缴费";
		}else if("2".equals(acctRefundState)){
			return "已缴费";
		}else if("3".equals(acctRefundState)){
			return "已取消";
		}else{
			return "未缴费";
		}
	}

}
