/*
 * Shows the registration time slots for the department and date already held in
 * RegisterSelectedDto, then chains into choosing a family member and submitting. onLoadData
 * queries slots by department id and schedule date, and changeData turns them into rows.
 * onHandleMessage binds them to the list. A click stores the chosen RegPointDto, assembles a
 * GuiLinRegPointDto in the point field from the slot and the shared selection, and opens member
 * selection with request code 1001. onActivityResult, on RESULT_OK for that code, stores the
 * returned member and opens SubmitRegActivity with point, so point must be filled before the
 * result arrives.
 */
package com.neusoft.healthcarebao.register.appointment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.appuser.SelectFamilyMember;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.zszl.dto.DocDto;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.GuiLinRegPointDto;
import com.neusoft.healthcarebao.zszl.dto.RegPointDto;
import com.neusoft.healthcarebao.zszl.dto.RegisterSelectedDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Description:  科室挂号选择号源点
 * 
 *
 */
public class SelectDeptRegPointActivity extends HealthcarebaoNetworkActivity {
	private List<Map<String, Object>> listViewData;
	private IAppointmentRegistService service;
	private PullRefreshListView pullListView;
	private GuiLinRegPointDto point;// 选中的号源，SubmitRegActivity 读 "dto"
	@Override
	protected int onGetLayout() {
		return R.layout.activity_register_common_pull_list_view;
	}

	@Override
	protected void onInit() {
		initActionBar();
		service = app.getServiceFactory().CreateAppointmentRegistService();
		pullListView = (PullRefreshListView) findViewById(R.id.plv_list_view);
		listViewData = new ArrayList<Map<String,Object>>();
	}
	
	@Override
	protected void onLoadData() throws NetworkException {
		String depId = RegisterSelectedDto.getDeptDto().getId();
		// The date was stored by the date screen's click handler, e.g.
		// SelectCommonDeptDateActivity.
		long date = RegisterSelectedDto.getScheduleDto().getDate();
		ResultDto<List<RegPointDto>> data = service.queryDeptRegPoint(depId, date);
		// A null or empty return value yields an empty list and the empty view.
		listViewData = changeData(data.getReturnValue());
		
	}

	@Override
	protected void onHandleMessage(Message msg) {
		iniUi();
	}
	
	/**
	 * 初始化ListView
	 */
	private void iniUi(){
		// Only the slot text and remaining count are displayed, in tv_time and tv_reg_amount.
		SimpleAdapter adapter = new SimpleAdapter(
				  this,
				  listViewData,
				  R.layout.list_item_reg_point,
				  new String[]{"Text", "RegRemainder"},
				  new int[]{R.id.tv_time, R.id.tv_reg_amount});
		
		pullListView.setAdapter(adapter);
		
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
	        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
	        	listViewItemClick(arg0, arg2);
	        } 
	    });
		setEmptyview(pullListView);
	}
	
	private void listViewItemClick(AdapterView<?> listView, int position){
		@SuppressWarnings("unchecked")
		Map<String, Object> ad = (Map<String, Object>)listView.getAdapter().getItem(position);
		// The full DTO stored under "Dto" in changeData is recovered here.
		RegPointDto dto = (RegPointDto)ad.get("Dto");
		RegisterSelectedDto.setRegPointDto(dto);
		point = new GuiLinRegPointDto();
		point.setPointId(dto.getId());
		// Date and start time are turned into strings by concatenating with the empty string.
		point.setSeeDate("" + RegisterSelectedDto.getScheduleDto().getDate());
		point.setStartTime("" + dto.getStartTime());
		point.setPointName(dto.getRegPointText());
		point.setDeptId(RegisterSelectedDto.getDeptDto().getId());
		point.setDeptName(RegisterSelectedDto.getDeptDto().getName());
		// On the general-clinic path this is the dash placeholder set by the date screen.
		point.setDoctName(RegisterSelectedDto.getDocDto().getName());
		point.setReglevlName(RegisterSelectedDto.getScheduleDto().getRegLevelName());
		point.setTotalFee(RegisterSelectedDto.getScheduleDto().getRegFee());
		// The doctor is replaced by one with an empty id only after its name has been copied into
		// point; doing this earlier would leave the name unset in point.
		DocDto docDto = new DocDto();
		docDto.setId("");
		RegisterSelectedDto.setDocDto(docDto);
		// 跳转到选择就诊人界面
		SelectFamilyMember.GotoFamilyMember(SelectDeptRegPointActivity.this, 1001);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择就诊人成功
		if(requestCode == 1001 && resultCode == RESULT_OK){
			Intent intent = new Intent(SelectDeptRegPointActivity.this, SubmitRegActivity.class);
			intent.putExtra("dto", point);
			// The chosen member arrives as the serializable "FamilyMemberDto" extra and is stored
			// in the shared selection before SubmitRegActivity starts.
			FamilyMemberDto familyMemberDto = (FamilyMemberDto) data.getSerializableExtra("FamilyMemberDto");
			RegisterSelectedDto.setFamilyMemberDto(familyMemberDto);// 被就诊人信息加入预约预挂号
			startActivity(intent);
		}
		// Runs for every result, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.Register_SelectRegPointActivity_Title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction(){
			@Override
			public void performAction(View view) {
				SelectDeptRegPointActivity.this.finish();
			}
		});
	}
	
	/**
	 * 转化数据
	 * @param regLists
	 * @return
	 */
	private List<Map<String,Object>> changeData(List<RegPointDto> regLists){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if(regLists == null || regLists.size() == 0){
			return list;
		}
		for (RegPointDto dto : regLists) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Text", dto.getRegPointText());
			// The click handler only reads "Dto"; the other keys besides Text and RegRemainder are
			// not bound to any view here.
			map.put("RegRemainder", dto.getRegRemainder());
			map.put("Id", dto.getId());

			map.put("StartTime", dto.getStartTime());
			map.put("Interval", dto.getInterval());
			map.put("Dto", dto);
			list.add(map);
		}
		return list;
	}
}
