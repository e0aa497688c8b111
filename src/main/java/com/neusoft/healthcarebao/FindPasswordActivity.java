/*
 * Recovers a password from a login id and an ID card number. The action bar's finish action
 * validates both fields, stores their text and calls save, and onSave then sends them to the user
 * service. The reply string comes back as a message to onHandleMessage, which shows it or a
 * failure hint. Nothing is loaded on start.
 */
package com.neusoft.healthcarebao;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IUserService;
import com.neusoft.healthcarebao.util.ValidateUiIput;
import com.neusoft.widget.ActionBar;

public class FindPasswordActivity extends HealthcarebaoNetworkActivity
{
    private String loginidValue;
    private String idcardValue;

    private void initActionBar()
    {
        ActionBar actionBar = (ActionBar)findViewById(R.id.ab_title);
        actionBar.setTitle(R.string.findpassword_title);
        actionBar.setHomeAction(new ActionBar.BackAction()
        {

            @Override
            public void performAction(View view)
            {
                FindPasswordActivity.this.finish();

            }
        });
        // This action shows text: getDrawable returns -1, getText supplies the label, and a tap
        // runs the submit flow.
        actionBar.addAction(new ActionBar.Action()
        {

            @Override
            public void performAction(View view)
            {
                submitEvent();

            }

            public String getText()
            {

                return getResources().getString(R.string.button_text_end);
            }

            @Override
            public int getDrawable()
            {
                return -1;
            }
        });

    }

    /**
     * The fields are read only after validation passes. The ID card text is upper-cased before it
     * is stored, and save then runs onSave with these values.
     */
    private void submitEvent()
    {
        boolean isvalidateiput = validateiput();
        if (isvalidateiput)
        {
            EditText loginid = (EditText)findViewById(R.id.findpassword_etxUserID);
            EditText idcard = (EditText)findViewById(R.id.findpassword_etxUserCardID);
            loginidValue = loginid.getText().toString();
            idcardValue = idcard.getText().toString().toUpperCase();
            save();
        }
    }

    @SuppressLint("DefaultLocale")
    private boolean validateiput()
    {
        EditText loginid = (EditText)findViewById(R.id.findpassword_etxUserID);
        EditText idcard = (EditText)findViewById(R.id.findpassword_etxUserCardID);

        ValidateUiIput vui = new ValidateUiIput(this);
        int integervalue = getResources().getInteger(R.integer.loginid_minLength);
        // The login id must reach the length given by the loginid_minLength resource. The ID card
        // passes when validateRequireIsNull accepts it or when it validates as an ID card.
        boolean istrue =
            vui.validateMinLength(loginid, integervalue)
                && (vui.validateRequireIsNull(idcard) || vui.validate(idcard, ValidateUiInputType.idCard));
        return istrue;
    }

    @Override
    protected int onGetLayout()
    {
        return R.layout.activity_findpassword;
    }

    @Override
    protected void onInit()
    {
        initActionBar();

    }

    @Override
    protected void onSave() throws NetworkException
    {

        IUserService service = app.getServiceFactory().CreateUserService();
        String isFindSuccess =
            service.FindPasswordByUserIdCart(loginidValue.toString(), idcardValue.toString().toUpperCase());
        Message message = new Message();
        message.obj = isFindSuccess;
        setMessage(message);
    }

    /**
     * Returns false to report that nothing needs loading on start; onLoadData is empty to match.
     */
    @Override
    protected boolean isLoadData()
    {

        return false;
    }

    @Override
    protected void onLoadData() throws NetworkException
    {

    }

    @Override
    protected void onHandleMessage(Message msg)
    {

        // A non-empty reply is shown as it is and closes the screen. A null or empty reply shows
        // the failure hint and leaves the form open for another try.
        if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString()))
        {
            Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_LONG).show();
            finish();
        }
        else
        {
            Toast.makeText(this, R.string.findpassword_failHint, Toast.LENGTH_LONG).show();
        }

    }
}
