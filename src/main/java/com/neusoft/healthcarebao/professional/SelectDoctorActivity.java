/*
 * Lists the doctors of one department and its sub-departments with a collection star, and opens a
 * doctor's details on a tap. onInit reads the department extra, sets the title and introduction
 * and binds an ImageAdapter to listViewData. onLoadData gathers the departments, their doctors
 * and, for a logged-in user, the user's collections, then posts message 0. onHandleMessage
 * rebuilds the rows from those fields. Each row map keeps its ViewDoctorInfoDto under "Dto" and a
 * "Favorited" flag; showDoctor passes that flag on, and onActivityResult updates it from the
 * details screen's answer.
 */
package com.neusoft.healthcarebao.professional;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.DeptInfoIntroduceDto;
import com.neusoft.healthcarebao.dto.DoctorCollectionDto;
import com.neusoft.healthcarebao.dto.ViewDoctorInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IDoctorService;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专家推荐里一个科室的医生：the department comes as the extra "selectedDept"
 * (DeptInfoIntroduceDto, from ProfessionalMainActivity); its introduction and the doctors of it
 * and of its sub-departments are shown, a star on those the logged-in user has collected. A tap opens DoctorIntroductionActivity,
 * whose result 10003 ("doctorId", "mode": "1" collected, "0" cancelled) updates the star.
 */
public class SelectDoctorActivity extends HealthcarebaoNetworkActivity {
	/** DoctorIntroductionActivity 返回时的结果码 */
	private static final int resultCodeDoctor = 10003;

