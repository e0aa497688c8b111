/*
 * Shows a help page in a WebView whose address comes from the "PatientGuide" config value,
 * covering each load with a progress dialog. The WebViewClient keeps link clicks inside the same
 * WebView and reopens the dialog for them. onPageFinished turns each finished load into a message
 * for onHandleMessage, which closes the dialog and shows the empty view on failure. The
 * isloadWebError flag links onReceivedError to the next onPageFinished, and firstUrl decides
 * whether the action bar offers a back action.
 */
package com.neusoft.healthcarebao.help;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.MyProgressDialog;

public class HelpUserActivity extends HealthcarebaoNetworkActivity {
	private WebView wv;
	ActionBar actionBar;
	private MyProgressDialog progressDialog;
	private int loadedSucessWhat = 9;
	/**
	 * Codes checked in onHandleMessage: loadedErrorWhat marks a failed config lookup, and the two
	 * web codes mark a finished page load.
	 */
	private int loadedErrorWhat = 10;
	private int loadedWebErrorWhat = 11;
	private int loadedWebSuccessWhat = 12;
	private String title;
	/**
	 * Set in onReceivedError and cleared once onPageFinished has reported it, so only the
	 * failed load reports loadedWebErrorWhat.
	 */
	private boolean isloadWebError = false;
	/**
	 * Compared with each finished page's url to decide whether the home button steps back through
	 * WebView history.
	 */
	private String firstUrl = "";
	private String currentUrl = "";

	@Override
	protected int onGetLayout() {
		return R.layout.activity_help_content;
	}

	@Override
	protected void onInit() {
		wv = (WebView) findViewById(R.id.wv_activity_help_content);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings ws = wv.getSettings();
		ws.setUseWideViewPort(true);
		ws.setJavaScriptEnabled(true);      
		ws.setSupportZoom(true); 				// 设置可以支持缩放
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);//展示形式
		wv.setInitialScale(25); //为25%
		initActionBar();
		// Only created while null. onHandleMessage dismisses it and clears the field.
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this);
			progressDialog.show();
		}
		try {
			// An exception from the config lookup, loadUrl or the client set-up falls to the catch
			// below.
			String url = AppUtil.GetConfigValueByKey("PatientGuide");
			firstUrl = url;
			wv.loadUrl(url);
			wv.setWebViewClient(new WebViewClient() { 
				
				// Returning true after calling loadUrl itself keeps navigation in this WebView and
				// reapplies the zoom settings for the new page.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (progressDialog == null) {
						progressDialog = new MyProgressDialog(HelpUserActivity.this);
						progressDialog.show();
					}
					Log.e("url", "------------" + url);
					WebSettings ws = view.getSettings();
					ws.setUseWideViewPort(true);
					ws.setJavaScriptEnabled(true);      
					ws.setSupportZoom(true); 				// 设置可以支持缩放
					ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);//展示形式
					ws.setBuiltInZoomControls(true);
					view.setInitialScale(25); 				//为25%
					view.loadUrl(url);
					return true; 
				}

				public void onPageFinished(WebView view, String url) {
					Message msg = new Message();
					if (isloadWebError){
						msg.what = loadedWebErrorWhat;
					}else{
						msg.what = loadedWebSuccessWhat;
					}
					isloadWebError = false;
					// Called directly from the callback rather than through setMessage.
					onHandleMessage(msg);
					currentUrl = url;
					// After following a link, url differs from firstUrl, so the home action
					// becomes wv.goBack; once back on the first page, setHomeAction(8) is applied
					// instead.
					if(!firstUrl.equals(currentUrl)){
						actionBar.setHomeAction(0);
						actionBar.setHomeAction(new ActionBar.BackAction() {
							public void performAction(View view) {
								wv.goBack();
							}
						});
					}else{
						actionBar.setHomeAction(8);
					}
					super.onPageFinished(view, url);
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// Stops and blanks the failed page, then sets the flag so that the following
					// onPageFinished reports loadedWebErrorWhat instead of success.
					view.stopLoading();
					view.clearView();
					WebSettings settings = wv.getSettings();
					settings.setTextSize(WebSettings.TextSize.LARGER);
					isloadWebError = true;
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
			});
		} catch (Exception e) {
			// Reported through setMessage with a reload prompt, which onHandleMessage shows as a
			// toast after showing the empty view.
			Message msg = new Message();
			msg.what = loadedErrorWhat;
			msg.obj = "加载数据失败，请选择刷新，重新获取";
			setMessage(msg);
		}
	}

	@Override
	protected boolean isLoadData() {
		return false;
	}

	@Override
	protected void onLoadData() throws NetworkException {
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// The two web-load codes and loadedErrorWhat close the dialog.
		if(progressDialog != null && (msg.what == loadedWebSuccessWhat || msg.what == loadedWebErrorWhat || msg.what == loadedErrorWhat)){
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
		// Success needs nothing beyond closing the dialog above.
		if(msg.what == loadedWebSuccessWhat){
			
		}else if(msg.what == loadedErrorWhat){
			setEmptyview(wv, false);
			if(msg.obj != null && msg.obj.toString().length() > 0 ){
				ToastUtil.makeText(this, msg.obj.toString()).show();
			}
		}else if(msg.what == loadedWebErrorWhat){
			setEmptyview(wv, false);
		}
	}

	/**
	 * Runs in onInit before the WebViewClient is attached, so actionBar is set before
	 * onPageFinished uses it.
	 */
	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.HelpUserActivity_Title);
		actionBar.setShowHome(true);
	}
}
