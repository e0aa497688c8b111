/*
 * Shows the details of one registration record passed in through the intent and lets the user pay
 * for it, cancel it or withdraw it. onInit reads the RegHistoryDto extra, binds the views and
 * wires the three buttons. onLoadData wraps that same record in a message tagged loadDataWhat, and
 * onHandleMessage fills the screen from it through iniUi. Withdrawal goes through save and onSave,
 * which call the appointment service and carry the result back in the message for onHandleMessage
 * to check. Cancellation instead sends a signed HTTP request from loadData, and payment opens
 * WXPayEntryActivity with the record's fee, its identifiers and a 30-minute deadline.
 */
package com.neusoft.healthcarebao.register.appointment.history;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.appuser.WXPayEntryActivity;
import com.neusoft.healthcarebao.EncryptAndDecrypt;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.MyApp;
import com.neusoft.healthcarebao.cloudclinic.PalmhostpitalHttpClient;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.network.http.JsonHttpResponseHandler;
import com.neusoft.healthcarebao.network.http.RequestParams;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.RegHistoryDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.MyDialog;
import com.neusoft.widget.MyProgressDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//全时空的挂号信息
public class QSKRegisterInfoActivity extends HealthcarebaoNetworkActivity {

    /**
     * These views are bound once in onInit and written in iniUi, which dereferences them, so iniUi
     * must not run before onInit.
     */
    private TextView tv_orderid_state, tv_order_id, tv_pay_state, tv_pay_cost, tv_pay_type, tv_pay_time, tv_dept_name, tv_idcard, tv_idcard_id,
            tv_card_no, tv_patient, tv_see_no, tv_clinic_position, tv_reg_fee, tv_doc_name, tv_appointment_time,
            tv_jz_time,tv_kz_time,tv_loacl_name;
    private LinearLayout ddh;
    private Button btn_fee, btn_cancel, btn_withdraw;
    /**
     * Created in onInit from the app's service factory; onSave uses it for the withdraw and cancel
     * calls.
     */
    private IAppointmentRegistService service;
    /**
     * Record taken from the intent extra "RegHistoryDto"; nearly every handler reads it without a
     * null check, so the launching screen must supply it.
     */
    private RegHistoryDto regHistory;
    private MyProgressDialog progressDialog;

    /**
     * Message codes that tie a request to its branch in onSave and onHandleMessage. The withdraw
     * button uses whatever integer its tag holds as the code, so a tag of "12" routes to the
     * withdraw branch.
     */
    private int loadDataWhat = 10;
    private int cancelDataWhat = 11;
    private int returnDataWhat = 12;
    private int payDataWhat = 13;

    private void showLoading() {
        progressDialog = MyProgressDialog.show(QSKRegisterInfoActivity.this, "请稍候...");
    }

