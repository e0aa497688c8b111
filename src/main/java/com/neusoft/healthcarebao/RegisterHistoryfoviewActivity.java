/*
 * Shows the details of one past registration order as a list of labelled rows, with a pay or
 * refund button chosen by the order's processing state. onInit copies the order fields from intent
 * extras and picks the hospital whose name matches from the passed hospital list. onLoadData then
 * posts message 3, and the handler answers it by calling iniUi to fill the list and set the
 * buttons. Click handlers store the intended action in saveTpye before calling save(), and onSave
 * reads saveTpye to choose the message code that onHandleMessage acts on. A refund click instead
 * opens the refund reason screen with request code 8000.
 */
package com.neusoft.healthcarebao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.ConfigDto;
import com.neusoft.healthcarebao.dto.HospitalInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ButtonFastClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史订单详细Activity
 * 包括科室,诊室,医生,就诊时间,看诊人,交费(退费)
 */
public class RegisterHistoryfoviewActivity extends HealthcarebaoNetworkActivity {

    /**
     * 当前医院详细信息
     */
    private HospitalInfoDto currentHospitalInfoDto;
    /**
     * 预约时间
     */
    private String selectedTime;
    /**
     * 选择的日期
     */
    private String selectedDate;
    /**
     * 诊室位置
     */
    private String position;
    /**
     * Order id from the intent; passed on to the refund reason screen and returned to the caller
     * after a successful cancellation.
     */
    private String order_id;

    private String hospitalName;
    private String deptCode;
    private String doctorCode;
    private String visitId;
    /**
     * 医院编码
     */
    private String hospitalCode;
    private String deptName;
    private String patientName;
    private String seeDoctorType;
    private String payType;

    private ListView listview;
    /**
     * Action chosen by the last button press: pay_onClick sets 0 and the cancel handler sets 1;
     * onSave reads it to decide the message code.
     */
    private int saveTpye;
    private ArrayList<HospitalInfoDto> hospitalList;
    /**
     * Only read in the handler for message 0, where a non-null, non-empty list keeps the pay
     * button from being re-enabled.
     */
    private ArrayList<ConfigDto> internetPayDtos;
    private Date sysDate;
    /**
     * The pay view last clicked, kept so the message 0 handler can enable it again.
     */
    private View payButton;
    private View cancelButton;

    private String regFee;
    private String hintRegPay;
    private String diagnose;
    /**
     * 诊室Code
     */
    private String roomCode;
    /**
     * 诊室名字
     */
    private String roomName;
    /**
     * 医生名字
     */
    private String doctorName;
    private String payTotalCost;
    /**
     * 就诊时间
     */
    private String submitDate;
    /**
     * 处理状态
     */
    private String processState;
    private String payTimeOut;

    /**
     * 美诺对应的订单Id
     */
    private String met_nuo_order_id;

