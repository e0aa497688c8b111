/*
 * Shows the items of one hospital bill and pays it through the Alipay SDK. onInit reads the bill
 * id and total from the launching Intent and wires the pay button. onLoadData fetches the bill
 * items and the payment info string, and onHandleMessage then fills the list. A pay click runs
 * PayTask.payV2 on a worker thread and hands the result map to mHandler; after a successful
 * payment, mHandler starts another worker thread that syncs the payment with the server and posts
 * the outcome back as toasts. svc and payInfoStr are set by onLoadData and read by these later
 * steps.
 */
package com.neusoft.healthcarebao;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.HospitalBillDto;
import com.neusoft.healthcarebao.newdto.PaymentWayType;
import com.neusoft.healthcarebao.pay.alipay.PayResult;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IHospitalBillService;
import com.neusoft.healthcarebao.util.Result;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExaminaRoomListActivity extends HealthcarebaoNetworkActivity
{

    private ActionBar actionBar;
    private SimpleAdapter adapter;
    private ListView examina_listView;
    private List<HospitalBillDto> billList;
    private IHospitalBillService svc;
    private String totalStr;
    private TextView tv_total_pay;
    private TextView tv_total_show;
    private LayoutInflater mInflater;
    private Dialog dialog;
    private Button gotoPay;

    private String paymentWay;// 支付方式
    /**
     * Bill id from the Intent "billRid" extra; it keys the item query, the payment info query and
     * the sync after payment.
     */
    private String billRid;
    private String returnValue;// 对账返回值
    /**
     * Starts empty and is replaced by the server's payment info in onLoadData; the pay button
     * sends whatever this holds at click time.
     */
    private String payInfoStr = "";
    /**
     * The what value that marks a message carrying the Alipay result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created without a Looper, so it binds to the thread that builds the Activity, which is the
     * UI thread. Worker threads send or post to it so that toasts and navigation run there.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SDK_PAY_FLAG:
                {

                    // Built from the map's string form only for the log line below; the status
                    // check uses payResult.
                    Result result = new Result(String.valueOf(msg.obj));
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    Log.e("", "缴费日志" + result.toString());

                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000"))
                    {
                        // The sync is a blocking service call that can throw NetworkException, so
                        // it runs on its own thread rather than in handleMessage on the UI thread;
                        // its results come back through mHandler.post.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                        try
                        {
                            // returnValue is a field written here and read by the Runnable posted
                            // next, so the post must come after this assignment.
                            returnValue = svc.PaymentSuccessSyncSubsequentTreatment(billRid, PaymentWayType.AlipayClient.value, app.getToken());
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                            // A reply containing the text "null" counts as not yet reconciled: the
                            // user gets a wait message and stays on this screen.
                            if (returnValue.contains("null"))
                            {
                                Toast.makeText(ExaminaRoomListActivity.this, "对账中。。。请稍后", Toast.LENGTH_LONG).show();

                                // 对账未成功
                            }
                            else
                            {

                                // Any other reply counts as confirmed, so the app opens
                                // AppUiFrameActivity and closes this screen.
                                Toast.makeText(ExaminaRoomListActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(ExaminaRoomListActivity.this, AppUiFrameActivity.class);
                                startActivity(intent);
                                finish();

                            }
                                }
                            });
                        }
                        catch (NetworkException e1)
                        {
                            // A network failure during the sync is logged and the user is told.
                            e1.printStackTrace();
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Toast.makeText(ExaminaRoomListActivity.this, "对账失败，请检查网络", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                            }
                        }).start();

                    }
                    break;
                }

                // Sent by the pay button when the payment info equals "16003"; the fixed text in
                // msg.obj is wrapped in Result and shown as a short toast.
                case 3:
                {
                    Result result = new Result((String) msg.obj);
                    Toast.makeText(ExaminaRoomListActivity.this, result.toString(), Toast.LENGTH_SHORT).show();

                }
                default:
                    break;
            }
        }
    };

    @Override
    protected int onGetLayout()
    {
        return R.layout.examinaroom_list;
    }

    private void initBar()
    {
        actionBar = (ActionBar) findViewById(R.id.ab_title);
        actionBar.setTitle("交费详情");
        actionBar.setHomeAction(new ActionBar.BackAction()
        {

            @Override
            public void performAction(View view)
            {
                ExaminaRoomListActivity.this.finish();
            }
        });
    }

    @Override
    protected void onInit()
    {
        initBar();
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // totalStr is shown as it is with 元 appended, and billRid drives every service call.
        totalStr = getIntent().getStringExtra("price");
        billRid = getIntent().getStringExtra("billRid");
        paymentWay = getIntent().getStringExtra("paymentWay");
        tv_total_pay = (TextView) findViewById(R.id.tv_total_pay);
        tv_total_show = (TextView) findViewById(R.id.tv_total_show);
        gotoPay = (Button) findViewById(R.id.gotoPay);

        gotoPay.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                String orderInfo = payInfoStr;
                Log.e("", "orderInfo;" + orderInfo);
                // When the payment info equals "16003", no payment starts and a message with what
                // 3 and a fixed timeout text is sent instead. Any other string goes to Alipay as
                // the order info.
                if (!(orderInfo.equals("16003")))
                {
                    // payV2 blocks until the payment UI returns, so it runs on a worker thread;
                    // its result map is then sent to mHandler under SDK_PAY_FLAG.
                    final Runnable payRunnable = new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            PayTask alipay = new PayTask(ExaminaRoomListActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
                else
                {
                    final Runnable payRunnable = new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = "支付超时";
                            mHandler.sendMessage(msg);

                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }

            }
        });
    }

    /**
     * Builds one row map per bill item, using the four keys that the SimpleAdapter binds, in
     * order, to the four item views. For an item with total "2", unit "盒", price "5" and cost
     * "10", the row shows 2盒, 5元 and 10元. An empty billList gives an empty list, but both total
     * views are still set.
     */
    private void init()
    {

        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < billList.size(); i++)
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put("medicine_name", billList.get(i).getItemName());
            map.put("medicine_num", billList.get(i).getItemTotal() + billList.get(i).getUnit());
            map.put("medicine_price", billList.get(i).getItemPrice() + "元");
            map.put("medicine_allprice", billList.get(i).getTotalCost() + "元");
            list.add(map);
        }

        tv_total_pay.setText(totalStr + "元");
        tv_total_show.setText(totalStr + "元");
        examina_listView = (ListView) findViewById(R.id.examina_listView);
        adapter = new SimpleAdapter(this, list, R.layout.examinaroom_list_item, new String[] { "medicine_name", "medicine_num", "medicine_price", "medicine_allprice" },
                new int[] { R.id.medicine_name, R.id.medicine_num, R.id.medicine_price, R.id.medicine_allprice });
        examina_listView.setAdapter(adapter);

    }

    /**
     * svc must be set here, before any payment, because the handler's sync thread calls it. The
     * ArrayList made first is replaced by the service result. The 1 passed to setMessage is the
     * what value that onHandleMessage checks before it calls init.
     */
    @Override
    protected void onLoadData() throws NetworkException
    {
        billList = new ArrayList<HospitalBillDto>();
        svc = app.getServiceFactory().CreateHospitalBillService();
        billList = svc.GetBillItemByBillRid(app.getToken(), billRid);
        payInfoStr = svc.GetPaymentInfo(app.getToken(), billRid);
        setMessage(1);
    }

    @Override
    protected void onHandleMessage(Message msg)
    {
        // Only what 1, sent at the end of onLoadData, builds the list.
        if (msg.what == 1)
        {
            init();
        }

    }

    /**
     * Shows a payment notice dialog with fixed text. The dialog is centred and sized to wrap its
     * content, and its OK button only dismisses it.
     */
    private void showDialog()
    {

        dialog = new Dialog(ExaminaRoomListActivity.this, R.style.new_dialog);
        View view = mInflater.inflate(R.layout.activity_dialog, null);

        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_title.setText("支付须知");
        TextView dialog_content = (TextView) view.findViewById(R.id.dialog_content);
        dialog_content.setText("\r\n公费病人此处收费不能享受公费待遇，医保病人只支持医保统筹病人交费，且自付部分不能用医保卡上的钱支付。\r\n" + "当日退挂号费请到综合楼一楼挂号大厅人工窗口办理\r\n" + "退诊疗费请到综合楼二楼收费大厅人工窗口办理\r\n"
                + "需要收费发票者请到综合楼二楼收费大厅人工窗口打印发票。\r\n" + "请您保持手机在线，以便及时接收就诊相关信息。");
        dialog.setContentView(view);

        // 自定义弹出框大小
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeigh = dm.heightPixels; // 获取屏幕高度
        int screenWidth = dm.widthPixels; // 获取屏幕宽度
        lp.gravity = Gravity.CENTER;
        // Offsets the centred dialog vertically by a twenty-fifth of the screen height plus 16
        // pixels; on a 1920-pixel-high screen that is 1920 / 25 = 76 (integer division) + 16 = 92.
        lp.y = screenHeigh / 25 + 16;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度自适应
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应
        lp.alpha = 1.0f;
        dialogWindow.setAttributes(lp);
        dialog.show();
        Button btn_ok = (Button) dialog.findViewById(R.id.dialog_ok);
        btn_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();

            }
        });
    }
}
