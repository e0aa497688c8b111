/*
 * Shows one prescription's items, submits it for payment, then opens WXPayEntryActivity with the
 * returned order ID. onInit reads the prescription, patient and card details from the intent.
 * onLoadData builds item rows from a NotPayPrescriptionListVO_recipes extra, or from the
 * prescription item query when that extra is missing. onHandleMessage with any what other than 2
 * binds the header and rows, choosing one of three row layouts by cloudClinicFlag and from. The
 * submit button opens a notice dialog whose OK button calls save(); onSave posts the submit result
 * as what = 2 for onHandleMessage, and onActivityResult annotates a row in place.
 */
package com.neusoft.healthcarebao.clinicpay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.appuser.WXPayEntryActivity;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.cloudclinic.newcloudclinic.NotPayPrescriptionListVO;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IClinicPayService;
import com.neusoft.healthcarebao.zszl.dto.PrescriptionDto;
import com.neusoft.healthcarebao.zszl.dto.PrescriptionItemDto;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClinicPayDetailActivity extends HealthcarebaoNetworkActivity {
	private IClinicPayService service;
	private TextView tv_detail_no;
	private TextView tv_detail_cost;
	private TextView tishi_txt;
	private TextView tv_detail_date;
	private TextView tv_detail_dep;
	private TextView tv_detail_doctorname;
	private TextView tv_patient_name;
	private TextView tv_card_no;
	private Button btn_detail_submit;
	private PrescriptionDto prescription;
	private String cardNoId;
	private String cardNo;
	private String cloudClinicFlag;
	private String patientName;
	/**
	 * Defaults to 0 when the extra is absent, and is only consulted when cloudClinicFlag is "1".
	 */
	private int from;
	/**
	 * Row maps keyed by the names in the adapter's from arrays; replaced on each load and updated
	 * in place by onActivityResult.
	 */
	private List<Map<String, Object>> listViewData;
	private SimpleAdapter adapter;
	private ListView listView;
	
	private NotPayPrescriptionListVO.NotPayPrescriptionListVO_recipes mNotPayPrescriptionListVO_recipes;
	
	@Override
	protected int onGetLayout() {
		return R.layout.activity_clinic_pay_detail;
	}

	@Override
	protected void onInit() {
		this.service = this.app.getServiceFactory().CreateClinicPayService();
		this.tv_detail_no = (TextView) this.findViewById(R.id.tv_detail_no);
		this.tv_detail_cost = (TextView) this.findViewById(R.id.tv_detail_cost);
		this.tishi_txt = (TextView) this.findViewById(R.id.tishi_txt);
		this.tv_detail_date = (TextView) this.findViewById(R.id.tv_detail_date);
		this.tv_detail_dep = (TextView) this.findViewById(R.id.tv_detail_dep);
		this.tv_detail_doctorname = (TextView) this
				.findViewById(R.id.tv_detail_doctorname);
		this.tv_patient_name = (TextView) this
				.findViewById(R.id.tv_patient_name);
		this.tv_card_no = (TextView) this.findViewById(R.id.tv_card_no);
		this.btn_detail_submit = (Button) this
				.findViewById(R.id.btn_detail_submit);
		this.listView = (ListView) this.findViewById(R.id.lv_detail);
		this.cardNo = this.getIntent().getStringExtra("cardNo");
		this.from = this.getIntent().getIntExtra("from", 0);
		// Tapping the hint text hides it.
		this.tishi_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tishi_txt.setVisibility(View.GONE);
			}
		});
		this.cardNoId = this.getIntent().getStringExtra("cardNoId");
		this.cloudClinicFlag = this.getIntent().getStringExtra(
				"cloudClinicFlag");
		this.patientName = this.getIntent().getStringExtra("patientName");
		this.prescription = (PrescriptionDto) this.getIntent()
				.getSerializableExtra("PrescriptionDto");
		// The item rows come from this extra; when it is absent, onLoadData asks the server.
		mNotPayPrescriptionListVO_recipes = (NotPayPrescriptionListVO.NotPayPrescriptionListVO_recipes)
				this.getIntent().getSerializableExtra("NotPayPrescriptionListVO");
		this.initActionBar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1001 changes a row; the returning screen must supply data with that
		// code, carrying position, name, date and time.
		if (resultCode == 1001) {
			int position = data.getIntExtra("position", 0);
			// Writes the Flag column as name, date and time joined by single spaces, so "A", "B"
			// and "C" give "A B C", and a missing extra appears as "null". position defaults to 0,
			// the first row. Flag is bound only in the two cloud layouts.
			listViewData.get(position).put(
					"Flag",
					data.getStringExtra("name") + " "
							+ data.getStringExtra("date") + " "
							+ data.getStringExtra("time"));
			// The adapter reads this same list, so notifying it redraws the changed row.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onLoadData() throws NetworkException {

		// changeData(null) returns an empty mutable list, so the server branch below can append to
		// it.
		this.listViewData = changeData(mNotPayPrescriptionListVO_recipes == null ? null
				: mNotPayPrescriptionListVO_recipes.getItems());
		if (mNotPayPrescriptionListVO_recipes == null) {
			// This branch needs prescription from the PrescriptionDto extra for its visit UID and
			// prescription ID, plus the card ID and the app token.
			List<PrescriptionItemDto> items = service.queryPrescriptionItemList(cardNoId,
					prescription.getVisitUid(), prescription.getPrescriptionId(), app.getToken()).getReturnValue();
			// A null item list leaves the rows empty; each item is mapped to the same keys
			// changeData uses, so either source fits every layout.
			for (int i = 0; items != null && i < items.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ItemName", items.get(i).getName());
				map.put("Specification", items.get(i).getSpec());
				map.put("Unit", items.get(i).getUnit());
				map.put("UnitPrice", items.get(i).getPrice());
				map.put("TotalCost", items.get(i).getTotalFee());
				map.put("Count", items.get(i).getCount());
				listViewData.add(map);
			}
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// what = 2 is posted by onSave; any other what rebuilds the screen through iniUi.
		if (msg.what == 2) {
			ResultDto<String> dto = (ResultDto<String>) msg.obj;
			// A null result or null order ID ends here with a failure toast, and the payment
			// screen is not opened.
			if (dto == null || dto.getReturnValue() == null) {
				Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(this, WXPayEntryActivity.class);
			intent.putExtra("orderId", dto.getReturnValue().toString());
			intent.putExtra("title", "门诊支付");
			intent.putExtra("totalFee", prescription.getOrderTotalCost());
			intent.putExtra("callBackActivityFullName",
					"com.neusoft.healthcarebao.clinicpay.PayResultActivity");
			// The contextData bundle carries patientName and totalFee, which PayResultActivity
			// reads back under the same keys; cardNo travels as a plain extra, where
			// PayResultActivity also looks for it.
			Bundle bundle = new Bundle();
			bundle.putSerializable("contextData", this.prescription);
			bundle.putString("patientName", patientName);
			bundle.putString("totalFee", prescription.getOrderTotalCost());
			intent.putExtra("patientName", patientName);
			intent.putExtra("prescriptionId", prescription.getPrescriptionId());
			intent.putExtra("cardNoId", this.cardNoId);
			intent.putExtra("cloudClinicFlag", cloudClinicFlag);
			intent.putExtra("hint",
					"由于PET/ECT检查的特殊性，如果医嘱内包含该项目，请了解该检查不可与其他检查同一天进行。");
			intent.putExtra("cardNo", cardNo);
			intent.putExtra("contextData", bundle);
			intent.putExtra("orderItemName", "门诊支付");
			// The deadline is the app's system time plus 60*60*24*1000 = 86,400,000, one day when
			// that time is in milliseconds.
			intent.putExtra("timeLimited", app.getAppParam().getSystemTime()
					+ 60 * 60 * 24 * 1000);
			this.startActivity(intent);
		} else {
			iniUi();
		}
	}

	private void iniUi() {
		this.tv_card_no.setText(this.cardNo);
		this.tv_detail_cost.setText(this.prescription.getOrderTotalCost());
		this.tv_detail_date.setText(this.prescription.getOrderDateTimeText());
		this.tv_detail_dep.setText(this.prescription.getOrderDeptName());
		this.tv_detail_doctorname.setText(this.prescription.getOrderDocName());
		this.tv_detail_no.setText(this.prescription.getPrescriptionId());
		this.tv_patient_name.setText(this.patientName);
		// Flag "1" with from 0 uses detail2, flag "1" with any other from uses detail3, and any
		// other flag, including null, uses the plain layout without the Flag column. Calling
		// equals on the literal keeps a null flag from failing.
		if ("1".equals(this.cloudClinicFlag)) {
			if (this.from == 0) {
				adapter = new SimpleAdapter(this, listViewData,
						R.layout.list_item_clinic_pay_detail2, new String[] {
								"ItemName", "Specification", "Unit",
								"UnitPrice", "Count", "TotalCost", "Flag" },
						new int[] { R.id.tv_item_name, R.id.tv_specification,
								R.id.tv_unit, R.id.tv_unit_price, R.id.tv_count,
								R.id.tv_total_fee, R.id.time_txt });
			} else {
				adapter = new SimpleAdapter(this, listViewData,
						R.layout.list_item_clinic_pay_detail3, new String[] {
								"ItemName", "Specification", "Unit",
								"UnitPrice", "Count", "TotalCost", "Flag" },
						new int[] { R.id.tv_item_name, R.id.tv_specification,
								R.id.tv_unit, R.id.tv_unit_price, R.id.tv_count,
								R.id.tv_total_fee, R.id.time_txt });
			}
		} else {
			adapter = new SimpleAdapter(this, listViewData,
					R.layout.list_item_clinic_pay_detail, new String[] {
							"ItemName", "Specification", "Unit", "UnitPrice",
							"Count", "TotalCost" }, new int[] {
							R.id.tv_item_name, R.id.tv_specification,
							R.id.tv_unit, R.id.tv_unit_price, R.id.tv_count,
							R.id.tv_total_fee });

		}
		listView.setAdapter(adapter);
		// Submission is reached only through the OK button of PickDialog, which dismisses the
		// dialog and calls save().
		this.btn_detail_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new PickDialog(
						ClinicPayDetailActivity.this,
						"在线缴费后，如有检查项目，请务必同时保存好医生打印的检查申请单与预约单，并于检查当天随身携带。").show();

			}
		});
	}

	@Override
	protected void onSave() throws NetworkException {
		// The result may be null; it is posted as what = 2 so onHandleMessage decides between the
		// failure toast and the payment screen.
		ResultDto<String> dto = service.submitClinicPay(this.cardNoId,
				this.prescription.getPrescriptionId());
		Message message = new Message();
		message.what = 2;
		message.obj = dto;
		setMessage(message);
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) this.findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.ClinicPayActivity_Title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	/**
	 * 处理 门诊缴费记录数据
	 * @param regLists
	 */
	private List<Map<String, Object>> changeData(
			List<NotPayPrescriptionListVO.NotPayPrescriptionListVO_Item> regLists) {
		// Maps unpaid recipe items to the row keys; a null or empty list gives an empty list.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (regLists != null && regLists.size() != 0) {
			for (NotPayPrescriptionListVO.NotPayPrescriptionListVO_Item dto : regLists) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ItemName", dto.getItemName());
				map.put("Specification", dto.getItemSpec());
				map.put("Unit", dto.getStockUnit());
				map.put("UnitPrice", dto.getItemPrice());
				map.put("TotalCost", dto.getTotalFee());
				map.put("Count", dto.getItemNum());
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * Notice dialog shown before submitting: it inflates dialog7, fills the title and the given
	 * text, and its OK button is the only caller of save() in this class.
	 */
	class PickDialog extends Dialog {
		private Context context;
		private String report_notice;

		public PickDialog(Context context, String report_notice) {
			super(context, R.style.blend_theme_dialog);
			this.context = context;
			this.report_notice = report_notice;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			RelativeLayout view = (RelativeLayout) LayoutInflater
					.from(context).inflate(R.layout.dialog7, null);
			// 好
			Button dialog_ok_btn_txt = (Button) view
					.findViewById(R.id.dialog_ok_btn_txt);
			TextView dialog_content_txt = (TextView) view
					.findViewById(R.id.dialog_content_txt);
			TextView dialog_title_txt = (TextView) view
					.findViewById(R.id.dialog_title_txt);
			dialog_title_txt.setText("温馨提示");
			dialog_content_txt.setText(report_notice);
			dialog_ok_btn_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
					save();
				}
			});
			this.setContentView(view);
		}
	}
}
