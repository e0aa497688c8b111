/*
 * Builds seven day buttons from today, loads the department's doctors for the selected day, and on
 * a doctor tap fetches that doctor's schedules to find the tapped row's slot. selectedDate drives
 * each load, and listViewData holds the shown rows. clickedDoctor keeps the tapped row for its
 * clinic room. CloudClinicSelectedDto carries department, member, doctor and schedule between
 * screens. LOAD_WHAT separates the day's list from the POINT_WHAT slot lookup. A stopped or full
 * slot is refused before OccupyDoctorActivity opens.
 */
package com.neusoft.healthcarebao.cloudclinic;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.util.NoonCodeUtil;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.CloudClinicSelectedDto;
import com.neusoft.healthcarebao.zszl.dto.DocDto;
import com.neusoft.healthcarebao.zszl.dto.DocScheduleDto;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.RegDocDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按日期预约：所选科室（CloudClinicSelectedDto 的科室）从今天起一周的日期，选中一天列出当天有
 * 复诊与咨询时段的医生。点一位医生，取他的时段找出这个号源，记入 CloudClinicSelectedDto，进入
 * OccupyDoctorActivity 确认预约。
 */
public class BaseDateDateListActivity extends HealthcarebaoNetworkActivity {
	/** 列出的天数 */
	private static final int DAYS = 7;
	/** 当天医生列表加载完 */
	private static final int LOAD_WHAT = 10;
	/** 所点医生的号源取回 */
	private static final int POINT_WHAT = 11;

