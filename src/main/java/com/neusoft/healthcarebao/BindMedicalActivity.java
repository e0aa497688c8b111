/*
 * Lists the user's family members with the diagnosis card bound to each. The members are fetched
 * through the app user service with the app token and the phone saved in preferences.
 */
package com.neusoft.healthcarebao;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bound-card screen: one row per family member with the card bound to it, loaded in onLoadData
 * and shown by onHandleMessage.
 */
public class BindMedicalActivity extends HealthcarebaoNetworkActivity {
    private ListView bind_medical_listview;
    private SimpleAdapter adapter;
    /**
     * The adapter keeps this exact list, so it is cleared and refilled in place and never
     * replaced.
     */
    private List<Map<String,String>> list=new ArrayList<Map<String,String>>();
    private List<FamilyMemberDto> members;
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
        members = app.getServiceFactory().CreateAppUserService()
                .GetFamilyMemberList(app.getToken(), preferences.getString("phone", "")).getReturnValue();
    }

    @Override
    protected void onInit() {
        initActionBar();
            bind_medical_listview= (ListView) findViewById(R.id.bind_medical_listview);
            // Each row shows the member's name and card number, read from the map keys bind_name
            // and bind_card_num.
            adapter=new SimpleAdapter(this,list,R.layout.activity_bind_list_item,new String[]{"bind_name","bind_card_num"},new int[]{R.id.bind_name,R.id.bind_card_num});
            bind_medical_listview.setAdapter(adapter);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        list.clear();
        // A null members result is handled as an empty list, leaving the list empty after the
        // clear above.
        for(FamilyMemberDto member:members==null?new ArrayList<FamilyMemberDto>():members){
            Map<String,String> map=new HashMap<String,String>();
            map.put("bind_name",member.getName());
            map.put("bind_card_num",member.getCardNo());
            list.add(map);
        }
        // Tells the adapter bound in onInit that the rows were rebuilt, so the ListView redraws
        // them.
        adapter.notifyDataSetChanged();
    }
}
