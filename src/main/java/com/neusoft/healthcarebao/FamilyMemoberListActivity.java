/*
 * Lets the user pick one family member and returns it to the caller. onLoadData fetches the member
 * list from the user service, and onHandleMessage turns each member into a row of name, card
 * number and relationship. A tap on a row returns that member under the "FamilyMemberDto" extra
 * with RESULT_OK. members is shared by the loader, the row builder and the click handler, and the
 * row positions follow its order.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.UserInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IUserService;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家庭成员: lists the user's family members; tapping one returns it as "FamilyMemberDto".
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
    private List<FamilyMemberDto> members;

    private void initActionBar()
    {
        ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
        actionBar.setTitle("家庭成员");
        actionBar.setHomeAction(new ActionBar.BackAction()
        {

            @Override
            public void performAction(View view)
            {

                // Back builds one FamilyMemberDto filled with fixed values, but does not return
                // it.
                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                FamilyMemberDto familymember = new FamilyMemberDto();
                familymember.setCardNo("123456789");
                familymember.setCardNoId("88888888888888888");
                familymember.setId("01999111111111");
                familymember.setIdCardType("身份证");
                familymember.setName("测试");
                familymember.setIdCardNo("2101010101010101010");
                bundle.putSerializable("FamilyMemberDto", familymember);
                intent.putExtras(bundle);
                // RESULT_CANCELED is set on back, so the caller receives no member.
                FamilyMemoberListActivity.this.setResult(RESULT_CANCELED);

                FamilyMemoberListActivity.this.finish();
            }
        });
    }

    /**
     * Does nothing; the chosen member goes back through setResult, not through a save.
     */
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
        familyMemoberList = (ListView) findViewById(R.id.plv_list_view);
        familyMemoberList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The row position indexes members directly, which holds because onHandleMessage
                // adds one row per member in list order.
                Intent intent = new Intent();
                intent.putExtra("FamilyMemberDto", members.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onLoadData() throws NetworkException
    {
        // The second argument is an empty string. getReturnValue unwraps the service reply into
        // members, and onHandleMessage copes with a null result.
        members = app.getServiceFactory().CreateAppUserService().GetFamilyMemberList(app.getToken(), "")
                .getReturnValue();
    }

    @Override
    protected void onHandleMessage(Message msg)
    {
        // Clearing first keeps rows from piling up if this runs more than once. A null members
        // list is swapped for an empty one, so the view just shows no rows. This runs whatever
        // msg.what is.
        list.clear();
        for (FamilyMemberDto member : members == null ? new ArrayList<FamilyMemberDto>() : members)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Name", member.getName());
            map.put("CardNo", member.getCardNo());
            map.put("Relationship", member.getRelationshipName());
            list.add(map);
        }
        // The from-keys and view ids pair up by position: Name to tv_name, CardNo to tv_cardno,
        // Relationship to tv_relationship.
        familyMemoberList.setAdapter(new SimpleAdapter(this, list, R.layout.list_item_family_member, new String[] {
                "Name", "CardNo", "Relationship" }, new int[] { R.id.tv_name, R.id.tv_cardno, R.id.tv_relationship }));
    }

}
