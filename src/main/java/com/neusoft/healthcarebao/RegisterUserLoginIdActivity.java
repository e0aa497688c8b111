/*
 * First step of phone registration: the user enters a login ID and taps next, either through the
 * action bar action or through a button. validateLoginidIsExist checks the minimum length and
 * rejects spaces, records the ID in checkedUserName and calls save(). onSave asks the user service
 * whether that ID exists, stores the answer in isCheckedUserNameExist and posts message 0. The
 * handler then either shows an "ID exists" toast or opens RegisterUserInfoActivity with the ID.
 */
package com.neusoft.healthcarebao;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IUserService;
import com.neusoft.healthcarebao.util.ValidateUiIput;
import com.neusoft.widget.ActionBar;

/**
 * 手机注册 : 建立用户信息
 */
public class RegisterUserLoginIdActivity extends HealthcarebaoNetworkActivity {

    private IUserService service;
    /**
     * Written by onSave and read by onHandleMessage, so the handler's decision depends on the
     * check having run first.
     */
    private boolean isCheckedUserNameExist;
    /**
     * The ID captured at validation time; the existence check sends this value, not the live field
     * text.
     */
    private String checkedUserName;

    private boolean isHitRegErro;

    @Override
    protected int onGetLayout() {
        return R.layout.activity_register_user_login_id;
    }

    @Override
    protected void onInit() {
        service = app.getServiceFactory().CreateUserService();
        initActionBar();
    }
    private void initActionBar() {
        ActionBar actionbar = (ActionBar) findViewById(R.id.ab_title);
        actionbar.setTitle(getString(R.string.title_registerUserLoginIdActivity));
        actionbar.setHomeAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                finish();

            }
        });
        actionbar.addAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                next_onClick(view);
            }
            @Override
            public int getDrawable() {
                return -1;
            }
            @Override
            public String getText() {
                return (String) RegisterUserLoginIdActivity.this.getResources().getString(R.string.button_text_next);
            }
        });
    }

    @Override
    protected void onLoadData() throws NetworkException {
    }
    /**
     * The minimum length comes from the loginid_minLength integer resource and is checked first.
     * Any space, even an inner one, fails; for example "ab cd" shows the contains-space error and
     * no service check is made.
     */
    private void validateLoginidIsExist() {
        EditText tvName = (EditText) findViewById(R.id.regist_etxRegistUserID);

        ValidateUiIput vui = new ValidateUiIput(this);
        int integervalue = this.getResources().getInteger(R.integer.loginid_minLength);//获取loginid最小长度
        if( vui.validateMinLength(tvName, integervalue) ){
            String str = tvName.getText().toString();
            if(str.contains(" ") == true){
                String strerror =    getString(R.string.error_hint_longinidcontainsnull);
                Toast.makeText(this,strerror, Toast.LENGTH_LONG).show();
            } else{
                checkedUserName = tvName.getText().toString();
                save();
            }
        }

    }

    private boolean validateiput() {
        boolean isSubmitAble = true;

        return isSubmitAble;
    }


    public void protect_onClick(View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        Registration_Agreement ra = new Registration_Agreement(
                RegisterUserLoginIdActivity.this);
        ra.Register(dialog);
    }
    public void next_onClick(View view) {
        validateLoginidIsExist();
    }
    /**
     * Reads the login ID from the text field again rather than from checkedUserName, and starts
     * the next screen with FLAG_ACTIVITY_CLEAR_TOP.
     */
    private void nextActivity() {
        Intent i = new Intent(this, RegisterUserInfoActivity.class);
        EditText tvName = (EditText) findViewById(R.id.regist_etxRegistUserID);
        String strLoginid = tvName.getText().toString();
        i.putExtra("loginId", strLoginid);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }


    @Override
    protected void onSave() throws NetworkException {
        // 确认用户ID是否已经存在
        isCheckedUserNameExist = service.GetUserIDIsExist(checkedUserName);
        setMessage(0);
    }

    @Override
    protected boolean isLoadData() {
        return false;
    }


    @Override
    protected void onHandleMessage(Message msg) {
        try {
            // The message content is ignored; the outcome comes only from isCheckedUserNameExist.
            if (isCheckedUserNameExist) {
                String error = getString(R.string.error_hint_longinidexist);
                Toast.makeText(this, error, Toast.LENGTH_LONG).show();
            } else {
                // 下一步处理
                nextActivity();
            }
        } catch (Exception e) {
        }
    }



}
