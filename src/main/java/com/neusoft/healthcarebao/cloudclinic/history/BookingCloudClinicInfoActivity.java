/*
 * Shows the details of one booked consultation, passed in as a CloudClinicDto extra, and offers
 * the actions its state allows. onInit uses the state string to choose which of the enter, pay,
 * cancel and withdraw buttons are visible. onLoadData posts the same DTO under loadDataWhat so
 * that onHandleMessage fills the text views. Action buttons hand save a Message tagged with their
 * code; onSave adds the service reply for cancel and withdraw and passes it to setMessage, and
 * onHandleMessage branches on that code. Success finishes with RESULT_OK, back with
 * RESULT_CANCELED.
 */
package com.neusoft.healthcarebao.cloudclinic.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.appuser.WXPayEntryActivity;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.cloudclinic.newcloudclinic.CloudClinicChatNewActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.CloudClinicDto;
import com.neusoft.healthcarebao.zszl.dto.CloudClinicSelectedDto;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.widget.ActionBar;

/**
 * 预约挂号信息
 *
 */
public class BookingCloudClinicInfoActivity extends HealthcarebaoNetworkActivity {

    /**
     * 挂号信息
     */
    private CloudClinicDto history;
    /**
     * 复诊与咨询服务
     */
    private ICloudClinicService service;
    private String visitUid;

    /**
     * 各种用途按钮
     */
    private Button btn_enter, btn_fee, btn_cancel, btn_withdraw;
    /**
     * 加载数据 的标识
     */
    private int loadDataWhat = 10;
    /**
     * 取消挂号的标识
     */
    private int cancelDataWhat = 11;
    /**
     * 退费的标识
     */
    private int withdrawWhat = 12;
    /**
     * 交费的标识
     */
    private int payDataWhat = 13;
    private TextView tv_order_id, tv_pay_cost, tv_pay_type, tv_pay_time, tv_card_no,
            tv_patient, tv_reg_fee, tv_doc_name, tv_dept_name, tv_orderid,
            tv_paytime, tv_appointment_time;

    /**
     * 家庭成员信息对象
     */
    private FamilyMemberDto familyMemberDto;


    @Override
    protected int onGetLayout() {
        return R.layout.activity_cloud_clinic_info;
    }

