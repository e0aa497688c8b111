/*
 * Shows one notification received as the serializable "notification" extra: its title, type name
 * and date as text, and its content as HTML in a WebView. On open it reports the notification as
 * read to the server. When the notification type equals "68", a button becomes visible. Pressing
 * it fetches clinic details by registration number, maps the reply into a RegHistoryDto and opens
 * QSKRegisterInfoActivity with it. onCreate assigns mNotification before initView and readMessage,
 * which both dereference it, so the extra must be present. The progress dialog covers only the
 * button-triggered request.
 */
package com.neusoft.healthcarebao.mymsg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppExitManager;
import com.neusoft.healthcarebao.cloudclinic.PalmhostpitalHttpClient;
import com.neusoft.healthcarebao.network.http.JsonHttpResponseHandler;
import com.neusoft.healthcarebao.network.http.RequestParams;
import com.neusoft.healthcarebao.register.appointment.history.QSKRegisterInfoActivity;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.util.PayWayUtil;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.RegHistoryDto;
import com.neusoft.widget.MyProgressDialog;

import java.io.Serializable;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知的详细信息
 */
public class NoticeDetailActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "NoticeDetailActivity";

    private TextView mTitle, mDate, notice_type, notice_typename;
    private WebView mContent;
    private ImageView mBack;
    private Button qr_btn_txt;

    /**
     * This is assigned from the intent in onCreate and read by every later step, including the
     * request callbacks.
     */
    private NotificationVO mNotification = null;

    private MyProgressDialog progressDialog;
    /**
     * Each call replaces the stored dialog reference. hideLoading clears the reference after
     * dismissing, so a second call does nothing, and it logs and swallows any exception from
     * dismiss.
     */
    private void showLoading() {
        progressDialog = MyProgressDialog.show(this, "请稍候...");
    }

    private void hideLoading() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception et) {
            Log.e("", "e" + et);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        AppExitManager.getInstance().addActivity(this);
        mNotification = (NotificationVO)getIntent().getSerializableExtra("notification");
        initView();
        readMessage();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    private void initView(){
        qr_btn_txt= (Button) findViewById(R.id.qr_btn_txt);
        // The button is made visible only here, for type "68"; for other types it keeps the
        // visibility set in the layout.
        if("68".equals(mNotification.getType())){
            qr_btn_txt.setVisibility(View.VISIBLE);
        }
        mTitle = (TextView) findViewById(R.id.notice_title);
        notice_type= (TextView) findViewById(R.id.notice_type);
        notice_typename= (TextView) findViewById(R.id.notice_typename);
        notice_typename.setText(mNotification.getTypeName());
        mTitle.setText("标题："+ mNotification.getTitle());
        notice_type.setText("类别："+mNotification.getTypeName());
        mDate = (TextView) findViewById(R.id.notice_date);
        mDate.setText(mNotification.getSendDateTime());
        mContent = (WebView) findViewById(R.id.notice_content);
        // The regex "\\\\n" matches the two characters backslash and n, not a real newline, so
        // escaped line breaks in the text become HTML breaks. Example: a\nb becomes a<br>b. The
        // content must be non-null.
        String newStr=mNotification.getContent().replaceAll("\\\\n", "<br>");
        // With a null base URL, the string is rendered as HTML decoded as UTF-8.
        mContent.loadDataWithBaseURL(null, newStr, "text/html","utf-8",null);
        mBack = (ImageView)findViewById(R.id.notice_back);
        mBack.setOnClickListener(this);
        qr_btn_txt.setOnClickListener(this);
    }

    /**
     * This relative path is joined to the server URL with a "/" in getData.
     */
    private  String fulltime_getrecievedclinicinfo="FullTime/GetRecievedClinicInfo";

    /**
     * Sends the token and the notification's regNo. On a reply with msgCode "0", it copies the
     * clinic details into a RegHistoryDto and opens the registration info screen. Every other
     * outcome shows the same "确认就诊失败" toast.
     */
    private void getData(){
        showLoading();
        RequestParams params = new RequestParams();
        params.put("token", AppUtil.app.getToken());
        params.put("regNo", mNotification.getRegNo());
        PalmhostpitalHttpClient.getNoBaseURl(AppUtil.app.getServerUrl()+"/"+fulltime_getrecievedclinicinfo, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Gson mGson=new Gson();
                try {
                    // getString throws JSONException when msgCode is missing, and the catch below
                    // shows the same failure toast as a non-zero code.
                    if("0".equals(response.getString("msgCode"))) {
                        // Gson fills RecievedClinicInfoVO by matching field names to the keys of
                        // the "data" object; absent keys leave fields null.
                        RecievedClinicInfoVO mRecievedClinicInfoVO=mGson.fromJson(response.getJSONObject("data").toString(), RecievedClinicInfoVO.class);
                        RegHistoryDto mRegHistoryDto=new RegHistoryDto();
                        mRegHistoryDto.setDeptName(mRecievedClinicInfoVO.deptName);
                        mRegHistoryDto.setDocName(mRecievedClinicInfoVO.docName);
                        mRegHistoryDto.setState(mRecievedClinicInfoVO.state);
                        mRegHistoryDto.setRegPointId(mRecievedClinicInfoVO.pointId);
                        mRegHistoryDto.setRegTimeText(mRecievedClinicInfoVO.visitTime);
                        mRegHistoryDto.setPayTime(DateTimeUtil.parseTime(mRecievedClinicInfoVO.payTime));
                        // The pay time is parsed a second time for formatting. When the stored pay
                        // time is 0, the formatted text is replaced by an empty string so nothing
                        // is shown for it.
                        long dateTime=DateTimeUtil.parseTime(mRecievedClinicInfoVO.payTime);
                        mRegHistoryDto.setPayTimeText(DateTimeUtil.getDateTimeText(dateTime));

                        if(mRegHistoryDto.getPayTime()==0){
                            mRegHistoryDto.setPayTimeText("");
                        }

                        mRegHistoryDto.setPayWay(mRecievedClinicInfoVO.payWay);
                        mRegHistoryDto.setPayWayText(PayWayUtil.getText(mRecievedClinicInfoVO.payWay));

                        // State codes map to labels: "0" and "1" both to 未支付, "2" to 已支付, "3" to
                        // 已取消 and "4" to 已退费. Any other value leaves the state text unset.
                        if("0".equals(mRecievedClinicInfoVO.state)){
                            mRegHistoryDto.setStateText("未支付");
                        }else if("1".equals(mRecievedClinicInfoVO.state)){
                            mRegHistoryDto.setStateText("未支付");
                        }else if("2".equals(mRecievedClinicInfoVO.state)){
                            mRegHistoryDto.setStateText("已支付");
                        }else if("3".equals(mRecievedClinicInfoVO.state)){
                            mRegHistoryDto.setStateText("已取消");
                        }else if("4".equals(mRecievedClinicInfoVO.state)){
                            mRegHistoryDto.setStateText("已退费");
                        }

                        mRegHistoryDto.setCardNo(mRecievedClinicInfoVO.cardNo);
                        mRegHistoryDto.setRegFee(mRecievedClinicInfoVO.totalFee);
                        mRegHistoryDto.setIdCardNo(mRecievedClinicInfoVO.idenno);
                        mRegHistoryDto.setPatientName(mRecievedClinicInfoVO.patientName);
                        // The visit number comes from the notification's regNo, not from the
                        // response.
                        mRegHistoryDto.setVisitNo(mNotification.getRegNo());
                        // cardNo fills the card number, the card id and the patient index number
                        // alike.
                        mRegHistoryDto.setCardNoId(mRecievedClinicInfoVO.cardNo);
                        mRegHistoryDto.setPatientIndexNo(mRecievedClinicInfoVO.cardNo);
                        mRegHistoryDto.setLocalTxt(mRecievedClinicInfoVO.location);
                        mRegHistoryDto.setCallTimeTxt(DateTimeUtil.timeText(mRecievedClinicInfoVO.callTime));
                        mRegHistoryDto.setJzTimeTxt(DateTimeUtil.timeText(mRecievedClinicInfoVO.recieveTime));
                        // Joins the date and time with a space. A null part prints as "null"
                        // through Java string concatenation.
                        mRegHistoryDto.setKzTimeTxt(mRecievedClinicInfoVO.seeDate + " " + mRecievedClinicInfoVO.visitTime);
                        mRegHistoryDto.setOrderId(mRecievedClinicInfoVO.orderId);

                        Intent intent=new Intent(NoticeDetailActivity.this, QSKRegisterInfoActivity.class);
                        // The cast selects the Serializable overload of putExtra, so RegHistoryDto
                        // must implement Serializable or the cast throws.
                        intent.putExtra("RegHistoryDto",(Serializable) mRegHistoryDto);
                        startActivity(intent);
                    }else{
                        ToastUtil.show(NoticeDetailActivity.this,"确认就诊失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(NoticeDetailActivity.this,"确认就诊失败");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ToastUtil.show(NoticeDetailActivity.this,"确认就诊失败");
            }

            @Override
            public void onFinish() {
                // The loading dialog is dismissed after both success and failure.
                hideLoading();
            }
        });

    }

    /**
     * The read report is fire-and-forget: no loading dialog is shown, a success reply is only
     * logged, and a failure is ignored.
     */
    private void readMessage(){
        // 告诉服务器此消息已读
        RequestParams params = new RequestParams();
        params.put("token", AppUtil.app.getToken());
        params.put("id", mNotification.getId());
        PalmhostpitalHttpClient.getNoBaseURl(AppUtil.app.getServerUrl()+"/IMessage/ReadMessage", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "read " + mNotification.getId() + ": " + response.optString("msgCode"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(R.id.notice_back == id){
            finish();
        }else if(R.id.qr_btn_txt == id){
            getData();
        }
    }

    /**
     * Field names must match the JSON keys of the "data" object. getData reads only some of these
     * fields.
     */
    class RecievedClinicInfoVO implements Serializable {
        private static final long serialVersionUID = 3927701585274410271L;
        public String orderId;
        public String deptId;
        public String deptName;
        public String docId;
        public String docName;
        public String patientName;
        public String callTime;
        public String recieveTime;
        public String visitTime;
        public String totalFee;
        public String payFee;
        public String payWay;
        public String payTime;
        public String state;
        public String cardNo;
        public String idenno;
        public String tradeSerialNo;
        public String location;
        public String pointId;
        public String conFirmTime;
        public String regNo;
        public String seeDate;
    }

}
