/*
 * Shows the cloud-clinic home screen for one family member: a single-row strip of doctors and a
 * notice text from the cloud clinic service, plus three ways onward, which are searching by text,
 * browsing departments, or tapping a doctor. onLoadData fills listViewData (built by changeData)
 * and regNotice, and iniUi, called from onHandleMessage, renders them. Each way onward first
 * clears the static CloudClinicSelectedDto and stores the family member in it, so the selection
 * travels through that holder rather than through intent extras; only the search text goes in the
 * intent.
 */
package com.neusoft.healthcarebao.cloudclinic;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.healthcarebao.util.SharePrefsUtil;
import com.neusoft.healthcarebao.zszl.dto.CloudClinicSelectedDto;
import com.neusoft.healthcarebao.zszl.dto.DocDto;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.RegNoticeDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudClinicMainActivity extends HealthcarebaoNetworkActivity {

	private ICloudClinicService service;
	private EditText tvSearch;
	private GridView gridViewDocs;
	private Button btn_more_doctor;
	private TextView tv_doc_hint;
	/**
	 * One map per DocDto, built by changeData; it is set to an empty list in onInit, so iniUi sees
	 * size 0 and shows the hint when no data arrived.
	 */
	private List<Map<String, Object>> listViewData;
	private LinearLayout help_show_layout;
	private TextView dialog_content;
	private String regNotice;
	/**
	 * Pixel width of each grid column; the grid's total width is this times the doctor count, so 3
	 * doctors give 600.
	 */
	private int columnWidth = 200; // 每列宽度
	/**
	 * Patient taken from the "FamilyMemberDto" extra; its card number keys the notice query, and
	 * it is copied into CloudClinicSelectedDto before each navigation.
	 */
	private FamilyMemberDto familyMemberDto;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_cloud_clinic_main;
	}

	@Override
	protected void onInit() {
		listViewData = new ArrayList<Map<String, Object>>();
		initActionBar();
		//获取家庭成员
		if (getIntent().getSerializableExtra("FamilyMemberDto") != null) {
			// Assigned only when the extra is present; otherwise the field stays null.
			familyMemberDto = (FamilyMemberDto) getIntent()
					.getSerializableExtra("FamilyMemberDto");
		}
		service = app.getServiceFactory().CreateCloudClinicService();
		gridViewDocs = (GridView) findViewById(R.id.gv_registed_doctor);
		dialog_content = (TextView) findViewById(R.id.dialog_content);
		btn_more_doctor = (Button) findViewById(R.id.btn_more_doctor);
		tv_doc_hint = (TextView) findViewById(R.id.tv_doc_hint);
		tvSearch = (EditText) findViewById(R.id.et_seacher);
		help_show_layout = (LinearLayout) findViewById(R.id.help_show_layout);
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// One call returns both the doctor list and the notice text for this card number and
		// session token.
		ResultDto<RegNoticeDto> dto = service.getRegNotice(familyMemberDto.getCardNo(),app.getToken());
		// A null return value leaves listViewData empty and regNotice null, so iniUi hides the
		// grid and shows the hint.
		if(dto.getReturnValue()!=null){
			listViewData = changeData(dto.getReturnValue().getList());
			regNotice = dto.getReturnValue().getNotice();
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		iniUi();
	}

	/**
	 * 页面初始化
	 */
	private void iniUi() {

		// 点击事件
		help_show_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				help_show_layout.setVisibility(View.GONE);
				// Storing false makes hideWaitingDialog keep the help overlay hidden on later
				// visits.
				SharePrefsUtil.putValue(CloudClinicMainActivity.this, "onlineHelpShowFlag", false);
			}
		});
		//点击医生搜索框的搜索键，进入医生搜索页面
		tvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// The text is read and the box is cleared on every editor action, including
				// actions that do not navigate.
				String searchContent = tvSearch.getText().toString().trim();
				tvSearch.setText("");
				// Only the search action with non-blank text opens the search screen; returning
				// false leaves the event unconsumed.
				if(arg1 == EditorInfo.IME_ACTION_SEARCH && !searchContent.equals("")){
					Intent intent = new Intent(CloudClinicMainActivity.this,SearchDoctorActivity.class);
					// Clearing first discards any department or doctor left over from an earlier
					// selection.
					CloudClinicSelectedDto.Clear();
					CloudClinicSelectedDto.setFamilyMemberDto(familyMemberDto);
					intent.putExtra("searchContent", searchContent);
					startActivity(intent);
				}
				return false;
			}
		});
		//更多医生，跳转到科室选择页面
		btn_more_doctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloudClinicSelectedDto.Clear();
				CloudClinicSelectedDto.setFamilyMemberDto(familyMemberDto);
				Intent i = new Intent(CloudClinicMainActivity.this,
						DeptListActivity.class);
				startActivity(i);
			}
		});
		dialog_content.setText(regNotice);
		
		if (listViewData.size() == 0) {
			gridViewDocs.setVisibility(View.GONE);
			tv_doc_hint.setVisibility(View.VISIBLE);
		} else {
			gridViewDocs.setVisibility(View.VISIBLE);
			tv_doc_hint.setVisibility(View.GONE);
			// One column per doctor plus an explicit total width keeps the grid to one row; for
			// example, 4 doctors give 4 columns and a width of 800.
			gridViewDocs.setNumColumns(listViewData.size());
			int allWidth = listViewData.size() * columnWidth;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			gridViewDocs.setLayoutParams(params);
			gridViewDocs.setColumnWidth(columnWidth);
			// Binds the row keys head, doc_name and doc_dept, in that order, to the image view and
			// the two text views.
			ImageAdapter adapter = new ImageAdapter(
					CloudClinicMainActivity.this,
					listViewData,
					R.layout.list_item_register_doctor_grid,
					new String[] { "head", "doc_name", "doc_dept" },
					new int[] { R.id.iv_head, R.id.tv_doc_name, R.id.tv_doc_dept });
			gridViewDocs.setAdapter(adapter);
			gridViewDocs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					listViewItemClick(arg0, arg2);
				}
			});

		}
	}

	/**
	 * Runs the base behaviour first, then shows or hides the help overlay from the stored flag,
	 * which defaults to true, so the overlay appears until it is dismissed once.
	 */
	@Override
	protected void hideWaitingDialog() {
		super.hideWaitingDialog();
		
		//判断是否显示在线帮助
		if(SharePrefsUtil.getValue(this, "onlineHelpShowFlag", true)){
			help_show_layout.setVisibility(View.VISIBLE);
		}else{
			help_show_layout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 每条列表项的点击事件
	 */
	private void listViewItemClick(AdapterView<?> aview, int pos) {
		// The clicked row's "Dto" entry is the original DocDto that changeData stored, so every
		// doctor field is available and not only the displayed ones.
		DocDto aData = (DocDto) ((Map<String, Object>) aview.getAdapter()
				.getItem(pos)).get("Dto");

		Intent intent = new Intent(CloudClinicMainActivity.this,
				BaseDocDateListActivity.class);
		CloudClinicSelectedDto.Clear();
		CloudClinicSelectedDto.setFamilyMemberDto(familyMemberDto);
		// Department and doctor fields go into the shared holder; the intent itself carries no
		// extras.
		CloudClinicSelectedDto.getDeptDto().setId(aData.getDeptId());
		CloudClinicSelectedDto.getDeptDto().setName(aData.getDeptName());
		CloudClinicSelectedDto.getDocDto().setId(aData.getId());
		CloudClinicSelectedDto.getDocDto().setDeptId(aData.getDeptId());
		CloudClinicSelectedDto.getDocDto().setDeptName(aData.getDeptName());
		CloudClinicSelectedDto.getDocDto().setImageUrl(aData.getImageUrl());
		CloudClinicSelectedDto.getDocDto().setName(aData.getName());
		CloudClinicSelectedDto.getDocDto().setSpecialty(aData.getSpecialty());
		
		startActivity(intent);

	}

	/**
	 * Converts DocDtos into row maps keyed for the adapter and keeps each DTO under "Dto" for
	 * click handling; null or empty input returns an empty list.
	 */
	private List<Map<String, Object>> changeData(List<DocDto> regLists) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		if (regLists == null || regLists.size() == 0)
			return list;
		HashMap<String, Object> map;

		for (DocDto content : regLists) {
			map = new HashMap<String, Object>();
			map.put("head", content.getImageUrl());
			map.put("doc_name", content.getName());
			map.put("doc_dept", content.getDeptName());
			map.put("deptId", content.getDeptId());
			map.put("id", content.getId());
			map.put("Dto", content);
			list.add(map);
		}

		return list;
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("复诊与咨询");
		actionBar.setShowHome(true);
		// The back action simply finishes this screen.
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				finish();
			}

		});

	}
}
