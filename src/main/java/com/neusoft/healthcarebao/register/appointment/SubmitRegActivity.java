/*
 * Confirms an appointment for one chosen time slot, reserves it on the server and then starts a
 * payment screen. onInit wires the views and, when a "FamilyMemberDto" extra is present, stores it
 * in the static RegisterSelectedDto holder. onLoadData posts message 1, whose handling reads the
 * slot from the "dto" extra into mGuiLinRegPointDto, fills the views and arms the submit button.
 * The slot and patient must therefore be loaded before submitting. A slot dated today first asks
 * for confirmation in PickDialog. Otherwise, or after confirming, smsTask checks READ_SMS: when it
 * is granted, device info is posted and save is called; when it is not, the permission is
 * requested, and a refusal still calls save. onSave reserves the slot and posts message 2, whose
 * handling parses the returned order with Gson and starts WXPayEntryActivity with a 30-minute
 * payment deadline.
 */
package com.neusoft.healthcarebao.register.appointment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.appuser.WXPayEntryActivity;
import com.neusoft.healthcarebao.HealthcarebaoNetworkAppCompatActivity;
import com.neusoft.healthcarebao.MyApp;
import com.neusoft.healthcarebao.cloudclinic.PalmhostpitalHttpClient;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.network.http.JsonHttpResponseHandler;
import com.neusoft.healthcarebao.network.http.RequestParams;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.util.PhoneInfo;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.GuiLinRegPointDto;
import com.neusoft.healthcarebao.zszl.dto.RegisterSelectedDto;
import com.neusoft.widget.ActionBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SubmitRegActivity extends HealthcarebaoNetworkAppCompatActivity implements EasyPermissions.PermissionCallbacks{

    private TextView tv_name;
    private TextView tv_cardNo;
    private TextView tv_idCardType;
    private TextView tv_idCardNo;

    private TextView tv_time;
    private TextView tv_dept;
    private TextView tv_doc;
    private TextView tv_level;
    private TextView tv_room;
    private TextView tv_reg_fee;
    private TextView tv_pay_total_cost;
    private GuiLinRegPointDto mGuiLinRegPointDto;

    private Button btn_submit_pay;
    private IAppointmentRegistService service;

    /**
     * This formats today's date for the same-day check in the submit handler. That check is a
     * plain string equality against DateTimeUtil.getDateText output.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");

    private static final int RC_READ_SMS = 123;

@Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
        // calls, and into a call of any method annotated with the matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("regdebug", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("regdebug","拒绝了");
        // A refusal does not stop the booking: the device-info post is skipped but the slot is
        // still reserved.
        save();
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
        }
    }

    @AfterPermissionGranted(RC_READ_SMS)
    public void smsTask() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_SMS)) {
            // The device-info post is asynchronous and only logs its outcome, so save runs without
            // waiting for it.
            InsertReservationDeviceInfo();
            save();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "应用需要权限", RC_READ_SMS, Manifest.permission.READ_SMS);
        }
    }

    @Override
    protected int onGetLayout() {
        return R.layout.activity_submit_reg;
    }

    @Override
    protected void onInit() {
        initActionBar();
        service= app.getServiceFactory().CreateAppointmentRegistService();
        // The holder is only overwritten when the extra exists. Without it, the previously stored
        // member stays in use, and iniUi, onSave and the payment intent all dereference it.
        if (this.getIntent().getSerializableExtra("FamilyMemberDto") != null) {
            FamilyMemberDto familyMemberDto = (FamilyMemberDto) this.getIntent().getSerializableExtra("FamilyMemberDto");
            RegisterSelectedDto.setFamilyMemberDto(familyMemberDto);
        }
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_cardNo = (TextView) findViewById(R.id.tv_cardNo);
        tv_idCardType = (TextView) findViewById(R.id.tv_idCardType);
        tv_idCardNo = (TextView) findViewById(R.id.tv_idCardNo);

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        tv_doc = (TextView) findViewById(R.id.tv_doc);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_room = (TextView) findViewById(R.id.tv_room);
        tv_reg_fee = (TextView) findViewById(R.id.tv_reg_fee);
        tv_pay_total_cost = (TextView) findViewById(R.id.tv_pay_total_cost);
        btn_submit_pay = (Button) findViewById(R.id.btn_submit_pay);
    }

    @Override
    protected void onLoadData() throws NetworkException {
        Message msg = new Message();
        // Any value other than 2 makes onHandleMessage run iniUi.
        msg.what = 1;
        setMessage(msg);
    }

    /**
     * Gson fills these fields by name, so the server's JSON must use the keys regNo, totalFee and
     * isChild.
     */
    class RegNo {
        public String regNo;
        public String totalFee;
        public String isChild;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        if (msg.what == 2) {
            ResultDto<String> dto = (ResultDto<String>) msg.obj;
            // An Rn of 0 is treated as success. Any other value shows the Rd text in a toast and
            // opens no payment screen.
            if (dto.getRn() == 0) {
                // The return value is a JSON string carrying the order number, total fee and child
                // flag.
                String seeNoStr = dto.getReturnValue().toString();
                Gson mGson = new Gson();
                RegNo mRegNo = mGson.fromJson(seeNoStr, RegNo.class);
                Intent intent = new Intent(this, WXPayEntryActivity.class);
                intent.putExtra("isChild",mRegNo.isChild);

                intent.putExtra("title", "预约挂号支付");
                intent.putExtra("seeNo", mRegNo.regNo);
                intent.putExtra("totalFee", mRegNo.totalFee);
                // The patient fields come from the static holder, not from the response, so they
                // reflect whoever was selected when the slot was reserved.
                intent.putExtra("patientName", RegisterSelectedDto.getFamilyMemberDto().getName());
                intent.putExtra("cardNoId", RegisterSelectedDto.getFamilyMemberDto().getCardNoId());
                // mGuiLinRegPointDto is only assigned in iniUi, so message 1 must have been
                // handled before this point.
                intent.putExtra("regPointId", mGuiLinRegPointDto.getPointId());

                // "contextData" repeats the fee and order number and adds the schedule's display
                // date, so these values travel as one bundle.
                Bundle bundle = new Bundle();
                bundle.putString("totalFee", mRegNo.totalFee);
                bundle.putString("regDate", RegisterSelectedDto.getScheduleDto().getDateShow());
                bundle.putString("seeNo", mRegNo.regNo);
                intent.putExtra("contextData", bundle);

                intent.putExtra("orderItemName", "预约挂号支付");
                intent.putExtra("cardNo", RegisterSelectedDto.getFamilyMemberDto().getCardNo());
                intent.putExtra("hint", "请在30分钟内完成支付，否则您的预约将自动取消。可到预约挂号记录查看该预约挂号状态");
                // The deadline is the app's system time plus 30 × 60 × 1000 = 1,800,000 ms, which
                // matches the 30 minutes in the hint. For example, a system time of 1,000,000
                // gives 1,801,000. The L suffix makes the multiplication long.
                intent.putExtra("timeLimited", app.getAppParam().getSystemTime() + 30 * 60 * 1000L);
                // The payment screen gets the full class name of the activity it should open
                // afterwards.
                intent.putExtra("callBackActivityFullName",
                        "com.neusoft.healthcarebao.register.appointment.RegResultActivity");
                this.startActivity(intent);
            } else {
                ToastUtil.makeText(this, dto.getRd()).show();
            }
        } else {
            // Message 1 from onLoadData arrives here.
            iniUi();
        }
    }

    private void iniUi() {
        tv_name.setText(RegisterSelectedDto.getFamilyMemberDto().getName());
        tv_cardNo.setText(RegisterSelectedDto.getFamilyMemberDto().getCardNo());
        tv_idCardType.setText(RegisterSelectedDto.getFamilyMemberDto().getIdCardTypeText());
        tv_idCardNo.setText(RegisterSelectedDto.getFamilyMemberDto().getIdCardNo());
        Log.e("json","---------------"+RegisterSelectedDto.getScheduleDto().getDateShow());
        // The slot is read here, not in onInit, so mGuiLinRegPointDto stays null until the first
        // UI message is handled.
        mGuiLinRegPointDto = (GuiLinRegPointDto) this.getIntent().getSerializableExtra("dto");
        // SeeDate is a decimal number string. Long.parseLong throws NumberFormatException on
        // anything else. The slot's point name is appended after the date text.
        tv_time.setText(DateTimeUtil.getDateText(Long.parseLong(mGuiLinRegPointDto.getSeeDate())) + " " + mGuiLinRegPointDto.getPointName());
        tv_dept.setText(mGuiLinRegPointDto.getDeptName());
        tv_doc.setText(mGuiLinRegPointDto.getDoctName());
        tv_level.setText(mGuiLinRegPointDto.getReglevlName());
        // No room value is available from the slot, so this field is cleared.
        tv_room.setText("");
        tv_reg_fee.setText(mGuiLinRegPointDto.getTotalFee());
        // The fee and the total cost both show the slot's single total fee.
        tv_pay_total_cost.setText(mGuiLinRegPointDto.getTotalFee());
        btn_submit_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When today's date in yyyy/MM/dd form equals the slot's date text, the booking is
                // for the same day and a confirmation dialog is shown. Otherwise the booking
                // proceeds straight away.
                if(df.format(new Date()).equals(DateTimeUtil.getDateText(Long.parseLong(mGuiLinRegPointDto.getSeeDate())))){
                    new PickDialog(SubmitRegActivity.this).show();
                }else {
                    smsTask();
                }
            }
        });


    }

    /**
     * This dialog confirms a same-day booking. Only its OK button continues the submission.
     */
    class PickDialog extends Dialog {
        private Context context;

        public PickDialog(Context context) {
            super(context, R.style.blend_theme_dialog);
            this.context = context;
        }
        private String report_notice;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout is inflated with no parent, and its root must be a LinearLayout for this
            // cast.
            final LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog6, null);
            Button dialog_ok_btn_txt = (Button) dialogView.findViewById(R.id.dialog_ok_btn_txt);
            Button dialog_cancel_btn_txt = (Button) dialogView.findViewById(R.id.dialog_cancel_btn_txt);
            dialog_ok_btn_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickDialog.this.dismiss();
                    // The dialog is dismissed before smsTask starts, so the permission prompt or
                    // booking appears without it. Cancel only dismisses, and nothing is submitted.
                    smsTask();
                }
            });
            dialog_cancel_btn_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickDialog.this.dismiss();
                }
            });
            this.setContentView(dialogView);
        }
    }

    @Override
    protected void onSave() throws NetworkException {
        // The slot's SeeDate and StartTime are both parsed as longs and reformatted through
        // DateTimeUtil before being sent. The patient's card number and the app token identify the
        // booking.
        ResultDto<String> dto = service.occupyRegPoint(DateTimeUtil.getDateTextHG(Long.parseLong(mGuiLinRegPointDto.getSeeDate())),
                mGuiLinRegPointDto.getPointId(),
                RegisterSelectedDto.getFamilyMemberDto().getCardNo(),
                mGuiLinRegPointDto.getReglevlCode(),
                mGuiLinRegPointDto.getDeptId(),
                DateTimeUtil.getDateTextSFM(Long.parseLong(mGuiLinRegPointDto.getStartTime())),
                app.getToken());

        Message msg = new Message();
        // The result is handed to onHandleMessage under what == 2, which builds the payment
        // intent.
        msg.what = 2;
        msg.obj = dto;
        setMessage(msg);
    }

    //HttpUrl    "/Register/InsertReservationDeviceInfo"
    private void InsertReservationDeviceInfo() {
        // Each PhoneInfo value that is null is sent as an empty string, so every device parameter
        // is present. PatientID and SchemaID are passed as they are.
        PhoneInfo pf = new PhoneInfo(this);
        RequestParams rp = new RequestParams();
        rp.put("DeviceID", pf.getPhoneMobel() == null ? "" : pf.getPhoneMobel());
        rp.put("DeviceTel", pf.getPhoneNumber() == null ? "" : pf.getPhoneNumber());
        rp.put("DeviceMac", pf.getMacAddress() == null ? "" : pf.getMacAddress());
        rp.put("DeviceSyscode", pf.getSystemVersion() == null ? "" : pf.getSystemVersion());
        rp.put("IP", pf.getLocalIpAddress() == null ? "" : pf.getLocalIpAddress());
        rp.put("PatientID", RegisterSelectedDto.getFamilyMemberDto().getCardNoId());
        rp.put("SchemaID", mGuiLinRegPointDto.getSchemaId());
        rp.put("Token", app.getToken());

        // The full URL is built from the app's server URL plus the path, because postNoBaseUrl
        // adds no base. Both callbacks only log, so the result never affects the booking.
        PalmhostpitalHttpClient.postNoBaseUrl(this, ((MyApp) getApplication()).getServerUrl() + "/Register/InsertReservationDeviceInfo",
                rp, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.e("json", "----onSuccess");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.e("json", "----onFailure");
                    }
                });
    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) this.findViewById(R.id.ab_title);
        actionBar.setTitle(R.string.SubmitRegActivity_Title);
        actionBar.setShowHome(true);
        actionBar.setHomeAction(new ActionBar.BackAction() {

            @Override
            public void performAction(View view) {
                // The back action only closes this screen.
                finish();
            }

        });

    }
}
