/*
 * Pays for a registration order through the Alipay SDK. onInit reads the order ids and fee strings
 * from the intent and shows them. onLoadData fetches an order string for reg_pay_order_id into
 * returnValue. Tapping the pay button starts a thread that either passes that string to
 * PayTask.payV2 and posts the result map to mHandler as SDK_PAY_FLAG, or, when the string equals
 * "16003", posts a fixed text as code 3. On status "9000", mHandler calls save; onSave asks the
 * server to confirm, and onHandleMessage either shows a reconciling toast or shows the pickup date
 * and opens AppUiFrameActivity.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.pay.alipay.PayResult;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.util.Result;
import com.neusoft.widget.ActionBar;

import java.util.Map;

/**
 * 支付宝页面
 */
public class AlipayActivity extends HealthcarebaoNetworkActivity {

    private String payType;
    private String payTotlaCost;
    private String regFee;
    private String inspectFee;
    private IAppointmentRegistService registService;
    /**
     * Holds the order string from submitOrderAndGetTn, and later the server's post-payment reply.
     * Stays "" if the first load fails; the failure is shown as hint_server_no_access.
     */
    private String returnValue ="";
    private String diagnose;
    private String reg_pay_order_id;
    private String met_nuo_order_id;
    private String selectedDate;

    @Override
    protected int onGetLayout() {
        return R.layout.activity_alipay;
    }

    Button alipay_button;

    private void initActionBar() {

        ActionBar actionBar = (ActionBar) this.findViewById(R.id.ab_title);
        actionBar.setTitle("付费");
        actionBar.setShowHome(true);

        // 设置返回按钮
        actionBar.setHomeAction(new ActionBar.BackAction() {

            //按下返回按钮
            @Override
            public void performAction(View view) {
                AlipayActivity.this.finish();
            }
        });
    }

    @Override
    protected void onInit() {
        initActionBar();
        app = (MyApp) getApplication();
        registService = app.getServiceFactory().CreateAppointmentRegistService();
        payType = getIntent().getStringExtra("PayType");
        payTotlaCost = getIntent().getStringExtra("PayTotlaCost");
        inspectFee = getIntent().getStringExtra("isPect");
        regFee = getIntent().getStringExtra("regFee");
        diagnose = getIntent().getStringExtra("diagnose");
        reg_pay_order_id = getIntent().getStringExtra("reg_pay_order_id");

        TextView pay_total_cost = (TextView) findViewById(R.id.pay_total_cost);
        Log.e("", "payTotlaCost" + payTotlaCost);
        // A literal "null" text is shown as 0元 instead of being printed.
        if (!payTotlaCost.equals("null")) {

            pay_total_cost.setText(payTotlaCost + "元");
        } else {
            pay_total_cost.setText("0元");
        }


        TextView registerfee = (TextView) findViewById(R.id.registerfee);
        registerfee.setText(regFee + "元");


        TextView ispect = (TextView) findViewById(R.id.ispect);
        // The ispect view shows the diagnose extra, while diagfee below shows inspectFee (the
        // isPect extra) with no 元 suffix.
        ispect.setText(diagnose + "元");

        TextView diagfee = (TextView) findViewById(R.id.diagfee);

        if (!inspectFee.equals("null")) {
            diagfee.setText(inspectFee);
        } else {
            diagfee.setText("0元");
        }


        met_nuo_order_id = getIntent().getStringExtra("met_nuo_order_id");
        selectedDate = getIntent().getStringExtra("selectedDate");

        alipay_button = (Button) findViewById(R.id.alipay_button);
        alipay_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // returnValue is read at tap time. Before onLoadData finishes it is still "", and
                // after a confirmed payment it holds the onSave reply rather than the order
                // string.
                final String orderInfo = returnValue; // 订单信息
                Log.e("", "orderInfo;" + orderInfo);
                if (!orderInfo.equals("16003")) {
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(AlipayActivity.this);  // 构造PayTask 对象
                            // payV2 blocks until the Alipay flow ends, which is why it runs on
                            // this worker thread; the returned map reaches the UI thread through
                            // mHandler.
                            Map<String, String> result = alipay.payV2(orderInfo, true);  // 调用支付接口

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    // Posting the text as code 3 through mHandler means it is shown on the UI
                    // thread, wrapped in Result.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "挂号超时，请重新挂号";
                            mHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }
        });
    }

    @Override
    protected void onLoadData() throws NetworkException {

        // A NetworkException reaches the worker, which shows hint_server_no_access.
        returnValue = registService.submitOrderAndGetTn(reg_pay_order_id);

    }

    /** Confirms a payment that Alipay reported as done (message SDK_PAY_FLAG), off the UI thread. */
    @Override
    protected void onSave(Message msg) throws NetworkException {
        returnValue = registService.paymentSuccessSyncSubsequentTreatment(reg_pay_order_id);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        if (msg.what == SDK_PAY_FLAG) {
            // A reply containing "null" is treated as still reconciling, and the user stays on
            // this screen.
            Log.e("", "returnValue/paymentSuccessSyncSubsequentTreatment" + returnValue);
            if (returnValue.contains("null")) {
                Toast.makeText(AlipayActivity.this, "对账中。。。请稍后", Toast.LENGTH_LONG).show();
            } else {
                // This screen is not finished; AppUiFrameActivity is started on top of it.
                Toast.makeText(AlipayActivity.this, "请在" + selectedDate + "，凭看诊人的身份证或户口本到收费处取号", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(AlipayActivity.this, AppUiFrameActivity.class);
                startActivity(intent);
            }
        }
    }

    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Built without a Looper argument, so it binds to the thread that constructs the activity, the
     * UI thread. That lets the pay threads post toasts and saves here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    // Only status "9000" leads to server confirmation; every other status shows
                    // the unpaid toast. save gets a copy from Message.obtain because the original
                    // message is recycled once handleMessage returns.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        // Confirms the payment with the server in onSave; onHandleMessage shows
                        // the reply.
                        save(Message.obtain(msg));
                    } else {
                        Toast.makeText(AlipayActivity.this, "支付未完成，订单仍未支付", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case 3: {
                    // Wraps the posted text in Result and shows its toString().
                    Result result = new Result((String) msg.obj);
                    Toast.makeText(AlipayActivity.this, result.toString(), Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
}
