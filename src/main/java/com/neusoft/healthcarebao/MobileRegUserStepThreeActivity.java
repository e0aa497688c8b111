/*
 * Final registration step: it takes a partly filled UserInfoDto and a password length from the
 * intent, collects an optional login ID, email and bank card plus a required ID card number, and
 * submits the account. The button validates, copies fields into userInfo and calls the inherited
 * save(). onSave checks the login ID and either registers or reports a clash, tagging its message
 * with what 1 or 7, the codes onHandleMessage switches on.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.dto.UserInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IUserService;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.util.ValidateUiIput;
import com.neusoft.widget.ActionBar;

public class MobileRegUserStepThreeActivity extends
        HealthcarebaoNetworkActivity {
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTORESOULT = 3;
	public static final int PHOTOZOOM = 2;
	private Button btn_next_step;
	private IUserService userService;
	private UserInfoDto userInfo;
	private EditText email;
	private EditText idCard;
	private EditText cardNo;
	private EditText regist_etxRegistUserID;
	private String pwdLength;

    public MobileRegUserStepThreeActivity() {
    }

    protected int onGetLayout() {
        return R.layout.activity_mobile_reg_user_step_three;
    }

    protected void onInit() {
    	// userInfo arrives under the "userinfo" extra, the key
    	// MobileRegUserStepTwoActivity.NextStep writes; the click handler and onSave both fill
    	// this same object, so it must be present.
    	userInfo = (UserInfoDto)getIntent().getSerializableExtra("userinfo");
    	pwdLength = getIntent().getStringExtra("pwdLength");
    	userService = super.app.getServiceFactory().CreateUserService();  
    	email = (EditText) findViewById(R.id.mobile_register_etEmail);
    	idCard = (EditText) findViewById(R.id.mobile_register_etIdCart);
    	cardNo = (EditText) findViewById(R.id.mobile_register_cardNo);
    	regist_etxRegistUserID = (EditText) findViewById(R.id.regist_etxRegistUserID);
    	btn_next_step=(Button)findViewById(R.id.mobile_btn_next_step);
    	btn_next_step.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Fields are copied only after every check passes; the ID card is upper-cased, and
				// identity type "0", relationship "01" and the common avatar are fixed values.
				if (validateiput()) {
					userInfo.setAppid(AppUtil.getAppCode());
					userInfo.setEmail(email.getText().toString());
					userInfo.setIdenno(idCard.getText().toString().toUpperCase());
					userInfo.setIdenType("0");
					userInfo.setCountryId("中国");
					userInfo.setRelationshipCode("01");
					userInfo.setLoginId(regist_etxRegistUserID.getText().toString());
					userInfo.setAvatarId("header_common");
					save();
				}
			}
		});

        initActionBar();
    }

    protected void onLoadData()
            throws NetworkException {
    }

    protected void onSave()
            throws NetworkException {
    	Message msg = getHandlerMessage();
    	
    	// The existence check runs only for a non-empty login ID, so an empty one goes straight to
    	// registration with isExist still false.
    	boolean isExist = false;
    	if (userInfo.getLoginId() != null && !userInfo.getLoginId().equals("")){
    		isExist = userService.GetUserIDIsExist(userInfo.getLoginId());
    	}
    	
    	if (!isExist){
    		// Blank avatar or relationship codes fall back to the same defaults the click handler
    		// sets, so this branch always sends both.
    		if (userInfo.getAvatarId() == null || userInfo.getAvatarId().trim().length() == 0){
    			userInfo.setAvatarId("header_common");
    		}
    		if (userInfo.getRelationshipCode() == null || userInfo.getRelationshipCode().trim().length() == 0){
    			userInfo.setRelationshipCode("01");
    		}
    		
    		String value = userService.RegSaveUserInfo(userInfo);
			msg.obj = value;
			msg.what = 1;
			setMessage(msg);
			
    	}else {
            // Code 7 means the login ID is taken; no registration call is made.
            setMessage(7);
    	}
    }

    protected void onHandleMessage(Message msg) {
    	switch(msg.what) {
      	case 1: 
    		// Success needs a non-null, non-empty reply that is not "-1" and whose parsed rn is 0;
    		// the && order means ResultDto.parse only sees replies passing the first checks, so
    		// "-1" shows the generic error without parsing.
    		if (msg.obj != null && !msg.obj.toString().equals("")
  					&& !msg.obj.toString().equals("-1")
  					&& ResultDto.parse(msg.obj.toString(), ResultDto.class).getRn() == 0) {
  				Toast.makeText(this, "注册成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(MobileRegUserStepThreeActivity.this, LoginActivity.class);
				// The phone number from the earlier step becomes the login name, and the pwd
				// carried in userInfo is passed on unchanged.
				intent.putExtra("loginUserName", userInfo.getRelaPhone());
				intent.putExtra("loginUserPwd", userInfo.getPwd());
				intent.putExtra("pwdLength", pwdLength);
				startActivity(intent);
  			} else {
  				String hint = getString(R.string.hint_save_no_cacth_erro);
  				Toast.makeText(this, hint, Toast.LENGTH_LONG)
  						.show();
  			} 	
    		break;
        case 7:
        	String hint = getString(R.string.error_hint_longinidexist);
			Toast.makeText(this, hint,
					Toast.LENGTH_LONG).show();
			break;
        default:
        	break;
        }
    }	
  
    
    private void initActionBar() {
        ActionBar ab = (ActionBar)findViewById(R.id.ab_title);
        ab.setTitle(R.string.title_activity_mobile_reg_user_step_three);
    }
    
    private boolean validateiput() {
		// Optional fields pass when empty and are format-checked otherwise; only the ID card is
		// required. The && chain stops at the first failing field, e.g. an empty email with a
		// valid ID card gives true.
		ValidateUiIput vui = new ValidateUiIput(this);
		// 验证UserID：为空时通过，否则验证是否合法
		boolean result = vui.validateNoRequireIsNull(regist_etxRegistUserID)
				|| vui.validate(regist_etxRegistUserID, ValidateUiInputType.userName);

		// 验证Email：为空时通过，否则验证是否合法
		result = result && (vui.validateNoRequireIsNull(email)
				|| vui.validate(email, ValidateUiInputType.email));

		//验证银行卡号
		result = result && (vui.validateNoRequireIsNull(cardNo)
				|| vui.validate(cardNo, ValidateUiInputType.cardNo));

		//验证身份证号码：必填且合法
		result = result && (!vui.validateRequireIsNull(idCard)
				&& vui.validate(idCard, ValidateUiInputType.idCard));
        return result;
    }


	@Override
	protected boolean isLoadData() {
		return false;
	}

}
