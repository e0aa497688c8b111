/*
 * Builds the home grid from the FUNCTIONS table and shows the first ad from AppUtil.GetAd. A
 * tapped service either goes to the family-member picker or opens at once through
 * CallFunctionControl. The picker's result comes back in onActivityResult and is forwarded with
 * its request code as the function code. At creation it fetches the app parameters, stores them in
 * MyApp on success and shows the server's text otherwise.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.appuser.SelectFamilyMember;
import com.neusoft.healthcarebao.dto.AdDto;
import com.neusoft.healthcarebao.dto.AppParamDto;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.util.FunctionCode;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页: the ad of AppUtil.GetAd and the hospital's services of FunctionCode, each opened through
 * CallFunctionControl; a service for one patient first has the family member chosen. It loads the
 * app's parameters from the server.
 */
public class HomePageActivity extends HealthcarebaoNetworkActivity {
	/** The services: code, name, and whether a family member is chosen first. */
	private static final Object[][] FUNCTIONS = {
			{ FunctionCode.register, "预约挂号", false },
			{ FunctionCode.qsk, "全时空挂号", true },
			{ FunctionCode.waiting, "候诊查询", true },
			{ FunctionCode.pacslis, "检查报告", true },
			{ FunctionCode.clinicpay, "缴费中心", true },
			{ FunctionCode.cloud_clinic, "云诊所", true },
			{ FunctionCode.yyjc, "预约检查", true },
			{ FunctionCode.surgery, "手术进度", true },
			{ FunctionCode.finance, "床位信息", false },
			{ FunctionCode.professional, "名医专家", false },
			{ FunctionCode.reg_dz, "动脉硬化检测登记", false } };

	@Override
	protected int onGetLayout() {
		return R.layout.activity_home_page;
	}

	@Override
	protected void onInit() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(getString(R.string.app_name));
		AdDto ad = AppUtil.GetAd().get(0);
		((TextView) findViewById(R.id.tv_ad_title)).setText(ad.getTitle());
		// The ad's picture field is used as a drawable resource name; getIdentifier returns 0 when
		// no such drawable exists, and the layout's own image then stays.
		int picture = getResources().getIdentifier(ad.getPictureUrl(), "drawable", getPackageName());
		if (picture != 0) {
			((ImageView) findViewById(R.id.iv_ad)).setImageResource(picture);
		}
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// Items are added in table order, so a grid position is also the row index into FUNCTIONS
		// in the click handler.
		for (Object[] function : FUNCTIONS) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("name", function[1]);
			items.add(item);
		}
		GridView grid = (GridView) findViewById(R.id.gv_function);
		grid.setAdapter(new SimpleAdapter(this, items, R.layout.item_home_function,
				new String[] { "name" }, new int[] { R.id.tv_function_name }));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int code = (Integer) FUNCTIONS[position][0];
				// When the third column is true, as for 候诊查询, the picker opens with the service
				// code; 预约挂号 opens at once with an empty extras bundle.
				if ((Boolean) FUNCTIONS[position][2]) {
					SelectFamilyMember.GotoFamilyMember(HomePageActivity.this, code);
				} else {
					new CallFunctionControl(HomePageActivity.this).CallActivity(code,
							new Intent().putExtras(new Bundle()));
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result that carries data goes on; when the user backs out of the pick,
		// nothing opens.
		if (resultCode == RESULT_OK && data != null) {
			new CallFunctionControl(this).CallActivity(requestCode, data);
		}
	}

	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<AppParamDto> result = app.getServiceFactory().CreateCommonService().getAppParam();
		// Rn 0 means success, and only then, with a value present, are the parameters kept,
		// together with the raw result string for the next start.
		if (result.getRn() == 0 && result.getReturnValue() != null) {
			app.setAppParam(result.getReturnValue(), result.getResultString());
		}
		// The message is always sent: what carries Rn and obj carries the server's text, so
		// onHandleMessage decides whether to show it.
		Message msg = getHandlerMessage();
		msg.what = result.getRn();
		msg.obj = result.getRd();
		setMessage(msg);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Success (0) shows nothing; a reply such as Rn 1 with a text shows that text as a toast.
		if (msg.what != 0 && msg.obj != null) {
			ToastUtil.makeText(this, msg.obj.toString()).show();
		}
	}
}
