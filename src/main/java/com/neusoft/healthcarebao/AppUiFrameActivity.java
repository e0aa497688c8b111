/*
 * Hosts the app's bottom-tab frame (home, help and user-center tabs) and also runs the self-update
 * check, the token fetch and back-key handling. onCreate first asks PermissionUtils for permission
 * request code 8. When that grant is reported, chcekUpdate asks the gateway for the latest version
 * and, if the server version code is higher, initDialog shows a forced or optional prompt.
 * downloadApp saves the APK to external storage, and hasSameSignature checks it before it is
 * installed and the activity finishes. onResume fetches an access token signed with an RSA private
 * key and stores it in MyApp.
 */
package com.neusoft.healthcarebao;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.appuser.UserCenterActivity;
import com.neusoft.healthcarebao.cloudclinic.PalmhostpitalHttpClient;
import com.neusoft.healthcarebao.help.HelpUserActivity;
import com.neusoft.healthcarebao.network.http.AsyncHttpClient;
import com.neusoft.healthcarebao.network.http.JsonHttpResponseHandler;
import com.neusoft.healthcarebao.network.http.RequestParams;
import com.neusoft.healthcarebao.serviceinterface.ICommonService;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.util.MobileDevieceUtil;
import com.neusoft.healthcarebao.util.PermissionUtils;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.util.UtilsApp;
import com.neusoft.healthcarebao.util.rsa.RSAEncrypt;
import com.neusoft.healthcarebao.util.rsa.RSASignature;
import com.neusoft.healthcarebao.zszl.dto.CheckUpdateResponse;
import com.neusoft.widget.MyDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUiFrameActivity extends HealthcarebaoTabActivity implements
		ActivityCompat.OnRequestPermissionsResultCallback {
	/**
	 * Assigned from getTabHost in onCreate just before initTab; setTabIndex and the broadcast
	 * receiver rely on it being set.
	 */
	TabHost tabHost;
	public static final String GO_HOME_ACTION = "go_home_action";
	/**
	 * Appended to the external storage root to form the folder that downloaded APKs are written
	 * to.
	 */
	public static final String SAMPLE_DEFAULT_DIR = "/palmhospital_recorder";
	int screenwidth;
	private ICommonService commonService;
	/**
	 * 首页标签
	 */
	private TabHost.TabSpec spec1;
	private TabHost.TabSpec spec2;

	private TabHost.TabSpec spec3;

	/**
	 * 个人中心标签
	 */
	private TabHost.TabSpec spec4;

	/**
	 * Filled from string resources in onCreate before initTab runs; page2_title also serves as the
	 * second tab's id, which the tab-change listener compares against.
	 */
	private String page1_title;

	private String page2_title;

	private String page3_title;

	private String page4_title;
	public static boolean isForeground = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The permission request comes first; the update check only starts once PermissionUtils
		// reports code 8 as granted, either right away or later through
		// onRequestPermissionsResult.
		storageTask();
		setContentView(R.layout.activity_app_ui_frame);
		AppExitManager.getInstance().addActivity(this);
		page1_title = getResources().getString(
				R.string.AppUiFrameActivity_Page1);
		page2_title = getResources().getString(
				R.string.AppUiFrameActivity_Page2);
		page3_title = getResources().getString(
				R.string.AppUiFrameActivity_Page3);
		page4_title = getResources().getString(
				R.string.AppUiFrameActivity_Page4);

		// If the width lookup throws, the failure is ignored and screenwidth keeps its default of
		// 0.
		try {
			screenwidth = MobileDevieceUtil.getScreenWidth();
		} catch (Exception e) {

		}

		tabHost = getTabHost();
		initTab();
		this.setTitle("AppUiFrame");
	}

	/**
	 * Only request code 8 leads to action (the update check); grants for any other code are
	 * ignored.
	 */
	private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {

		@Override
		public void onPermissionGranted(int requestCode) {
			switch (requestCode) {
			case 8:
				chcekUpdate();

				break;
			}
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// Hands the system's result to PermissionUtils, which calls mPermissionGrant back when the
		// request was granted.
		PermissionUtils.requestPermissionsResult(this, requestCode,
				permissions, grantResults, mPermissionGrant);
	}

	// 检查存储读取权限
	public void storageTask() {
		PermissionUtils.requestPermission(this, 8, mPermissionGrant);
	}

	/**
	 * Stays empty until a response reports a newer version; while it is empty, downloadApp
	 * switches to the progress view but starts no download.
	 */
	String downloadurl = "";

	protected void chcekUpdate() {
		// A fresh object is made on every check so initDialog reads only this response's update
		// detail, which parseJson fills before any dialog is built.
		mCheckUpdateResponse = new CheckUpdateResponse();

		RequestParams params = new RequestParams();
		params.put("appId", "YOUR_APP_ID");
		PalmhostpitalHttpClient.getNoUrl(
				"http://" + MyApp.getHost() + ":9009/APPGateway/ClientServerApi/getNewVersion", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							Gson gson = new Gson();
							mCheckUpdateResponse.parseJson(response);
							try {
								// Only msgCode "0" goes on. Example: local versionCode 12 and
								// lastestVersion "15" make checkVersion true, so versionURL is
								// saved and the dialog is shown, forced only when isForceUpdate is
								// "1".
								if ("0".equals(response.getString("msgCode"))) {
									// 是否需要更新
									if (checkVersion(getVersion(), response
											.getJSONObject("data").getString(
													"lastestVersion"))) {
										downloadurl = response.getJSONObject(
												"data").getString("versionURL");
										// 弹出更新提示框 是否强制更新 1为强制更新，0非强制更新
										if ("1".equals(response
												.getJSONObject("data")
												.getString("isForceUpdate"))) {
											initDialog(true);
										} else {
											initDialog(false);
										}

									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					// All failure overloads simply defer to the base handler, so a failed check
					// shows nothing to the user.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	private TextView update;
	private TextView updateB;
	private TextView cancel;

	private LinearLayout lauoytA;
	private LinearLayout lauoytB;
	private LinearLayout lauoytC;
	private TextView content;
	// 我的升级弹框
	private Dialog dialog;

	private NumberProgressBar download_pb;

	private CheckUpdateResponse mCheckUpdateResponse;

	/**
	 * Builds a non-cancelable dialog with three panels: A for a forced update, B for an optional
	 * one, and C for download progress. Only one panel is visible at a time, and downloadApp later
	 * switches to C.
	 */
	private void initDialog(boolean isforce) { // 信息初始化
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_force_update_warm);
		lauoytA = (LinearLayout) dialog.findViewById(R.id.layoutA);
		lauoytB = (LinearLayout) dialog.findViewById(R.id.layoutB);
		lauoytC = (LinearLayout) dialog.findViewById(R.id.layoutC);
		content = (TextView) dialog.findViewById(R.id.content);
		download_pb = (NumberProgressBar) dialog.findViewById(R.id.download_pb);
		if (isforce) {
			lauoytA.setVisibility(View.VISIBLE);
			lauoytB.setVisibility(View.GONE);
			lauoytC.setVisibility(View.GONE);
		} else {
			lauoytA.setVisibility(View.GONE);
			lauoytB.setVisibility(View.VISIBLE);
			lauoytC.setVisibility(View.GONE);
			// The optional panel shows the server's update detail only when it is non-empty, and
			// makes it scrollable for long text.
			if (mCheckUpdateResponse != null
					&& mCheckUpdateResponse.getData() != null
					&& !TextUtils.isEmpty(mCheckUpdateResponse.getData()
							.getUpdateDetail())) {
				content.setText(mCheckUpdateResponse.getData()
						.getUpdateDetail());
				content.setVisibility(View.VISIBLE);
				content.setMovementMethod(ScrollingMovementMethod.getInstance());
			} else {
				content.setVisibility(View.GONE);
			}

		}
		// Both update buttons start the same download; cancel only dismisses the dialog, so the
		// check runs again only after the next permission grant.
		update = (TextView) dialog.findViewById(R.id.update);
		updateB = (TextView) dialog.findViewById(R.id.update_b);
		cancel = (TextView) dialog.findViewById(R.id.cancel);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				downloadApp();
			}
		});

		updateB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// 添加更新操作
				downloadApp();

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				dialog.dismiss();
			}
		});

		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Returns versionCode as a string, or "-1" if the lookup fails; with "-1", any positive server
	 * version counts as newer in checkVersion.
	 */
	public String getVersion() {
		String version = "-1";
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			version = pi.versionCode + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Switches the dialog to panel C before downloading so the progress bar is visible while the
	 * transfer runs.
	 */
	private void downloadApp() {
		lauoytA.setVisibility(View.GONE);
		lauoytB.setVisibility(View.GONE);
		lauoytC.setVisibility(View.VISIBLE);

		final String fileUrl = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + SAMPLE_DEFAULT_DIR;
		File sampleDir = new File(fileUrl);
		if (!sampleDir.exists()) {
			sampleDir.mkdirs();
		}
		HttpTools mHttpTools = new HttpTools(this);
		if (!TextUtils.isEmpty(downloadurl)) {
			// The file name starts with the current time in milliseconds, so repeated downloads
			// never overwrite an earlier file.
			mHttpTools.download(
					downloadurl,
					fileUrl + "/"
							+ System.currentTimeMillis()
							+ "newapp.apk", true,
					new HttpCallback() {
						@Override
						public void onStart() {
							download_pb.setProgress(0);
						}

						@Override
						public void onResult(final String string) {
							// A result path with no file behind it is ignored; the dialog stays on
							// the progress panel.
							final File f = new File(string);
							if (f.exists()) {
								// The package is checked before install; on a mismatch the file is
								// deleted and the same failure toast as onError is shown.
								if (!hasSameSignature(f)) {
									f.delete();
									ToastUtil
											.makeText(AppUiFrameActivity.this, "更新下载失败")
											.show();
									return;
								}
								UtilsApp.installApp(AppUiFrameActivity.this,
										new File(string));
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								// The activity finishes after handing the APK to the installer.
								finish();
							}
						}

						@Override
						public void onLoading(long count, long current) {
							// The count check avoids dividing by zero. The long division truncates
							// first, so 4,500 of 10,000 bytes gives 45.
							if (count != 0) {

								download_pb
										.setProgress((int) Math
												.ceil(100L * current / count));
							}
						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onError(Exception e) {
							ToastUtil
									.makeText(AppUiFrameActivity.this, "更新下载失败")
									.show();
						}

						@Override
						public void onCancelled() {

						}
					});
		}
	}

	// 检验安装包与当前应用的包名及签名是否一致
	private boolean hasSameSignature(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 检验是否需要更新
	private boolean checkVersion(String localversion, String sevresion) {
		if (!TextUtils.isEmpty(localversion) && !TextUtils.isEmpty(sevresion)) {
			if (Integer.parseInt(localversion) < Integer.parseInt(sevresion)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new token is requested on every resume, replacing MyApp.access_token when the call
		// succeeds.
		getToken();
	}

	/**
	 * Formats local time to the second; the same string is both signed and sent as TimeStamp.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private void getToken() {
		String TimeStamp = sdf.format(new Date());
		String grant_type = "password";
		String username = "YOUR_USERNAME";
		String Password = "YOUR_PASSWORD";
		// nextInt(100) yields 0 to 99, so RandomNum ranges from 1 to 100.
		String RandomNum = String
				.valueOf((new Random().nextInt(100) + 1));
		// The signed payload is username, password, timestamp and random number joined with "|",
		// in that order; the order has to match what the token endpoint checks.
		String content = username + "|" + Password + "|" + TimeStamp + "|"
				+ RandomNum;
		String Sign = null;
		// The private key is reloaded on each call. If loading or signing throws, Sign stays null
		// and the request is still sent.
		try {
			MyApp.privatekey = RSAEncrypt.loadPrivateKeyByFile(this);
			Sign = RSASignature.sign(content, MyApp.privatekey);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("grant_type", grant_type);
		params.put("username", username);
		params.put("Password", Password);
		params.put("TimeStamp", TimeStamp);
		params.put("RandomNum", RandomNum);
		params.put("Sign", Sign);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("http://" + MyApp.getHost() + ":9007/Token", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// If the response lacks access_token, the exception is logged and the
							// previous token in MyApp stays in place.
							MyApp.access_token = response
									.getString("access_token");
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * Listens for GO_HOME_ACTION; the receiver then switches back to the first tab.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(GO_HOME_ACTION);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 定义用于接收广播信息的广播接收器
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setTabIndex(0);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, and the catch covers the case where registerBoradcastReceiver was not
		// called.
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// 初始化标签
	private void initTab() {

		tabHost.setup();
		/*-----------------------------标签页 我的首页 ----------------------------------*/
		View v1 = LayoutInflater.from(this).inflate(R.layout.tab_bottom, null);
		TextView page1 = (TextView) v1.findViewById(R.id.tab_label_page);
		page1.setText(page1_title);
		page1.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.selector_tab_main, 0, 0);
		/* -----------------------------在spec中指明标签，并设置其显示------------------------- */
		spec1 = this.tabHost
				.newTabSpec(getResources().getString(
						R.string.AppUiFrameActivity_Page1));
		spec1.setIndicator(v1);
		spec1.setContent(new Intent(this, HomePageActivity.class));

		/*--------------------------标签页 指导建议------------------------- */
		/*
		 * 指导建议
		 */
		View vmydocadvice = LayoutInflater.from(this).inflate(
				R.layout.tab_bottom, null);
		TextView pagemy = (TextView) vmydocadvice
				.findViewById(R.id.tab_label_page);
		pagemy.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.selector_tab_hospital, 0, 0);
		pagemy.setText(page2_title);
		spec2 = tabHost.newTabSpec(page2_title);
		spec2.setIndicator(vmydocadvice);
		spec2.setContent(new Intent(this, HelpUserActivity.class));
		/*--------------------------标签页  个人中心------------------------- */
		/*
		 * 个人中心
		 */
		View v3 = LayoutInflater.from(this).inflate(R.layout.tab_bottom, null);
		TextView page4 = (TextView) v3.findViewById(R.id.tab_label_page);
		page4.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.selector_tab_personal, 0, 0);
		page4.setText(page4_title);
		spec4 = this.tabHost.newTabSpec(getResources().getString(
				R.string.AppUiFrameActivity_Page4));
		spec4.setIndicator(v3);
		spec4.setContent(new Intent(this, UserCenterActivity.class));

		/* -----------------------------添加标签页到组件中显示------------------------- */
		this.tabHost.addTab(spec1);
		this.tabHost.addTab(spec2);
		this.tabHost.addTab(spec4);

		/*-----------------------------指定要默认显示的标签页------------------------*/
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if (page2_title.equals(tabId)) {
				}
				if (page3_title.equals(tabId))
				{
				}
			}
		});

	}

	/*
	 * 响应通知消息对tab index 进行跳转
	 */
	public void setTabIndex(int index) {
		tabHost.setCurrentTab(index);
	}

	/*
	 * 捕获键盘输入事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			if (app.isLogin()) {
				hideMe();
			} else {
				// 询问用户是否退出
				showExitDialog();
				res = true;
			}
		} else {
			super.dispatchKeyEvent(event);
		}
		return res;
	}

	/*
	 * 弹框提示用户是否关闭应用(实现询问用户是否退出提示)
	 */
	private void showExitDialog() {
		// The displayed app name is read from the takephoto library's resources and used in the
		// "close app?" prompt.
		String appShowName = getString(com.jph.takephoto.R.string.app_name);
		String hint = "关闭" + appShowName + "?";
		final MyDialog dialog = new MyDialog(this, hint);
		dialog.setClicklistener(new MyDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				dialog.dismiss();
				// 调用关闭应用方法
				AppExitManager.getInstance().exit(true, null, null);

			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/*
	 * 初始化软件更新提示信息
	 */
	private void UpdateHint() {
		String optionButtonShowName = null;

		// 不需强制升级
		if (!AppUtil.GetIsHaveToUpdate()) {
			optionButtonShowName = "暂不升级";
		}
		if (!AppUtil.GetIsAppUpdate())
		{
			return;
		}

		final MyDialog dialog = new MyDialog(this, "升级提示", app.getAppParam()
				.getDescript().replace("\\n", "\n"), "立即升级", optionButtonShowName);

		dialog.setClicklistener(new MyDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				// The common service is created lazily, only the first time confirm is pressed.
				if (commonService == null) {
					commonService = app.getServiceFactory()
							.CreateCommonService();
				}
				// 去下载 程序
				String fileUrl = AppUtil.GetConfigValueByKey("apk_url");
				Intent viewIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(fileUrl));
				startActivity(viewIntent);
				// 如果需要更新则立即退出此应用
				finish();
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});

		// 强制升级
		if (AppUtil.GetIsHaveToUpdate()) {
			// For a mandatory update, any key press sends the app to the home screen; returning
			// false leaves the key for the dialog's default handling.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					hideMe();
					return false;
				}
			});
		}
		dialog.show();
	}

	/*
	 * 模拟Home键（隐藏本应用，显示桌面）
	 */
	private void hideMe() {
		// Starts the launcher in a new task; this activity is not finished and stays in the
		// background.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}
}
