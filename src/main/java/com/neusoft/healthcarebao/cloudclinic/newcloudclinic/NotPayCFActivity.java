/*
 * Lists the recipes of one unpaid prescription item passed in from NotPayAdapter and starts
 * payment for them. onInit first copies the Intent extras into fields, then labels the pay button
 * with the total, binds the inner NotPayCF adapter, and finally sets the action bar title from the
 * extra it read. Tapping a row opens ClinicPayDetailActivity with a PrescriptionDto built from
 * that recipe plus the recipe itself. The pay button opens PickDialog, and its confirm button
 * starts WXPayEntryActivity with the visit uid as the prescription id. Both inner classes read the
 * fields filled in onInit, and no network loading happens here.
 */
package com.neusoft.healthcarebao.cloudclinic.newcloudclinic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.appuser.WXPayEntryActivity;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.cloudclinic.newcloudclinic.NotPayPrescriptionListVO.NotPayPrescriptionListVO_recipes;
import com.neusoft.healthcarebao.clinicpay.ClinicPayDetailActivity;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IClinicPayService;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.zszl.dto.PrescriptionDto;
import com.neusoft.widget.ActionBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotPayCFActivity extends HealthcarebaoNetworkActivity {

	private IClinicPayService service;
	private ListView plv_list_view;
	private Button btn_detail_submit;
	private String cardId;
	private String cardNo;
	private String patientName;
	/**
	 * from arrives as "0" or "1" and is forwarded unchanged to the detail screen.
	 */
	private String from;
	private String totalFee;
	private String title;
	/**
	 * For whole-order payment, visitUid is sent as the prescriptionId rather than any single
	 * recipe number.
	 */
	private String visitUid;

	/**
	 * This stays null when the "recipes" extra is missing, and getCount turns that into an empty
	 * list.
	 */
	private List<NotPayPrescriptionListVO_recipes> recipes;

	@Override
	protected int onGetLayout() {
		return R.layout.acitivity_cfpay_list;
	}
	
	/**
	 * This reads the title field, so it must run after onInit has taken the title from the Intent.
	 */
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				NotPayCFActivity.this.finish();
			}
		});
	}

	@Override
	protected void onInit() {
		service = this.app.getServiceFactory().CreateClinicPayService();

		plv_list_view = (ListView) findViewById(R.id.plv_list_view);
		btn_detail_submit = (Button) findViewById(R.id.btn_detail_submit);

		// This is an unchecked cast of the deserialized extra; element types are only checked when
		// items are read.
		recipes = (List<NotPayPrescriptionListVO_recipes>) getIntent().getSerializableExtra("recipes");
		patientName = getIntent().getStringExtra("patientName");
		cardId = getIntent().getStringExtra("cardId");
		cardNo = getIntent().getStringExtra("cardNo");
		from = getIntent().getStringExtra("from");
		totalFee = getIntent().getStringExtra("totalFee");
		visitUid = getIntent().getStringExtra("visitUid");
		title = getIntent().getStringExtra("title");

		// The label embeds the fee text as it came in. For example, totalFee "35.5" gives
		// "去缴费(总费用35.5元)".
		btn_detail_submit.setText("去缴费(总费用" + totalFee + "元)");
		btn_detail_submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Payment does not start directly; the notice dialog must be confirmed first.
				new PickDialog(
						NotPayCFActivity.this,
						"在线缴费后，如有检查项目，请务必同时保存好医生打印的检查申请单与预约单，并于检查当天随身携带。")
						.show();

			}
		});

		
		NotPayCF mNotPayCF = new NotPayCF();
        plv_list_view.setAdapter(mNotPayCF);

		initActionBar();
	}

	/**
	 * Nothing is loaded from the network because every value shown comes from the Intent.
	 */
	@Override
	protected void onLoadData() throws NetworkException {

	}

	@Override
	protected void onHandleMessage(Message msg) {
	}

	@Override
	protected void onSave() throws NetworkException {

	}

	/**
	 * The adapter reads the activity's recipes field on each call instead of keeping its own copy.
	 */
	class NotPayCF extends BaseAdapter {
		private LayoutInflater mInflater;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		public NotPayCF() {

			mInflater = LayoutInflater.from(NotPayCFActivity.this);
		}

		@Override
		public int getCount() {
			return recipes == null ? 0 : recipes.size();
		}

		@Override
		public NotPayPrescriptionListVO_recipes getItem(int position) {
			// This assumes recipes is non-null, which holds only because getCount reports zero
			// otherwise.
			return recipes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.not_pay_activity_item, null);

				holder = new ViewHolder();
				holder.txt1 = (TextView) convertView.findViewById(R.id.txt1);
				holder.txt2 = (TextView) convertView.findViewById(R.id.txt2);
				holder.txt3 = (TextView) convertView.findViewById(R.id.txt3);
				holder.txt4 = (TextView) convertView.findViewById(R.id.txt4);
				holder.txt5 = (TextView) convertView.findViewById(R.id.txt5);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// operDate must be a numeric millisecond string. txt4 is left as the layout provides
			// it.
			holder.txt1.setText("开具时间：" + sdf.format(new Date(Long.parseLong(getItem(position).getOperDate()))));
			holder.txt2.setText("处方号：" + getItem(position).getRecipeNo());
			holder.txt3.setText("科室：" + getItem(position).getExecDeptName() + "  医生："
					+ getItem(position).getRecipeDrName());
			holder.txt5.setText(getItem(position).getTotalFee() + "元");

			// The listener captures the final position and fetches the recipe again when tapped.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NotPayPrescriptionListVO_recipes vo = getItem(position);
					Intent intent = new Intent(NotPayCFActivity.this, ClinicPayDetailActivity.class);
					
					PrescriptionDto dto = new PrescriptionDto();
					// The same operDate is parsed twice, once for the raw time and once for
					// display text in the DTO.
					dto.setOrderDateTime(Long.parseLong(vo.getOperDate()));
					dto.setOrderDateTimeText(DateTimeUtil.getDateTimeText(Long.parseLong(vo.getOperDate())));
					dto.setPrescriptionId(vo.getRecipeNo());
					dto.setOrderTotalCost(vo.getTotalFee());
					dto.setOrderDeptName(vo.getExecDeptName());
					dto.setOrderDocName(vo.getRecipeDrName());
					dto.setVisitUid(vo.getVisitUid());
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("PrescriptionDto", dto);
					bundle.putSerializable("NotPayPrescriptionListVO", vo);
					intent.putExtras(bundle);
					intent.putExtra("patientName", patientName);
					intent.putExtra("from", from);
					// The detail screen gets the recipe's own cloud clinic flag, while the pay
					// dialog below always sends 1.
					intent.putExtra("cloudClinicFlag", vo.getCloudClinicFlag());
					intent.putExtra("cardNoId", cardId);
					intent.putExtra("cardNo", cardNo);
					
					startActivity(intent);
				}
				
			});
			
			return convertView;
		}

		class ViewHolder {
			public TextView txt1;
			public TextView txt2;
			public TextView txt3;
			public TextView txt4;
			public TextView txt5;
		}

	}
	
	/**
	 * The dialog builds its view in onCreate, so the layout is inflated only when the dialog is
	 * first shown.
	 */
	class PickDialog extends Dialog {
		private String report_notice;
		private Context context;

		public PickDialog(Context context, String report_notice) {
			super(context, R.style.blend_theme_dialog);
			this.context = context;
			this.report_notice = report_notice;
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			LayoutInflater inflater = LayoutInflater.from(context);
			RelativeLayout solid = (RelativeLayout) inflater.inflate(
					R.layout.dialog7, null);

			Button dialog_ok_btn_txt = (Button) solid
					.findViewById(R.id.dialog_ok_btn_txt);
			TextView dialog_content_txt = (TextView) solid
					.findViewById(R.id.dialog_content_txt);

			TextView dialog_title_txt = (TextView) solid
					.findViewById(R.id.dialog_title_txt);
			dialog_title_txt.setText("温馨提示");

			dialog_content_txt.setText(report_notice);

			dialog_ok_btn_txt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					PickDialog.this.dismiss();

					// The payment screen gets its amount, patient, card and deadline from the
					// activity fields set in onInit.
					Intent intent = new Intent(NotPayCFActivity.this, WXPayEntryActivity.class);
					intent.putExtra("title", "门诊支付");
					intent.putExtra("totalFee", totalFee);
					// The result screen is named by its full class-name string, so a rename of
					// that class is not caught at compile time.
					intent.putExtra("callBackActivityFullName",
							"com.neusoft.healthcarebao.clinicpay.PayResultActivity");
					// contextData repeats patientName and totalFee in a nested Bundle alongside
					// the top-level extras.
					Bundle bundle = new Bundle();
					intent.putExtra("patientName", patientName);
					intent.putExtra("prescriptionId", visitUid);
					intent.putExtra("cardNoId", cardId);
					intent.putExtra("totalFee", totalFee);
					// The cloud clinic flag is fixed at 1 whatever the value of from.
					intent.putExtra("cloudClinicFlag", 1);
					intent.putExtra(
							"hint",
							"由于PET/ECT检查的特殊性，如果医嘱内包含该项目，请了解该检查不可与其他检查同一天进行。");
					intent.putExtra("cardNo", cardNo);
					bundle.putString("patientName", patientName);
					bundle.putString("totalFee", totalFee);
					intent.putExtra("contextData", bundle);
					intent.putExtra("orderItemName", "门诊支付");
					// payment deadline: one day after the current server time
					intent.putExtra("timeLimited",
							app.getAppParam().getSystemTime() + 86400000L);

					startActivity(intent);
				}
			});

			setContentView(solid);
		}
	}

}
