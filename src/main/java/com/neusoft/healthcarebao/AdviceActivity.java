/*
 * Feedback screen. On open it pre-fills the phone field with the device's line number. The
 * title-bar submit action joins the checked radio button's text and the typed content as
 * "type;content", then calls save. onSave sends the phone, the app version code and that text
 * through the common service, and posts 1 on success or 0 otherwise. onHandleMessage thanks the
 * user only for 1 and closes the screen in both cases.
 */
package com.neusoft.healthcarebao;

import android.content.Context;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICommonService;
import com.neusoft.healthcarebao.util.CommonUtil;
import com.neusoft.widget.ActionBar;

public class AdviceActivity extends HealthcarebaoNetworkActivity {

    private String telNo;

    private String adviceInfo;

    private RadioGroup advice_rg;
    private EditText your_tel;
    private EditText edit;


    /**
     * 初始化界面
     */
    private void iniUi() {

        // This local shadows the telNo field; the field is filled only at submit, from whatever is
        // left in the box.
        String telNo = getPhoneNumber(this);
        your_tel.setText(telNo);

    }

    /**
     * 获取本机号码
     *
     * @param context
     * @return
     */
    private String getPhoneNumber(Context context) {
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The platform may return null when the line number is not available.
        return mTelephonyMgr.getLine1Number();
    }

    public void calltel_onClick(View v) {
    }

    private void initActionBar() {

        ActionBar actionBar = (ActionBar) this.findViewById(R.id.ab_title);
        actionBar.setTitle(R.string.Advice_Title);
        actionBar.setShowHome(false);
        actionBar.setHomeAction(new ActionBar.BackAction() {

            @Override
            public void performAction(View view) {
                AdviceActivity.this.finish();
            }
        });
        actionBar.addAction(new ActionBar.Action() {

            @Override
            public void performAction(View view) {
                edit = (EditText) AdviceActivity.this
                        .findViewById(R.id.advice_content);
                telNo = your_tel.getText().toString();
                // Expects a radio button in advice_rg to be checked; that button's label becomes
                // the advice type.
                int id = advice_rg.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(id);
                String adviceType = rb.getText().toString();
                String content = edit.getText().toString();
                // For example, type "X" and content "slow" give "X;slow".
                adviceInfo = adviceType + ";" + content;
                save();
            }

            @Override
            public int getDrawable() {
                return R.drawable.actionbar_button_submit;
            }

            @Override
            public String getText() {
                return null;
            }
        });
    }


    @Override
    protected int onGetLayout() {
        return R.layout.activity_advice;
    }

    @Override
    protected void onInit() {

        your_tel = (EditText) findViewById(R.id.advice_your_tel);
        advice_rg = (RadioGroup) findViewById(R.id.advice_rg);
        // 初始化标题工具栏
        initActionBar();

        // 初始界面
        iniUi();
    }

    @Override
    protected boolean isLoadData() {
        return false;
    }

    @Override
    protected void onLoadData() throws NetworkException {

    }

    @Override
    protected void onSave() throws NetworkException {
        ICommonService commonService = app.getServiceFactory().CreateCommonService();
        // The version code is read from the installed package and sent as a string.
        int verNo = CommonUtil.getAppVersionCode(app.getApplicationContext());
        boolean isUpdate = commonService.setAdvice(telNo, String.valueOf(verNo), adviceInfo);
        if (isUpdate) {
            setMessage(1);
        } else {
            setMessage(0);
        }

    }

    @Override
    protected void onHandleMessage(Message msg) {
        if (msg.what == 1) {
            Toast toast = Toast.makeText(this, R.string.advice_thanks,
                    Toast.LENGTH_LONG);
            toast.show();
        }
        // Closes the screen whatever the outcome; only code 1 gets the thank-you toast first.
        this.finish();
    }

}
