package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.UserInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IUserService;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the family member screen. It loads and saves nothing.
 */
public class FamilyMemoberListActivity extends HealthcarebaoNetworkActivity
{
    // 界面控件定义
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private ListView familyMemoberList;
    private String selectUserUserId;
    private Map<String, Object> selectUser;
    private int selectedPosition;
    private List<UserInfoDto> familyMemberList;
    private IUserService userService;

    private void initActionBar()
    {
        ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
        actionBar.setTitle("家庭成员");
        actionBar.setHomeAction(new ActionBar.BackAction()
        {

            @Override
            public void performAction(View view)
            {

                // Back returns one FamilyMemberDto filled with fixed values, not a member the user
                // picked.
                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                FamilyMemberDto familymember = new FamilyMemberDto();
                familymember.setCardNo("123456789");
                familymember.setCardNoId("88888888888888888");
                familymember.setId("01999111111111");
                familymember.setIdCardType("身份证");
                familymember.setName("测试");
                familymember.setIdCardNo("2101010101010101010");
                // The caller must read the member under this same key, "FamilyMemberDto".
                bundle.putSerializable("FamilyMemberDto", familymember);
                intent.putExtras(bundle);
                // RESULT_OK is set even on back, so the caller always receives a member.
                FamilyMemoberListActivity.this.setResult(RESULT_OK, intent);

                FamilyMemoberListActivity.this.finish();
            }
        });
    }

    @Override
    protected void onSave() throws NetworkException
    {
    }

    @Override
    protected int onGetLayout()
    {
        return R.layout.activity_familymemober;
    }

    @Override
    protected void onInit()
    {
        initActionBar();
    }

    @Override
    protected void onLoadData() throws NetworkException
    {
    }

    @Override
    protected void onHandleMessage(Message msg)
    {
    }

}
