/*
 * Lists the unpaid bills of one visit and opens ExaminaRoomListActivity for a tapped bill; the
 * visit id comes from the "info" intent extra. onInit sets up the bar and the click handler, then
 * shows a payment-notice dialog. onLoadData fetches the bills with the user's token, and
 * onHandleMessage turns them into rows for a SimpleAdapter. An empty result shows a single
 * placeholder row that carries only a message.
 */
package com.neusoft.healthcarebao;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.HospitalBillDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.PullRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ExaminaListActivity extends HealthcarebaoNetworkActivity {
    /**
     * Own-pay cost of the last tapped bill, as text, passed on as the price extra.
     */
    private String price;
    private ActionBar actionBar;
    private PullRefreshListView examina_listView; //列表整体
    private List<Map<String, String>> list;
    private List<HospitalBillDto> examinaList;
    private SimpleAdapter adapter;
    private String visitId;
    private LayoutInflater mInflater;
    private Dialog dialog;
    @Override
    protected int onGetLayout() {
        return R.layout.examina_list;
    }
    private void initBar(){
        actionBar=(ActionBar)findViewById(R.id.ab_title);
        actionBar.setTitle("就诊项目");
        actionBar.setHomeAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                ExaminaListActivity.this.finish();
            }
        });
    }
    @Override
    protected void onInit() {
        initBar();
        visitId=getIntent().getStringExtra("info");
        examina_listView=(PullRefreshListView) findViewById(R.id.examina_listView);
        examina_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This guard keeps the placeholder row of an empty result from opening anything.
                if(examinaList.size()>0){
                    Intent intent = new Intent(ExaminaListActivity.this,ExaminaRoomListActivity.class);
                     // Row positions run one ahead of bill indexes, so position 1 maps to
                     // examinaList.get(0).
                     price = examinaList.get(position-1).getOwnPayCost().toString();
                    intent.putExtra("billRid",examinaList.get(position-1).getBillRid());
                    intent.putExtra("paymentWay",examinaList.get(position-1).getOwnPaymentWay());
                    intent.putExtra("price", price);
                    startActivity(intent);
            }
            }

        });
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        showDialog();
    }

    @Override
    protected void onLoadData() throws NetworkException {
        examinaList=new ArrayList<HospitalBillDto>();
        examinaList=app.getServiceFactory().CreateHospitalBillService().GetUnpaidBillByVisitId(app.getToken(), visitId);
        setMessage(0);
    }

    @Override
    protected void onHandleMessage(Message msg) {

        list=new ArrayList<Map<String ,String>>();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        String d="";
        // With no bills, one row is shown in which only noexamina_room has text, so the other
        // bound views show empty strings.
        if(examinaList.size()==0){
            Map<String ,String> map=new HashMap<String, String>();
            map.put("examinaRoom", "");
            map.put("noexamina_room", "您没有待交费的项目");
            map.put("examinaName", "");
            map.put("examinaDate", "");
            map.put("examinaFinish","");
            map.put("examina_line", "");

            list.add(map);
        }
        for(int i=0;i<examinaList.size();i++){
            Map<String ,String> map=new HashMap<String, String>();
            if(examinaList!=null){
                // CreateDateTime is read as epoch milliseconds in string form and shown as
                // yyyy-MM-dd HH:mm in the device's time zone; a value that is not a number throws
                // NumberFormatException.
                d=sdf.format(Long.parseLong(examinaList.get(i).getCreateDateTime()));
            }
            map.put("examinaRoom", examinaList.get(i).getDepartmentName());
            map.put("examinaName", examinaList.get(i).getPatientName());
            map.put("noexamina_room", "");
            map.put("examinaDate",d);
            // The cost shows with the 元 suffix. The separator view gets "-" for real bills and ""
            // in the placeholder.
            map.put("examinaFinish",examinaList.get(i).getOwnPayCost()+"元");
            map.put("examina_line", "-");
            list.add(map);
        }
        // Keys and view ids pair up by position, so both arrays must keep the same order.
        adapter=new SimpleAdapter(this,list,R.layout.examina_list_item,
                new String[] {"examinaRoom","examinaName","examinaDate","examinaFinish","noexamina_room","examina_line"},
                new int[] {R.id.examina_room,R.id.examina_name,R.id.examina_date,R.id.examina_finish,R.id.noexamina_room,R.id.examina_line});
        examina_listView.setAdapter(adapter);
    }
    private void showDialog() {
        dialog = new Dialog(this, R.style.new_dialog);
        View view = mInflater.inflate(R.layout.activity_dialog, null);

        TextView dialog_tile = (TextView) view.findViewById(R.id.dialog_title);
        dialog_tile.setText("支付须知");
        TextView content = (TextView) view.findViewById(R.id.dialog_content);

        content.setText("\r\n公费病人此处收费不能享受公费待遇，医保病人只支持医保统筹病人交费，且自付部分不能用医保卡上的钱支付。\r\n" +
                "当日退挂号费请到综合楼一楼挂号大厅人工窗口办理\r\n" +
                "退诊疗费请到综合楼二楼收费大厅人工窗口办理\r\n" +
                "需要收费发票者请到综合楼二楼收费大厅人工窗口打印发票。\r\n"+
                "请您保持手机在线，以便及时接收就诊相关信息。");

        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeigh = dm.heightPixels;
        int width = dm.widthPixels;
        lp.gravity = Gravity.CENTER;
        // With CENTER gravity, y shifts the dialog from the centre: on a screen 1920 pixels high
        // it is 1920 / 25 + 16 = 92 pixels.
        lp.y = screenHeigh / 25 + 16;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 1.0f;
        dialogWindow.setAttributes(lp);
        dialog.show();

        // The button is looked up through the dialog, whose content view was set above, and it
        // only dismisses the dialog.
        Button btn_ok = (Button) dialog.findViewById(R.id.dialog_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }
}
