/*
 * Shows a family member's cloud clinic bookings as a pull-to-refresh list, filtered by booking
 * state through a drop-down popup, and puts a notice dialog in front of starting a new
 * consultation. onInit wires the views, shows an opening notice (PickDialog1) and reads the
 * FamilyMemberDto whose card id scopes the query. Choosing a filter stores a state code in state
 * and starts a reload. onLoadData queries the service with the token, card id and that code,
 * converts the results to row maps and passes a Message carrying the result code to setMessage;
 * onHandleMessage rebuilds the list when that code is 0. The new-consultation button either opens
 * CloudClinicMainActivity directly or shows a countdown notice (PickDialog) whose confirm button
 * unlocks only after the countdown, saving the user's "no_notice" choice.
 */
package com.neusoft.healthcarebao.cloudclinic.history;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.cloudclinic.CloudClinicMainActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICloudClinicService;
import com.neusoft.healthcarebao.util.SharePrefsUtil;
import com.neusoft.healthcarebao.zszl.dto.CloudClinicDto;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookingCloudClinicList2Activity extends HealthcarebaoNetworkActivity {

	/**
	 * Request code used when opening the detail screen; onActivityResult does not compare it, so
	 * any RESULT_OK return triggers a refresh.
	 */
	private int requestCode = 10;
	private ICloudClinicService service;
	private PickDialog mDialog;
	private PullRefreshListView pullListView;
	private List<Map<String, Object>> listViewData;
	/**
	 * Family member read from the launching intent's "FamilyMemberDto" extra; its card id is sent
	 * with each query, so it must be set before the first load, and it is forwarded to the detail
	 * screen.
	 */
	private FamilyMemberDto history;
	private RelativeLayout new_zx_txt, backLyout;

	private LinearLayout all = null;
	private LinearLayout checking = null;
	private LinearLayout responding = null;
	private LinearLayout responded = null;
	private LinearLayout finished = null;
	private LinearLayout finished1 = null;
	private LinearLayout finished2 = null;
	private LinearLayout mFilterLayout = null;
	private TextView filterText = null;
	/**
	 * Current filter code sent to the service: -1 all, 0 unpaid, 2 not yet seen, 6 seen, 5
	 * cancelled, 9 refunded, 7 completed, following the popup handlers below.
	 */
	private int state = -1;
	private PopupOnClickListener mPopupListener = null;
	private PopupWindow mPopupWindow = null;

	/**
	 * Places the popup directly under the filter bar at the same width, using the bar's screen
	 * position plus its height as the y offset.
	 */
	private void showPopupWindow() {
		int[] xy = new int[2];
		mFilterLayout.getLocationOnScreen(xy);
		mPopupWindow.setWidth(mFilterLayout.getWidth());
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(mFilterLayout, 0, xy[0],
				xy[1] + mFilterLayout.getHeight());
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_cloud_clinic_history_list2;
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// 调用service的方法按所选状态查询该就诊卡的预约信息
		Log.e("json", "onLoadData===================");
		// Query is scoped by the login token, the member's card id and the current filter code in
		// state.
		ResultDto<List<CloudClinicDto>> list = service
				.queryCloudClinicItemList(app.getToken(),
						history.getCardNoId(), state);

		Message msg = new Message();
		// The service's result code becomes msg.what; 0 means success and is the only value
		// onHandleMessage acts on.
		msg.what = list.getRn();
		if (list.getRn() == 0) {
			// listViewData is replaced only on success, so a failed query leaves the previous rows
			// in place; on failure the service's message text travels in msg.obj instead.
			listViewData = changeData(list.getReturnValue());
		} else {
			msg.obj = list.getRd();
		}

		setMessage(msg);

	}

	@Override
	protected void onInit() {
		initActionBar();
		// Opening notice shown every time the activity is initialised; its cancel button closes
		// this whole screen.
		PickDialog1 p = new PickDialog1(this);
		p.show();
		initPop();
		service = app.getServiceFactory().CreateCloudClinicService();

		Intent intent = getIntent();
		history = (FamilyMemberDto) intent.getSerializableExtra("FamilyMemberDto");
		pullListView = (PullRefreshListView) findViewById(R.id.lv_view);
		//发起会话
		new_zx_txt = (RelativeLayout) findViewById(R.id.new_zx_txt);
		backLyout=(RelativeLayout)findViewById(R.id.backLyout);
		new_zx_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A saved "no_notice" of true skips the countdown notice and goes straight to the
				// consultation screen.
				boolean flag = SharePrefsUtil.getValue(
						BookingCloudClinicList2Activity.this, "no_notice", false);
				if (flag) {
					// Reuses this activity's own intent, retargeted, so its extras such as
					// FamilyMemberDto reach CloudClinicMainActivity.
					Intent intent = getIntent();
					intent.setClass(BookingCloudClinicList2Activity.this,
							CloudClinicMainActivity.class);
					startActivity(intent);
				} else {
					mDialog = new PickDialog(BookingCloudClinicList2Activity.this);
					// Back pressed once (repeat count 0) closes the notice, stops the countdown
					// and leaves this screen; returning false still lets the dialog's own key
					// handling run.
					mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK
									&& event.getRepeatCount() == 0) {
								mDialog.dismiss();
								handler.removeCallbacks(runnable);
								finish();
							}
							return false;
						}
					});
					// Countdown starts from 30 whatever the field held before: ticks at 1 s
					// intervals show 29s down to 0s, and the tick after 0s (about 31 s in) enables
					// the confirm button.
					seconds = 30;
					mDialog.show();
					// show() must come first, because the dialog's onCreate, run on its first
					// show, assigns the button fields the runnable writes to.
					handler.postDelayed(runnable, 1000);// handle重复 1秒之后发送一个runable 1秒之后再发
																					// 实现不断重复
				}
			}
		});
		
		backLyout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BookingCloudClinicList2Activity.this.finish();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Each return to this screen reloads the list with the current filter.
		showWaitingDialog();
		processLoadThread();

	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == 0) {
			iniUi();
		}
	}

	private void iniUi() {
		// A new adapter is built for each successful load; "from" keys map row fields to item text
		// views in order, and keys not listed (card_no, patientIndexNo, Dto) are not displayed.
		SimpleAdapter adapter = new SimpleAdapter(this, listViewData,
				R.layout.list_item_cloud_clinic_history2, new String[] { "time",
						"state", "dept", "doc", "patient" }, new int[] {
						R.id.tv_time, R.id.tv_state, R.id.tv_dept, R.id.tv_doc,
						R.id.tv_patient });
		// 将适配器绑定到View视图上
		pullListView.setAdapter(adapter);
		// list空了 提示没数据
		setEmptyview(pullListView);

		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listViewItemClick(parent, position);
			}
		});

		pullListView
				.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						Log.e("json", "onRefresh===================");
						// Pull-down refresh reloads through the shared refreshListView path rather
						// than loadData, so state is left unchanged.
						refreshListView(pullListView);
					}

				});
	}

	private void initPop() {
		mPopupListener = new PopupOnClickListener();

		View popupView = LayoutInflater.from(this).inflate(
				R.layout.activity_cloud_pop_view, null);

		all = (LinearLayout) popupView.findViewById(R.id.cloud_popup_all);
		all.setOnClickListener(mPopupListener);

		checking = (LinearLayout) popupView
				.findViewById(R.id.cloud_popup_checking);
		checking.setOnClickListener(mPopupListener);

		responding = (LinearLayout) popupView
				.findViewById(R.id.cloud_popup_responding);
		responding.setOnClickListener(mPopupListener);

		responded = (LinearLayout) popupView
				.findViewById(R.id.cloud_popup_responded);
		responded.setOnClickListener(mPopupListener);

		finished = (LinearLayout) popupView
				.findViewById(R.id.cloud_popup_finished);
		finished.setOnClickListener(mPopupListener);

		finished1 = (LinearLayout) popupView
				.findViewById(R.id.cloud_popup_finished1);
		finished1.setOnClickListener(mPopupListener);

		finished2 = (LinearLayout) popupView
				.findViewById(R.id.cloud_popup_finished2);
		finished2.setOnClickListener(mPopupListener);
		
		mFilterLayout = (LinearLayout) findViewById(R.id.cloud_filter);
		mFilterLayout.setOnClickListener(mPopupListener);

		filterText = (TextView) findViewById(R.id.cloud_filter_text);
		filterText.setText("全部");

		// Created once with the inflated filter menu; the final true makes it focusable so it can
		// take touches and key events while shown.
		mPopupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// A touch the content view handles itself closes the popup; returning true consumes the
		// event.
		mPopupWindow.getContentView().setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mPopupWindow.setFocusable(false);
						mPopupWindow.dismiss();
						return true;
					}
				});
	}

	/**
	 * One listener serves both the filter bar (toggles the popup) and each menu row, which closes
	 * the popup, reloads with that row's state code and updates the bar's label.
	 */
	class PopupOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.cloud_filter) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.setFocusable(false);
					mPopupWindow.dismiss();
				} else {
					showPopupWindow();
				}
			} else if (viewId == R.id.cloud_popup_all) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				loadData(-1);
				filterText.setText("全部");
			} else if (viewId == R.id.cloud_popup_checking) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				loadData(0);
				filterText.setText("未支付");
			} else if (viewId == R.id.cloud_popup_responding) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				loadData(2);
				filterText.setText("未看诊");
			} else if (viewId == R.id.cloud_popup_responded) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				loadData(6);
				filterText.setText("已看诊");
			} else if (viewId == R.id.cloud_popup_finished) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				loadData(5);
				filterText.setText("已取消");
			} else if (viewId == R.id.cloud_popup_finished1) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				loadData(9);
				filterText.setText("已退费");
			} else if (viewId == R.id.cloud_popup_finished2) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
				loadData(7);
				filterText.setText("已完成");
			}
		}
	}

	/**
	 * Stores the code in state before starting the load, so onLoadData queries with the newly
	 * chosen filter.
	 */
	private void loadData(int state) {
		showWaitingDialog();
		this.state = state;
		processLoadThread();
	}

	/**
	 * 点击单条item
	 * 
	 * 
	 */
	private void listViewItemClick(AdapterView<?> listView, int position) {
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) listView.getAdapter()
				.getItem(position);
		// Each row map keeps the original CloudClinicDto under "Dto" so the detail screen gets the
		// full object, not only the displayed text.
		CloudClinicDto item = (CloudClinicDto) map.get("Dto");
		// 用于跳转到信息界面

		Intent intent1 = new Intent(BookingCloudClinicList2Activity.this,
				BookingCloudClinicInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("CloudClinicDto", item);
		bundle.putSerializable("FamilyMemberDto", history);
		intent1.putExtras(bundle);
		// 开始跳转
		this.startActivityForResult(intent1, requestCode);
	}

	// 数据转换。cloudClinicDto转换成map 用于显示到列表上
	private List<Map<String, Object>> changeData(List<CloudClinicDto> datas) {
		// Null or empty input gives an empty list rather than null, so the adapter always has a
		// list and the empty view can show.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (datas == null || datas.size() == 0) {
			return list;
		}

		for (CloudClinicDto cc : datas) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Time column is the registration time text and the half-day text joined by a single
			// space.
			map.put("time", cc.getRegTimeText() + " " + cc.getNoonText());
			map.put("state", cc.getStateText());
			map.put("dept", cc.getDeptName());
			map.put("doc", cc.getDocName());
			map.put("patient", cc.getPatientName());
			map.put("card_no", cc.getCardNo());
			map.put("patientIndexNo", cc.getPatientIndexNo());
			map.put("Dto", cc);
			list.add(map);
		}
		return list;
	}

	/**
	 * 功能描述：重新回到此Activity时更新界面
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from a launched screen causes a refresh; cancelled returns keep the
		// current rows.
		if (resultCode == RESULT_OK) {
			refreshData();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}


	private void initActionBar() {
	}

	// 倒计时
	private int seconds = 60;
	Handler handler = new Handler();
	/**
	 * Runs once per second on the main handler, reposting itself while seconds is above 0; at 0 it
	 * enables the confirm button, restyles it green, sets its read label and stops rescheduling.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (seconds > 0) {
				--seconds;
				dialog_ok_btn_txt.setText(seconds + "s");
				handler.postDelayed(this, 1000);// handle重复 1秒之后发送一个runable 1秒之后再发
																				// 实现不断重复
			} else {
				dialog_ok_btn_txt.setEnabled(true);
				dialog_ok_btn_txt.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.dialog_green_btn_bg));
				dialog_ok_btn_txt.setText("已阅读 ");
				handler.removeCallbacks(runnable);
			}
		}
	};
	private Button dialog_ok_btn_txt, dialog_cancel_btn_txt;
	private CheckBox no_notice;

	// 自定义dialog
	class PickDialog extends Dialog {
		private Context context;

		/**
		 * Countdown notice; it assigns the shared button and checkbox fields, which the countdown
		 * runnable then updates.
		 */
		public PickDialog(Context context) {
			super(context, R.style.blend_theme_dialog);
			this.context = context;
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LayoutInflater inflater = LayoutInflater.from(context);
			FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.dialog8,
					null);

			dialog_ok_btn_txt = (Button) layout
					.findViewById(R.id.dialog_ok_btn_txt);
			dialog_cancel_btn_txt = (Button) layout
					.findViewById(R.id.dialog_cancel_btn_txt);
			no_notice = (CheckBox) layout.findViewById(R.id.no_notice);// checkbox

			// Cancel stops the countdown before finishing, so the runnable no longer posts ticks
			// after this screen closes.
			dialog_cancel_btn_txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PickDialog.this.dismiss();
					handler.removeCallbacks(runnable);
					BookingCloudClinicList2Activity.this.finish();
				}
			});
			dialog_ok_btn_txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Saves the checkbox state, so a checked box makes later taps skip this
					// notice.
					SharePrefsUtil.putValue(
							BookingCloudClinicList2Activity.this, "no_notice",
							no_notice.isChecked());
					PickDialog.this.dismiss();
					// 获取自身数据再传给maincitivity

					Intent intent = getIntent();
					intent.setClass(BookingCloudClinicList2Activity.this,
							CloudClinicMainActivity.class);
					startActivity(intent);
				}
			});
			// Confirm starts disabled; only the countdown runnable enables it.
			dialog_ok_btn_txt.setEnabled(false);
			setContentView(layout);
		}
	}

	/**
	 * Opening notice with no countdown: confirm only dismisses it, cancel also finishes the
	 * activity.
	 */
	class PickDialog1 extends Dialog {
		private Context context;

		public PickDialog1(Context context) {
			super(context, R.style.blend_theme_dialog);
			this.context = context;
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LayoutInflater inflater = LayoutInflater.from(context);
			FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.dialog3,
					null);
			// Local buttons shadow the activity's fields of the same name, so this dialog leaves
			// the countdown dialog's button references untouched.
			Button dialog_ok_btn_txt = (Button) layout
					.findViewById(R.id.dialog_ok_btn_txt);
			Button dialog_cancel_btn_txt = (Button) layout
					.findViewById(R.id.dialog_cancel_btn_txt);

			dialog_cancel_btn_txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PickDialog1.this.dismiss();
					BookingCloudClinicList2Activity.this.finish();
				}
			});
			dialog_ok_btn_txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PickDialog1.this.dismiss();
				}
			});
			setContentView(layout);
		}
	}
	

}
