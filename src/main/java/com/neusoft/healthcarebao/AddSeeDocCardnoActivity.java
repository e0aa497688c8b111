/*
 * Screen for binding a new medical record number (visit id) to a user, or for changing an existing
 * one. onInit reads the intent extras and pre-fills the number field. The title bar's text action
 * validates the field, reads the checkbox and calls save, whose work is done in onSave. onSave
 * rejects a number already in visitIds; otherwise it calls saveUserIndex when fromUi is "Add" and
 * modifyUserIndex otherwise. It then posts a code that onHandleMessage turns into a toast, or into
 * result 10009 for the caller.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.UserIndexDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IUserService;
import com.neusoft.healthcarebao.util.ValidateUiIput;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.Date;

public class AddSeeDocCardnoActivity extends HealthcarebaoNetworkActivity {

    private String visit_id = "";// 门诊卡

    private String userId = "";// 用户id

    private String fromUi = "Add"; // 来自于哪个页面 默认是“Add”

    private String id = ""; // 标识符

    private EditText etcardno;

    private MyApp app;

    private String hospitalId = "";

    /**
     * Sent as the default-used flag: "1" when the checkbox is ticked at submit, "0" otherwise.
     */
    private String defaultFlag = "0";

    private CheckBox cbx;

    /**
     * The service reply must equal exactly "true" to count as saved.
     */
    private static String SAVE_RESULT_SUCCESS = "true";

    private ActionBar actionBar;

    private String edit = "完成";

    /**
     * Numbers already bound, used by onSave to refuse duplicates; onInit replaces this list with
     * the intent extra, which is null when the extra is absent.
     */
    private ArrayList<String> visitIds = new ArrayList<String>();

    /**
     * 校验界面
     *
     * @return Boolean true:通过
     */
    private boolean validateiput() {

        ValidateUiIput vui = new ValidateUiIput(this);

        // A true result from validateRequireIsNull means the required field failed the check, so
        // submission stops.
        if (vui.validateRequireIsNull(etcardno)) {
            return false;
        }
        return true;
    }

    private void initActionBar() {

        actionBar = (ActionBar) this.findViewById(R.id.ab_title);
        actionBar.setTitle("病历号绑定");
        actionBar.setHomeAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                AddSeeDocCardnoActivity.this.finish();
            }
        });
        actionBar.addAction(new ActionBar.Action() {

            @Override
            public void performAction(View view) {
                submitEvent();
            }

            @Override
            public int getDrawable() {
                // Returns -1 instead of a drawable id; the action supplies its label through
                // getText.
                return -1;
            }

            @Override
            public String getText() {
                return edit;
            }

        });
    }

    /*
     * 实现提交的方法
     */
    private void submitEvent() {
        if (validateiput()) {
            // The typed number replaces any visit_id that came in the intent.
            visit_id = etcardno.getText().toString();
            // defaultFlag follows the checkbox state on every submit.
            if (cbx.isChecked()) {
                defaultFlag = "1";
            } else {
                defaultFlag = "0";
            }
            save();
        }
    }


    @Override
    protected int onGetLayout() {
        return R.layout.activity_add_see_doc_cardno;
    }

    @Override
    protected void onInit() {
        userId = this.getIntent().getStringExtra("userId");
        visit_id = this.getIntent().getStringExtra("visit_id");
        visitIds = this.getIntent().getStringArrayListExtra("visitIds");
        cbx = (CheckBox) findViewById(R.id.add_see_doc_cardno_check);
        app = (MyApp) getApplication();
        id = this.getIntent().getStringExtra("id");
        // Any value other than "Add" takes the modify path in onSave.
        fromUi = this.getIntent().getStringExtra("fromUi");
        etcardno = (EditText) findViewById(R.id.add_see_doc_cardno_etcardno);
        // Pre-fills the field only when a visit_id extra was passed.
        if (visit_id != null) {
            etcardno.setText(visit_id);
        }
        // 初始化actionbar
        initActionBar();
    }

    @Override
    protected void onLoadData() throws NetworkException {

        // Posts code 0, which onHandleMessage ignores; this screen fetches nothing on load.
        setMessage(0);

    }

    @Override
    protected void onSave() throws NetworkException {

        // Duplicate check. With visitIds [A, B] and visit_id B, it posts -5 when adding or -6 when
        // modifying, and returns before any service call.
        if (visitIds != null) {
            for (String visitId : visitIds) {
                if (fromUi.equals("Add")) {
                    if (visitId.equals(visit_id)) {
                        setMessage(-5);
                        return;
                    }
                } else {
                    if (visitId.equals(visit_id)) {
                        setMessage(-6);
                        return;
                    }
                }
            }
        }

        // Adding fills user, hospital, type, id, flag and date. Modifying fills only id, number,
        // flag and user, which are the fields modifyUserIndex is given.
        UserIndexDto dto_temp = new UserIndexDto();
        if (fromUi.equals("Add")) {
            dto_temp.setUserId(userId);
            dto_temp.setPatientId(visit_id);
            dto_temp.setPatientType("0");
            dto_temp.setUserIndexId(id);
            dto_temp.setHospitalId(hospitalId);
            dto_temp.setId(id);
            dto_temp.setDefaultUsedFlag(defaultFlag);
            dto_temp.setOperDate(new Date());
        } else {
            dto_temp.setId(id);
            dto_temp.setPatientId(visit_id);
            dto_temp.setDefaultUsedFlag(defaultFlag);
            dto_temp.setUserId(userId);
        }
        try {
            IUserService userService = app.getServiceFactory().CreateUserService();
            String result;
            if (fromUi.equals("Add")) {
                result = userService.saveUserIndex(dto_temp.getUserId(), dto_temp.getPatientId(),
                        dto_temp.getHospitalId(), dto_temp.getDefaultUsedFlag(), "", "");
                if (result.equals("true")) {
                }
            } else {

                result = userService.modifyUserIndex(dto_temp.getId(), dto_temp.getPatientId(),
                        dto_temp.getDefaultUsedFlag(), "", dto_temp.getUserId());
                if (result.equals("true")) {
                }
            }
            // Any reply other than exactly "true" maps to -11, the same code as a
            // NetworkException. Other exceptions map to -2, which falls to the default toast.
            if (SAVE_RESULT_SUCCESS.equals(result)) {
                setMessage(1);
            } else {
                setMessage(-11);
            }
        } catch (NetworkException e) {
            setMessage(-11);
        } catch (Exception e) {
            setMessage(-2);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                break;
            case -5:
                Toast.makeText(this, "门诊病历号已经存在，无需再添加", Toast.LENGTH_SHORT).show();
                break;
            case -6:
                Toast.makeText(this, "门诊病历号已经存在，无需法修改", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // On success the activity returns visit_id to the caller as "resultValue" with
                // result code 10009, then closes.
                Intent intentSuccess = new Intent(this, PersonalInfoListActivity.class);
                intentSuccess.putExtra("resultValue", visit_id);
                setResult(10009, intentSuccess);
                Toast.makeText(this, R.string.hint_operate_success, Toast.LENGTH_SHORT).show();
                finish();
                break;
            case -11:
                Toast.makeText(this, R.string.hint_save_no_cacth_erro, Toast.LENGTH_SHORT).show();
                break;
            // Covers -2 and any other code with the same generic save-error text as -11.
            default:
                Toast.makeText(this, R.string.hint_save_no_cacth_erro, Toast.LENGTH_SHORT).show();
        }
    }

}
