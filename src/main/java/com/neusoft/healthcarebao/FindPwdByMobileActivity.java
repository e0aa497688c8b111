/*
 * Recovers a password from a real name and a phone number. onInit hides and wires the mobile
 * button; onLoadData then sets reg_verify_time to 1 and sends message 0, so onHandleMessage shows
 * the button. A click validates both fields and calls save, and onSave queries the user service
 * and sends the reply as message 1. onHandleMessage parses that reply as a ResultDto and picks a
 * toast and whether to close. findType carries the chosen channel from onSave to that step.
 */
package com.neusoft.healthcarebao;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICommonService;
import com.neusoft.healthcarebao.serviceinterface.IUserService;
import com.neusoft.healthcarebao.util.ValidateUiIput;
import com.neusoft.widget.ActionBar;

/**
 * 通过邮箱 手机找回密码
 * 
 */
public class FindPwdByMobileActivity extends HealthcarebaoNetworkActivity
{

    private String mobile_number;

    private Button btn_mobile;

    private EditText findpassword_etxMobile;

    private EditText etx_realName;

    private IUserService service;

    /**
     * A value of -1 hides the mobile button each time a message is handled, and any other value
     * shows it; onLoadData sets it to 1.
     */
    private int reg_verify_time;

    /**
     * The id of btn_mobile, cached so that onSave can tell from selectedButtonId which button was
     * pressed.
     */
    private int btn_mobile_id;

    private int selectedButtonId;

    private ICommonService commonService;

    private PwdRecieveType findType;

    private final String reg_login_verify_time = "reg_login_verify_time";

    @Override
    protected int onGetLayout()
    {
        return R.layout.activity_find_pwd_by_name_mobile;
    }

    @Override
    protected void onInit()
    {
        service = app.getServiceFactory().CreateUserService();
        btn_mobile = (Button)findViewById(R.id.btn_mobile);
        findpassword_etxMobile = (EditText)findViewById(R.id.findpassword_etxMobile);
        etx_realName = (EditText)findViewById(R.id.etx_realName);

        btn_mobile.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ButtonClick(v);

            }
        });

        btn_mobile.setVisibility(View.GONE);
        btn_mobile_id = btn_mobile.getId();
        initActionBar();
    }

    private void ButtonClick(View v)
    {
        // The phone text is captured before validation. selectedButtonId is recorded only when
        // validation passes, and save then runs onSave.
        mobile_number = findpassword_etxMobile.getText().toString();
        boolean isvalidateiput = validateiput();
        if (isvalidateiput)
        {
            selectedButtonId = ((Button)v).getId();
            save();
        }

    }

    @Override
    protected void onSave() throws NetworkException
    {
        String isFindSuccess;
        // btn_mobile is the one view wired to ButtonClick, so this branch asks for recovery by
        // phone; the email branch runs only if selectedButtonId differs.
        if (selectedButtonId == btn_mobile_id)
        {
            isFindSuccess =
                service.FindPasswordByMobile(etx_realName.getText().toString(), mobile_number, PwdRecieveType.mobile);
            findType = PwdRecieveType.mobile;
        }
        else
        {
            isFindSuccess =
                service.FindPasswordByMobile(etx_realName.getText().toString(), mobile_number, PwdRecieveType.email);
            findType = PwdRecieveType.email;
        }
        Message message = new Message();
        message.obj = isFindSuccess;
        // what 1 marks a recovery reply; the 0 sent by onLoadData only updates the button.
        message.what = 1;
        setMessage(message);
    }

    @Override
    protected boolean isLoadData()
    {
        return true;
    }

    @Override
    protected void onLoadData() throws NetworkException
    {

        reg_verify_time = 1;
        setMessage(0);

    }

    @Override
    protected void onHandleMessage(Message msg)
    {
        // Runs for every message, so the button's visibility always follows reg_verify_time.
        if (reg_verify_time == -1)
        {
            btn_mobile.setVisibility(View.GONE);
        }
        else
        {
            btn_mobile.setVisibility(View.VISIBLE);
        }

        if (msg.what == 1)
        {
            if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString()))
            {
                String hintMessage;

                ResultDto<String> resultDto = ResultDto.parse(msg.obj.toString());
                String content = resultDto.getResultString();
                // Rn 0 shows the server's Rd text and closes the screen, and Rn 10010 shows a
                // generic failure and closes. For other codes, an email request whose content is
                // "-1" keeps the screen open with the no-email hint; anything else shows the
                // generic failure and closes.
                if (resultDto.getRn() == 0)
                {
                    hintMessage = resultDto.getRd();
                    finish();
                }
                else if (resultDto.getRn() == 10010)
                {
                    hintMessage = "找回密码失败，请稍后再试";
                    finish();
                }
                else
                {
                    if (findType == PwdRecieveType.email)
                    {
                        // 失败，返回码是-1即提示注册时未填写电子邮件
                        if (content.equals("-1"))
                        {
                            hintMessage = "注册时您未填写电子邮件，无法找回";
                        }
                        else
                        {
                            hintMessage = "找回密码失败，请稍后再试";
                            finish();
                        }
                    }
                    else
                    {
                        hintMessage = "找回密码失败，请稍后再试";
                        finish();
                    }
                }

                Toast.makeText(this, hintMessage, Toast.LENGTH_LONG).show();
            }
            else
            {
                // A null or empty reply shows the failure hint resource and also closes the
                // screen.
                Toast.makeText(this, R.string.findpassword_failHint, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    private void initActionBar()
    {
        ActionBar actionBar = (ActionBar)findViewById(R.id.ab_title);
        actionBar.setTitle(R.string.findpassword_title);
        actionBar.setHomeAction(new ActionBar.BackAction()
        {

            @Override
            public void performAction(View view)
            {
                FindPwdByMobileActivity.this.finish();

            }
        });
    }

    /**
     * Passes only when both the real name and the phone number are filled and valid.
     */
    private boolean validateiput()
    {

        ValidateUiIput vui = new ValidateUiIput(this);
        // Real name is checked before phone, each by validateRequireIsNull and then by its format
        // rule. && stops at the first failing check, so the checks after it do not run.
        boolean istrue =
            (!vui.validateRequireIsNull(etx_realName) && vui.validate(etx_realName, ValidateUiInputType.realName))
                && (!vui.validateRequireIsNull(findpassword_etxMobile) && vui.validate(findpassword_etxMobile,
                    ValidateUiInputType.phone));
        return istrue;
    }

}
