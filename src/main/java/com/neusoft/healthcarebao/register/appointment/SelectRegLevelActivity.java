/*
 * Offers three ways to register, and each click stores a RegTypeDto in the static
 * RegisterSelectedDto before starting the next screen, so that screen can read the chosen type.
 * Both expert paths, by date and by doctor, use id "1" with 专家号, and the common path uses "0" with
 * 普通号. Nothing is loaded, so onLoadData and onHandleMessage are empty.
 */
package com.neusoft.healthcarebao.register.appointment;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.zszl.dto.RegTypeDto;
import com.neusoft.healthcarebao.zszl.dto.RegisterSelectedDto;
import com.neusoft.widget.ActionBar;

/**
 * 选择挂号类别
 */
public class SelectRegLevelActivity extends HealthcarebaoNetworkActivity {
	private View vdate, vdoc, vcommon;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_select_register_level;
	}

	@Override
	protected void onInit() {
		initActionBar();
		vdate = findViewById(R.id.ll_expert_date);
		vdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectRegLevelActivity.this,SelectExpertDeptDateActivity.class);
                // The type must be stored before startActivity so the next screen finds it.
                RegTypeDto regTypeDto=new RegTypeDto();
                regTypeDto.setId("1");
                regTypeDto.setName("专家号");
                RegisterSelectedDto.setRegTypeDto(regTypeDto);
                startActivity(intent);
			}
		});

        vdoc = findViewById(R.id.ll_expert_doc);
		vdoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectRegLevelActivity.this,SelectExpertInDeptActivity.class);
                RegTypeDto regTypeDto=new RegTypeDto();
                regTypeDto.setId("1");
                regTypeDto.setName("专家号");
                RegisterSelectedDto.setRegTypeDto(regTypeDto);
                startActivity(intent);
			}
		});
        vcommon = findViewById(R.id.ll_expert_common);
        vcommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectRegLevelActivity.this,SelectCommonDeptDateActivity.class);
                RegTypeDto regTypeDto=new RegTypeDto();
                // Common registration uses id "0", where the two expert paths use "1".
                regTypeDto.setId("0");
                regTypeDto.setName("普通号");
                RegisterSelectedDto.setRegTypeDto(regTypeDto);
                startActivity(intent);
            }
        });
	}

	@Override
	protected void onLoadData() throws NetworkException {
	}

	@Override
	protected void onHandleMessage(Message msg) {
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.SelectRegLevelActivity_Title);
		actionBar.setShowHome(true);
		// The back action only finishes this screen.
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

}
