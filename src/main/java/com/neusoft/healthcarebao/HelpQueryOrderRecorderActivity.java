/*
 * Shows the registration-record help page: a fixed title, a back button that finishes the
 * activity, and a WebView that loads a bundled HTML asset. onCreate calls initView, which assigns
 * content, before initWebView, which configures content and loads the page.
 */
package com.neusoft.healthcarebao;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;

/**
 * 帮助说明界面---挂号记录界面
 */
public class HelpQueryOrderRecorderActivity extends HealthcarebaoActivity{
	
	private TextView title_text ;

	private TextView back_btn ;
	
	private WebView content ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The other help pages reuse this layout, so its title_text, back_btn and content ids must
		// stay in place for all of them.
		setContentView(R.layout.activity_help_query_order_recorder);
		
		initView();
		
		initWebView() ;
	}
	
	private void initView(){
		this.title_text  = (TextView) findViewById(R.id.title_text) ;
		this.title_text.setText("帮助说明") ;
		
		this.back_btn = (TextView)findViewById(R.id.back_btn) ;
		this.back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HelpQueryOrderRecorderActivity.this.finish() ;
			}
		});
		
		// Assigned here because initWebView uses content straight away.
		this.content = (WebView) findViewById(R.id.content) ;

	}
	
	private void initWebView(){
		content.getSettings().setJavaScriptEnabled(true);
		content.getSettings().setUseWideViewPort(true);
		content.getSettings().setLoadWithOverviewMode(true);
		content.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		content.getSettings().setDefaultTextEncodingName("UTF-8");  
    
		content.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        content.setWebViewClient(new WebViewClient(){
        	// Loading the URL in this view and returning true keeps followed links inside this
        	// WebView.
        	public boolean shouldOverrideUrlLoading(WebView view, String url){
        		view.loadUrl(url);
        		
        		return true;
        	}
        });
        content.loadUrl("file:///android_asset/registrationRecord.html");
	}
}