    /**
     * Dismisses the dialog only while it is still showing, and logs any exception thrown by
     * dismissing instead of letting it propagate.
     */
    private void hideLoading() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        } catch (Exception e) {
            Log.e("","e"+e);
        }
    }

    /**
     * Signs a request by MD5-hashing the app code with the timestamp text appended; for a
     * timestamp of 1000, it returns MD5(appCode + "1000"). Because loadData also sends the
     * timestamp as its own parameter, the signature and that parameter must come from one reading
     * of the clock.
     */
    private String signTempToken(String timeStamp) {
        String token = AppUtil.getAppCode();
        String sig = EncryptAndDecrypt.MD5(token + timeStamp);
        return sig;
    }

    @Override
    protected int onGetLayout() {
        return R.layout.activity_recieved_clinici_nfo;
    }

    //取消叫号
    private void loadData() {
        // Sends the login token, the timestamp, the signature and the record's visit number as
        // regNo to the FullTime cancel path under the server URL. The clock is read once, so the
        // timestamp parameter and sig are built from the same value.
        long timestamp = System.currentTimeMillis();
        RequestParams params = new RequestParams();
        params.put("token", ((MyApp) getApplication()).getToken());
        params.put("timestamp", timestamp);
        params.put("sig", signTempToken(String.valueOf(timestamp)));
        params.put("regNo", regHistory.getVisitNo()); //就诊号
        PalmhostpitalHttpClient.getNoBaseURl(app.getServerUrl() + "/FullTime/CancleReceivedCallInfo", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("json", "------" + response.toString());
                try {
                    // Success depends only on msgCode being the string "0". On success the screen
                    // closes without setting a result, while the service-based paths in
                    // onHandleMessage set RESULT_OK. A missing msgCode throws JSONException, which
                    // is only printed, so no toast appears.
                    if ("0".equals(response.getString("msgCode"))) {
                        ToastUtil.show(QSKRegisterInfoActivity.this, "取消成功");
                        QSKRegisterInfoActivity.this.finish();
                    } else {
                        ToastUtil.show(QSKRegisterInfoActivity.this, "取消失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onStart() {
                // Shown here and hidden in onFinish below, so the dialog brackets the request.
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Defers to the base handler; nothing here shows a toast or closes the screen.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    @Override
    protected void onInit() {
        initActionBar();
        // Must be read before the state check and button wiring below, all of which dereference
        // it.
        regHistory = (RegHistoryDto) getIntent().getSerializableExtra("RegHistoryDto");
        service = app.getServiceFactory().CreateAppointmentRegistService();
        ddh = (LinearLayout) findViewById(R.id.ddh);
        btn_fee = (Button) findViewById(R.id.btn_fee);
        btn_cancel = (Button) findViewById(com.jph.takephoto.R.id.btn_cancel);
        // The pay button is visible only for states "0" and "1". Any other state, null included,
        // hides it, since the string literal is the receiver of equals.
        if ("0".equals(regHistory.getState()) || "1".equals(regHistory.getState())) {
            btn_fee.setVisibility(View.VISIBLE);
        } else {
            btn_fee.setVisibility(View.GONE);
        }
        btn_withdraw = (Button) findViewById(R.id.btn_withdraw);

        // On confirm, cancellation calls loadData, the HTTP path, rather than going through
        // onSave's cancelDataWhat branch.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MyDialog dialog = new MyDialog(QSKRegisterInfoActivity.this, "是否取消？");
                dialog.show();
                dialog.setClicklistener(new MyDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        dialog.dismiss();
                        loadData();

                    }
                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
            }
        });
        // Starts payment directly. The timeLimited deadline is the app's system time plus 30 * 60
        // * 1000 = 1,800,000 ms, which matches the 30-minute hint. callBackActivityFullName passes
        // QSKRegResultActivity by name to the payment screen.
        btn_fee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(QSKRegisterInfoActivity.this, WXPayEntryActivity.class);

                intent.putExtra("regPointId", regHistory.getRegPointId());
                intent.putExtra("patientIndexNo", regHistory.getPatientIndexNo());
                intent.putExtra("seeNo", regHistory.getVisitNo());
                intent.putExtra("title", "全时空门诊支付");
                intent.putExtra("totalFee", regHistory.getRegFee());
                intent.putExtra("patientName", regHistory.getPatientName());
                intent.putExtra("cardNoId", regHistory.getCardNoId());
                intent.putExtra("cardNo", regHistory.getCardNo());
                // The fee, the registration time text and the visit number go both as top-level
                // extras and inside the contextData bundle; both copies come from the same record.
                Bundle bundle = new Bundle();
                bundle.putString("totalFee", regHistory.getRegFee());
                bundle.putString("regDate", regHistory.getRegTimeText());
                bundle.putString("seeNo", regHistory.getVisitNo());
                intent.putExtra("contextData",bundle);
                intent.putExtra("hint", "请在30分钟内完成支付，否则您的预约将自动取消");
                intent.putExtra("timeLimited", app.getAppParam().getSystemTime() + 30 * 60 * 1000L);
                intent.putExtra("callBackActivityFullName", "com.neusoft.healthcarebao.register.appointment.QSKRegResultActivity");
                startActivity(intent);

            }
        });
        btn_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final MyDialog dialog = new MyDialog(QSKRegisterInfoActivity.this, "是否选择退号？请勿因为需要调整看诊时段而退号！退号后将不能再预约当前医生本次班别的号！");
                dialog.show();
                dialog.setClicklistener(new MyDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        dialog.dismiss();
                        Message msg = new Message();
                        // The request code is parsed from the button's tag, which must be a
                        // non-null integer string, or toString or parseInt throws. onSave calls
                        // the service only for returnDataWhat or cancelDataWhat.
                        msg.what = Integer.parseInt(view.getTag().toString());
                        save(msg);

                    }
                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
            }
        });
        tv_orderid_state = (TextView) findViewById(R.id.tv_orderid_state);
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_pay_state = (TextView) findViewById(R.id.tv_pay_state);
        tv_pay_cost = (TextView) findViewById(R.id.tv_pay_cost);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_dept_name = (TextView) findViewById(R.id.tv_dept_name);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        tv_idcard_id = (TextView) findViewById(R.id.tv_idcard_id);
        tv_card_no = (TextView) findViewById(R.id.tv_card_no);
        tv_patient = (TextView) findViewById(R.id.tv_patient);
        tv_see_no = (TextView) findViewById(R.id.tv_see_no);
        tv_clinic_position = (TextView) findViewById(R.id.tv_clinic_position);
        tv_reg_fee = (TextView) findViewById(R.id.tv_reg_fee);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        tv_card_no = (TextView) findViewById(R.id.tv_card_no);
        tv_appointment_time = (TextView) findViewById(R.id.tv_appointment_time);
        tv_jz_time = (TextView) findViewById(R.id.tv_jz_time);
        tv_kz_time= (TextView) findViewById(R.id.tv_kz_time);
        tv_loacl_name= (TextView) findViewById(R.id.tv_loacl_name);//现场名称


    }
    /**
     * Copies the record into the bound views, so it must run after onInit has bound them. An order
     * id that is the literal text "null" is shown as empty.
     */
    private void iniUi(RegHistoryDto regInfo) {
        tv_orderid_state.setText("null".equals(regInfo.getOrderId()) ? "" : regInfo.getOrderId());
        tv_dept_name.setText(regInfo.getDeptName());
        tv_pay_cost.setText(regInfo.getRegFee());
        tv_pay_type.setText(regInfo.getPayWayText());
        tv_pay_time.setText(regInfo.getPayTimeText());
        tv_idcard.setText(regInfo.getIdCardNo());
        tv_idcard_id.setText(regInfo.getIdCardNoTypeText());
        tv_card_no.setText(regInfo.getCardNo());
        tv_patient.setText(regInfo.getPatientName());
        tv_see_no.setText(regInfo.getVisitNo());
        tv_clinic_position.setText(regInfo.getClinicRoomName());
        tv_reg_fee.setText(regInfo.getRegFee());
        tv_pay_state.setText(regInfo.getStateText());
        tv_doc_name.setText(regInfo.getDocName());
        tv_appointment_time.setText(regInfo.getRegTimeText());
        tv_pay_state.setText(regInfo.getStateText());
        tv_appointment_time.setText(regInfo.getCallTimeTxt());
        tv_jz_time.setText(regInfo.getJzTimeTxt());
        tv_kz_time.setText(regInfo.getKzTimeTxt()); //看诊开始时间和结束时间
        tv_loacl_name.setText(regInfo.getLocalTxt());//现场名称
        // The ddh row is hidden when the pay-way text is "诊疗卡" or empty. It is never made visible
        // here, so in every other case it keeps its layout visibility.
        if(regInfo.getPayWayText().equals("诊疗卡")||regInfo.getPayWayText().equals("")){
            ddh.setVisibility(View.GONE);
        }


    }
    /**
     * Runs the service call chosen by msg.what, stores its result in msg.obj, then passes the same
     * message on with setMessage; onHandleMessage's branches key on the same codes. For
     * payDataWhat nothing is fetched, so obj stays as the caller left it.
     */
    @Override
    protected void onSave(Message msg) throws NetworkException {

        if(msg.what==returnDataWhat){
            //退号
            msg.obj=service.withdrawReg(regHistory.getCardNoId(),regHistory.getRegPointId(),regHistory.getVisitUid(), regHistory.getOrderId(), app.getToken());
        }else if(msg.what==cancelDataWhat){
            //取消
            msg.obj=service.cancelReg(regHistory.getCardNoId(),regHistory.getRegPointId(), regHistory.getVisitUid(), app.getToken());
        }else if(msg.what==payDataWhat){
            //重新支付 到支付界面

        }
        this.setMessage(msg);

    }

    /**
     * No network fetch happens here: the record from the intent is reused as the loaded data, so
     * the screen shows exactly what the previous screen passed.
     */
    @Override
    protected void onLoadData() throws NetworkException {
        Message msg = new Message();
        msg.obj=regHistory;
        msg.what=loadDataWhat;
        setMessage(msg);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Every branch except the pay branch ignores a null obj; the pay branch reads only
        // regHistory.
        if(msg.what==loadDataWhat){
            if(msg.obj!=null){
                RegHistoryDto result = (RegHistoryDto) msg.obj;
                iniUi(result);
            }
        }else if(msg.what==cancelDataWhat){
            if(msg.obj!=null){
                ResultDto<String> result = (ResultDto<String>)msg.obj;
                // The cancel and withdraw branches both treat getRn() == 0 as success, returning
                // RESULT_OK to the caller and closing. Otherwise the screen stays open and getRd()
                // is appended to the failure toast.
                if (result.getRn() == 0) {
                    ToastUtil.makeText(this, "操作成功。").show();
                    Intent intent = new Intent();
                    this.setResult(RESULT_OK,intent);
                    finish();
                }else{
                    ToastUtil.makeText(this, "操作失败。" + result.getRd()).show();
                }
            }
        }else if(msg.what==returnDataWhat){
            if(msg.obj!=null){
                ResultDto<String> result = (ResultDto<String>)msg.obj;
                if (result.getRn() == 0) {
                    ToastUtil.makeText(this, "操作成功。").show();
                    Intent intent = new Intent();
                    this.setResult(RESULT_OK,intent);
                    finish();
                }else{
                    ToastUtil.makeText(this, "操作失败。" + result.getRd()).show();
                }
            }
        }else if(msg.what==payDataWhat){
            //重新支付 到支付界面
            Intent intent=new Intent(this, WXPayEntryActivity.class);
            // Same payment launch as the fee button, but with a different title and
            // RegResultActivity as the callback instead of QSKRegResultActivity. The deadline is
            // again the system time plus 1,800,000 ms.
            intent.putExtra("regPointId", regHistory.getRegPointId());
            Log.e("json","patientIndexNo111-------------"+regHistory.getPatientIndexNo());
            intent.putExtra("patientIndexNo", regHistory.getPatientIndexNo());
            intent.putExtra("seeNo", regHistory.getVisitNo());
            intent.putExtra("title", "预约挂号支付");
            intent.putExtra("totalFee", regHistory.getRegFee());
            intent.putExtra("patientName", regHistory.getPatientName());
            intent.putExtra("cardNoId", regHistory.getCardNoId());
            intent.putExtra("cardNo", regHistory.getCardNo());
            Bundle bundle = new Bundle();
            bundle.putString("totalFee", regHistory.getRegFee());
            bundle.putString("regDate", regHistory.getRegTimeText());
            bundle.putString("seeNo", regHistory.getVisitNo());
            intent.putExtra("contextData",bundle);
            intent.putExtra("hint", "请在30分钟内完成支付，否则您的预约将自动取消");
            intent.putExtra("timeLimited", app.getAppParam().getSystemTime() + 30 * 60 * 1000L);
            intent.putExtra("callBackActivityFullName", "com.neusoft.healthcarebao.register.appointment.RegResultActivity");
            startActivity(intent);
        }

    }

    /**
     * The action bar's back action returns RESULT_CANCELED, so the caller can tell it apart from
     * the RESULT_OK sent after a successful cancel or withdraw through the service.
     */
    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
        actionBar.setTitle("挂号详情");
        actionBar.setShowHome(true);
        actionBar.setHomeAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED,intent);
                QSKRegisterInfoActivity.this.finish();
            }
        });
    }
}