    /**
     * Binds the rows from getPersonalData to the list, then decides button visibility from
     * processState. For example processState "1" gives state 1 and the text 退费, while a missing
     * processState leaves state 0 and the text 交费.
     */
    private void iniUi() {
        SimpleAdapter adapter = new SimpleAdapter(this, getPersonalData(),
                R.layout.list_item_title_with_arrow, new String[] { "tv_title",
                        "iv_arrow" }, new int[] { R.id.tv_title, R.id.iv_arrow });
        listview.setAdapter(adapter);

        // A missing processState counts as state 0; a non-numeric one makes Integer.parseInt throw
        // NumberFormatException.
        int state = 0;
        if(processState!=null)
            state = Integer.parseInt(processState);
        Button btn = (Button) findViewById(R.id.subscribeinfoviewactivity_btnSubmit);
        Button returnReg = (Button) findViewById(R.id.subscribeinfoviewactivity_cancelreg_submit);
        View button_layout = findViewById(R.id.subscribeinfoviewactivity_returnreg_button_layout);
        //退号
        if (state == 0) {
            returnReg.setVisibility(View.GONE);
        } else {
            returnReg.setVisibility(View.GONE);
        }
        // States 0, 6 and any unlisted value give 交费; 1, 3 and 7 give 退费; -1, 2, 4, 5 and 8 to 11
        // hide the button.
        String hint = "hide";

        //根据处理状态决定交费按钮的文字,"hide"表示隐藏
        switch (state) {
            case -1:
                hint = "hide";
                break;
            case 0:
                hint = "交费";
                break;
            case 1:
                hint = "退费";
                break;
            case 2:
                hint = "hide";
                break;
            case 3:
                hint = "退费";
                break;
            case 4:
                hint = "hide";
                break;
            case 5:
                hint = "hide";
                break;
            case 6:
                hint = "交费";
                break;
            case 7:
                hint = "退费";
                break;
            case 8:
                hint = "hide";
                break;
            case 9:
                hint= "hide";
                break;
            case 10:
                hint = "hide";
                break;
            case 11:
                hint = "hide";
                break;
            default:
                hint = "交费";
                break;
        }
        if (hint.equals("hide")) {
            btn.setVisibility(View.GONE);
        } else {
            // The layout is shown and the text applied only when the app_ispayment string resource
            // is "true"; otherwise the button keeps the text and visibility from the layout file.
            if(this.getString(R.string.app_ispayment).equals("true")){
                button_layout.setVisibility(View.VISIBLE);
                btn.setText(hint);
            }
        }

        //如果两个button都不显示,下面的layout也隐藏
        if (returnReg.getVisibility() == View.GONE
                && btn.getVisibility() == View.GONE) {
            // Because the cancel button is always hidden, this runs whenever the state maps to
            // "hide".
            button_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 交费(交费按钮事件)
     */
    public void pay_onClick(View v) {
        //防止重复点击
        if (!ButtonFastClick.isFastDoubleClick()) {
            // The branch follows the button text set in iniUi: 交费 starts a save with saveTpye 0,
            // 退费 opens the refund reason screen with order_id under reg_pay_order_id. Clicks that
            // ButtonFastClick reports as fast doubles are ignored.
            payButton = v;
            Button btn = (Button) findViewById(R.id.subscribeinfoviewactivity_btnSubmit);
            if (btn.getText().toString().equals("交费")) {
                saveTpye = 0;
                save();
            } else if (btn.getText().toString().equals("退费")) {
                //直接进入选择退费原因界面
                Intent intent = new Intent(this, SelectreturnpayreasonActivity.class);
                intent.putExtra("reg_pay_order_id", order_id);
                // Request code 8000 identifies this screen's result when it returns.
                startActivityForResult(intent, 8000);

            }
        }
    }

    /**
     * The back action closes the screen without setting a result.
     */
    private void initActionBar() {
        ActionBar actionbar = (ActionBar) findViewById(R.id.ab_title);
        actionbar.setTitle("挂号信息一览");
        actionbar.setShowHome(true);
        actionbar.setHomeAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }

    /**
     * Builds the rows in fixed order: hospital, department, room, room position, card number,
     * doctor, visit time, patient. Room, position and card number treat the text "null" like a
     * real null; the other fields are concatenated directly, so a missing extra shows as "null".
     */
    private List<Map<String, Object>> getPersonalData() {
        List<Map<String, Object>> lstPersonalData = new ArrayList<Map<String, Object>>();
        //医院
        Map<String, Object> map = new HashMap<String, Object>();
        if (currentHospitalInfoDto != null) {
            map.put("tv_title", currentHospitalInfoDto.getHospitalName());
            // Only the hospital row gets the arrow icon, and only when a hospital matched;
            // otherwise the row shows the app name.
            map.put("iv_arrow", R.drawable.common_left);
        } else {
            map.put("tv_title", getString(R.string.app_name));
        }
        lstPersonalData.add(map);

        //科室
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("tv_title", "科室：" + deptName);
        lstPersonalData.add(map1);

        //诊室
        map = new HashMap<String, Object>();
        if (roomName != null && !roomName.equals("null"))
            map.put("tv_title", "诊室：" + roomName);
        else
            map.put("tv_title", "诊室：");
        lstPersonalData.add(map);

        map = new HashMap<String, Object>();
        if (position != null && !position.equals("null"))
            map.put("tv_title", "诊室位置：" + position);
        else
            map.put("tv_title", "诊室位置：");
        lstPersonalData.add(map);

        //诊断卡卡号
        map = new HashMap<String, Object>();
        if (visitId != null && !visitId.equals("null"))
            map.put("tv_title", "诊断卡号：" + visitId);
        else
            map.put("tv_title", "诊断卡号：无");
        lstPersonalData.add(map);

        //医生
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("tv_title", "医生：" + doctorName);
        lstPersonalData.add(map2);

        //就诊时间
        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("tv_title", "就诊时间：\n" + submitDate);
        lstPersonalData.add(map3);

        //看诊人
        map = new HashMap<String, Object>();
        map.put("tv_title", "看诊人：" + patientName);
        lstPersonalData.add(map);

        return lstPersonalData;
    }

    /**
     * index is the list position, so case 0 is the hospital row that getPersonalData adds first.
     */
    private void listItemClick(int index, long id) {
        switch (index) {
            //医院
            case 0:
                if (currentHospitalInfoDto != null) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * 退号(退号按钮事件)
     */
    public void subscribeinfoviewactivity_cancelreg_submit_onClick(View v) {
        // Debounced like the pay button; sets saveTpye 1 before save() so onSave sees the cancel
        // action.
        if (!ButtonFastClick.isFastDoubleClick()) {
            saveTpye = 1;
            save();
        }
    }

    @Override
    protected int onGetLayout() {
        return R.layout.activity_subscribeinfoview;
    }

    @Override
    protected void onInit() {
        listview = (ListView) findViewById(R.id.subscribeinfo_listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                listItemClick(position, id);
            }

        });

        doctorCode = getIntent().getStringExtra("doctorCode");
        processState = getIntent().getStringExtra("processState");
        doctorName = getIntent().getStringExtra("doctorName");
        deptCode = getIntent().getStringExtra("deptCode");
        roomName = getIntent().getStringExtra("roomName");
        hospitalCode = getIntent().getStringExtra("hospitalCode");
        //预约医院的名称
        hospitalName = getIntent().getStringExtra("hospitalName");
        deptName = getIntent().getStringExtra("deptName");
        patientName = getIntent().getStringExtra("patientName");
        seeDoctorType = getIntent().getStringExtra("seeDoctorType");
        order_id = getIntent().getStringExtra("order_id");
        met_nuo_order_id = getIntent().getStringExtra("met_nuo_order_id");
        regFee = getIntent().getStringExtra("regFee");
        diagnose = getIntent().getStringExtra("diagnose");
        roomCode = getIntent().getStringExtra("roomCode");
        payType = getIntent().getStringExtra("payType");
        // The keys "PayTotalCost" and "VisitId" are capitalised unlike the other keys, so callers
        // must use exactly these spellings.
        payTotalCost = getIntent().getStringExtra("PayTotalCost");
        submitDate = getIntent().getStringExtra("submitDate");
        visitId = getIntent().getStringExtra("VisitId");
        // The list is cast unchecked; the first entry whose name equals hospitalName becomes
        // currentHospitalInfoDto, and with no match it stays null.
        Serializable sl = getIntent().getSerializableExtra("hospitalList");
        if (sl != null) {
            hospitalList = (ArrayList<HospitalInfoDto>) sl;
            if (hospitalList != null) {
                for (HospitalInfoDto dto : hospitalList) {
                    if (dto.getHospitalName().equals(hospitalName)) {
                        currentHospitalInfoDto = dto;
                        break;
                    }
                }
            }
        }
        selectedTime = getIntent().getStringExtra("selectedTime");
        // app is inherited from the base class, not declared here.
        app = (MyApp) getApplication();
        initActionBar();
    }

    @Override
    protected void onSave() throws NetworkException {
        // Only saveTpye 0 sets what to 0; for other values the message is posted as obtained from
        // getHandlerMessage.
        Message msg = getHandlerMessage();
        switch (saveTpye) {

            case 0:
                msg.what = 0;
                break;
            default:
                break;
        }
        setMessage(msg);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onLoadData() throws NetworkException {
        if (roomCode != null && !roomCode.isEmpty() && !roomCode.equals("null")) {
        }
        // Posting 3 makes onHandleMessage call iniUi, so the list is built only after onInit has
        // filled the fields.
        setMessage(3);//设置消息
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Codes: 3 builds the screen, 0 follows a pay save, 1 carries a cancel result in msg.obj,
        // 2 and anything else show the server error toast.
        switch (msg.what) {
            case 3:
                iniUi();
                break;
            //交费
            case 0:
                // && binds tighter than ||, so the break happens when the list is non-null and
                // non-empty, or when no pay button was clicked.
                if (internetPayDtos != null
                        && internetPayDtos.size() != 0
                        || null == payButton) {
                    break;
                }

                payButton.setEnabled(true);
                break;
            //退号
            case 1:
                String resultStr = "";
                if (msg.obj != null) {
                    resultStr = msg.obj.toString();
                }
                //取消成功
                if (resultStr.equals("1")) {
                    Toast.makeText(this, R.string.hint_cancel_reg_success,
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, RegisterHistoryActivity.class);
                    intent.putExtra("order_id", order_id);
                    setResult(80001, intent);
                    finish();
                    break;
                } else {
                    // Server text containing 发生错误 is replaced by the generic server error string;
                    // any other text is shown as the reason.
                    if (resultStr.contains("发生错误")) {
                        Toast.makeText(this, "取消失败，原因:" + getString(R.string.hint_server_erro),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "取消失败，原因:" + resultStr,
                                Toast.LENGTH_LONG).show();
                    }
                    // cancelButton is only re-enabled when it has been set.
                    if (cancelButton != null) {
                        cancelButton.setEnabled(true);
                    }
                    break;
                }
            case 2:
                Toast.makeText(this, R.string.hint_server_erro,
                        Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(this, R.string.hint_server_erro,
                        Toast.LENGTH_LONG).show();
                break;
        }
    }
}
