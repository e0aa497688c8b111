package com.neusoft.healthcarebao;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.widget.ActionBar;

/**
 * 文字页（功能介绍、版权声明、服务协议）: shows the "title" extra in the action bar and the "content"
 * extra as the page's text.
 */
public class ContentActivity extends HealthcarebaoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);

		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(getIntent().getStringExtra("title"));
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});

		String content = getIntent().getStringExtra("content");
		TextView tvContent = (TextView) findViewById(R.id.tv_content);
		// 文字中的 "\n" 为换行
		tvContent.setText(content == null ? "" : content.replace("\\n", "\n"));
	}
}
