/*
 * Shows the result screen after a prescription or consultation payment, filled from intent extras.
 * onInit reads the extras and always sets the result text to a success message. It then chooses
 * the layout by whether an order item id was passed: with one, the history hint is hidden and a
 * notice dialog pops up with text from an app parameter; without one, the enter-room button is
 * hidden. The title text and the enter-room click handler are set only in iniUi, which runs from
 * onHandleMessage; that handler forwards the visit and order identifiers to
 * ZxzxCheckPayResultActivity.
 */
package com.neusoft.healthcarebao.cloudclinic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.MyApp;
import com.neusoft.healthcarebao.cloudclinic.newcloudclinic.caldroid.ZxzxCheckPayResultActivity;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.widget.ActionBar;

public class ZxzxPayResultActivity extends HealthcarebaoNetworkActivity{

    private String visitUid ="";//就诊流水号
    private String payResultCode="";
    private String payResult="";
    private String resultTile="";
    private String patientName="";//就诊人姓名
    private String cardId="";//就诊卡号
    private String orderItemName = "";//有处方就有orderItemName
    private String orderItemId = "";

    private Button btn_enter_clinic_room,btn_submit_pay;
    private TextView tv_result_title,tv_result_his_hint;
    private Bundle bundle;
    private ICloudClinicService service;
    private TextView tv_result_content;

    @Override
    protected int onGetLayout() {
        return R.layout.activity_cloud_clinic_pay_result;
    }

    @Override
    protected void onInit() {

        try {
            // getStringExtra returns null for an absent key, so a missing extra leaves these
            // fields null rather than their empty defaults; TextUtils.isEmpty below treats null
            // and an empty string alike.
            orderItemName = getIntent().getStringExtra("orderItemName");
            orderItemId =  getIntent().getStringExtra("orderItemId");
        }catch (Exception e){

        }

        cardId = getIntent().getStringExtra("cardId");
        visitUid = getIntent().getStringExtra("visitUid");
        payResultCode = getIntent().getStringExtra("payResultCode");
        patientName = getIntent().getStringExtra("patientName");
        bundle = getIntent().getBundleExtra("contextData");
        resultTile = getIntent().getStringExtra("resultTile");
        //进入诊室
        btn_enter_clinic_room = (Button)findViewById(R.id.btn_enter_clinic_room);
        tv_result_title = (TextView)findViewById(R.id.tv_result_title);
        tv_result_his_hint = (TextView)findViewById(R.id.tv_result_his_hint);

        //无处方
        if(TextUtils.isEmpty(orderItemId)){
            // Example: an intent without orderItemId yields null, isEmpty(null) is true, so the
            // enter-room button is hidden and the history hint stays visible.
            btn_enter_clinic_room.setVisibility(View.GONE);

        }
        //有处方
        else{
            tv_result_his_hint.setVisibility(View.GONE);

            // The dialog text comes from the app-wide parameter object on MyApp, so getApplication
            // must return a MyApp instance or this cast throws.
            new PickDialog(this,((MyApp)getApplication()).getAppParam().getPaid_recipe_notice()).show();
        }


        tv_result_content = (TextView)findViewById(R.id.tv_result_content);
        // Fixed success text regardless of payResultCode; only the title varies, through
        // resultTile in iniUi.
        tv_result_content.setText("支付成功");

        tv_result_his_hint = (TextView)findViewById(R.id.tv_result_his_hint);
        initActionBar();
    }

    @Override
    protected void onLoadData() throws NetworkException {

    }

    @Override
    protected void onHandleMessage(Message msg) {
        // A message with any what code applies the title and the enter-room listener.
        iniUi();
    }

    /**
     * 显示数据
     */
    private void iniUi(){
        //进入诊室
        tv_result_title.setText(resultTile);
        btn_enter_clinic_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only visit and order identifiers are forwarded; the patient name and the
                // contextData bundle read in onInit are not passed on.
                Intent intent = new Intent(ZxzxPayResultActivity.this,ZxzxCheckPayResultActivity.class);
                intent.putExtra("visitUid", visitUid);//就诊流水号
                intent.putExtra("cardId", cardId);
                intent.putExtra("orderItemName", orderItemName);
                intent.putExtra("orderItemId",orderItemId);
                startActivity(intent);
            }
        });
    }

    /**
     * 设置 actionbar
     */
    private void initActionBar() {
        ActionBar ab_title = (ActionBar)findViewById(R.id.ab_title);
        ab_title.setTitle("处方支付结果");
        ab_title.setShowHome(true);
    }

    /**
     * Modal notice in the blend_theme_dialog style; its view is built in onCreate, so the text is
     * placed when the dialog is first shown, not in the constructor.
     */
    class PickDialog extends Dialog{

        private Context context;
        private String report_notice;
        public PickDialog(Context context,String report_notice){
            super(context,R.style.blend_theme_dialog);
            this.context = context;
            this.report_notice = report_notice;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Inflated with a null parent, so the root's layout params are set by setContentView
            // below.
            RelativeLayout rl = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.dialog2, null);
            Button dialog_ok_btn_txt = (Button)rl.findViewById(R.id.dialog_ok_btn_txt);
            TextView dialog_content_txt = (TextView)rl.findViewById(R.id.dialog_content_txt);
            dialog_content_txt.setText(report_notice);

            dialog_ok_btn_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only closes the dialog; nothing else on the screen waits on it.
                    dismiss();
                }
            });

            setContentView(rl);
        }
    }
}