    @Override
    protected void onInit() {
        initActionBar();
        // history must be present with a non-null state, because getState().equals below throws
        // otherwise; familyMemberDto is only forwarded, so a missing one travels on as null.
        history = (CloudClinicDto) getIntent().getSerializableExtra("CloudClinicDto");
        familyMemberDto = (FamilyMemberDto) getIntent().getSerializableExtra("FamilyMemberDto");

        // The service is used only by the cancel and withdraw calls in onSave.
        service = app.getServiceFactory().CreateCloudClinicService();

        btn_enter = (Button) findViewById(R.id.btn_enter);
        btn_fee = (Button) findViewById(R.id.btn_fee);
        // This id is taken from the com.jph.takephoto R class rather than the app's own R.
        btn_cancel = (Button) findViewById(com.jph.takephoto.R.id.btn_cancel);
        btn_withdraw = (Button) findViewById(R.id.btn_withdraw);


        //根据状态显示对应的按钮
        //状态为2  退费
        if(history.getState().equals("2")){
            btn_fee.setVisibility(View.GONE);
            btn_enter.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_withdraw.setVisibility(View.VISIBLE);
            btn_withdraw.setTag(withdrawWhat);
        }
        //状态为0  缴费和取消预约
        else if(history.getState().equals("0")){
            btn_fee.setVisibility(View.VISIBLE);
            btn_cancel.setVisibility(View.VISIBLE);
            btn_cancel.setTag(cancelDataWhat);
            btn_fee.setTag(payDataWhat);

            btn_enter.setVisibility(View.GONE);
            btn_withdraw.setVisibility(View.GONE);
        }
        //状态为6或7  进入诊室
        else if(history.getState().equals("6")||history.getState().equals("7")){
            btn_fee.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_enter.setVisibility(View.VISIBLE);
            btn_withdraw.setVisibility(View.GONE);
        }
        //其它
        else{
            // Any other state, including unexpected values, shows no action button and leaves only
            // the details.
            btn_fee.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_enter.setVisibility(View.GONE);
            btn_withdraw.setVisibility(View.GONE);
        }

        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole DTO travels with the intent as well as its separate fields, and
                // visitUid is sent twice, under visitUid and under orderId.
                Intent intent =new Intent(BookingCloudClinicInfoActivity.this,CloudClinicChatNewActivity.class);
                intent.putExtra("cardId",history.getCardId());
                intent.putExtra("visitUid",history.getVisitUid());
                intent.putExtra("docId",history.getDocId());
                intent.putExtra("docName",history.getDocName());
                intent.putExtra("deptName",history.getDeptName());
                intent.putExtra("state",history.getState());
                intent.putExtra("regPointId",history.getRegPointId());

                intent.putExtra("orderId", history.getVisitUid());//订单号
                intent.putExtra("patientName", history.getPatientName());//就诊人姓名
                intent.putExtra("FamilyMemberDto", familyMemberDto);

                intent.putExtra("CloudClinicDto",history);
                startActivity(intent);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A fresh Message for each click, carrying only the action code; onSave adds obj.
                Message msg =new Message();
                msg.what = cancelDataWhat;
                save(msg);
            }
        });
        btn_fee.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Message msg =new Message();
                msg.what = payDataWhat;
                save(msg);
            }
        });
        btn_withdraw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Message msg =new Message();
                msg.what = withdrawWhat;
                save(msg);
            }
        });

        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_pay_cost = (TextView) findViewById(R.id.tv_pay_cost);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_card_no = (TextView) findViewById(R.id.tv_card_no);
        tv_patient = (TextView) findViewById(R.id.tv_patient);
        tv_reg_fee = (TextView) findViewById(R.id.tv_reg_fee);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        tv_dept_name = (TextView) findViewById(R.id.tv_dept_name);
        tv_orderid = (TextView) findViewById(R.id.tv_orderid);
        tv_paytime = (TextView) findViewById(R.id.tv_paytime);
        tv_appointment_time = (TextView) findViewById(R.id.tv_appointment_time); /* 预约时间 */
    }

    private void iniUi(CloudClinicDto cloudClinic) {
        // Every value comes from the DTO passed in, not from a network reply; pay fee and pay time
        // each fill two views (tv_pay_cost and tv_reg_fee, tv_pay_time and tv_paytime).
        tv_order_id.setText(cloudClinic.getVisitUid()); /* 订单号 */
        tv_pay_cost.setText(cloudClinic.getPayFee()); /* 支付费用 */
        tv_pay_type.setText(cloudClinic.getPayWay()); /* 支付方式 */
        tv_pay_time.setText(cloudClinic.getPayTimeText()); /* 付款时间 */
        tv_dept_name.setText(cloudClinic.getDeptName());/* 科室名称 */
        tv_card_no.setText(cloudClinic.getCardNo()); /* 挂号卡号 */
        tv_patient.setText(cloudClinic.getPatientName());/* 就诊人 */
        tv_reg_fee.setText(cloudClinic.getPayFee());/* 应付费用 */
        tv_doc_name.setText(cloudClinic.getDocName());/* 接诊医生 */
        tv_orderid.setText(cloudClinic.getOrderId()); /* 挂号编号 */
        tv_paytime.setText(cloudClinic.getPayTimeText()); /*交费时间 */
        tv_appointment_time.setText(cloudClinic.getRegTimeText()); /* 预约时间 */
    }

    @Override
    protected void onSave(Message msg) throws NetworkException {
        // The codes 10 to 13 must stay distinct, since this method and onHandleMessage both
        // dispatch on them. Withdraw and cancel send the same four values: card id, registration
        // point id, visit uid and the session token.
        if(msg.what == withdrawWhat){
            msg.obj = service.withdrawCloudClinic(
                    history.getCardId(),
                    history.getRegPointId(),
                    history.getVisitUid(),
                    app.getToken());
        }else if(msg.what == cancelDataWhat){
            msg.obj = service.cancelCloudClinic(
                    history.getCardId(),
                    history.getRegPointId(),
                    history.getVisitUid(),
                    app.getToken());
        }else if(msg.what == payDataWhat){
        }
        // The pay code makes no network call and leaves obj null, yet setMessage still forwards it
        // so onHandleMessage can open the payment screen; any other code is forwarded untouched.
        setMessage(msg);
    }

    @Override
    protected void onLoadData() throws NetworkException {
        // No request is made: the DTO from the intent is posted as the load result, so the details
        // show exactly what the calling screen held.
        Message msg = new Message();
        msg.obj = history;
        msg.what = loadDataWhat;
        setMessage(msg);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        if (msg.what == loadDataWhat) {
            // A null obj skips filling, leaving the layout's default texts.
            if (msg.obj != null) {
                CloudClinicDto result = (CloudClinicDto) msg.obj;
                iniUi(result);
            }
        }else if(msg.what == cancelDataWhat){
            if(msg.obj != null){
                ResultDto<String> result = (ResultDto<String>)msg.obj;
                // Rn 0 counts as success: the caller gets RESULT_OK and this screen closes. Any
                // other value keeps the screen open and shows Rd after the failure text.
                if(result.getRn() == 0){
                    ToastUtil.makeText(this, "取消成功。" + result.getRd()).show();
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else{
                    ToastUtil.makeText(this, "取消失败。" + result.getRd()).show();
                }

            }
        }else if(msg.what ==  withdrawWhat){
            if(msg.obj != null){
                ResultDto<String> result = (ResultDto<String>)msg.obj;
                // Same rule as cancel: Rn 0 returns RESULT_OK and finishes, but this success toast
                // omits Rd.
                if(result.getRn() == 0){
                    ToastUtil.makeText(this, "退费成功。").show();
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else{
                    ToastUtil.makeText(this, "取消失败。" +result.getRd() ).show();
                }

            }
        }else if(msg.what == payDataWhat){
            // Unlike cancel and withdraw, paying needs no reply from onSave: every extra comes
            // from history, and this screen stays open beneath the payment activity.
            Intent intent = new Intent(this,
                    WXPayEntryActivity.class);
            intent.putExtra("cardNoId", history.getCardId());
            intent.putExtra("regPointId", history.getRegPointId());
            intent.putExtra("seeNo", history.getVisitUid());
            // seeNo and orderId both carry the visit uid.
            intent.putExtra("orderId", history.getVisitUid());
            intent.putExtra("title", "复诊与咨询挂号支付");
            intent.putExtra("totalFee", history.getPayFee());

            intent.putExtra("patientName", history.getPatientName());
            intent.putExtra("cardNo",history.getCardNo());


            // A separate bundle under contextData repeats the fee, appointment time and patient
            // name.
            Bundle regBundle = new  Bundle();
            regBundle.putString("totalFee", history.getPayFee());
            regBundle.putString("regDate", history.getRegTimeText());
            regBundle.putString("patientName", history.getPatientName());

            intent.putExtra("contextData", regBundle);
            intent.putExtra("hint","请在30分钟内完成支付，否则您的预约将自动取消");
            // The deadline is the app's system time plus 30*60*1000 = 1,800,000 ms, the 30 minutes
            // named in the hint; a system time of 1,000,000 ms gives 2,800,000. The L suffix makes
            // the multiplication by 1000 long.
            intent.putExtra("timeLimited", app.getAppParam().getSystemTime()+30*60*1000L);//30分钟超时
            intent.putExtra("callBackActivityFullName","com.neusoft.healthcarebao.cloudclinic.ClundClincPayResultActivity");
            // Called on the class itself, so the family member is held statically outside the
            // intent; it is set before the payment activity starts.
            CloudClinicSelectedDto.setFamilyMemberDto(familyMemberDto);
            startActivity(intent);
        }

    }

    /**
     * 设置 actionbar
     */
    private void initActionBar() {
        ActionBar ab_title = (ActionBar) findViewById(R.id.ab_title);
        ab_title.setTitle("预约复诊与咨询详细");
        ab_title.setShowHome(true);
        ab_title.setHomeAction(new ActionBar.BackAction() {

            @Override
            public void performAction(View v) {
                // Back returns RESULT_CANCELED, so the caller can tell it apart from the RESULT_OK
                // sent after a successful cancel or withdrawal.
                Intent intent = new Intent();
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }

        });
    }


}
