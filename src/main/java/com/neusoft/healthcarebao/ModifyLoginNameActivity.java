/*
 * Sets a login name. The action-bar button validates the text field, then a confirmation dialog
 * warns that the name cannot be changed after saving, and only a 是 answer calls save(). onSave
 * sends userId and the name through the user service and keeps the raw string reply.
 * onHandleMessage parses that reply as a ResultDto to either return its result string to the
 * caller with result code 10008 or show a hint.
 */
package com.neusoft.healthcarebao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IUserService;
import com.neusoft.healthcarebao.util.ValidateUiIput;
import com.neusoft.widget.ActionBar;

public class ModifyLoginNameActivity extends HealthcarebaoNetworkActivity {
    /**
     * Assigned in onInit and used by onSave to reach the service factory.
     */
    private MyApp app;
    private ActionBar actionBar;
    private String loginName;
    /**
     * Holds the service's raw string reply, which onHandleMessage parses into a ResultDto.
     */
    private String modifyIsSuccess;
    private String userId;

    private void startEdit() {
        EditText etxTel = (EditText) findViewById(R.id.modifymobilenumber_etxTel);
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.ab_title);
        actionBar.setTitle("登录名");
        actionBar.setHomeAction(new ActionBar.BackAction() {

            @Override
            public void performAction(View view) {
                finish();
            }
        });
        actionBar.addAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                submitEvent();

            }

            @Override
            public int getDrawable() {
                return R.drawable.actionbar_button_finished;
            }

            @Override
            public String getText() {
                return getResources().getString(R.string.button_text_end);
            }
        });
    }

    /**
     * Confirmation step: 是 calls save(), while 否 only closes the dialog, so nothing is sent
     * without an explicit yes.
     */
    private void HintSave() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("登录名保存后不可修改，确定保存吗？");
        builder.setTitle("提示");
        //设置一个PositiveButton
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                save();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }


        });
        //显示出该对话框
        builder.create().show();
    }

    private void submitEvent() {
        EditText etxTel = (EditText) findViewById(R.id.modifymobilenumber_etxTel);
        boolean isValidate = validateiput();
        if (isValidate) {
            // loginName is read when the button is pressed, before the dialog opens, and is the
            // value onSave later sends.
            loginName = etxTel.getText().toString();
            HintSave();
        }

    }

    private boolean validateiput() {
        EditText phone = (EditText) findViewById(R.id.modifymobilenumber_etxTel);
        ValidateUiIput vui = new ValidateUiIput(this);
        // Passes when validateNoRequireIsNull accepts the field; only if that returns false does
        // the userName rule decide.
        return vui.validateNoRequireIsNull(phone) ||
                vui.validate(phone, ValidateUiInputType.userName);


    }

    @Override
    protected int onGetLayout() {
        return R.layout.activity_modify_login_name;
    }

    @Override
    protected void onInit() {
        app = (MyApp) getApplication();
        userId = this.getIntent().getStringExtra("userId");
        initActionBar();
    }

    @Override
    protected boolean isLoadData() {
        // Returns false; the screen needs no initial data and onLoadData is empty.
        return false;
    }

    @Override
    protected void onLoadData() throws NetworkException {

    }

    @Override
    protected void onSave() throws NetworkException {
        IUserService userService = app.getServiceFactory().CreateUserService();
        modifyIsSuccess = userService.modifyLoginName(userId, loginName);
        setMessage(1);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // rn 0 means success. The parsed result string, not the typed loginName, is what goes back
        // under resultValue.
        ResultDto<String> dto = ResultDto.parse(modifyIsSuccess, ResultDto.class);
        if (dto.getRn() == 0) {
            Intent intent = new Intent(ModifyLoginNameActivity.this, PersonalInfoListActivity.class);
            intent.putExtra("resultValue", dto.getResultString());
            // Returns result code 10008 with the Intent to the calling screen, then shows the
            // success hint and finishes.
            setResult(10008, intent);
            Toast.makeText(ModifyLoginNameActivity.this, R.string.hint_modify_success, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Code -3 shows the login-name-exists hint; any other failure shows the generic save
            // hint.
            if (dto.getRn() == -3) {
                Toast.makeText(ModifyLoginNameActivity.this, R.string.error_hint_longinidexist, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ModifyLoginNameActivity.this, R.string.modifySaveHint, Toast.LENGTH_LONG).show();
            }
        }
    }
}
