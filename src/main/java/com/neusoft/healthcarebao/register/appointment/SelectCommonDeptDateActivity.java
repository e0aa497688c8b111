/*
 * Lists the schedule dates of the department held in RegisterSelectedDto and lets the user pick
 * one that accepts online booking. onInit sets up the title bar, the pull list, the service and an
 * empty row list. onLoadData queries the department's schedule and turns it into row maps,
 * dropping days before today. onHandleMessage binds those rows to the list. A click copies the
 * chosen schedule into the shared RegisterSelectedDto schedule and opens
 * SelectDeptRegPointActivity, which reads it back.
 */
package com.neusoft.healthcarebao.register.appointment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.zszl.dto.RegDeptScheduleDto;
import com.neusoft.healthcarebao.zszl.dto.RegisterSelectedDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Description:  普通门诊日期选择
 *
 */
public class SelectCommonDeptDateActivity extends HealthcarebaoNetworkActivity {
	private PullRefreshListView plv_list_view;
	/**
	 * One map per shown date, keyed "Date", "DateShow", "Week", "WeekShow", "is4Online",
	 * "RegRemainder", "RegFee" and "Dto"; onLoadData replaces it wholesale.
	 */
	private List<Map<String, Object>> listViewData;
	private IAppointmentRegistService registService;
	@Override
	protected int onGetLayout() {
		return R.layout.activity_register_common_pull_list_view;
	}
	
	@Override
	protected void onInit() {
		initActionBar();
		newUiView();
		 registService = app.getServiceFactory().CreateAppointmentRegistService();
		 // Starts as an empty list so that iniUI still has a non-null source if onLoadData never
		 // assigns a new one.
		 listViewData = new ArrayList<Map<String,Object>>();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// The department must already be stored in RegisterSelectedDto by an earlier screen,
		// because this id is the only query key.
		String depId = RegisterSelectedDto.getDeptDto().getId();
		ResultDto<List<RegDeptScheduleDto>> data = registService.queryRegDeptSchedule(depId); 
		// A null or empty return value becomes an empty list in changeData, and the list then
		// shows its empty view.
		listViewData = changeData(data.getReturnValue());
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// The message contents are ignored; the adapter is rebuilt from whatever listViewData
		// holds.
		iniUI();
	}
	
	private List<Map<String, Object>> changeData(List<RegDeptScheduleDto> regLists) {		
		Date nowDate = new Date();// 当前日期时间
		// The comparison uses the date text as well as the instant, so that slots later today and
		// slots earlier today are both kept.
		String nowDateStr = DateTimeUtil.getDateText(nowDate.getTime());
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (regLists == null || regLists.size() == 0) {
			return list;
		}
		for (RegDeptScheduleDto dto : regLists) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Date", dto.getDate());
			
			// Example: now is today at 15:00. A schedule at today 08:00 is before now, but its
			// date text equals today's, so it is kept. A schedule dated yesterday is before now
			// and its text differs, so the loop skips it and its half-filled map is discarded.
			Date thisDate = new Date(dto.getDate());
			String thisDateStr = DateTimeUtil.getDateText(dto.getDate());
			
			//只显示今天和今天以后的号源
			if(thisDate.before(nowDate) && !nowDateStr.equals(thisDateStr)){
				continue;
			}
			
			map.put("DateShow", dto.getDateShow());
			map.put("Week", dto.getWeek());
			map.put("WeekShow", dto.getWeekShow());
			map.put("is4Online", dto.getIs4Online());//是否可网上挂号 0：不可以；1：可以
			
			// Only the string "0" marks a walk-in-only day and gets the on-site label; any other
			// value, null included, shows the remaining count, e.g. "剩余5个号" for 5.
			if("0".equals(dto.getIs4Online())) {
				map.put("RegRemainder", "仅现场挂号");
			}else {
				map.put("RegRemainder", "剩余" + dto.getRegRemainder() + "个号");
			}
			
			map.put("RegFee", dto.getRegFee());
			// The whole DTO is kept so the click handler can copy fields that the row does not
			// display, such as the clinic room.
			map.put("Dto", dto);
			list.add(map);
		}
		return list;
	}
	
	/**
	 * 实例化ListView
	 */
	private void newUiView(){
		plv_list_view = (PullRefreshListView) findViewById(R.id.plv_list_view);

		// Pulling the list calls the base class refreshListView with this list.
		plv_list_view.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
	        @Override
	        public void onRefresh() {
	        	/* refresh data */
	        	refreshListView(plv_list_view);
	        }
	    });
		
		plv_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
	        @Override
	        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
	        	listViewItemClick(arg0, arg2);
	        } 
	    });
		
	}
	
	/**
	 * ListView点击事件
	 * @param listView
	 * @param position
	 */
	private void listViewItemClick(AdapterView<?> listView, int position){
		@SuppressWarnings("unchecked")
		Map<String, Object> ad= (Map<String, Object>)listView.getAdapter().getItem(position);
		// Same "0" test as changeData, so tapping a walk-in-only row does nothing.
		if(!"0".equals(ad.get("is4Online"))) {//0：不可以；1：可以
			Intent intent = new Intent(SelectCommonDeptDateActivity.this, SelectDeptRegPointActivity.class);
			RegDeptScheduleDto dto = (RegDeptScheduleDto)ad.get("Dto");
			// These values go into the shared static selection; SelectDeptRegPointActivity later
			// reads the date, fee and level name from it.
			RegisterSelectedDto.getScheduleDto().setDate(dto.getDate());
			RegisterSelectedDto.getScheduleDto().setDateShow(dto.getDateShow());
			RegisterSelectedDto.getScheduleDto().setWeek(dto.getWeek());
			RegisterSelectedDto.getScheduleDto().setWeekShow(dto.getWeekShow());
			RegisterSelectedDto.getScheduleDto().setRegFee(dto.getRegFee());
			// The general clinic has no registration level or doctor, so a fixed level name and a
			// dash as the doctor name fill those slots for the next screens.
			RegisterSelectedDto.getScheduleDto().setRegLevelName("普通号");//普通门诊 没有号别
			RegisterSelectedDto.getScheduleDto().setClinickRoom(dto.getClinickRoom());
			RegisterSelectedDto.getDocDto().setName("——");
			startActivity(intent);
		}
	}
	
	/**
	 * 初始化ListView展示数据
	 */
	private void iniUI(){
		
		// Keys and view ids pair by position: DateShow to tv_date, WeekShow to tv_week,
		// RegRemainder to tv_reg_amount, RegFee to tv_reg_fee.
		SimpleAdapter adapter = new SimpleAdapter(this,
				listViewData,
				R.layout.list_item_common_regisiter_date,
				new String[]{"DateShow", "WeekShow" , "RegRemainder", "RegFee"},
				new int[]{R.id.tv_date, R.id.tv_week, R.id.tv_reg_amount, R.id.tv_reg_fee});
		
		plv_list_view.setAdapter(adapter);
		setEmptyview(plv_list_view);
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.RegisterSelectDateActivity_Title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction(){
			@Override
			public void performAction(View view) {
				SelectCommonDeptDateActivity.this.finish();
			}
		});
	}
}
