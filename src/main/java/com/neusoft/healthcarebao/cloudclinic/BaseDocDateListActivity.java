/*
 * Shows one doctor's bookable time slots and passes a chosen slot on to booking confirmation.
 * onInit first settles which doctor is selected in the shared CloudClinicSelectedDto store, then
 * fills the header from that store. onLoadData queries the schedule with the store's department
 * id, doctor id and the family member's hospital index, and changeData turns each DocScheduleDto
 * into a row map that keeps the DTO under "Dto". onHandleMessage builds the list only when the
 * return code is 0. A tap reads the DTO back from its row, checks it, and only then writes the
 * slot into the same store.
 */
package com.neusoft.healthcarebao.cloudclinic;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.CloudClinicSelectedDto;
import com.neusoft.healthcarebao.zszl.dto.DocDto;
import com.neusoft.healthcarebao.zszl.dto.DocScheduleDto;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.RegDeptScheduleDto;
import com.neusoft.healthcarebao.zszl.dto.RegDocDto;
import com.neusoft.healthcarebao.zszl.dto.RegisterSelectedDto;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一位医生的复诊与咨询时段（从今天起）。医生来自 "RegDocDto" extra（SearchDoctorActivity），否则是
 * CloudClinicSelectedDto 里已选的医生（CloudClinicMainActivity、BaseDocDoctorListActivity），再否则是
 * RegisterSelectedDto 里的医生（FavoritedDocActivity）。点一个有余号的时段，把时段和号源记入
 * CloudClinicSelectedDto，进入 OccupyDoctorActivity 确认预约。
 */
public class BaseDocDateListActivity extends HealthcarebaoNetworkActivity {
	private ICloudClinicService service;
	private ListView listView;
	private TextView tv_doc_name, tv_doc_level, tv_doc_dept, tv_doc_specialty;
	/**
	 * Replaced only on a successful load in onLoadData; iniUi hands this same list to the adapter,
	 * and a failed load binds nothing.
	 */
	private List<Map<String, Object>> listViewData = new ArrayList<Map<String, Object>>();

