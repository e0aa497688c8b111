/*
 * Shows the doctors returned by a name search and, when one is tapped, opens the date-selection
 * screen for that doctor. onInit reads the search term from the "doc_name" intent extra, finds the
 * list view, creates the appointment service and an empty list, and sets up the back button.
 * onLoadData sends the search through the service and turns each returned doctor DTO into a map of
 * display values. onHandleMessage binds those maps to the list. Each map also carries the DTO
 * itself under "Dto", and the click handler forwards it to SelectExpertDateActivity as the "dto"
 * extra.
 */
package com.neusoft.healthcarebao.register.appointment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.GuiLinDocOrderResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.zszl.dto.GuiLinDocOrderRegDocDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter;
import com.neusoft.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果列表
 */
public class SerachDocActivity extends HealthcarebaoNetworkActivity {
    private String doc_name;
    private PullRefreshListView pullListView;
    private IAppointmentRegistService service;

    // 数据列表
    private List<Map<String, Object>> listViewData;

    @Override
    protected int onGetLayout() {
        return R.layout.activity_register_common_pull_list_view;
    }

    @Override
    protected void onInit() {
        // This is null when the caller set no "doc_name" extra, and it is passed unchanged to
        // searchDoctorList.
        doc_name=getIntent().getStringExtra("doc_name");
        newUiView();
        // This must run before onLoadData, which dereferences service.
        newField();
        initActionBar();
    }

    @Override
    protected void onLoadData() throws NetworkException {
        // changeData loops over getData(), so the service must return a non-null list. An empty
        // list gives an empty display list.
        GuiLinDocOrderResultDto datas = service.searchDoctorList(doc_name);
        // This replaces the empty list created in newField, so iniUi binds whatever the last load
        // produced.
        listViewData = changeData(datas.getData());
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // The message content is ignored; any message rebinds the list from listViewData.
        iniUi();
    }

    /**
     * 创建控件
     */
    private void newUiView() {
        // 完成新建界面的控件
        pullListView = (PullRefreshListView) findViewById(R.id.plv_list_view);
    }

    /**
     * 创建字段
     */
    private void newField() {
        service = app.getServiceFactory().CreateAppointmentRegistService();
        listViewData = new ArrayList<Map<String, Object>>();
    }

    /**
     * 初始化界面配置 由于比较简单使用listView的内置方法
     */
    private void iniUi() {
        // 绑定数据并且实现跳转
        pullListView.setAdapter(new ImageAdapter(SerachDocActivity.this, listViewData, R.layout.list_item_regisiter_select_doctor_no_fee,
                new String[]{"Name", "DeptName", "RegRemainder", "ImageUrl", "LevelName"},
                new int[]{R.id.tv_doc_name, R.id.tv_dept_name, R.id.tv_reg_amount, R.id.iv_head,R.id.tv_reg_level}));
        // The adapter pairs keys and views by position: "Name" to tv_doc_name, "DeptName" to
        // tv_dept_name, "RegRemainder" to tv_reg_amount, "ImageUrl" to iv_head and "LevelName" to
        // tv_reg_level. These keys must match the ones written in changeData.
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listViewItemClick(parent, position);
            }
        });
        // This passes the list to the base-class setEmptyview helper once the adapter is set.
        setEmptyview(pullListView);
    }

    /**
     * @param listView listView
     * @param position 选中的索引
     */
    private void listViewItemClick(AdapterView<?> listView, int position) {
        // The item comes from the adapter, so it is one of the maps built by changeData.
        Map<String, Object> itemData = (Map<String, Object>) listView.getAdapter().getItem(position);
        // The "Dto" entry holds the full server record. Because putExtra accepts it, its type is
        // Serializable or Parcelable.
        GuiLinDocOrderRegDocDto dto = (GuiLinDocOrderRegDocDto) itemData.get("Dto");
        Intent i = new Intent(this, SelectExpertDateActivity.class);
        i.putExtra("dto", dto);
        this.startActivity(i);
    }

    /**
     * 初始化 actionbar
     */
    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
        // The title reuses the string resource of SelectExpertInDeptActivity.
        actionBar.setTitle(R.string.SelectExpertInDeptActivity_Title);
        actionBar.setShowHome(true);
        actionBar.setHomeAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                SerachDocActivity.this.finish();
            }
        });
    }

    /**
     * 获取的服务端数据 --> 界面可以用的数据
     */
    private List<Map<String, Object>> changeData(List<GuiLinDocOrderRegDocDto> datas) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (GuiLinDocOrderRegDocDto dto : datas) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("DeptName", dto.getDeptName());
            map.put("ImageUrl", dto.getDocImageUrl());
            map.put("LevelName", dto.getReglevelName());
            map.put("Name", dto.getDocName());
            // The remaining count is wrapped in display text. For example, getRegRemaind() of 5
            // gives "剩余5个号".
            map.put("RegRemainder", "剩余" + dto.getRegRemaind() + "个号");
            // The whole DTO is kept next to the display strings so a click can pass on every
            // field, not just the shown ones.
            map.put("Dto", dto);
            list.add(map);
        }
        return list;
    }

}
