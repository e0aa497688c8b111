package com.neusoft.healthcarebao;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bound-card screen. onInit fills the list with five identical rows built locally. onLoadData and
 * onHandleMessage do nothing, so no fetched data reaches the list.
 */
public class BindMedicalActivity extends HealthcarebaoNetworkActivity {
    private ListView bind_medical_listview;
    private SimpleAdapter adapter;
    @Override
    protected int onGetLayout() {
        return R.layout.activity_bind_medical;
    }

    private void initActionBar(){
        ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
        actionBar.setTitle("绑定诊断卡");
        actionBar.setShowHome(true);
        actionBar.setHomeAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                  finish();
            }
        });
    }
    @Override
    protected void onLoadData() throws NetworkException {

    }

    @Override
    protected void onInit() {
        initActionBar();
        List<Map<String,String>> list=new ArrayList<Map<String,String>>();
        for(int i=0;i<5;i++){
            Map<String,String> map=new HashMap<String,String>();
            map.put("bind_name","张仨");
            map.put("bind_card_num","W4565A1258");
            list.add(map);
        }
            bind_medical_listview= (ListView) findViewById(R.id.bind_medical_listview);
            // The from-keys and to-ids pair by position: bind_name goes to R.id.bind_name and
            // bind_card_num to R.id.bind_card_num. Reordering one array without the other swaps
            // the columns.
            adapter=new SimpleAdapter(this,list,R.layout.activity_bind_list_item,new String[]{"bind_name","bind_card_num"},new int[]{R.id.bind_name,R.id.bind_card_num});
            bind_medical_listview.setAdapter(adapter);
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }
}
