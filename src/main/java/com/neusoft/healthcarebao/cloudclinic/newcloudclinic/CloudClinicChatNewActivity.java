/*
 * Runs the patient-side chat screen of a cloud clinic visit. It loads paged message history into a
 * pull-to-refresh list, sends text posts, and uploads voice recordings and photos as multipart
 * posts. It also reloads when an "action_refresh_cloud" broadcast arrives. onCreate reads the
 * visit and doctor details from the Intent, binds the views, then calls loadMessage(9). Every load
 * and every successful send changes mDateArrays, the list the adapter draws from. Voice recording
 * is a touch-driven state machine in onTouchEvent, kept in flag (1 idle, 2 recording), with a
 * once-per-second runnable that uploads automatically at maxTime. Each server call carries a
 * millisecond timestamp and a signature built from it by signTempToken.
 */
package com.neusoft.healthcarebao.cloudclinic.newcloudclinic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.EncryptAndDecrypt;
import com.neusoft.healthcarebao.HealthcarebaoPhotoActivity;
import com.neusoft.healthcarebao.MyApp;
import com.neusoft.healthcarebao.cloudclinic.PalmhostpitalHttpClient;
import com.neusoft.healthcarebao.cloudclinic.URLUtil;
import com.neusoft.healthcarebao.network.http.JsonHttpResponseHandler;
import com.neusoft.healthcarebao.network.http.RequestParams;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.util.PermissionUtils;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.CloudClinicChatDto;
import com.neusoft.healthcarebao.zszl.dto.CloudClinicDto;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.MyProgressDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudClinicChatNewActivity extends HealthcarebaoPhotoActivity implements OnClickListener, SensorEventListener,
		ActivityCompat.OnRequestPermissionsResultCallback {
	private static final String CHARSET = "utf-8";

	public static final int CLOSE_INPUT = 0x1;

	public static final int SHOW_ALL_PICTURE = 20;
	public static final int SHOW_PICTURE_RESULT = 21;

	/**
	 * Request code used by photo() when it starts the system camera; onActivityResult acts only on
	 * this code.
	 */
	private static final int TAKE_PICTURE = 0;
	/**
	 * Request code passed when onActivityResult forwards the captured picture to CameraActivity.
	 */
	private static final int SHOW_CAMERA = 1;
	private static final int SHOW_CAMERA_RESULT = 2;

	private ListView mListView;
	private PullToRefreshListView mPullRefreshListView;
	private RelativeLayout mBtnBack;
	private Button mBtnSend;
	private TextView mBtnRcd;
	private RelativeLayout mBottom;
	private EditText mEditTextContent;
	ActionBar actionBar;

	private LinearLayout del_re;
	
	private RelativeLayout rl_bottom,upPullLout;

	private ImageView chatting_mode_btn, volume;

	private LinearLayout voice_rcd_hint_loading, voice_rcd_hint_rcding, voice_rcd_hint_tooshort;
	private ImageView sc_img1, btn_photo;
	private View rcChat_popup;
	
	private ImageView backBtn;
	private Button zl_btn;
	private PopupWindow refundFeePop;

	private ChatMsgViewAdapter adapter;
	/**
	 * The single list behind the adapter. loadMessage with flag 9 or 0 replaces its contents, flag
	 * 1 inserts an older page at the front, and addData and uploadFile append the sender's own new
	 * entries.
	 */
	private List<ChatMsgEntity> mDateArrays = new ArrayList<ChatMsgEntity>();

	private String docId;
	private String docName;
	private String token;
	/**
	 * Created in onCreate with the doctor and patient names from the Intent, and exposed through
	 * getTemVO.
	 */
	private TemVO temVO = null;
	private FamilyMemberDto familyMemberDto;
	private CloudClinicDto cloudClinicDto;
	private MyProgressDialog progressDialog;

	private String cloudClinicId;
	private String cardId;
	private String visitUid;
	private String deptName;
	private String state;

	private String patientName;
	private String userName;

	private TextView recodingtxt, name, sex;

	/**
	 * True while voice input is shown (record button visible, text bar hidden). The permission
	 * callback flips it, and onTouchEvent records only while it is true.
	 */
	private boolean btn_voice = false;
	/**
	 * Recording state: 1 means idle and 2 means a recording is running. ACTION_DOWN starts a
	 * recording only at 1 and ACTION_UP finishes one only at 2, so a release without a matching
	 * press does nothing.
	 */
	private int flag = 1;
	private Handler mHandler = new Handler();
	/**
	 * Wall-clock milliseconds at press and release; the recording length in whole seconds is their
	 * difference divided by 1000.
	 */
	private long startVoiceT, endVoiceT;
	/**
	 * Set while the "too short" hint is shown, so the 300 ms task posted on press does not show
	 * the recording hint over it.
	 */
	private boolean isShosrt = false;
	/**
	 * Page number sent to the server. Only a pull-down (flag 1) increments it; every other load
	 * resets it to 1.
	 */
	private int pageIndex = 1;


	/**
	 * Holds the most recent page after conversion to chat entities.
	 */
	private ArrayList<ChatMsgEntity> tenList = new ArrayList<ChatMsgEntity>();

	/** 录音计时器 **/
	private int TIME = 1000;// 计时器影响录音时间 单位毫秒
	/**
	 * Built as "<start millis>.mp3" when a recording starts. It names the recording passed to
	 * SoundMeter and the file later uploaded or deleted under the external storage root.
	 */
	private String voiceName;
	private String imgName;
	/** 图片保存地址 **/
	private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Directory created in onCreate if missing; onActivityResult joins it with imgName to locate a
	 * captured picture.
	 */
	private String savePath = rootPath + "/cloudteam/";

	Handler handler = new Handler();
	/**
	 * Upload threads send message 0 here after uploadFile returns; handleMessage does nothing with
	 * it.
	 */
	Handler han = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * Runs after PermissionUtils reports a grant. Request code 0 comes only from storageTask, and
	 * each grant toggles between text input and voice input and swaps the mode icon to match.
	 */
	private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
		@Override
		public void onPermissionGranted(int requestCode) {
			switch (requestCode) {
			case 0:
				if (btn_voice) {
					mBtnRcd.setVisibility(View.GONE);
					mBottom.setVisibility(View.VISIBLE);
					btn_voice = false;
					chatting_mode_btn.setImageResource(R.drawable.chatting_setmode_msg_btn);
				} else {
					mBtnRcd.setVisibility(View.VISIBLE);
					mBottom.setVisibility(View.GONE);
					chatting_mode_btn.setImageResource(R.drawable.chatting_setmode_voice_btn);
					btn_voice = true;

				}
				break;
			default:
				break;
			}
		}
	};
	public static Handler handlerInput;
	/**
	 * Proximity sensor, audio manager and sensor manager. initSensor fills them in onCreate, and
	 * onResume/onPause register and unregister this activity as listener.
	 */
	private Sensor sensor;
	private AudioManager audioManager;
	private SensorManager mSensorManager;

	/** 用应用码和时间戳生成签名 **/
	private String signTempToken(String timeStamp) {
		// The signature is the MD5 of the app code followed by the timestamp's decimal string.
		// Callers send the same timestamp alongside it, so both values must come from one
		// System.currentTimeMillis() call.
		String token = AppUtil.getAppCode();
		return EncryptAndDecrypt.MD5(token + timeStamp);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Delegates to PermissionUtils, which calls mPermissionGrant when the request was granted.
		PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
	}

	/** 语音录制 **/
	public void storageTask() {
		// Asks for permission with code 0. Once it is held, each tap on the mode button flips the
		// input mode through the grant callback.
		PermissionUtils.requestPermission(this, 0, mPermissionGrant);
	}

	private void showLoading() {
		// Each call replaces the progressDialog reference, so a second show before a hide leaves
		// the first dialog without a reference.
		progressDialog = MyProgressDialog.show(this, "请稍候...");
	}

	private void hideLoading() {
		try {
			// Dismisses only a dialog that is still showing and then clears the reference, so
			// repeated calls do nothing. Any exception from dismiss is logged rather than thrown.
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception et) {
			Log.e("", "e" + et);
		}
	}

	public TemVO getTemVO() {
		return temVO;
	}

	private void initActionBar() {
	}

	/**
	 * 将时间戳转换为时间
	 */
	public static String formatTime(String time) {
		// Null, empty or "0" input yields an empty string. Any other value is parsed as epoch
		// milliseconds, so non-numeric text throws NumberFormatException.
		String s = "";
		if (!TextUtils.isEmpty(time) && !"0".equals(time)) {
			long receiveTime = Long.parseLong(time);
			s = formatTime(receiveTime);
		}
		return s;
	}

	public static String formatTime(long time) {
		SimpleDateFormat formatter;
		// Builds local midnight today and local midnight tomorrow from the current calendar. A
		// time in that range is shown as HH:mm, anything else as yyyy-MM-dd. For example, a post
		// from this morning at 09:30 shows "09:30", and one from yesterday shows its date.
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH);
		int d = c.get(Calendar.DAY_OF_MONTH);
		// d + 1 relies on Calendar's lenient mode to roll past the month end, for example day 31
		// of a 31-day month becomes day 1 of the next month.
		c.set(y, m, d + 1, 0, 0, 0);
		long preDayMillions = c.getTimeInMillis();
		c.set(y, m, d, 0, 0, 0);
		long currDayMillions = c.getTimeInMillis();
		if (time >= currDayMillions && time <= preDayMillions) {
			formatter = new SimpleDateFormat("HH:mm");
		} else {
			formatter = new SimpleDateFormat("yyyy-MM-dd");
		}
		Date date = new Date(time);
		String displayedTime = formatter.format(date);
		return displayedTime;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. The sensor must exist before onResume registers the listener, and
		// initView must bind the views before the Intent state can hide rl_bottom and before the
		// list and adapter are set up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		initSensor();
		initActionBar();
		registerBoradcastReceiver();
		File fil = new File(savePath);

		if (!fil.exists()) {
			fil.mkdirs();
		}
		initView();

		// Session token from the application object; every request below sends it.
		token = ((MyApp) getApplication()).getToken();

		temVO = new TemVO();
		// 从上一级获取过来的参数

		familyMemberDto = (FamilyMemberDto) getIntent().getSerializableExtra("FamilyMemberDto");
		cloudClinicDto = (CloudClinicDto) getIntent().getSerializableExtra("CloudClinicDto");
		cloudClinicId = getIntent().getStringExtra("cloudClinicId");
		visitUid = getIntent().getStringExtra("visitUid");
		state = getIntent().getStringExtra("state");
		cardId = getIntent().getStringExtra("cardId");
		docId = getIntent().getStringExtra("docId");
		docName = getIntent().getStringExtra("docName");
		deptName = getIntent().getStringExtra("deptName");
		userName = getIntent().getStringExtra("patientName");
		temVO.setDoctorName(docName);
		temVO.setPatientName(userName);
		
		// State "7" hides the whole input bar, so no text, voice or photo can be sent from this
		// screen.
		if("7".equals(state)){
			rl_bottom.setVisibility(View.GONE);
		}
		
		// Pulling down loads the next older page (flag 1) and pulling up reloads the first page
		// (flag 0).
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMessage(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMessage(0);
			}
		});

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Initial adapter over the empty list; loadMessage with flag 9 or 0 later replaces it with
		// a fresh adapter.
		adapter = new ChatMsgViewAdapter(CloudClinicChatNewActivity.this, mDateArrays);
		mListView.setAdapter(adapter);
		initPatientHead();
		// Flag 9 is the first load, the only one that shows and hides the progress dialog.
		loadMessage(9);
	}

	private void initPatientHead() {
		// The name view shows the doctor's name and the sex view shows the department name.
		name.setText(docName);
		sex.setText(deptName);
	}

	public void initView() {
		// Binds every view and listener used elsewhere, so it must run before any method that
		// touches these fields.
		chat_main_layout = (RelativeLayout) findViewById(R.id.chat_main_layout);
		zl_btn = (Button) findViewById(R.id.zl_btn);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		
		backBtn = (ImageView) findViewById(R.id.cloud_back);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		zl_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("docId", docId);
				intent.setClass(CloudClinicChatNewActivity.this, CloudDocActivity.class);
				startActivity(intent);
			}
		});
		upPullLout = (RelativeLayout) findViewById(R.id.upPullLout);
		recodingtxt = (TextView) findViewById(R.id.recodingtxt);
		name = (TextView) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		recodingtxt = (TextView) findViewById(R.id.recodingtxt);
		btn_photo = (ImageView) findViewById(R.id.btn_photo);
		btn_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// PopupWindows shows itself from its constructor, so creating it is enough. The
				// keyboard is hidden so it does not cover the popup.
				PopupWindows pw = new PopupWindows(CloudClinicChatNewActivity.this, btn_photo);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
			}
		});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView = mPullRefreshListView.getRefreshableView();
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The text is copied into sendCount before the field is cleared, because addData
				// reads sendCount for the local copy once the server accepts the post.
				sendCount = mEditTextContent.getText().toString();
				if (!TextUtils.isEmpty(sendCount)) {
					mEditTextContent.setText("");
					showLoading();
					sendMessage();
				} else {
					ToastUtil.makeText(CloudClinicChatNewActivity.this, "消息不能为空").show();
				}
			}
		});
		mBtnBack = (RelativeLayout) findViewById(R.id.backLyout);
		mBtnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opens the group list with the current visit details. docName is passed under the
				// "patientName" key.
				Intent intent = new Intent(CloudClinicChatNewActivity.this, NewZxzxGroupListActivity.class);
				intent.putExtra("visitUid", visitUid);
				intent.putExtra("cardId", cardId);
				intent.putExtra("patientName", docName);
				intent.putExtra("deptName", deptName);
				intent.putExtra("FamilyMemberDto", familyMemberDto);
				intent.putExtra("CloudClinicDto", cloudClinicDto);
				startActivity(intent);
			}

		});
		chatting_mode_btn = (ImageView) findViewById(R.id.ivPopUp);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		mBtnRcd = (TextView) findViewById(R.id.btn_rcd);
		mBottom = (RelativeLayout) findViewById(R.id.btn_bottom);
		del_re = (LinearLayout) findViewById(R.id.del_re);
		volume = (ImageView) findViewById(R.id.volume);
		sc_img1 = (ImageView) findViewById(R.id.sc_img1);
		rcChat_popup = (View) findViewById(R.id.rcChat_popup);
		voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		// The SoundMeter instance that records voice and reports amplitude; start, stop and
		// mPollTask use it.
		mSensor = new SoundMeter();
		// The mode button goes through the permission request instead of toggling directly, so
		// voice mode only appears after permission is granted.
		chatting_mode_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				storageTask();
			}
		});

		// Returns false so this listener consumes nothing; recording is handled in the activity's
		// onTouchEvent.
		mBtnRcd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		

		mEditTextContent.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			public void afterTextChanged(Editable s) {
				// Non-empty text swaps the photo button for the send button, and clearing the text
				// swaps them back.
				String text = mEditTextContent.getText().toString();
				if (text.length() > 0) {
					btn_photo.setVisibility(View.GONE);
					mBtnSend.setVisibility(View.VISIBLE);
				} else {
					btn_photo.setVisibility(View.VISIBLE);
					mBtnSend.setVisibility(View.GONE);
				}
			}
		});

		View view = LayoutInflater.from(this).inflate(R.layout.popup_refund_fee, null);
		// A focusable popup built once here; showRefundFeePopup sizes and shows it.
		refundFeePop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
	}

	private void showRefundFeePopup() {

		int[] xy = new int[2];
		// Uses chat_main_layout's screen position and current size, so it only covers the screen
		// after that layout has been measured; before layout the width and height are 0.
		chat_main_layout.getLocationOnScreen(xy);

		refundFeePop.setWidth(chat_main_layout.getWidth());
		refundFeePop.setHeight(chat_main_layout.getHeight());
		refundFeePop.showAtLocation(chat_main_layout, Gravity.CENTER, xy[0], xy[1]);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without external storage no recording can start or finish, so the event is dropped with
		// a toast.
		if (!Environment.getExternalStorageDirectory().exists()) {
			Toast.makeText(this, "无内存卡，请安装..", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (btn_voice) {
			System.out.println("1");
			// The hit test compares only against the button's top-left corner: any point below and
			// to the right of that corner counts as on the button.
			int[] location = new int[2];
			mBtnRcd.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
			int btn_rc_Y = location[1];// 按钮左上角的Y坐标
			int btn_rc_X = location[0];// 按钮左上角的X坐标
			if ((event.getAction() == MotionEvent.ACTION_DOWN) && (flag == 1)) {
				if (!Environment.getExternalStorageDirectory().exists()) {
					Toast.makeText(this, "无内存卡，请安装..", Toast.LENGTH_SHORT).show();
					return false;
				}
				if ((event.getY() > btn_rc_Y) && (event.getX() > btn_rc_X)) {// 判断手势按下的位置是否是语音录制按钮的范围内
					mBtnRcd.setBackgroundResource(R.drawable.record_voice_pressed);
					rcChat_popup.setVisibility(View.VISIBLE);
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					voice_rcd_hint_tooshort.setVisibility(View.GONE);
					// Shows the recording hint after 300 ms unless the too-short hint is showing
					// by then.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							if (!isShosrt) {
								voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
							}
						}
					}, 300);
					del_re.setVisibility(View.GONE);
					startVoiceT = System.currentTimeMillis();
					// Starts the per-second ticker at once; it reposts itself every TIME ms until
					// removed.
					handler.postDelayed(runnable, 0);
					voiceName = startVoiceT + ".mp3";
					start(voiceName);
					// Moving to state 2 lets the matching ACTION_UP finish this recording.
					flag = 2;
				}
			} else if ((event.getAction() == MotionEvent.ACTION_UP) && (flag == 2)) {// 松开手势时执行录制完成
				mBtnRcd.setBackgroundResource(R.drawable.record_voice_normal);
				// Stops the ticker first so it cannot also reach maxTime and upload the same file.
				handler.removeCallbacks(runnable);
				if ((event.getY() > btn_rc_Y) && (event.getX() > btn_rc_X)) {
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					stop();

					endVoiceT = System.currentTimeMillis();
					flag = 1;
					// Whole seconds, truncated. For example, 1,800 ms gives 1 and is sent, while
					// 950 ms gives 0 and counts as too short.
					int time = (int) ((endVoiceT - startVoiceT) / 1000);

					if (time < 1) {
						isShosrt = true;
						voice_rcd_hint_rcding.setVisibility(View.GONE);
						voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
						// The too-short hint and the popup stay visible for 500 ms, then isShosrt
						// is cleared so the next press can show the recording hint again.
						mHandler.postDelayed(new Runnable() {
							public void run() {
								voice_rcd_hint_tooshort.setVisibility(View.GONE);
								rcChat_popup.setVisibility(View.GONE);
								isShosrt = false;
							}
						}, 500);
						return false;
					}
					// Recordings of up to maxTime seconds are uploaded as MessageType "03" with
					// the length in seconds, on a new thread.
					if (time <= maxTime) {
						showLoading();
						long timestamp = System.currentTimeMillis();
						// The upload path is built from voiceName under the external storage root,
						// and the URL carries token, timestamp and signature as query parameters.
						String url = Environment.getExternalStorageDirectory() + "/" + voiceName;
						String fileURL = URLUtil.CLOUDCLINICCHAT_ADD + "?token=" + token + "&timestamp=" + timestamp + "&sig=" + signTempToken(String.valueOf(timestamp));
						new Thread() {
							public void run() {
								try {
									uploadFile(url, fileURL, 3, "" + time);
									han.sendEmptyMessage(0);
								} catch (IOException e) {
									e.printStackTrace();
									hideLoading();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}.start();
						mListView.setSelection(mListView.getCount() - 1);
						rcChat_popup.setVisibility(View.GONE);
					} else {
						// Longer than maxTime: the recording is only stopped and not sent. The
						// ticker normally uploads at maxTime before this is reached.
						stop();
					}

				} else {
					// Releasing outside the button cancels: the recording stops, the hints close,
					// and the file is deleted if it exists.
					rcChat_popup.setVisibility(View.GONE);
					del_re.setVisibility(View.GONE);
					stop();
					flag = 1;
					File file = new File(Environment.getExternalStorageDirectory() + "/" + voiceName);
					if (file.exists()) {
						file.delete();
					}

				}
			}
			// Runs for every event in voice mode, moves included. A finger above the button shows
			// the cancel hint and hides the recording hint; otherwise the reverse.
			if (event.getY() < btn_rc_Y) {// 手势位置在语音录制按钮上方
				voice_rcd_hint_rcding.setVisibility(View.GONE);
				del_re.setVisibility(View.VISIBLE);
			} else {

				voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
				del_re.setVisibility(View.GONE);
			}
		}
		return super.onTouchEvent(event);
	}

	private void start(String name) {
		// Starts recording, then polls the amplitude every POLL_INTERVAL ms through mPollTask.
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	private void stop() {
		// Removes both pending tasks before stopping the meter so no poll runs after the recorder
		// stops, then resets the volume icon to its lowest level.
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		volume.setImageResource(R.drawable.amp1);
	}

	private static final int POLL_INTERVAL = 300;

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};
	/**
	 * Reads the amplitude, updates the icon, and reposts itself, so it runs until stop removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}
	};

	@Override
	public void onClick(View v) {
	}

	private void updateDisplay(double signalEMA) {
		// The amplitude is truncated to an int and mapped two values per icon: 0–1 amp1, 2–3 amp2,
		// 4–5 amp3, 6–7 amp4, 8 and above amp5. Negative values also reach the default and show
		// amp5. For example, 4.7 becomes 4 and shows amp3.
		switch ((int) signalEMA) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			volume.setImageResource(R.drawable.amp2);

			break;
		case 4:
		case 5:
			volume.setImageResource(R.drawable.amp3);
			break;
		case 6:
		case 7:
			volume.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			volume.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			volume.setImageResource(R.drawable.amp5);
			break;
		default:
			volume.setImageResource(R.drawable.amp5);
			break;
		}
	}

	@Override
	public void takeSuccess(TResult result) {
		// The compressed path returned by TakePhoto is uploaded as MessageType "02" with an empty
		// duration, on a new thread.
		super.takeSuccess(result);

		imgName = result.getImage().getCompressPath(); // 获取图片路径

		long timestamp = System.currentTimeMillis();
		final String url = imgName.toString();
		final String fileURL = URLUtil.CLOUDCLINICCHAT_ADD + "?token=" + token + "&timestamp=" + timestamp + "&sig=" + signTempToken(String.valueOf(timestamp));
		showLoading();
		new Thread() {
			public void run() {
				try {
					uploadFile(url, fileURL, 2, "");
					han.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					hideLoading();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void configCompress(TakePhoto takePhoto) {
		// Limits the compressed image to 1,024,000 bytes and its longer side to the larger of
		// width and height, here 1024 px. The raw file is kept and no progress bar is shown.
		int maxSize = 1024000;
		int width = 1024;
		int height = 768;

		boolean showProgressBar = false;
		boolean enableRawFile = true;

		CompressConfig config = new CompressConfig.Builder().setMaxSize(maxSize).setMaxPixel(width >= height ? width : height)
				.enableReserveRaw(enableRawFile).create();

		takePhoto.onEnableCompress(config, showProgressBar);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only TAKE_PICTURE is handled, and it is handled whatever the resultCode, so a cancelled
		// capture still opens CameraActivity.
		switch (requestCode) {
		case TAKE_PICTURE:
			Intent intent = new Intent(this, CameraActivity.class);
			intent.putExtra("camera", savePath + imgName); // 获取拍照图片路径
			startActivityForResult(intent, SHOW_CAMERA);
			break;
		}
	}

	public void photo() {
		// The camera writes to myimage/<millis>.jpg on external storage, and the path is kept in
		// path. The result comes back through onActivityResult as TAKE_PICTURE.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(Environment.getExternalStorageDirectory() + "/myimage/");
			if (!dir.exists()) {
				dir.mkdirs();
			}

			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
			path = file.getPath();
			Uri imageUri = Uri.fromFile(file);

			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}

	public void head_xiaohei(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private final static int TIME_OUT = 30 * 1000;
	/**
	 * Set by photo() to the file the camera writes to.
	 */
	private String path = "";
	/**
	 * Last text the user sent; sendMessage posts it and addData echoes it into the list.
	 */
	private String sendCount;
	private RelativeLayout chat_main_layout;

	/**
	 * Loads ten posts per page. Flag 9 is the first load with a progress dialog, 0 reloads page 1
	 * (pull-up and broadcast), 1 loads the next older page and prepends it, and 2 replaces the
	 * list without a new adapter and clears the input.
	 */
	private void loadMessage(final int flag) {
		long timestamp = System.currentTimeMillis();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("timestamp", timestamp);
		params.put("sig", signTempToken(String.valueOf(timestamp)));
		params.put("visitUid", visitUid);
		params.put("pageRowCount", "10");
		if (flag == 1) {
			// Increments once, for example page 2 becomes 3. Any flag other than 1 resets the page
			// to 1.
			pageIndex = ++pageIndex;
		} else {
			pageIndex = 1;
		}
		params.put("pageIndex", pageIndex);
		PalmhostpitalHttpClient.getAmos(CloudClinicChatNewActivity.this, "CloudClinic/QueryCloudClinicPostList", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				if (flag == 9) {
					showLoading();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				ArrayList<CloudClinicChatDto> data = null;
				String msgCode = null;
				try {
					// If parsing fails, msgCode stays null and the check below skips every update.
					data = CloudClinicChatDto.getJsonValue1(response);
					msgCode = response.getString("msgCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ("0".equals(msgCode)) {
					tenList = getListDataByLoad(data);
					if (flag == 9 || flag == 0) {
						mDateArrays.clear();
						mDateArrays.addAll(tenList);
						// A new adapter resets the ListView completely. Selecting the last index
						// scrolls to the bottom of the list.
						adapter = new ChatMsgViewAdapter(CloudClinicChatNewActivity.this, mDateArrays);
						mListView.setAdapter(adapter);
						mListView.setSelection(mDateArrays.size() - 1);
						// Hidden after every full reload.
						upPullLout.setVisibility(View.INVISIBLE);
					} else if (flag == 1) {
						// Inserting at index 0 keeps older posts above the ones already shown.
						mDateArrays.addAll(0, tenList);
						adapter.notifyDataSetChanged();
					} else if (flag == 2) {
						mDateArrays.clear();
						mDateArrays.addAll(tenList);
						adapter.notifyDataSetChanged();
						mListView.setSelection(mDateArrays.size() - 1);
						mEditTextContent.setText("");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}

			@Override
			public void onFinish() {
				// Ends the pull animation for the two pull flags and hides the dialog for the
				// first load. Flag 2 needs neither.
				if (flag == 1) {
					mPullRefreshListView.onRefreshComplete();
				} else if (flag == 0) {
					mPullRefreshListView.onRefreshComplete();
				} else if (flag == 9) {
					hideLoading();
				}
			}
		});
	}

	/** 设置已读 **/
	protected void setReaded() {
		// Sends the visit and clinic ids with the signed token; readed becomes true only when
		// msgCode is "0".
		RequestParams rp = new RequestParams();
		rp.put("visitUid", visitUid);
		rp.put("cloudClinicId", cloudClinicId);
		rp.put("token", token);
		long timestamp = System.currentTimeMillis();
		rp.put("timestamp", timestamp);
		rp.put("sig", signTempToken(String.valueOf(timestamp)));

		PalmhostpitalHttpClient.get("CloudClinic/UpdatePostReadFlag", rp, new JsonHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if ("0".equals(response.getString("msgCode"))) {
						readed = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void addData() {
		// Builds the local copy of a text the server just accepted. It has the current time, show
		// type "2" (the same type uploadFile uses for the sender's own entries), and the user's
		// name.
		ChatMsgEntity vo = new ChatMsgEntity();
		vo.setDate(formatTime(System.currentTimeMillis()));
		vo.setText(sendCount);
		vo.setMsgShowType("2");
		vo.setName(userName);
		vo.setUrl("");

		mDateArrays.add(vo);
		// ALWAYS_SCROLL forces the list to scroll to the new row; after 100 ms the mode returns to
		// NORMAL so later updates do not jump to the bottom.
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		adapter.notifyDataSetChanged();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			}
		}, 100);

	}

	/**
	 * 发送消息
	 */
	private void sendMessage() {
		// Builds the same fields twice, as RequestParams and as a JSON string passed to postCloud.
		// MessageType "01" is text and PosterType "02" is the patient side. familyMemberDto must
		// not be null or getName throws.
		long timestamp = System.currentTimeMillis();
		RequestParams params = new RequestParams();
		params.put("VisitUid", visitUid);
		params.put("Content", sendCount);
		params.put("MessageType", "01");
		params.put("PosterId", cardId);
		params.put("PosterType", "02");
		params.put("ToUserId", docId);
		params.put("PosterName", familyMemberDto.getName());

		JSONObject obj = new JSONObject();
		try {
			obj.put("VisitUid", visitUid);
			obj.put("Content", sendCount);
			obj.put("MessageType", "01");
			obj.put("PosterType", "02");
			obj.put("ToUserId", docId);
			obj.put("PosterId", cardId);
			obj.put("PosterName", familyMemberDto.getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The signature goes in the query string, while the message goes in the body.
		PalmhostpitalHttpClient.postCloud(CloudClinicChatNewActivity.this,
				"CloudClinicItemPost/CloudClinicPost" + "?token=" + token + "&timestamp=" + timestamp + "&sig=" + signTempToken(String.valueOf(timestamp)), params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						// msgCode "0" adds the local copy; any other code shows the server's msg,
						// or "发送失败" when it is missing.
						if ("0".equals(response.optString("msgCode"))) {
							addData();
						} else {
							ToastUtil.makeText(CloudClinicChatNewActivity.this, response.optString("msg", "发送失败")).show();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						ToastUtil.makeText(CloudClinicChatNewActivity.this, "发送失败").show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					}

					@Override
					public void onFinish() {
						// Closes the dialog opened by the send button, whether the post succeeded
						// or failed.
						hideLoading();
					}
				}, obj.toString());
	}

	public void registerBoradcastReceiver() {
		// Paired with unregisterReceiver in onDestroy, so the receiver is active for the
		// activity's whole lifetime.
		IntentFilter myIntentFilter = new IntentFilter();
		// 更新
		myIntentFilter.addAction("action_refresh_cloud");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The proximity listener is active only while the activity is in the foreground.
		mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
		// Guarded because onPause may run without an adapter; onBackPressed calls close without
		// that check.
		if (adapter != null) {
			adapter.close();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	public void onBackPressed() {
		adapter.close();
		super.onBackPressed();
	}

	/** 广播接收器 **/
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Assumes the broadcast carries extras; with none, b is null and getString throws. A
			// missing, "null" or empty cloudClinicId, or one equal to visitUid, reloads page 1. A
			// state of "-1" also hides the input bar.
			Bundle b = intent.getExtras();
			String id = b.getString("cloudClinicId");
			if (action.equals("action_refresh_cloud")) {
				if (id == null || id.equals("null") || id.equals("")) {
					if ("-1".equals(b.getString("state"))) {
						rl_bottom.setVisibility(View.GONE);
					}
					loadMessage(0);
				}
				if (visitUid.equals(id)) {
					if ("-1".equals(b.getString("state"))) {
						rl_bottom.setVisibility(View.GONE);
					}
					loadMessage(0);
				}
			}
		}
	};

	private ArrayList<ChatMsgEntity> getListDataByLoad(ArrayList<CloudClinicChatDto> data) {
		// Maps each DTO to a display entity; null data gives an empty list. The voice length is
		// shown with a trailing quote mark, for example 12 becomes 12".
		ArrayList<ChatMsgEntity> tdata = new ArrayList<ChatMsgEntity>();
		if (data != null) {
			for (CloudClinicChatDto mChatVO : data) {
				ChatMsgEntity mChatMsgEntity = new ChatMsgEntity();
				mChatMsgEntity.setDate(formatTime(mChatVO.getPostTime()));
				mChatMsgEntity.setMsgShowType(mChatVO.getPosterType());
				mChatMsgEntity.setText(mChatVO.getContent());
				mChatMsgEntity.setExchangType(mChatVO.getMessageType());
				mChatMsgEntity.setVoicePlayTime(mChatVO.getVoicePlayTime());
				mChatMsgEntity.setTime(mChatVO.getVoicePlayTime() + "\"");
				tdata.add(mChatMsgEntity);
			}
		}
		return tdata;
	}

	public void uploadFile(String fileUrl, String RequestURL, final int flag, final String time) throws JSONException, IOException {
		// Multipart upload whose MessageType is "0" plus flag, so 2 gives "02" for images and 3
		// gives "03" for voice. VoicePlayTime is sent only for voice.
		File file = new File(fileUrl);
		HttpTools mHttpTools = new HttpTools(this);
		Map<String, Object> params = new HashMap<String, Object>();
		if (flag == 3) {
			params.put("VoicePlayTime", time);
		}
		params.put("MessageType", "0" + flag);
		params.put("VisitUid", visitUid);
		params.put("PosterId", cardId);
		params.put("ToUserId", docId);
		params.put("PosterType", "02");
		params.put("PosterName", familyMemberDto.getName());
		params.put("file", file);
		mHttpTools.upload(RequestURL, params, new HttpCallback() {
			@Override
			public void onStart() {
			}

			public void onResult(String string) {
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setDate(formatTime(System.currentTimeMillis()));
				entity.setName(userName);
				entity.setMsgShowType("2");
				entity.setTime(time + "\"");
				entity.setText("file:///" + fileUrl);

				entity.setExchangType("0" + flag);
				entity.setUrl("");

				mDateArrays.add(entity);
				adapter.notifyDataSetChanged();

				// This Handler binds to the looper of the thread running onResult. It scrolls to
				// the last row after 300 ms, giving the adapter time to lay out the new entry.
				new Handler() {
				}.postDelayed(new Runnable() {
					public void run() {
						mListView.setSelection(mDateArrays.size() - 1);
					}
				}, 300);
			}

			public void onLoading(long fileSize, long current) {
				// Logs upload progress as a percentage; a size of 0 logs 0 instead of dividing by
				// zero.
				Log.e("JSON", "current======" + (fileSize > 0 ? current * 100 / fileSize : 0) + "%");

			}

			@Override
			public void onFinish() {
				// Closes the dialog opened before the upload started.
				hideLoading();
			}

			@Override
			public void onError(Exception e) {
				// 失败

				ToastUtil.makeText(CloudClinicChatNewActivity.this, "发送失败").show();
				e.printStackTrace();
			}

			@Override
			public void onCancelled() {
			}

		});
	}

	private SoundMeter mSensor;
	private boolean readed;

	@Override
	public void onAccuracyChanged(Sensor changedSensor, int accuracy) {
	}

	private void initSensor() {
		// Must run before onResume, which registers the listener for the proximity sensor found
		// here.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// At the sensor's maximum range nothing is near, so audio plays in normal mode. Any nearer
		// reading switches to in-call mode. For example, with a maximum of 5.0 a reading of 0.0
		// selects MODE_IN_CALL.
		float range = event.values[0]; // 近距离感应器判断阀值，这里测试的是距离为0时，模式设置为听筒。
		if (range == sensor.getMaximumRange()) {
			audioManager.setMode(AudioManager.MODE_NORMAL); // 正常
		} else { // 需要设置为听筒模式
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
	}

	/**
	 * Full-screen popup anchored at the bottom of the parent, shown from its constructor. The
	 * BitmapDrawable background together with outside touch lets a tap outside dismiss it. Its
	 * buttons start a camera capture, start a pick from documents, or cancel.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(final Context mContext, View parent) {
			super(mContext);

			View view = View.inflate(mContext, R.layout.item_popubwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The capture is written to temp/<millis>.jpg with its parent directory
					// created first. The compressed result comes back through takeSuccess.
					File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
					if (!file.getParentFile().exists())
						file.getParentFile().mkdirs();
					Uri imageUri = Uri.fromFile(file);
					TakePhoto mTakePhoto = getTakePhoto();
					configCompress(mTakePhoto);
					mTakePhoto.onPickFromCapture(imageUri);
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					File file = new File(Environment.getExternalStorageDirectory(), "/palmhospital_recorder/" + System.currentTimeMillis() + ".jpg");
					if (!file.getParentFile().exists())
						file.getParentFile().mkdirs();
					Uri imageUri = Uri.fromFile(file);
					TakePhoto mTakePhoto = getTakePhoto();
					configCompress(mTakePhoto);
					// Picks an existing image with the same compression settings; the result also
					// arrives through takeSuccess.
					mTakePhoto.onPickFromDocuments();
					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	/**
	 * Recording is capped at 60 seconds, and a countdown is shown during the final 10.
	 */
	private int maxTime = 60;// 最大录音时间
	private int syTime = 10;// 剩余可录时间

	Runnable runnable = new Runnable() {
		public void run() {
			try {
				// Posting the next tick first keeps the ticker running even if the rest of run
				// throws. The max-time branch removes that tick again.
				handler.postDelayed(this, TIME);
				// Elapsed whole seconds since the press. At 60 or more the recording stops and is
				// uploaded as on release. Above 50, for example 53, the remaining 7 seconds are
				// shown; otherwise the slide-up hint appears.
				int time = (int) ((System.currentTimeMillis() - startVoiceT) / 1000);
				if (time >= maxTime) {
					stop();
					// Returning to state 1 means the later ACTION_UP, which requires state 2, does
					// nothing after an automatic upload.
					flag = 1;
					showLoading();
					long timestamp = System.currentTimeMillis();
					final String url = Environment.getExternalStorageDirectory() + "/" + voiceName;
					final String fileURL = URLUtil.CLOUDCLINICCHAT_ADD + "?token=" + token + "&timestamp=" + timestamp + "&sig=" + signTempToken(String.valueOf(timestamp));
					new Thread() {
						public void run() {
							try {
								uploadFile(url, fileURL, 3, "" + time);
								han.sendEmptyMessage(0);
							} catch (IOException e) {
								e.printStackTrace();
								hideLoading();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}.start();

					mListView.setSelection(mListView.getCount() - 1);
					rcChat_popup.setVisibility(View.GONE);
					handler.removeCallbacks(runnable);
				} else if (time > (maxTime - syTime)) {
					recodingtxt.setText("还可以录音" + (maxTime - time) + "秒");
				} else {
					recodingtxt.setText("手指上滑取消");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
