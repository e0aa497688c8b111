/*
 * Signs a user in with a name and a hashed password, and can remember both in an app-private file.
 * onInit fills the fields from intent extras or from the saved file, masking a known 32-character
 * password with '#' characters; editing the password field replaces encryptPwd with a fresh hash.
 * The login button runs save(), whose onSave calls the user service and maps the returned access
 * token to a message code. onHandleMessage shows a toast for each code, and code 100 stores the
 * token, writes or clears the saved file and closes the screen. A Handler and callback pair retry
 * setting the push alias after a timeout.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.LoginInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IUserService;
import com.neusoft.healthcarebao.util.ExampleUtil;
import com.neusoft.widget.ActionBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Set;

import org.apache.http.util.EncodingUtils;

public class LoginActivity extends HealthcarebaoNetworkActivity {

	/**
	 * Used only by mHandler, separate from the 97–102 codes handled in onHandleMessage.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final String TAG = "LoginActivity";
	private static IUserService userService;
	private EditText nameTextView;
	private EditText pwdTextView;
	private LinearLayout tb;
	private CheckBox cbsave;
	private TextView tv_register;
	private LoginInfoDto loginReturn;
	private String loginUserName;
	/**
	 * Once a stored hash is found this holds the '#' mask shown in the field, not the hash.
	 */
	private String loginUserPwd;// 已加密的密码
	private Animation anim;
	/**
	 * Used as the name of the private file read and written here and also for the getDir check in
	 * loadDataToUi.
	 */
	private String filePath = "healthcarebaoinfo.bat";
	/**
	 * Stays "-1" until a stored hash is loaded or the password field is edited; the login button
	 * refuses to log in while it is "-1".
	 */
	private String encryptPwd = "-1";// 标识是否已经被重新填写密码了

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				// Re-sends the alias carried in msg.obj with no tags, reporting to the same
				// callback, so a second timeout queues another retry.
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;
			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
				break;
			}
		}
	};

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
			// Code 6002 is the timeout case; a retry is queued 60 s later only while the device is
			// connected, otherwise the failure is just logged.
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				// 网络可用时，60 秒后重试
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias), 60000L);
					break;
				}
				Log.i(TAG, "No network");
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
				break;
			}
		}
	};

	public void btnRegist_onClick(View view) {
		Intent inp_reg = new Intent(this, MobileRegUserStepOneActivity.class);
		startActivity(inp_reg);
	}

	public void btnLogon_onClick(View view) {
		// No password has been entered or loaded yet, so the same failure hint as a rejected login
		// is shown and no request is made.
		if (encryptPwd.equals("-1")) {
			Toast.makeText(LoginActivity.this, R.string.login_logonfailHint,
					Toast.LENGTH_LONG).show();
		} else {
			// Only the name is read from the field; the password sent is encryptPwd, already set
			// by the text watcher or by a stored value.
			loginUserName = nameTextView.getText().toString();
			save();
		}
	};

	/**
	 * Writes the string's bytes in the platform default charset to the app-private file, replacing
	 * any earlier content; exceptions are swallowed, so a failed write leaves no trace.
	 */
	public void writeFileData(String fileName, String message) {
		try {
			// 以讲方式获得私有的只能被本应用程序读写的文件输出流，存储路径在default/data/data/【package name】下
			FileOutputStream fout = openFileOutput(fileName, MODE_PRIVATE);
			// 将要写入文件的内容转成字节数组写入到文件中
			byte[] bytes = message.getBytes();
			fout.write(bytes);
			// 关闭输出流
			fout.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Reads available() bytes in one read call and decodes them as UTF-8; if the file is missing
	 * or any step throws, "" is returned.
	 */
	public String readFileData(String fileName) {
		String res = "";
		try {
			// 以读打方式获取私有的只能被本应用程序读写的文件输入流
			FileInputStream fin = openFileInput(fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			// 将byte数组转换成指定格式的字符串
			res = EncodingUtils.getString(buffer, "UTF-8");
			// 关闭输入流
			fin.close();
		} catch (Exception e) {
		}
		return res;
	}

	@Override
	protected int onGetLayout() {

		return R.layout.activity_login;
	}

	@Override
	protected void onInit() {
		initActionBar();

		// 获取窗口管理器
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获得屏幕的高像素
		int screenHeigh = dm.heightPixels;
		// *执行动画当中的平移（位移）动画
		anim = new TranslateAnimation(0f, 0f, screenHeigh, 0f);
		// 设置效果时长300毫秒
		anim.setDuration(300);
		// 上移一定距离
		tb = (LinearLayout) findViewById(R.id.tb);
		tb.startAnimation(anim);

		nameTextView = (EditText) findViewById(R.id.login_etxUserID_list);
		pwdTextView = (EditText) findViewById(R.id.login_etxUserPassword);
		loginUserName = this.getIntent().getStringExtra("loginUserName");
		// 加密过的密码
		loginUserPwd = this.getIntent().getStringExtra("loginUserPwd");
		String pwdLength = this.getIntent().getStringExtra("pwdLength");
		// Only a 32-character value from the intent counts as a stored hash; it moves to
		// encryptPwd and the field shows as many '#' as pwdLength says, e.g. pwdLength "6" shows
		// "######". pwdLength must then be a number no longer than the mask string, or parseInt or
		// substring throws.
		if (null != loginUserPwd && loginUserPwd.length() == 32) {
			encryptPwd = loginUserPwd;
			loginUserPwd = "#################".substring(0,
					Integer.parseInt(pwdLength));
			pwdTextView.setText(loginUserPwd);
		}
		tv_register = (TextView) findViewById(R.id.login_btnRegist);
		tv_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				btnRegist_onClick(arg0);
			}
		});

		userService = app.getServiceFactory().CreateUserService();

		// 关闭对应的界面
		String className = MobileRegUserStepOneActivity.class.getName();
		String className1 = MobileRegUserStepTwoActivity.class.getName();
		String className2 = MobileRegUserStepThreeActivity.class.getName();
		String[] className3 = { className, className1, className2 };
		// Asks AppExitManager to close the three mobile registration step screens, looked up by
		// class name.
		AppExitManager.getInstance().closeActity(className3);

		pwdTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// A new TextWatcher is added every time the field gains focus; each one sets
				// encryptPwd to the hash of the field's whole current text.
				if (arg1) {
					pwdTextView.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence arg0, int arg1,
								int arg2, int arg3) {

						}

						@Override
						public void beforeTextChanged(CharSequence arg0,
								int arg1, int arg2, int arg3) {

						}

						@Override
						public void afterTextChanged(Editable arg0) {
							String str = arg0.toString();
							// Any edit, including deleting part of the '#' mask, replaces the
							// stored hash, so a loaded hash is sent only if the field is left
							// untouched.
							encryptPwd = EncryptAndDecrypt.MD5(str);
						}
					});
				}
			}
		});

		cbsave = (CheckBox) findViewById(R.id.save_pwd);

		TextView tv = (TextView) this.findViewById(R.id.login_etxfindpassword);
		final String calledFonctionId = this.getIntent().getStringExtra(
				"calledFonctionId");
		String tabLevel1 = this.getIntent().getStringExtra("calledFuntionId");
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent findPwdActivity = new Intent(LoginActivity.this,
						FindPwdByMobileActivity.class);
				startActivity(findPwdActivity);
			}
		});

		loadDataToUi();

	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("用户登录");
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}

	private void loadDataToUi() {
		// Intent values take priority; the saved file is consulted only when no login name came
		// with the intent.
		if (null != loginUserName && !loginUserName.equals("")) {
			nameTextView.setText(loginUserName);
			pwdTextView.setText(loginUserPwd);
		} else {

			// Context.getDir returns, and creates if needed, a private directory of this name;
			// readFileData then opens a separate private file of the same name and yields "" if
			// that file is missing.
			File file = getApplicationContext().getDir(filePath,
					MODE_PRIVATE);
			if (file.exists()) {
				String fileInfo = readFileData(filePath);

				if (null != fileInfo && !fileInfo.equals("")) {
					// The saved record is "checked;name;hash;length", as written in
					// saveUserInfoAndStartService, e.g. "true;user1;<32 chars>;6"; an unchecked
					// login writes "", which the check above skips.
					String[] files = fileInfo.split(";");
					String isChecked = files[0];
					String fileLoginName = files[1];
					String fileLoginPWD = files[2];
					String pwdLengthTemp = files[3];
					// 如果保存密码被点击
					if (isChecked.equals("true")) {
						cbsave.setChecked(true);
						nameTextView.setText(fileLoginName);
						// As with the intent path, only a 32-character stored value counts as a
						// hash; otherwise the name is filled and the password stays blank.
						if (fileLoginPWD.length() == 32) {
							String tempPwd = "#################".substring(0,
									Integer.parseInt(pwdLengthTemp));
							pwdTextView.setText(tempPwd);
							encryptPwd = fileLoginPWD;
						}
					}

				}
			}
		}
	}

	@Override
	protected void onSave() throws NetworkException {
		// The access token doubles as a status: "10006" maps to 98, "-4" to 101, "-5" to 102, "-2"
		// or "-3" to 97, any other token to 100 (success), and a null reply or null token to 99.
		loginReturn = userService.Login(loginUserName, encryptPwd);
		Message msg = new Message();
		msg.obj = loginReturn;
		if (loginReturn != null && loginReturn.getAccessToken() != null) {
			if (loginReturn.getAccessToken().trim().equals("10006")) {
				msg.what = 98;
				setMessage(msg);

			} else if (loginReturn.getAccessToken().trim().equals("-4")) {
				msg.what = 101;
				setMessage(msg);

			} else if (loginReturn.getAccessToken().trim().equals("-5")) {
				msg.what = 102;
				setMessage(msg);
			} else if (loginReturn.getAccessToken().trim().equals("-2")
					|| loginReturn.getAccessToken().trim().equals("-3")) {
				msg.what = 97;
				setMessage(msg);

			} else {
				msg.what = 100;
				setMessage(msg);
			}

		} else {
			msg.what = 99;
			setMessage(msg);
		}
	}

	@Override
	protected boolean isLoadData() {
		// No network load runs when the screen opens; the only call happens through save() from
		// the login button.
		return false;
	}

	@Override
	protected void onLoadData() throws NetworkException {
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case 97:
			Toast.makeText(LoginActivity.this, R.string.hint_server_erro,
					Toast.LENGTH_LONG).show();
			break;

		// 10006登陆失败
		case 98:
			Toast.makeText(LoginActivity.this, R.string.login_logonfailHint,
					Toast.LENGTH_LONG).show();
			break;

		case 99:
			Toast.makeText(LoginActivity.this, R.string.hint_server_erro,
					Toast.LENGTH_LONG).show();
			break;

		// 登录成功
		case 100:
			// 100 is the only code that stores the token and leaves the screen; every other code
			// only shows a toast.
			saveUserInfoAndStartService();

			break;
		case 101:
			Toast.makeText(LoginActivity.this, R.string.hint_login_fail_mobiles,
					Toast.LENGTH_LONG).show();
			break;
		case 102:
			Toast.makeText(LoginActivity.this,
					R.string.hint_login_fail_username, Toast.LENGTH_LONG)
					.show();
			break;
		default:
			Toast.makeText(LoginActivity.this, R.string.hint_server_erro,
					Toast.LENGTH_LONG).show();
			break;
		}

	}

	private void saveUserInfoAndStartService() {

		// The token set here is what other screens hand to services, as
		// HospitalizationListActivity does with app.getToken().
		app.setToken(loginReturn.getAccessToken());
		app.setLogin(true);

		if (cbsave.isChecked()) {
			// The saved length is the field's current text length, which for an untouched masked
			// field is the mask length, so the mask length carries over from one save to the next.
			writeFileData(filePath, "true;" + loginUserName + ";" + encryptPwd
					+ ";" + pwdTextView.getText().length());
		} else {
			writeFileData(filePath, "");
		}

		Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
		finish();

	}

}
