/*
 * Lists a user's treatment cards, one row per UserIndexDto, with the hospital id as title and the
 * patient id as info. onCreate reads userId from the intent and binds an empty list first. A
 * background thread then fetches the cards from the user service and calls loadData on the UI
 * thread to rebuild the adapter. A network failure shows a toast and leaves the list empty.
 */
package com.neusoft.healthcarebao;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.UserIndexDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IUserService;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 就诊卡列表
 */

public class SeeDoctorCardNoListActivity extends HealthcarebaoListActivity {
    private ListView cardnoList = null;
    private MyApp app = null;
    private IUserService userService = null;
    /**
     * Row data for the adapter; loadData appends to it and never clears it.
     */
    private List<Map<String, Object>> cardNoList = new ArrayList<Map<String, Object>>();
    /* 当前登陆拥有的卡号 */
    private List<UserIndexDto> users = new ArrayList<UserIndexDto>();
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_doctor_cardnos_list);
        cardnoList = (ListView) findViewById(R.id.add_see_doctor_cardno_list);
        userId = getIntent().getStringExtra("userId");
        app = (MyApp) getApplication();
        userService = app.getServiceFactory().CreateUserService();

        initActionBar();
        // users is still empty here, so this call only sets an empty adapter before the fetch.
        loadData();
        // 病历号记录在后台取得，取到后再填列表
        new Thread() {
            @Override
            public void run() {
                try {
                    // users is replaced on the worker thread and read only inside the
                    // runOnUiThread callback that follows.
                    users = userService.getUserIndexList(userId);
                } catch (NetworkException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SeeDoctorCardNoListActivity.this, "获取就诊卡列表失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Returning here skips loadData, so the list stays as the first call built it.
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });
            }
        }.start();
    }

    /**
     * Creates a new SimpleAdapter on each call over the shared cardNoList, mapping title to
     * tv_title and info to tv_info.
     */
    private void loadData() {
        for (UserIndexDto dto : users) {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("title", dto.getHospitalId());
            map.put("info", dto.getPatientId());
            cardNoList.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(this, cardNoList,
                R.layout.list_item_onlytitle, new String[]{"title", "info"},
                new int[]{R.id.tv_title, R.id.tv_info});
        setListAdapter(adapter);
    }

    /**
     * 初始化actionbar
     */
    private void initActionBar() {
        ActionBar actionbar = (ActionBar) findViewById(R.id.ab_title);
        actionbar.setTitle("就诊卡列表");
        actionbar.setHomeAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        actionbar.addAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {

            }

            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public String getText() {
                return "添加";
            }
        });

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }
}
