/*
 * Lets the user pick a morning or afternoon slot for one doctor on one date, then moves on to
 * choosing a visit card. onInit reads the department, doctor, date, cost, room and level extras.
 * onLoadData fetches the hospitals and the doctor's slots for the parsed date, sorts the slots by
 * noon code and signals with code 0. The handler either builds the two slot views or, when there
 * are no slots, shows a fully-booked toast and closes. Submitting stores the chosen slot's id and
 * runs the save step, which fetches the doctor's registration record and signals with code 10 to
 * forward everything to SelectVisitCardActivity.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.HospitalInfoDto;
import com.neusoft.healthcarebao.dto.MetNuoOrderDto;
import com.neusoft.healthcarebao.dto.RegDoctorInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ButtonFastClick;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectTimeActivity extends HealthcarebaoNetworkActivity {

	private String hospitalID;

	private String deptID;
	private String deptName;
	private String doctorName;
	private String doctorID;
	private String selectedDate;
	private String payCost;
	private String new_met_nuo_order_id;
	private String old_met_nuo_order_id;
	private String regLevelCode;
	private String regLevelName;
	private String roomCode;
	private String roomName;
	/**
	 * type is "1" for a morning slot and "2" for an afternoon slot; onSave sends it to
	 * getRegDoctorByCode.
	 */
	private String type;

	/**
	 * The last tapped slot button. Its tag holds the MetNuoOrderDto that submit, onSave and the
	 * handler read.
	 */
	private Button selectedButton;

	private SelectTimeView morning;
	private SelectTimeView afternoon;
	private View submitButton;
	private String repeatSeeDoctor;

	private List<HospitalInfoDto> hospitalList;
	private List<MetNuoOrderDto> doctorTime;
	/**
	 * Both lists start empty so they are never null; onLoadData replaces them with fresh lists.
	 */
	private List<MetNuoOrderDto> morningTime = new ArrayList<MetNuoOrderDto>();
	private List<MetNuoOrderDto> afternoonTime = new ArrayList<MetNuoOrderDto>();
	private boolean isTacked = false;
	/**
	 * 0 for morning and 1 for afternoon, set together with type.
	 */
	private int position = 0;
	private Date sDate;
	private RegDoctorInfoDto rdid;
	/**
	 * Called only once slots exist; submit stays disabled until a slot is tapped.
	 */
	private void iniUi() {

		submitButton.setEnabled(false);
		
		// Both halves use the same buttons-per-row count from an integer resource.
		int buttonsperrow = getResources().getInteger(R.integer.selecttime_row_button_count);

		morning = (SelectTimeView) findViewById(R.id.selecttime_morning_button);

		morning.setButtonsperrow(buttonsperrow);
		morning.setTimes(morningTime);
		morning.setItemClick(new SelectTimeView.OnItemClick() {

			@Override
			public void OnClick(Button btnTime) {
				type = "1";
				position = 0;
				// Clears the afternoon view's selection so that only one half holds a chosen slot.
				afternoon.clearSelectedButton();
				selecttime_onClick(btnTime);

			}
		});

		afternoon = (SelectTimeView) findViewById(R.id.selecttime_afternoon_button);
		afternoon.setButtonsperrow(buttonsperrow);
		afternoon.setTimes(afternoonTime);

		afternoon.setItemClick(new SelectTimeView.OnItemClick() {

			@Override
			public void OnClick(Button btnTime) {
				type = "2";
				position = 1;
				morning.clearSelectedButton();
				selecttime_onClick(btnTime);
			}
		});

	}

	public void selecttime_onClick(Button btnTime) {

		// Any tapped slot enables submit; whether the slot has an order date is checked only when
		// submitting.
		submitButton.setEnabled(true);
		selectedButton = btnTime;

	};

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.title_selecttimeactivity);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});

	}

	public void submit_onClick(View view) {
		// Ignores rapid repeat taps so that save is not started twice.
		if (ButtonFastClick.isFastDoubleClick()) {
			return;
		}
		if (selectedButton == null) {
			return;
		}
		if (selectedButton != null) {
			// A slot with no order date cannot go further, because onSave and case 10 both call
			// getTime on it.
			if (((MetNuoOrderDto) selectedButton.getTag()).getOrderDate() == null) {
				return;
			}
		}
		new_met_nuo_order_id = ((MetNuoOrderDto) selectedButton.getTag()).getId();
		save();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// When the window regains focus with a dated slot still chosen, submit is enabled again.
		if (hasFocus && selectedButton != null) {
			if (((MetNuoOrderDto) selectedButton.getTag()).getOrderDate() != null) {
				submitButton.setEnabled(true);
			}
		}
		super.onWindowFocusChanged(hasFocus);

	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_selecttime;
	}

	@Override
	protected void onInit() {
		submitButton = findViewById(R.id.select_time_submit);
		submitButton.setEnabled(false);

		deptID = getIntent().getStringExtra("deptID");
		deptName = getIntent().getStringExtra("deptName");
		doctorID = getIntent().getStringExtra("doctorID");
		doctorName = getIntent().getStringExtra("doctorName");
		selectedDate = getIntent().getStringExtra("selectedDate");
		payCost = getIntent().getStringExtra("payCost");

		this.roomCode = getIntent().getStringExtra("roomCode");
		this.roomName = getIntent().getStringExtra("roomName");
		this.regLevelCode = getIntent().getStringExtra("regLevelCode");
		this.regLevelName = getIntent().getStringExtra("regLevelName");
		this.repeatSeeDoctor = getIntent().getStringExtra("repeatSeeDoctor");
		hospitalID = getIntent().getStringExtra("hospitalID");

		initActionBar();

	}

	@Override
	protected void onSave() throws NetworkException {
		IAppointmentRegistService registService = app.getServiceFactory().CreateAppointmentRegistService();
		// Passes the current time as the date and the slot's order time as epoch milliseconds in
		// decimal text, for example 1000 ms becomes "1000". rdid must be set before code 10,
		// because the handler forwards it.
		rdid=registService.getRegDoctorByCode(hospitalID,deptID, new Date(), doctorID, type, ""+((MetNuoOrderDto) (selectedButton.getTag())).getOrderDate().getTime());
		setMessage(10);
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// The hospitals are loaded here so that case 10 can look up the hospital name.
		hospitalList = app.getServiceFactory().CreateHospitalService().getHospitals();
		IAppointmentRegistService deptService = app.getServiceFactory().CreateAppointmentRegistService();
		// selectedDate must match this pattern. If parsing fails, selected stays null and that
		// null is passed to the slot query.
		DateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		Date selected = null;
		try {
			selected = format.parse(selectedDate);
		} catch (ParseException e) {

		}

		doctorTime = deptService.getDoctorTimeByDoctorIDAndDate(hospitalID,deptID, doctorID, selected);

		// The lists are recreated on each load; a slot whose noon code is neither "1" nor "2" goes
		// into neither list.
		morningTime = new ArrayList<MetNuoOrderDto>();
		afternoonTime = new ArrayList<MetNuoOrderDto>();
		for (MetNuoOrderDto date : doctorTime) {
			if ("1".equals(date.getNoonCode())) {
				morningTime.add(date);
			} else if ("2".equals(date.getNoonCode())) {
				afternoonTime.add(date);
			}
		}
		setMessage(0);
	}

	/**
	 * 处理UI显示的问题
	 * 
	 * @param msg
	 */

	@Override
	protected void onHandleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			// UI显示

			if (doctorTime != null && doctorTime.size() > 0) {

				iniUi();
			}

			else {
				// Reached when the slot list is null or empty: a toast says the doctor is fully
				// booked that day, and the screen closes.
				Toast.makeText(SelectTimeActivity.this, doctorName + "  医生" + selectedDate + "预约已满，请选择其他日期或医生", Toast.LENGTH_LONG).show();

				submitButton.setEnabled(false);
				finish();
			}
			break;
		case 10:
			

			// Records the id that was just submitted.
			old_met_nuo_order_id = new_met_nuo_order_id;

			Intent intent = new Intent(SelectTimeActivity.this, SelectVisitCardActivity.class);
			intent.putExtra("doctorID", doctorID);
			intent.putExtra("doctorName", doctorName);
			intent.putExtra("deptName", deptName);
			intent.putExtra("deptID", deptID);
			intent.putExtra("selectedDate", selectedDate);
			intent.putExtra("selectedTime", selectedButton.getText().toString());
			// The same epoch-millisecond string that onSave sent to the service.
			intent.putExtra("ResourceDateTime", "" + ((MetNuoOrderDto) (selectedButton.getTag())).getOrderDate().getTime());
			intent.putExtra("met_nuo_order_id", new_met_nuo_order_id);
			intent.putExtra("payCost", payCost);
			intent.putExtra("roomCode", roomCode);
			intent.putExtra("roomName", roomName);
			intent.putExtra("regLevelCode", regLevelCode);
			intent.putExtra("regLevelName", regLevelName);
			intent.putExtra("hospitalID", hospitalID);
			// hospitalName comes from the first hospital whose HIS id equals hospitalID; if none
			// matches, the extra is not set.
			for (HospitalInfoDto mHospitalDto : hospitalList) {
				if (mHospitalDto.getHisHospitalId().equals(hospitalID)) {
					intent.putExtra("hospitalName", mHospitalDto.getHospitalName());
					break;
				}
			}
			intent.putExtra("repeatSeeDoctor", repeatSeeDoctor);
			// The next screen closes at once when this record is missing.
			intent.putExtra("getRegDoctorByCode",rdid);
			
			startActivity(intent);

			break;
		default:
			// Any other message code disables submit.
			submitButton.setEnabled(false);
		}
	}

}
