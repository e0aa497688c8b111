/*
 * Lets a patient pay in the app, either topping up a hospital card or paying an order
 * (registration, prescription or cloud clinic) handed over by a calling screen, through Alipay or
 * WeChat Pay. onInit sets up the services and patient data, and onLoadData fetches the card
 * balance before iniUi fills the screen. A pay button sets payWay and leads to onSave(), which
 * asks the matching service for payment parameters; onHandleMessage then starts Alipay or sends a
 * signed WeChat PayReq. The WeChat answer comes back through onResp, which can land in a fresh
 * instance, so the order state goes through static Constan fields while flag is 2. A successful
 * payment is reported to the server as message 12, and the server's answer reaches payFinished as
 * message 11.
 */
package com.neusoft.healthcarebao.appuser;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppExitManager;
import com.neusoft.healthcarebao.AppUiFrameActivity;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.pay.MD5;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppUserService;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.serviceinterface.IClinicPayService;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.healthcarebao.serviceinterface.IFinanceService;
import com.neusoft.healthcarebao.serviceinterface.IHospitalCardService;
import com.neusoft.healthcarebao.util.Constan;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.CardInfoDto;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.WxPayReqDto;
import com.neusoft.widget.ActionBar;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WXPayEntryActivity extends
		HealthcarebaoNetworkActivity implements IWXAPIEventHandler {

	

	private static final String TAG = "MicroMsg.SDKSample.SelectPayActivity";
	private IWXAPI api;
	private TextView tv_patient_name;
	private TextView tv_card_no;
	private TextView tv_cardNo_fee;
	private int flag=0;
	private IHospitalCardService cardService;
	private ICloudClinicService cloudClinicService; 
	private String hint;
	private EditText tv_cz_fee;
	private IAppointmentRegistService regService;
	private IClinicPayService clinicPay;
	private View ll_wxpay_pay;
	private View ll_alpay_pay;
	private PayReq request;
	Map<String, String> resultunifiedorder;
	StringBuffer sb;
	/**
	 * WeChat API handle created at field initialisation with a null app id; registerApp is called
	 * on it before each handleIntent and sendReq path.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private IFinanceService financeService;
	private IAppUserService commonSercie;
	private FamilyMemberDto familyDto;
	/**
	 * Label put in front of the result text, such as title plus "成功"; for order payments it is the
	 * caller's title, and for a top-up it stays "".
	 */
	private String pay_kind="";
	private long timeLimited;
	private String cardNo_fee="";
	private String patient_name="";
	private String card_no="";
	private String cardNoId="";
	private String payWay = "";
	/**
	 * Shown on the screen as the card balance; stays "0" unless onLoadData gets a result with rn
	 * 0.
	 */
	private String balance = "0";
	/**
	 * For a top-up this is read from the amount box in onSave(); for an order it is the caller's
	 * totalFee and cannot be edited.
	 */
	private String amt = "";
	/** 挂号、处方、云门诊的支付：调用方给的结果画面、标题、号点、就诊号、处方号和订单号；充值时为空 */
	private String callBackActivityFullName;
	private String title;
	private String regPointId;
	private String seeNo;
	private String prescriptionId;
	private String orderId = "";
	
	Intent intent;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_card_pay;
	}

	@Override
	protected void onInit() {
		// Flag 2 is set just before a WeChat PayReq is sent, so this branch is the relaunch that
		// carries WeChat's answer.
		if(Constan.flag==2)
    	{
			this.msgApi.registerApp("YOUR_WX_APP_ID");
			this.request = new PayReq();
			this.sb = new StringBuffer();
			this.cardService = app.getServiceFactory()
					.CreateHospitalCardService();
			this.regService = app.getServiceFactory()
					.CreateAppointmentRegistService();
			this.clinicPay = app.getServiceFactory().CreateClinicPayService();
			this.financeService = app.getServiceFactory().CreateFinanceService();
			this.commonSercie = app.getServiceFactory().CreateAppUserService();
			this.cloudClinicService = app.getServiceFactory()
					.CreateCloudClinicService();
			this.tv_patient_name = (TextView) this.findViewById(R.id.tv_patient_name);
			this.tv_card_no = (TextView) this.findViewById(R.id.tv_cardNo);
			this.tv_cardNo_fee = (TextView) this.findViewById(R.id.tv_cardNo_fee);
			this.tv_cz_fee = (EditText) this.findViewById(R.id.tv_cz_fee);
			this.ll_wxpay_pay = this.findViewById(R.id.ll_wxpay_pay);
			this.ll_alpay_pay = this.findViewById(R.id.ll_alipay_pay);
			this.cardNoId=Constan.cardNoId1;
			this.patient_name=Constan.patient_name1;
			this.card_no=Constan.card_no1;
			// 微信的回答到了新的画面：这次支付的订单、结果画面和调用方的数据都在 Constan 里
			this.amt = Constan.amt;
			this.orderId = Constan.orderId1;
			this.callBackActivityFullName = Constan.callBackActivityFullName1;
			this.seeNo = Constan.seeNo1;
			this.regPointId = Constan.regPointId1;
			this.prescriptionId = Constan.orderItemId1;
			this.pay_kind = Constan.pay_kind1;
			// The caller's stored extras go back onto this intent because CallBackActivity copies
			// getIntent()'s extras to the result screen.
			this.getIntent().putExtras(Constan.extras1);
			// 订单和服务都已恢复，再处理微信的回答
			try {
				// When the intent holds a WeChat response, handleIntent calls onResp; any
				// exception is dropped so a launch without one still builds the screen.
				this.msgApi.handleIntent(this.getIntent(),this);
			} catch (Exception e) {
			}
			initActionBar();
    	}else
    	{
    		// Normal launch: a FamilyMemberDto extra means a card top-up for that member, and
    		// without one the order data comes from readOrder.
    		this.familyDto = (FamilyMemberDto) getIntent().getSerializableExtra("FamilyMemberDto");
    		this.msgApi.registerApp("YOUR_WX_APP_ID");
			try {
				this.msgApi.handleIntent(this.getIntent(),this);
			} catch (Exception e) {
			}
			this.request = new PayReq();
			this.sb = new StringBuffer();
			this.cardService = app.getServiceFactory()
					.CreateHospitalCardService();
			this.regService = app.getServiceFactory()
					.CreateAppointmentRegistService();
			this.clinicPay = app.getServiceFactory().CreateClinicPayService();
			this.financeService = app.getServiceFactory().CreateFinanceService();
			this.commonSercie = app.getServiceFactory().CreateAppUserService();
			this.cloudClinicService = app.getServiceFactory()
					.CreateCloudClinicService();
			this.tv_patient_name = (TextView) this.findViewById(R.id.tv_patient_name);
			this.tv_card_no = (TextView) this.findViewById(R.id.tv_cardNo);
			this.tv_cardNo_fee = (TextView) this.findViewById(R.id.tv_cardNo_fee);
			this.tv_cz_fee = (EditText) this.findViewById(R.id.tv_cz_fee);
			this.ll_wxpay_pay = this.findViewById(R.id.ll_wxpay_pay);
			this.ll_alpay_pay = this.findViewById(R.id.ll_alipay_pay);
			if (this.familyDto != null) {
				this.patient_name=this.familyDto.getName();
				this.card_no = this.familyDto.getCardNo();
				this.cardNoId = this.familyDto.getCardNoId();
			} else {
				readOrder();
			}
			initActionBar();
    	}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
		// setIntent comes first so that later getIntent() calls see the intent that carried
		// WeChat's answer.
		this.msgApi.handleIntent(intent, this);
	}
    @Override
    protected void onLoadData() throws NetworkException
    {
      // Card lookup by cardNoId; rn 0 means success, the convention every ResultDto check in this
      // class follows.
      ResultDto<CardInfoDto> reulst=this.commonSercie.GetHospitalCard(this.app.getToken(),cardNoId);
      if(reulst.getRn()==0){
    	  this.balance = reulst.getReturnValue().getBalance();
        	}else
        	{
        		// On failure the server's code becomes msg.what and its description msg.obj;
        		// unless that code is 0, 10 or 11, onHandleMessage's last branch toasts the text
        		// and still builds the screen.
        		Message msg = new Message();
    			msg.what = reulst.getRn();
    			msg.obj = reulst.getRd();
    			setMessage(msg);
        	}
    }
    /**
     * Joins each pair as name=value& in list order, adds key=, then returns the uppercase MD5 hex;
     * callers pass the names already in ascending order (appid, noncestr, package, partnerid,
     * prepayid, timestamp), as WeChat signing expects.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WX_API_KEY"); // 注意：不能hardcode在客户端，建议genPackage这个过程都由服务器端完成

        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }
    
    /**
     * Random string for a request: the MD5 of a random number from 0 to 9999 written in decimal.
     */
    private String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
                .getBytes());
    }

    
    
    
    @Override
	protected void onHandleMessage(Message msg) {
		// What 10 carries the payment parameters from onSave(), what 11 the final result, and what
		// 0 the go-ahead to build the screen.
		if (msg.what == 10) {
			ResultDto<String> params = (ResultDto<String>) msg.obj;
			if (params.getRn() != 0) {
				ToastUtil.makeText(this, params.getRd()).show();
				return;
			}
			// The order number is taken before branching so that the later server report in
			// onSave(Message) uses the number of this payment.
			this.orderId = tradeNo(params.getReturnValue());
			// payWay is "1" for the Alipay button and "2" for the WeChat button, both set in
			// iniUi.
			if (payWay=="0") {
				payFinished(msg);
			} else if (payWay=="1") {
				if((ResultDto<String>)msg.obj!=null)
				{
					Alipay pay = new Alipay(this);
				    String xml = ((ResultDto<String>)msg.obj).getReturnValue();
				    // Alipay gets the server's whole parameter string unchanged.
				    pay.Start(xml);
				}
			} else if (payWay=="2") {
				if((ResultDto<String>)msg.obj!=null)
				{
				    String json = ((ResultDto<String>)msg.obj).getReturnValue();
					WxPayReqDto dto = WxPayReqDto.parse(json); 
						if (dto != null) {
							// The order is copied into static Constan fields because WeChat's
							// answer may arrive in a new instance of this activity, whose onInit
							// reads them back while flag is 2.
							Constan.flag=2;
							Constan.resultflag=8;
							Constan.patient_name1=this.patient_name;
							Constan.card_no1=this.card_no;
							Constan.amt=this.amt;
							Constan.cardNoId1 = this.cardNoId;
							Constan.orderId1 = this.orderId;
							Constan.callBackActivityFullName1 = this.callBackActivityFullName;
							Constan.seeNo1 = this.seeNo;
							Constan.regPointId1 = this.regPointId;
							Constan.orderItemId1 = this.prescriptionId;
							Constan.pay_kind1 = this.pay_kind;
							Constan.extras1 = this.getIntent().getExtras();
							this.msgApi.registerApp("YOUR_WX_APP_ID");
							this.request.appId = "YOUR_WX_APP_ID";
							this.request.partnerId = "YOUR_WX_PARTNER_ID";
							this.request.prepayId = dto.getPrepayId();
							this.request.packageValue = "Sign=WXPay";
							this.request.nonceStr = dto.getNonceStr();
							this.request.timeStamp = dto.getTimeStamp();
							// The signature covers exactly the six fields set on the request, so
							// changing any of them after this point would make the signature
							// wrong.
							List<NameValuePair> signParams = new LinkedList<NameValuePair>();
							signParams.add(new BasicNameValuePair("appid", this.request.appId));
							signParams.add(new BasicNameValuePair("noncestr", this.request.nonceStr));
							signParams.add(new BasicNameValuePair("package", this.request.packageValue));
							signParams.add(new BasicNameValuePair("partnerid", this.request.partnerId));
							signParams.add(new BasicNameValuePair("prepayid", this.request.prepayId));
							signParams.add(new BasicNameValuePair("timestamp", this.request.timeStamp));
							this.request.sign = genAppSign(signParams);
							
							// Opens WeChat; the outcome comes back through onResp, either in this
							// instance via onNewIntent or in a new one.
							this.msgApi.sendReq(this.request);
						} else {
							// When the JSON does not parse, the flags are reset and no request is
							// sent; no message is shown either.
							Constan.flag=0;
							Constan.resultflag=0;
							
						}
				}
				
			}
				
		} else if(msg.what == 11){
			payFinished(msg);
		} else if (msg.what == 0) {
			// 初始化页面
				iniUi();
		} else {

			// Any other what is a failed card lookup from onLoadData, whose text is shown before
			// the screen is built anyway.
			if (msg.obj != null) {
				ToastUtil.makeText(this, msg.obj.toString()).show();
			}
			iniUi();
			
		}

	}
	private void sendPayReq() {
		this.msgApi.registerApp("YOUR_WX_APP_ID");
		this.msgApi.sendReq(this.request);
	}
	/**
	 * Unix time in whole seconds, as WeChat's timestamp field takes it.
	 */
	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	private String genOutTradNo() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}
	/**
	 * Same joining and MD5 steps as genAppSign, kept as a separate method.
	 */
	private String genPackageSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY"); // 注意：不能hardcode在客户端，建议genPackage这个过程都由服务器端完成

		String packageSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion", packageSign);
		return packageSign;
	}
	/**
	 * Builds the request from a unified-order map (prepay_id) with a nonce and timestamp made here
	 * on the client, then signs it like the server-driven path in onHandleMessage.
	 */
	private void genPayReq() {
		this.request.appId = "YOUR_WX_APP_ID";
		this.request.partnerId = "YOUR_WX_PARTNER_ID";
		this.request.prepayId = this.resultunifiedorder.get("prepay_id");// 预支付交易会话ID
		this.request.packageValue = "Sign=WXPay";// 扩展字段,这里固定填写Sign=WXPay
		this.request.nonceStr = this.genNonceStr();//随机字符串，不长于32位。
		this.request.timeStamp = String.valueOf(this.genTimeStamp());


		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", this.request.appId));
		signParams.add(new BasicNameValuePair("noncestr", this.request.nonceStr));
		signParams.add(new BasicNameValuePair("package", this.request.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", this.request.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", this.request.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", this.request.timeStamp));

		
		this.request.sign = genAppSign(signParams);

		Log.e("orion", signParams.toString());
	}
	/**
	 * msg.obj must be a ResultDto<String>; order payments always go to the caller's result screen,
	 * while top-ups open CardPayResultActivity or show a toast.
	 */
	private void payFinished(Message msg) {
		ResultDto<String> result = (ResultDto<String>) msg.obj;
		if (this.callBackActivityFullName != null) {
			// 订单支付：到调用方指定的结果画面，付没付成都在那里说明
			boolean paid = result.getRn() == 0;
			// The visit id is seeNo when it is set, otherwise the prescription id; both are null
			// for a top-up, but that case never reaches here.
			CallBackActivity(this.seeNo != null ? this.seeNo : this.prescriptionId, this.card_no,
					this.patient_name, this.pay_kind + (paid ? "成功" : "未成功"), result.getReturnValue(),
					paid ? "支付成功" : "支付未成功：" + result.getRd(), this.callBackActivityFullName);
			return;
		}

		// A top-up counts as successful only when rn is 0 and returnValue is not empty;
		// onSave(Message) puts the WeChat code there, for example "0".
		if (result.getRn() == 0) {
			if (result.getReturnValue() != null
					&& result.getReturnValue().length() > 0) {
				String returnValue = this.pay_kind+String.valueOf(result.getRn());
				String payResult = this.pay_kind + "成功";
				Intent intent = new Intent(this, CardPayResultActivity.class);
				intent.putExtra("cardNo", this.card_no);
				intent.putExtra("cardId", this.cardNoId);
				intent.putExtra("patientName", this.patient_name);
				intent.putExtra("fee", this.amt);
				this.startActivity(intent);
			} else {
				String returnValue = this.pay_kind+String.valueOf(result.getRn());
				String payResult = this.pay_kind + "失败";
				String msg1 = result.getReturnValue();
				String msg2 = result.getRd();
				ToastUtil.makeText(this, msg2).show();
			}
		} else {
			String returnValue = this.pay_kind+String.valueOf(result.getRn());
			String payResult = this.pay_kind + "失败";
			String msg1 = result.getReturnValue();
			String msg2 = result.getRd();

			ToastUtil.makeText(this, msg2).show();
		}

	}
	
	
	public void ThirdCallback(int payResultFlg, String payResultCode,
			String payResult) {

		Message message = new Message();
		ResultDto<String> data = new ResultDto<String>();
		// Only flag 1 maps to rn 0; for example WeChat errCode -2 gives rn -1, returnValue "-2"
		// and rd "支付失败".
		data.setRn(payResultFlg == 1 ? 0 : -1);
		data.setReturnValue(payResultCode);
		data.setRd(payResult);
		message.obj = data;
		message.what = 11;
		if (payResultFlg == 1) {
			// 支付成功：先报给服务器记账，服务器的回答再到 payFinished
			message.what = 12;
			save(message);
			return;
		}
		// A failed or cancelled payment is not reported to the server and goes straight to
		// payFinished.
		payFinished(message);
	}

	/** 订单支付时的数据，都来自调用方 */
	private void readOrder() {
		Intent from = this.getIntent();
		this.patient_name = from.getStringExtra("patientName");
		this.card_no = from.getStringExtra("cardNo");
		this.cardNoId = from.getStringExtra("cardNoId");
		this.callBackActivityFullName = from.getStringExtra("callBackActivityFullName");
		this.title = from.getStringExtra("title");
		// The title doubles as pay_kind, with "" when it is missing so that the result text never
		// starts with "null".
		this.pay_kind = this.title == null ? "" : this.title;
		this.hint = from.getStringExtra("hint");
		this.regPointId = from.getStringExtra("regPointId");
		this.seeNo = from.getStringExtra("seeNo");
		this.prescriptionId = from.getStringExtra("prescriptionId");
		// Without an orderId extra the field keeps its earlier value, which tradeNo returns when
		// the payment parameters carry no order number.
		if (from.getStringExtra("orderId") != null) {
			this.orderId = from.getStringExtra("orderId");
		}
		this.amt = from.getStringExtra("totalFee");
		if (this.hint != null) {
			ToastUtil.makeText(this, this.hint).show();
		}
	}

	/** 云门诊的订单（结果画面在 cloudclinic 包里） */
	private boolean isCloudClinic() {
		// callBackActivityFullName must not be null; onSave() and onSave(Message) test for null
		// before calling this.
		return this.callBackActivityFullName.startsWith("com.neusoft.healthcarebao.cloudclinic.");
	}

	/**
	 * 要付的订单号：支付参数里的商户订单号（支付宝的 out_trade_no，微信的 prepayId），没有时是调用方给的
	 * orderId
	 */
	private String tradeNo(String params) {
		// Reads the out_trade_no value and skips leading quotes or backslashes; for example
		// out_trade_no=\"A17\"&subject=x gives A17, and a null string is matched as "".
		Matcher matcher = Pattern.compile("out_trade_no=[\\\\\"]*([^\"&\\\\]+)").matcher(params == null ? "" : params);
		if (matcher.find()) {
			return matcher.group(1);
		}
		// With no out_trade_no, the string is tried as WeChat JSON and its prepayId is used;
		// failing that, the current orderId stays.
		WxPayReqDto dto = WxPayReqDto.parse(params);
		return dto != null && dto.getPrepayId() != null ? dto.getPrepayId() : this.orderId;
	}

   
	/**
	 * Runs after the balance load, when onHandleMessage gets what 0 or an error code; the pay
	 * buttons are wired only here.
	 */
	private void iniUi() {
		this.tv_patient_name.setText(patient_name);
		this.tv_cardNo_fee.setText(this.balance.toString());
		this.tv_card_no.setText(this.card_no);
		if (this.callBackActivityFullName != null) {
			// 订单的金额是定的
			this.tv_cz_fee.setText(this.amt);
			this.tv_cz_fee.setEnabled(false);
		}
		this.ll_alpay_pay.setOnClickListener(new View.OnClickListener() { //支付宝支付
			@Override
			public void onClick(View arg0) {
				WXPayEntryActivity.this.payWay = "1";
				WXPayEntryActivity.this.save();
			}
		});
		this.ll_wxpay_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WXPayEntryActivity.this.payWay = "2";
				WXPayEntryActivity.this.save();
			}
		});

	}
	
	private void CallBackActivity(String visitUid, String cardNo,
			String patientName, String resultTile, String payResultCode,
			String payResult, String activity) {
		Intent intent = new Intent();
		// The result screen is chosen at run time from the class name the caller gave.
		intent.setClassName(this, activity);
		// 调用方的数据（contextData、regPointId、patientIndexNo 等）原样带给结果画面
		intent.putExtras(this.getIntent());
		intent.putExtra("visitUid", visitUid);
		intent.putExtra("cardNo", cardNo);
		intent.putExtra("cardId", cardNoId);
		intent.putExtra("patientName", patientName);
		intent.putExtra("resultTile", resultTile);
		intent.putExtra("payResultCode", payResultCode);
		intent.putExtra("payResult", payResult);
		intent.putExtra("pay_kind", this.pay_kind);
		this.startActivity(intent);
		AppExitManager.getInstance().exit(false, this,
				AppUiFrameActivity.class.getName());
	}
	/**
	 * Opens CardPayResultActivity with the card id taken from Constan.cardNoId1, not from this
	 * instance's field.
	 */
	private void CallBackActivity1(String visitUid, String cardNo,
			String patientName, String resultTile, String payResultCode,
			String payResult, String activity) {
		Intent intent = new Intent(this, CardPayResultActivity.class);
		intent.putExtra("visitUid", visitUid);
		intent.putExtra("cardNo", cardNo);
		intent.putExtra("cardId", Constan.cardNoId1);
		intent.putExtra("patientName", patientName);
		this.startActivity(intent);
		AppExitManager.getInstance().exit(false, this,
				AppUiFrameActivity.class.getName());
		this.startActivity(intent);
		try {
			AppExitManager.getInstance().exit(false, this,
					AppUiFrameActivity.class.getName());
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onSave() throws NetworkException {
		ResultDto<String> data = new ResultDto<String>();
		// The service is picked in order: no result screen means a top-up, then a prescription id
		// means a prescription, then a result screen in the cloudclinic package means a cloud
		// clinic visit, and otherwise a registration.
		if (this.callBackActivityFullName == null) {
			this.amt = this.tv_cz_fee.getText().toString();
			data = this.cardService.GetRechargePayParams(this.cardNoId, this.amt, this.payWay);
		} else if (this.prescriptionId != null) {
			data = this.clinicPay.getClinicPayParams(this.cardNoId, this.prescriptionId, this.payWay);
		} else if (isCloudClinic()) {
			data = this.cloudClinicService.getRegPayParams(this.cardNoId, this.regPointId, this.seeNo, this.payWay);
		} else {
			data = this.regService.getRegPayParams(this.cardNoId, this.regPointId, this.seeNo, this.payWay);
		}
		Message message = new Message();
		message.obj = data;
		message.what = 10;
		setMessage(message);
	}
	/** 支付成功后向服务器报告（what 12），服务器的回答作为 what 11 交给 payFinished */
	@Override
	protected void onSave(Message msg) throws NetworkException {
		// Any message other than 12 falls back to the normal request for payment parameters.
		if (msg.what != 12) {
			onSave();
			return;
		}
		ResultDto<String> paid = (ResultDto<String>) msg.obj;
		ResultDto<String> result;
		// Top-ups and prescriptions are both reported through clinicPay's payClinicFeeNotify;
		// cloud clinic and registration each use their own service.
		if (this.callBackActivityFullName == null || this.prescriptionId != null) {
			result = this.clinicPay.payClinicFeeNotify(this.orderId, paid.getReturnValue(), paid.getRd());
		} else if (isCloudClinic()) {
			result = this.cloudClinicService.getPayNotify(this.orderId, paid.getReturnValue(), paid.getRd(),
					this.app.getToken());
		} else {
			result = this.regService.getPayRegNotify(this.orderId, paid.getReturnValue(), paid.getRd());
		}
		// When the server accepts the report, the WeChat code and text replace the server's, so
		// payFinished sees for example "0" and "支付成功"; a rejection keeps the server's rn and
		// message, which payFinished then shows.
		if (result.getRn() == 0) {
			result.setReturnValue(paid.getReturnValue());
			result.setRd(paid.getRd());
		}
		Message message = new Message();
		message.obj = result;
		message.what = 11;
		setMessage(message);
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) this.findViewById(R.id.ab_title);
		// Falls back to "诊疗卡充值" (card top-up) when the caller gives no title, as a top-up launch
		// does.
		actionBar.setTitle(this.title == null ? "诊疗卡充值" : this.title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				WXPayEntryActivity.this.finish();
			}
		});
	}
	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 微信的回答到了，这次支付结束
		Constan.flag = 0;
		// Only errCode 0 counts as paid; any other code takes the failure path in ThirdCallback.
		if (resp.errCode == 0) {
			ThirdCallback(1, String.valueOf(resp.errCode), "支付成功");
		} else {
			ThirdCallback(0, String.valueOf(resp.errCode), "支付失败");
		}
	}
}
