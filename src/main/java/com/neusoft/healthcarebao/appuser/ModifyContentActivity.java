/*
 * Edits a single text value for a calling activity. The title extra labels both the action bar and
 * tv_title, and the text extra pre-fills the field. OK returns the edited text under the key
 * "text" with RESULT_OK, and the back action returns RESULT_CANCELED with an empty intent.
 */
package com.neusoft.healthcarebao.appuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoActivity;
import com.neusoft.widget.ActionBar;

public class ModifyContentActivity extends HealthcarebaoActivity {

	private TextView tv_title;
	private EditText etx_value;
	private Button btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置界面
		setContentView(R.layout.activity_modify_content);
		// 获取标题
		String title = getIntent().getStringExtra("title");
		String text = getIntent().getStringExtra("text");
		this.tv_title = (TextView) this.findViewById(R.id.tv_title);
		this.etx_value = (EditText) this.findViewById(R.id.etx_value);
		etx_value.setText(text);
		this.btn_ok = (Button) this.findViewById(R.id.btn_ok);
		/**
		 * 点击确定按钮
		 */
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				String value = etx_value.getText().toString();
				// The text goes back as typed, without trimming, and may be empty.
				intent.putExtra("text", value);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		tv_title.setText(title);
		
		// 初始化actionBar
		initActionBar(title);
		super.onCreate(savedInstanceState);
	}

	private void initActionBar(String title) {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			// 返回action
			@Override
			public void performAction(View view) {
				// 关闭现在的activity，并返回前一个页面
				Intent intent = new Intent();
				// Cancels with an empty intent, so no "text" extra reaches the caller.
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
	}
}
