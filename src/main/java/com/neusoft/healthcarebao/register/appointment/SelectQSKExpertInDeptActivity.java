/*
 * Lets a patient ask for a call from a doctor in the department held in RegisterSelectedDto, and
 * lists that department's doctors with their shift and remaining numbers. onInit reads the
 * FamilyMemberDto extra, wires the call button and starts getlevel, which fills levelList for the
 * PickDialog level picker; onLoadData fetches the doctor rows and onHandleMessage binds them
 * through iniUi. Picking a level, or the all button, runs call; on success call shows the
 * PickDialog1 countdown and starts a 120-second TimeCount. The countdown ends in cancelCall when
 * it runs out or the dialog is cancelled, while a "QSK" broadcast stops it and opens
 * NoticeActivity instead.
 */
package com.neusoft.healthcarebao.register.appointment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.Gson;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.cloudclinic.PalmhostpitalHttpClient;
import com.neusoft.healthcarebao.dto.GuiLinDocOrderResultDto;
import com.neusoft.healthcarebao.mymsg.NoticeActivity;
import com.neusoft.healthcarebao.network.http.JsonHttpResponseHandler;
import com.neusoft.healthcarebao.network.http.RequestParams;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.GuiLinDocOrderRegDocDto;
import com.neusoft.healthcarebao.zszl.dto.RegisterSelectedDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter;
import com.neusoft.widget.PullRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择科室专家
 */