	@Override
	protected int onGetLayout() {
		return R.layout.activity_cloud_clinic_doc_date_list;
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("选择时段");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				finish();
			}

		});
	}

	@Override
	protected void onInit() {
		initActionBar();
		service = app.getServiceFactory().CreateCloudClinicService();
		// selectDoctor must run before the header is filled below, because the header reads the
		// doctor and department back out of CloudClinicSelectedDto rather than from the intent.
		selectDoctor();
		tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
		tv_doc_level = (TextView) findViewById(R.id.tv_doc_level);
		tv_doc_dept = (TextView) findViewById(R.id.tv_doc_dept);
		tv_doc_specialty = (TextView) findViewById(R.id.tv_doc_specialty);
		listView = (ListView) findViewById(R.id.lv_date_list);

		DocDto doc = CloudClinicSelectedDto.getDocDto();
		tv_doc_name.setText(doc.getName());
		tv_doc_level.setText(doc.getRankName());
		tv_doc_dept.setText(CloudClinicSelectedDto.getDeptDto().getName());
		tv_doc_specialty.setText(doc.getSpecialty());
	}

	/**
	 * 把调用方给的医生放进 CloudClinicSelectedDto（科室随医生）。
	 */
	private void selectDoctor() {
		RegDocDto regDoc = (RegDocDto) getIntent().getSerializableExtra("RegDocDto");
		DocDto doc = CloudClinicSelectedDto.getDocDto();
		// A doctor extra in the intent overwrites any doctor already in the store, and its
		// department as well. The registered doctor is used only when the store has no doctor id
		// yet.
		if (regDoc != null) {
			doc.setId(regDoc.getId());
			doc.setName(regDoc.getName());
			doc.setDeptId(regDoc.getDeptId());
			doc.setDeptName(regDoc.getDeptName());
			doc.setImageUrl(regDoc.getImageUrl());
			doc.setSpecialty(regDoc.getSpecialty());
			doc.setRankName(regDoc.getLevelName());
			CloudClinicSelectedDto.getDeptDto().setId(regDoc.getDeptId());
			CloudClinicSelectedDto.getDeptDto().setName(regDoc.getDeptName());
		} else if (doc.getId() == null && RegisterSelectedDto.getDocDto().getId() != null) {
			// 从关注的医生进入：医生在预约挂号的已选内容里
			DocDto from = RegisterSelectedDto.getDocDto();
			doc.setId(from.getId());
			doc.setName(from.getName());
			doc.setDeptId(from.getDeptId());
			doc.setDeptName(from.getDeptName());
			doc.setImageUrl(from.getImageUrl());
			doc.setSpecialty(from.getSpecialty());
			doc.setRankName(from.getRankName());
			CloudClinicSelectedDto.getDeptDto().setId(RegisterSelectedDto.getDeptDto().getId());
			CloudClinicSelectedDto.getDeptDto().setName(from.getDeptName());
		}
		// Last fallback for the department: when no branch above set one and none was stored
		// before, it comes from the doctor's own dept fields. A department id that is already
		// stored is kept, even if it differs from the doctor's.
		if (CloudClinicSelectedDto.getDeptDto().getId() == null) {
			CloudClinicSelectedDto.getDeptDto().setId(doc.getDeptId());
			CloudClinicSelectedDto.getDeptDto().setName(doc.getDeptName());
		}
	}

	@Override
	protected void onLoadData() throws NetworkException {
		FamilyMemberDto member = CloudClinicSelectedDto.getFamilyMemberDto();
		// A missing family member is sent as an empty hospital index rather than failing here; the
		// tap handler still refuses to book without one.
		ResultDto<List<DocScheduleDto>> result = service.queryDoctorScheduleWithVip(
				CloudClinicSelectedDto.getDeptDto().getId(),
				CloudClinicSelectedDto.getDocDto().getId(), app.getToken(),
				member == null ? "" : member.getHospitalIndex());
		Message msg = new Message();
		// what carries the server return code. On a nonzero code obj carries the server text, and
		// onHandleMessage falls back to a fixed message only when that text is null.
		msg.what = result.getRn();
		if (result.getRn() == 0) {
			listViewData = changeData(result.getReturnValue());
		} else {
			msg.obj = result.getRd();
		}
		setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == 0) {
			iniUi();
		} else {
			ToastUtil.makeText(this, msg.obj == null ? "获取时段失败" : msg.obj.toString()).show();
		}
	}

	private void iniUi() {
		SimpleAdapter adapter = new SimpleAdapter(this, listViewData,
				R.layout.list_item_cloud_clinic_schedule, new String[] { "date",
						"week", "noon", "time", "level", "fee", "remainder" },
				new int[] { R.id.tv_date, R.id.tv_week, R.id.tv_noon,
						R.id.tv_time_range, R.id.tv_level, R.id.tv_fee,
						R.id.tv_remainder });
		listView.setAdapter(adapter);
		setEmptyview(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listViewItemClick(parent, position);
			}
		});
	}

	/**
	 * 停诊或约满的时段只提示；否则记下时段和号源，去确认预约。
	 */
	@SuppressWarnings("unchecked")
	private void listViewItemClick(AdapterView<?> aview, int pos) {
		// The row map is read back from the adapter and cast; the "Dto" key must match the one
		// changeData writes.
		DocScheduleDto schedule = (DocScheduleDto) ((Map<String, Object>) aview
				.getAdapter().getItem(pos)).get("Dto");
		// Checks run in the same order as the row labels in changeData. A stopped slot is refused
		// as stopped even if it still has a remainder, and after that a zero or unreadable
		// remainder counts as full. Nothing is written to the store until all three checks pass.
		if ("1".equals(schedule.getStopFlag())) {
			ToastUtil.makeText(this, "该时段停诊").show();
			return;
		}
		if (remainderOf(schedule) <= 0) {
			ToastUtil.makeText(this, "该时段已约满").show();
			return;
		}
		if (CloudClinicSelectedDto.getFamilyMemberDto() == null) {
			ToastUtil.makeText(this, "请先选择就诊人").show();
			return;
		}
		selectSchedule(schedule);
		startActivity(new Intent(this, OccupyDoctorActivity.class));
	}

	/**
	 * 所选时段记入 CloudClinicSelectedDto：排班（日期、号别、费用、时间段、诊室）和号源 id。
	 */
	static void selectSchedule(DocScheduleDto schedule) {
		// Fields are copied into the store's existing schedule object, so any field not set here
		// keeps its earlier value. The slot's own id is stored as the reg point id.
		RegDeptScheduleDto selected = CloudClinicSelectedDto.getScheduleDto();
		selected.setDate(schedule.getDate());
		selected.setDateShow(schedule.getDateShow());
		selected.setWeekShow(schedule.getWeekShow());
		selected.setRegFee(schedule.getRegFee());
		selected.setRegLevelName(schedule.getRegLevelName());
		selected.setTimeRange(schedule.getTimeRange());
		selected.setClinickRoom(schedule.getClinicRoom());
		CloudClinicSelectedDto.getRegPointDto().setId(schedule.getId());
	}

	/** 余号数；不是数字时算 0。 */
	static int remainderOf(DocScheduleDto schedule) {
		// Any failure, including a null remainder, gives 0. Example: " 3 " trims to 3; "" or "abc"
		// fail and give 0; "-1" parses to -1, which both callers treat as full, like 0.
		try {
			return Integer.parseInt(schedule.getRegRemainder().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private List<Map<String, Object>> changeData(List<DocScheduleDto> datas) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// A null list becomes an empty one, so iniUi still has a list to bind.
		if (datas == null) {
			return list;
		}
		for (DocScheduleDto dto : datas) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("date", dto.getDateShow());
			map.put("week", dto.getWeekShow());
			map.put("noon", dto.getNoonText());
			map.put("time", dto.getTimeRange());
			map.put("level", dto.getRegLevelName());
			map.put("fee", dto.getRegFee() + "元");
			// Example: stop flag "1" with remainder "5" shows 停诊; flag "0" with remainder "0"
			// shows 已约满; flag "0" with remainder "4" shows 余号4.
			if ("1".equals(dto.getStopFlag())) {
				map.put("remainder", "停诊");
			} else if (remainderOf(dto) <= 0) {
				map.put("remainder", "已约满");
			} else {
				map.put("remainder", "余号" + remainderOf(dto));
			}
			map.put("Dto", dto);
			list.add(map);
		}
		return list;
	}
}
