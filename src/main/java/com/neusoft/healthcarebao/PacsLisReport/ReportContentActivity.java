/*
 * Opens one report page in a zoomable WebView, with the CheckName extra as the action-bar title
 * and the back button closing the screen.
 */
package com.neusoft.healthcarebao.PacsLisReport;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoActivity;
import com.neusoft.widget.ActionBar;

/**
 * 报告单内容: one finished report, titled with its "CheckName" extra, its page (the "Url"
 * extra, the report's reportDetailUrl) shown in a WebView.
 */
public class ReportContentActivity extends HealthcarebaoActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_content);
		initActionBar(getIntent().getStringExtra("CheckName"));

		webView = (WebView) findViewById(R.id.wv_report_content);
		// Built-in zoom controls let the user enlarge the report with a pinch or with the buttons.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 报告里的链接也在本页打开
				view.loadUrl(url);
				// Returning true after loadUrl tells the WebView that the navigation is handled
				// here, so no other app is asked to open the link.
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("Url"));
	}

	private void initActionBar(String title) {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
}