public class SelectQSKExpertInDeptActivity extends
        HealthcarebaoNetworkActivity {
    /**
     * Action that QSKReceiver is registered for in iniUi; a broadcast with it stops the waiting
     * countdown and opens NoticeActivity.
     */
    public static final String QSK_RECEIVER_ACTION="QSK";
    private PullRefreshListView pullListView;
    private IAppointmentRegistService service;
    private List<Map<String, Object>> listViewData;
    private DonutProgress mDonutProgress;
    private Button btn1;
    /**
     * The three request paths are relative to app.getServerUrl() and are joined to it with "/" in
     * getlevel, call and cancelCall.
     */
    private String levelUrl = "FullTime/QueryRegLevelInfo";
    private QSKReceiver receiver;
    private String callUrl = "FullTime/AddAndPushCallInfo";
    private String cancelUrl = "FullTime/CancleCallInfo";
    /**
     * Patient whose name and card number go with call and cancelCall; it is read from the intent
     * in onInit, so both requests depend on that extra being present.
     */
    private FamilyMemberDto history;
    /**
     * Count of countdowns that ran out; QSKReceiver resets it to 0, and so does the third timeout,
     * which also shows the busy-doctor toast.
     */
    private int callCount;

    /**
     * Countdown that drives the donut in PickDialog1; call cancels any previous one before
     * starting a new one, so only the latest keeps ticking.
     */
    private TimeCount mTimeCount;
    /**
     * Set by changeData when a slot in the current half of the day still has numbers left; the
     * shown code only ever sets it to true.
     */
    private boolean hasHY;

    /**
     * 初始化ui
     */
    private void newUiView() {
        pullListView = (PullRefreshListView) findViewById(R.id.plv_list_view);
        btn1 = (Button) findViewById(R.id.btn1);
        // The level picker is created on the first click and then reused, so its LevelAdapter is
        // built only once.
        btn1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mDialog == null) {
                                            mDialog = new PickDialog(SelectQSKExpertInDeptActivity.this);
                                        }
                                        mDialog.show();
                                    }
                                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in iniUi.
        unregisterReceiver(receiver);
        // Stopping the timer keeps onTick from updating the donut or firing cancelCall after the
        // activity is gone.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        if (mPickDialog1 != null && mPickDialog1.isShowing()) {
            mPickDialog1.dismiss();
        }
    }

    private void newField() {
        // Service used by onLoadData to fetch the doctor list.
        service = app.getServiceFactory()
                .CreateAppointmentRegistService();
        listViewData = new ArrayList<Map<String, Object>>();
    }

    /**
     * Created in onInit, before any call can succeed, so call and QSKReceiver can check isShowing
     * without a null test.
     */
    private PickDialog1 mPickDialog1;

    /**
     * 初始化ListView
     */
    private void iniUi() {
        // The null check registers the receiver only once, although iniUi runs for every handled
        // message.
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter(QSK_RECEIVER_ACTION);
            receiver = new QSKReceiver();
            registerReceiver(receiver, intentFilter);
        }

        // The from and to arrays pair up by index: Name to tv_doc_name, LevelName to tv_dept_name,
        // RegRemainder to tv_reg_amount, ImageUrl to iv_head, and the shift label under noonId to
        // tv_reg_level. onLoadData replaces listViewData with a new list, so a new adapter is
        // bound here after each load.
        ImageAdapter imageAdapter = new ImageAdapter(this, listViewData,
                R.layout.list_item_regisiter_qsk_select_doctor_no_fee,
                new String[]{"Name", "LevelName", "RegRemainder", "ImageUrl", "noonId"},
                new int[]{R.id.tv_doc_name, R.id.tv_dept_name,
                        R.id.tv_reg_amount, R.id.iv_head, R.id.tv_reg_level});
        pullListView.setAdapter(imageAdapter);

        pullListView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh hands this list to refreshListView.
                refreshListView(pullListView);
            }
        });

        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                listViewItemClick(parent, position);
            }
        });
        setEmptyview(pullListView);
    }

    /**
     * Handles QSK_RECEIVER_ACTION while the activity is registered, which happens from iniUi to
     * onDestroy.
     */
    class QSKReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            callCount = 0;
            // The timer is stopped first so it cannot run out later and send cancelCall after this
            // broadcast.
            if (mTimeCount != null) {
                mTimeCount.cancel();
            }
            if (mPickDialog1 != null && mPickDialog1.isShowing()) {
                mPickDialog1.dismiss();
            }
            Intent intent1 = new Intent(SelectQSKExpertInDeptActivity.this, NoticeActivity.class);
            startActivity(intent1);
        }
    }

    /**
     * listview item点击事件
     *
     * @param listView
     * @param position
     */
    private void listViewItemClick(AdapterView<?> listView, int position) {
    }

    private void initActionBar() {
        // The back action only finishes this screen.
        ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
        actionBar.setTitle(R.string.SelectExpertInDeptActivity_Title);
        actionBar.setShowHome(true);
        actionBar.setHomeAction(new ActionBar.BackAction() {

            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }

    /**
     * 生成listview list
     *
     * @param datas
     * @return
     */
    private List<Map<String, Object>> changeData(List<GuiLinDocOrderRegDocDto> datas) {
        Calendar c = Calendar.getInstance();
        // The hour is read once before the loop, so every row is judged against the same time.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (GuiLinDocOrderRegDocDto dto : datas) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("DeptName", dto.getDeptName());
            map.put("ImageUrl", dto.getDocImageUrl());
            map.put("LevelName", dto.getReglevelName());
            map.put("Name", dto.getDocName());
            // Shift codes 1 to 4 become labels; any other code leaves the row with no "noonId"
            // entry, so its tv_reg_level gets no value from it.
            if ("1".equals(dto.getNoonId())) {
                map.put("noonId", "上午班");
            } else if ("2".equals(dto.getNoonId())) {
                map.put("noonId", "中午班");
            } else if ("3".equals(dto.getNoonId())) {
                map.put("noonId", "下午班");
            } else if ("4".equals(dto.getNoonId())) {
                map.put("noonId", "晚上班");
            }
            // For example, a remaining count of "5" gives "剩余5个号".
            map.put("RegRemainder", "剩余" + dto.getRegRemaind() + "个号");
            // Before noon only morning rows (code 1) count, and from noon on only afternoon rows
            // (code 3) do. At 14:00, for example, a code 3 row with "2" left sets hasHY, while a
            // code 1 row with "9" left does not. Empty counts are skipped, but any other count
            // must parse as an integer.
            if (hour < 12) {
                if ("1".equals(dto.getNoonId())) {
                    if (!TextUtils.isEmpty(dto.getRegRemaind()) && Integer.parseInt(dto.getRegRemaind()) > 0) {
                        hasHY = true;
                    }
                }
            } else {
                if ("3".equals(dto.getNoonId())) {
                    if (!TextUtils.isEmpty(dto.getRegRemaind()) && Integer.parseInt(dto.getRegRemaind()) > 0) {
                        hasHY = true;
                    }
                }
            }
            // The source DTO is kept under "Dto" so item handlers can reach the full record.
            map.put("Dto", dto);
            list.add(map);
        }
        return list;
    }

    @Override
    protected int onGetLayout() {
        return R.layout.activity_qsk_register_common_pull_list_view;
    }

    @Override
    protected void onInit() {
        // The waiting dialog exists before anything else runs, and getlevel starts here so the
        // levels are usually loaded by the time the picker opens.
        mPickDialog1 = new PickDialog1(this);
        history = (FamilyMemberDto) getIntent().getSerializableExtra("FamilyMemberDto");
        newUiView();
        newField();
        initActionBar();
        getlevel();
    }

    @Override
    protected void onLoadData() throws com.neusoft.healthcarebao.service.NetworkException {
        // The department comes from the static selection made on an earlier screen.
        String id = RegisterSelectedDto.getDeptDto().getId();// 科室ID
        GuiLinDocOrderResultDto datas = service.queryQSKDoctorList(id,
                app.getToken());
        // iniUi later binds this list.
        listViewData = changeData(datas.getData());
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Any message rebuilds the list binding.
        iniUi();
    }

    /**
     * Filled by getlevel and read both by LevelAdapter and by PickDialog's click handler, so a
     * list position means the same level in both.
     */
    private List<LevelResponse.LevelVO> levelList = new ArrayList();
    private LevelAdapter mLevelAdapter;
    private PickDialog mDialog;

    /**
     * Waiting dialog with a countdown donut and a cancel button.
     */
    class PickDialog1 extends Dialog {
        private Context context;

        public PickDialog1(Context context) {
            super(context, R.style.blend_theme_dialog);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout layout = (FrameLayout) LayoutInflater.from(context)
                    .inflate(R.layout.dialog10, null);
            Button dialog_cancel_btn_txt = (Button) layout.findViewById(R.id.dialog_cancel_btn_txt);
            // mDonutProgress is assigned only when this runs during the first show; call shows the
            // dialog before starting TimeCount, which writes to it.
            mDonutProgress = (DonutProgress) layout.findViewById(R.id.donut_progress);
            dialog_cancel_btn_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling closes the dialog and also asks the server to drop the pending
                    // call.
                    dismiss();
                    cancelCall();
                }
            });
            setContentView(layout);
        }
    }

    /**
     * Level picker filled from levelList through LevelAdapter.
     */
    class PickDialog extends Dialog {
        private Context context;

        public PickDialog(Context context) {
            super(context, R.style.blend_theme_dialog);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout layout = (FrameLayout) LayoutInflater.from(context)
                    .inflate(R.layout.dialog9, null);
            Button dialog_cancel_btn_txt = (Button) layout.findViewById(R.id.dialog_cancel_btn_txt);
            Button dialog_all_btn_txt = (Button) layout.findViewById(R.id.dialog_all_btn_txt);
            ListView list = (ListView) layout.findViewById(R.id.list);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dismiss();
                    // The position indexes levelList directly, which matches the rows LevelAdapter
                    // draws.
                    call(levelList.get(position).regLevelCode);
                }
            });
            mLevelAdapter = new LevelAdapter();
            list.setAdapter(mLevelAdapter);
            dialog_cancel_btn_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            dialog_all_btn_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The all button sends an empty level id rather than a level code.
                    call("");
                    PickDialog.this.dismiss();
                }
            });
            setContentView(layout);
        }
    }

    /**
     * Shows each regLevelName from levelList.
     */
    class LevelAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater
                .from(SelectQSKExpertInDeptActivity.this);

        @Override
        public int getCount() {
            return levelList.size();
        }

        @Override
        public LevelResponse.LevelVO getItem(int position) {
            return levelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Row views are reused through the ViewHolder tag, so findViewById runs only when a
            // row is inflated.
            if (convertView == null) {
                convertView = this.inflater.inflate(
                        R.layout.level_item, null);
                holder = new ViewHolder();
                holder.level_txt = (TextView) convertView
                        .findViewById(R.id.level_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.level_txt.setText(getItem(position).regLevelName);
            return convertView;

        }

        class ViewHolder {
            TextView level_txt;
        }

    }

    /**
     * Gson target for the level reply; the field names must match the JSON keys.
     */
    class LevelResponse {
        public List<LevelVO> data;

        public String msg;
        public String msgCode;

        class LevelVO {
            public String regLevelCode;
            public String regLevelName;

        }
    }

    /**
     * Fetches the registration levels once, from onInit.
     */
    private void getlevel() {
        String url = app.getServerUrl() + "/" + levelUrl;
        RequestParams param = new RequestParams();
        param.put("token", app.getToken());
        PalmhostpitalHttpClient.getNoBaseURl(url, param, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                Gson mGson = new Gson();
                LevelResponse mLevelResponse = mGson.fromJson(response.toString(), LevelResponse.class);
                // Only msgCode "0" counts as success. The levels are appended, so a second run
                // would add them again.
                if ("0".equals(mLevelResponse.msgCode)) {
                    levelList.addAll(mLevelResponse.data);
                    // An open picker is refreshed at once; otherwise, the adapter made in
                    // PickDialog.onCreate reads levelList when the picker is first shown.
                    if (mDialog != null && mDialog.isShowing() && mLevelAdapter != null) {
                        mLevelAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                ToastUtil.show(SelectQSKExpertInDeptActivity.this, "获取号别失败");
            }
        });

    }

    private void call(String regLevelId) {
        // The waiting spinner is hidden in onFinish, whatever the outcome.
        showWaitingDialog();
        String url = app.getServerUrl() + "/" + callUrl;
        RequestParams param = new RequestParams();
        param.put("token", app.getToken());
        param.put("deptId", RegisterSelectedDto.getDeptDto().getId());
        param.put("regLevelId", regLevelId);
        param.put("patientName", history.getName());
        param.put("cardNo", history.getCardNo());

        PalmhostpitalHttpClient.getNoBaseURl(url, param, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                hideWaitingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {

                try {
                    if ("0".equals(response.getString("msgCode"))) {
                        // On a repeated success while the countdown is open, the dialog stays as
                        // it is and the timer is not restarted.
                        if (!mPickDialog1.isShowing()) {
                            mPickDialog1.show();
                            if (mTimeCount != null) {
                                mTimeCount.cancel();
                            }
                            // 120000 ms with 1000 ms ticks; onTick divides by 120 seconds, so
                            // these values must change together.
                            mTimeCount = new TimeCount(120000, 1000);
                            mTimeCount.start();
                        }
                    } else {
                        // Any other code shows the server's own msg text.
                        ToastUtil.show(SelectQSKExpertInDeptActivity.this, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply without msgCode or msg ends here and shows the generic failure
                    // toast.
                    e.printStackTrace();
                    ToastUtil.show(SelectQSKExpertInDeptActivity.this, "呼叫失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                ToastUtil.show(SelectQSKExpertInDeptActivity.this, "呼叫失败");
            }

        });
    }

    private void cancelCall() {
        String url = app.getServerUrl() + "/" + cancelUrl;
        RequestParams param = new RequestParams();
        param.put("token", app.getToken());
        param.put("deptId", RegisterSelectedDto.getDeptDto().getId());
        param.put("cardNo", history.getCardNo());

        PalmhostpitalHttpClient.getNoBaseURl(url, param, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {

                try {
                    // On success, the timer is stopped and dropped and the dialog is closed; any
                    // other result leaves both as they were.
                    if ("0".equals(response.getString("msgCode"))) {
                        mTimeCount.cancel();
                        mTimeCount = null;
                        mPickDialog1.dismiss();
                        ToastUtil.show(SelectQSKExpertInDeptActivity.this, "已取消呼叫");
                    } else {
                        ToastUtil.show(SelectQSKExpertInDeptActivity.this, "取消呼叫失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(SelectQSKExpertInDeptActivity.this, "取消呼叫失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                ToastUtil.show(SelectQSKExpertInDeptActivity.this, "取消呼叫失败");
            }
        });
    }

    /**
     * Turns the remaining time into the donut text and percentage, and handles the timeout itself,
     * because onFinish does nothing.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String second = "";
            // The remaining time is cut to whole seconds. For example, 95000 ms gives time 95,
            // fenzhong 1 and miao 35.
            long time = millisUntilFinished / 1000;
            long fenzhong = time / 60;// 分钟
            long miao = time % 60;// 秒
            // Seconds below 10 get a leading zero, so 7 becomes "07".
            if (miao < 10) {
                second = "0" + miao;
            } else {
                second = String.valueOf(miao);
            }
            // bl is the share of the 120 seconds still left.
            float bl = (float) time / (float) 120;
            // Below 0.01 means time is 1 (1/120 ≈ 0.0083) or 0. The display is pinned at 00:01,
            // and the timeout steps run one second later.
            if (Float.valueOf(bl) < 0.01) {
                mDonutProgress.setText("00:01");
                mDonutProgress.setDonut_progress("" + 1);
                Handler handler = new Handler() {
                };
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Every timeout adds one to callCount; the third resets it and shows the
                        // busy-doctor toast.
                        callCount = callCount + 1;
                        if (callCount == 3) {
                            callCount = 0;
                            ToastUtil.show(SelectQSKExpertInDeptActivity.this, "医生实在太忙了，暂时无人响应，您可以选择急诊或改日再进行预约");
                        }
                        mDonutProgress.setText("00:00");
                        mDonutProgress.setDonut_progress("" + 0);
                        // Closing the dialog and cancelling the call on the server ends the wait.
                        mPickDialog1.dismiss();
                        cancelCall();
                    }
                }, 1000);
            } else {
                // For example, 95 seconds shows "01:35", and bl 0.7917 formats to "0.79", giving a
                // progress of 79. The fixed leading "0" relies on minutes staying below 10, which
                // holds for 120 seconds.
                mDonutProgress.setText("0" + fenzhong + ":" + second);
                DecimalFormat df = new DecimalFormat("0.00");
                String s = df.format(bl);
                mDonutProgress.setDonut_progress("" + (int) (Float.valueOf(s) * 100));
            }
        }
    }

}