	/**
	 * Set from the intent in onInit and dereferenced right away, so the screen needs the
	 * "selectedDept" extra.
	 */
	private DeptInfoIntroduceDto selectedDept;
	private List<ViewDoctorInfoDto> doctors;
	private List<DoctorCollectionDto> collections;
	/**
	 * Filled in place and never replaced, because the adapter built in onInit holds this very
	 * list; notifyDataSetChanged then shows the new rows.
	 */
	private List<Map<String, Object>> listViewData = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;
	private ListView lvDoctor;
	private TextView tvIntroduce;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_select_doctor;
	}

	@Override
	protected void onInit() {
		selectedDept = (DeptInfoIntroduceDto) getIntent().getSerializableExtra("selectedDept");
		lvDoctor = (ListView) findViewById(R.id.lv_select_doctor);
		tvIntroduce = (TextView) findViewById(R.id.tv_select_doctor_dept_introduce);

		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(selectedDept.getName());
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		// The introduction view is made visible only for non-empty text; otherwise it keeps the
		// visibility the layout gives it.
		if (selectedDept.getIntroduce() != null && selectedDept.getIntroduce().length() > 0) {
			tvIntroduce.setText(selectedDept.getIntroduce());
			tvIntroduce.setVisibility(View.VISIBLE);
		}

		adapter = new ImageAdapter(this, listViewData, R.layout.list_item_expert_doctor,
				new String[] { "Image", "Name", "Level", "Dept", "Specialty", "Star" },
				new int[] { R.id.iv_head, R.id.tv_name, R.id.tv_level, R.id.tv_dept,
						R.id.tv_specialty, R.id.iv_start });
		lvDoctor.setAdapter(adapter);
		lvDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDoctor(position);
			}
		});
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// 一级科室的医生在它的子科室里
		List<DeptInfoIntroduceDto> depts = new ArrayList<DeptInfoIntroduceDto>();
		depts.add(selectedDept);
		// When the sub-department list comes back null, only the selected department itself is
		// searched.
		List<DeptInfoIntroduceDto> subDepts = app.getServiceFactory()
				.CreateHospitalManagerService().GetDepartments(selectedDept.getId()).getReturnValue();
		if (subDepts != null) {
			depts.addAll(subDepts);
		}
		IDoctorService doctorService = app.getServiceFactory().CreateDoctorService();
		doctors = new ArrayList<ViewDoctorInfoDto>();
		// Doctors of all departments are appended in order, the selected department first; a null
		// list from one department is skipped and the others still count.
		for (DeptInfoIntroduceDto dept : depts) {
			List<ViewDoctorInfoDto> deptDoctors = doctorService.getDeptDoctor(dept.getId(), null);
			if (deptDoctors != null) {
				doctors.addAll(deptDoctors);
			}
		}
		// 收藏只对已登录的用户载入
		if (app.isLogin()) {
			// For a guest, collections stays null, so isCollected answers false for every doctor.
			collections = app.getServiceFactory().CreateDoctorCollectionService()
					.getAllDoctorCollectionInfo(null, app.getToken());
		}
		// Message 0 hands control to onHandleMessage, which builds the rows from doctors and
		// collections.
		setMessage(0);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		listViewData.clear();
		if (doctors != null) {
			for (ViewDoctorInfoDto dto : doctors) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Image", genderImage(dto.getSex()));
				map.put("Name", dto.getDoctorName());
				map.put("Level", dto.getLevlName());
				map.put("Dept", dto.getDeptName());
				map.put("Specialty", dto.getIntroduceExpert());
				// The DTO rides in the row map so that a tap or a returned result can find the
				// doctor without another lookup.
				map.put("Dto", dto);
				setFavorited(map, isCollected(dto.getId()));
				listViewData.add(map);
			}
		}
		adapter.notifyDataSetChanged();
		setEmptyview(lvDoctor);
	}

	/** "M" shows the male icon, another sex the female one, none the placeholder. */
	private int genderImage(String sex) {
		if (sex == null || sex.length() == 0) {
			return R.drawable.doctor_instead;
		}
		// The check is exact and case-sensitive: "M" gives the male icon, while "F", "m" or any
		// other text gives the female one.
		return sex.equals("M") ? R.drawable.ic_doctor_male : R.drawable.ic_doctor_female;
	}

	private boolean isCollected(String doctorId) {
		if (collections != null) {
			for (DoctorCollectionDto collection : collections) {
				// A linear scan for each doctor; collections without a doctor id are skipped.
				if (collection.getDoctorId() != null && collection.getDoctorId().equals(doctorId)) {
					return true;
				}
			}
		}
		return false;
	}

	private void setFavorited(Map<String, Object> map, boolean favorited) {
		// Both keys change together: "Favorited" is the boolean passed to the details screen, and
		// "Star" is what the row shows.
		map.put("Favorited", favorited);
		map.put("Star", favorited ? R.drawable.star : "");
	}

	private void showDoctor(int position) {
		// The position indexes listViewData directly, since the rows are that list in order.
		Map<String, Object> map = listViewData.get(position);
		ViewDoctorInfoDto dto = (ViewDoctorInfoDto) map.get("Dto");
		Intent intent = new Intent(this, DoctorIntroductionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("doctorID", dto.getId());
		bundle.putString("doctorName", dto.getDoctorName());
		bundle.putString("deptName", dto.getDeptName());
		// Falls back to the selected department's id when the doctor carries no department code.
		bundle.putString("deptId", dto.getDeptCode() != null ? dto.getDeptCode() : selectedDept.getId());
		bundle.putString("levelName", dto.getLevlName());
		bundle.putString("hospitalId", dto.getHospitalId());
		bundle.putString("neusoftHospitalCode", dto.getNeusoftHospitalCode());
		bundle.putString("introduce", dto.getIntroduce());
		bundle.putString("doctorExpert", dto.getIntroduceExpert());
		bundle.putString("doctorOutPatientInfo", dto.getIntroduceOutPatientInfo());
		bundle.putString("gender", dto.getSex());
		// The cast and unboxing hold because setFavorited has put a Boolean into every row.
		bundle.putBoolean("isFavorited", (Boolean) map.get("Favorited"));
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mode 为 null 时收藏没有变化
		if (resultCode == resultCodeDoctor && data != null && data.getStringExtra("mode") != null) {
			String doctorId = data.getStringExtra("doctorId");
			// Every row with that id is updated, in case the same doctor was returned for more
			// than one department.
			for (Map<String, Object> map : listViewData) {
				if (((ViewDoctorInfoDto) map.get("Dto")).getId().equals(doctorId)) {
					setFavorited(map, "1".equals(data.getStringExtra("mode")));
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