	private ICloudClinicService service;
	private ListView listView;
	private LinearLayout ll_dates;
	/**
	 * Holds the day buttons in order. Each tag is that day's midnight in milliseconds, which
	 * showSelectedDate compares with selectedDate.
	 */
	private List<TextView> dateViews = new ArrayList<TextView>();
	/**
	 * Replaced as a whole in onLoadData, only when the server answers rn 0; iniUi then shows it.
	 */
	private List<Map<String, Object>> listViewData = new ArrayList<Map<String, Object>>();
	/** 选中的日期（当天零点的毫秒数） */
	private long selectedDate;
	/** 所点的医生（当天这一号源） */
	private RegDocDto clickedDoctor;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_cloud_clinic_date_list;
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("选择日期");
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
		((TextView) findViewById(R.id.tv_dept_name)).setText(CloudClinicSelectedDto.getDeptDto().getName());
		listView = (ListView) findViewById(R.id.lv_doctor_list);
		ll_dates = (LinearLayout) findViewById(R.id.ll_dates);
		initDates();
	}

	/**
	 * 今天起 DAYS 天的日期按钮，默认选中今天。
	 */
	private void initDates() {
		Calendar c = Calendar.getInstance();
		// Truncating to midnight makes each tag exactly equal to the selectedDate set for that
		// day, so the comparison in showSelectedDate matches.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		selectedDate = c.getTimeInMillis();
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < DAYS; i++) {
			// Captured on each pass of the loop, so each button's click sets its own day.
			final long date = c.getTimeInMillis();
			TextView tv = new TextView(this);
			tv.setText(DateTimeUtil.getMonthDayText(date) + "\n" + DateTimeUtil.getWeekText(date));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(14);
			int padding = (int) (10 * density);
			tv.setPadding(padding, padding, padding, padding);
			tv.setTag(date);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// selectedDate is updated before repainting because showSelectedDate compares
					// every tag with it.
					selectedDate = date;
					showSelectedDate();
					processLoadThread();
				}
			});
			ll_dates.addView(tv);
			dateViews.add(tv);
			// Adding to DAY_OF_MONTH rolls over month and year ends, so 31 December is followed by
			// 1 January.
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		showSelectedDate();
	}

	private void showSelectedDate() {
		for (TextView tv : dateViews) {
			// The tag is unboxed before comparing, so this compares values, not Long objects.
			boolean selected = ((Long) tv.getTag()) == selectedDate;
			// The selected day shows white text on blue; every other day shows dark text on white.
			tv.setTextColor(selected ? 0xFFFFFFFF : 0xFF333333);
			tv.setBackgroundColor(selected ? 0xFF2DA5E1 : 0xFFFFFFFF);
		}
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// The day is sent as selectedDate, the midnight of the chosen day in milliseconds.
		ResultDto<List<RegDocDto>> result = service.queryOneDayDoctorList(
				CloudClinicSelectedDto.getDeptDto().getId(), selectedDate);
		Message msg = new Message();
		msg.what = LOAD_WHAT;
		// arg1 为服务器返回码，0 时才替换列表数据
		msg.arg1 = result.getRn();
		if (result.getRn() == 0) {
			// changeData turns a null doctor list into an empty one, so the adapter always gets a
			// list.
			listViewData = changeData(result.getReturnValue());
		} else {
			// On failure only the server text travels, and the previous rows stay in listViewData.
			msg.obj = result.getRd();
		}
		setMessage(msg);
	}

	/**
	 * 取所点医生的时段，从中找出这一行的号源。
	 */
	@Override
	protected void onSave(Message msg) throws NetworkException {
		// On entry msg.obj holds the tapped RegDocDto; the same message is then reused for the
		// answer.
		RegDocDto doctor = (RegDocDto) msg.obj;
		FamilyMemberDto member = CloudClinicSelectedDto.getFamilyMemberDto();
		// When no member is set, an empty hospital index is sent.
		ResultDto<List<DocScheduleDto>> result = service.queryDoctorScheduleWithVip(
				CloudClinicSelectedDto.getDeptDto().getId(), doctor.getId(),
				app.getToken(), member == null ? "" : member.getHospitalIndex());
		msg.arg1 = result.getRn();
		// obj starts as the server text and is replaced only by a matching schedule, so the
		// handler can tell a found slot by its type.
		msg.obj = result.getRd();
		if (result.getRn() == 0 && result.getReturnValue() != null) {
			for (DocScheduleDto schedule : result.getReturnValue()) {
				// A schedule matches when its id equals the row's RegPointID. If several match,
				// the last one wins.
				if (schedule.getId() != null && schedule.getId().equals(doctor.getRegPointID())) {
					msg.obj = schedule;
				}
			}
		}
		setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == LOAD_WHAT) {
			if (msg.arg1 == 0) {
				iniUi();
			} else {
				ToastUtil.makeText(this, msg.obj == null ? "获取医生失败" : msg.obj.toString()).show();
			}
		} else if (msg.what == POINT_WHAT) {
			// A DocScheduleDto here means the slot was found; anything else is a failed or empty
			// lookup.
			if (msg.obj instanceof DocScheduleDto) {
				DocScheduleDto schedule = (DocScheduleDto) msg.obj;
				if ("1".equals(schedule.getStopFlag())) {
					ToastUtil.makeText(this, "该时段停诊").show();
				} else if (BaseDocDateListActivity.remainderOf(schedule) <= 0) {
					ToastUtil.makeText(this, "该时段已约满").show();
				} else {
					BaseDocDateListActivity.selectSchedule(schedule);
					// 医生的时段不带诊室，取当天列表里的
					CloudClinicSelectedDto.getScheduleDto().setClinickRoom(clickedDoctor.getClinickRoom());
					startActivity(new Intent(this, OccupyDoctorActivity.class));
				}
			} else {
				// A server error that has text shows that text. rn 0 without a matching slot, or
				// an error without text, shows the generic message.
				ToastUtil.makeText(this, msg.arg1 != 0 && msg.obj != null ? msg.obj.toString() : "该时段已不可预约").show();
			}
		}
	}

	private void iniUi() {
		ImageAdapter adapter = new ImageAdapter(this, listViewData,
				R.layout.list_item_cloud_clinic_day_doctor, new String[] {
						"ImageUrl", "Name", "Level", "Noon", "Fee", "Remainder" },
				new int[] { R.id.iv_head, R.id.tv_name, R.id.tv_level,
						R.id.tv_noon, R.id.tv_fee, R.id.tv_remainder });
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
	 * 记下所点的医生，再去取他这一号源的时段。
	 */
	@SuppressWarnings("unchecked")
	private void listViewItemClick(AdapterView<?> aview, int pos) {
		// Each row map keeps its RegDocDto under "Dto", which no view column uses.
		RegDocDto aData = (RegDocDto) ((Map<String, Object>) aview.getAdapter()
				.getItem(pos)).get("Dto");
		// Checked before the shared doctor is touched, so a refusal leaves CloudClinicSelectedDto
		// unchanged.
		if (CloudClinicSelectedDto.getFamilyMemberDto() == null) {
			ToastUtil.makeText(this, "请先选择就诊人").show();
			return;
		}
		// The shared DocDto is changed in place rather than replaced, so later screens that read
		// CloudClinicSelectedDto see this doctor.
		DocDto doc = CloudClinicSelectedDto.getDocDto();
		doc.setId(aData.getId());
		doc.setName(aData.getName());
		doc.setDeptId(aData.getDeptId());
		doc.setDeptName(aData.getDeptName());
		doc.setImageUrl(aData.getImageUrl());
		doc.setSpecialty(aData.getSpecialty());
		doc.setRankName(aData.getLevelName());
		// Kept so the POINT_WHAT branch can copy this row's clinic room into the chosen schedule.
		clickedDoctor = aData;
		Message msg = new Message();
		msg.what = POINT_WHAT;
		msg.obj = aData;
		// The message goes to save. onSave keeps what as POINT_WHAT and replaces only arg1 and
		// obj.
		save(msg);
	}

	private List<Map<String, Object>> changeData(List<RegDocDto> datas) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (datas == null) {
			return list;
		}
		for (RegDocDto dto : datas) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ImageUrl", dto.getImageUrl());
			map.put("Name", dto.getName());
			map.put("Level", dto.getLevelName());
			map.put("Noon", NoonCodeUtil.getText(dto.getNoonCode()));
			// A fee of 12 shows as "12元".
			map.put("Fee", dto.getRegFee() + "元");
			// A missing remainder shows "余号0" rather than "余号null".
			map.put("Remainder", "余号" + (dto.getRegRemainder() == null ? "0" : dto.getRegRemainder()));
			map.put("Dto", dto);
			list.add(map);
		}
		return list;
	}
}
