/*
 * Lets the user change an email address. onInit reads userId and email from the launching Intent
 * and shows the email in the text field. The action-bar button validates the field and calls
 * save(). onSave sends the address through the user service and keeps a boolean outcome, which
 * onHandleMessage reads to either hand the address back and close or show a failure hint. The
 * email field is written in submitEvent before save() and read by both onSave and onHandleMessage,
 * so the value sent and the value returned are the same.
 */
package com.neusoft.healthcarebao;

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

public class ModifyEmailActivity extends HealthcarebaoNetworkActivity {
    private ActionBar actionBar;
    /**
     * Text of the action-bar button, read by getText(). It starts as 完成 and submitEvent only ever
     * sets it to 完成, so each click takes the validate-and-save branch.
     */
    private String edit = "完成";
    private String userId;
    private String email;
    /**
     * Set by onSave and read by onHandleMessage; it stays false until a save has run.
     */
    private boolean modifyIsSuccess;

    private void startEdit() {
    }

    private void LoadData() {
    EditText etMail = (EditText) findViewById(R.id.modifyemail_etmail);
    etMail.setText(email);
  }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.ab_title);
        actionBar.setTitle(getString(R.string.title_modifyemailactivity));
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
                return edit;
            }
        });
    }

    private void submitEvent() {
        if (edit.equals("编辑")) {
            startEdit();
            edit = "完成";
            actionBar.setActionText(edit, 0);
        } else {
            boolean isValidate = validateiput();
            if (isValidate) {
                EditText etMail = (EditText) findViewById(R.id.modifyemail_etmail);
                // The field is copied into email before save(), so onSave sends, and
                // onHandleMessage returns, the text the user confirmed.
                email = etMail.getText().toString();
                save();
            }
        }
    }

    private boolean validateiput() {
        EditText email = (EditText) findViewById(R.id.modifyemail_etmail);
        ValidateUiIput vui=new ValidateUiIput(this);
        // Passes when validateNoRequireIsNull accepts the field; only if that returns false does
        // the email-format rule decide.
        return vui.validateNoRequireIsNull(email) ||
                vui.validate(email, ValidateUiInputType.email);
    }

    @Override
    protected void onSave() throws NetworkException {
        IUserService userService = app.getServiceFactory().CreateUserService();
        modifyIsSuccess = userService.modifyEmail(userId, email);
        setMessage(0);
    }

    @Override
    protected int onGetLayout() {
        return R.layout.activity_modifyemail;
    }

    @Override
    protected void onInit() {
        userId = getIntent().getStringExtra("userId");
    email = getIntent().getStringExtra("email");
        app = (MyApp) getApplication();
        initActionBar();
    LoadData();
    }

    @Override
    protected boolean isLoadData() {
        // Returns false; nothing here needs a load step, and onLoadData is empty.
        return false;
    }

    @Override
    protected void onLoadData() throws NetworkException {
    }

    @Override
    protected void onHandleMessage(Message msg) {
        if (modifyIsSuccess) {
            Intent intent = new Intent(ModifyEmailActivity.this, PersonalInfoListActivity.class);
            intent.putExtra("resultValue", email);
            // Hands the new address back to the calling screen under resultValue with result code
            // 10005, then finishes.
            setResult(10005, intent);

            Toast.makeText(ModifyEmailActivity.this, R.string.hint_modify_success, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(ModifyEmailActivity.this, R.string.modifySaveHint, Toast.LENGTH_LONG).show();
        }
    }
}
