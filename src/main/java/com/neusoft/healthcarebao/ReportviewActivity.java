/*
 * Shows a report page in a WebView, with its title and address taken from the "title" and "Url"
 * intent extras. onInit shows a progress dialog, enables JavaScript and built-in zoom, hides the
 * zoom buttons through reflection and loads the address. The WebViewClient keeps every link inside
 * the view, shows the dialog when a page starts and cancels it when the page finishes. Nothing
 * goes through the network message path, so onLoadData and onHandleMessage stay empty.
 */
package com.neusoft.healthcarebao;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ZoomButtonsController;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.util.WaitingUtil;
import com.neusoft.widget.ActionBar;

import java.lang.reflect.Field;

/**
 * 报告单查询
 */
@SuppressLint("SetJavaScriptEnabled")
public class ReportviewActivity extends HealthcarebaoNetworkActivity {

    private WebView web;
    private String http;
    /**
     * Shared by onInit, the page callbacks and onDestroy; shown again each time a page starts.
     */
    private ProgressDialog progressDialog;
    /**
     * 工具类(loading对话框)
     */
    private WaitingUtil wu;

    private void initActionBar(String title) {
        ActionBar actionbar = (ActionBar) findViewById(R.id.ab_title);
        actionbar.setTitle(title);
        actionbar.setShowHome(true);
        actionbar.setHomeAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }

	/*
     * 隐藏webview的缩放按钮
	 */

    public void setZoomControlGone(View view) {
        // Replaces WebView's private mZoomButtonsController field with a controller whose zoom
        // controls are GONE, so the on-screen buttons are hidden while pinch zoom from
        // setBuiltInZoomControls remains. If the field does not exist or cannot be set, the
        // exceptions are swallowed and the default buttons stay.
        Field field;
        try {
            field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
                    view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
        } catch (SecurityException e) {
        } catch (NoSuchFieldException e) {
        }

    }

    @Override
    protected int onGetLayout() {
        return R.layout.activity_reportview;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onInit() {
        // Shown before the first load; onPageFinished cancels it.
        this.progressDialog = ProgressDialog.show(this, null, "请稍后...");

        String title = getIntent().getStringExtra("title");
        initActionBar(title);

        web = (WebView) findViewById(R.id.reportview_webView1);
        http = getIntent().getStringExtra("Url");
        Log.e("http", http);
        web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = web.getSettings();
        // 设置页面可缩放
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        setZoomControlGone(web);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Cancelled after every page finish, so a chain of redirects shows and hides the
                // dialog repeatedly.
                progressDialog.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
        });

        web.loadUrl(http);
    }

    private void initActionBar() {
        ActionBar actionbar = (ActionBar) findViewById(R.id.ab_title);
        actionbar.setTitle("检查检验");
        actionbar.setHomeAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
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

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from leaking when the activity closes while a
        // page is still loading.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
