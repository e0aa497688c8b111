/*
 * Shows registration history rows fetched with the app token in a pull-to-refresh list with two
 * tabs. Each tab reloads from its own service query on a background thread. Results travel as a
 * Message whose what holds the service code (0 on success) and whose obj holds either the rows or
 * the error text. On the UI thread, onHandleMessage copies the rows into listDatas and calls iniUi
 * to rebuild the adapter and help overlay. Rows in state "2" can be withdrawn after a confirm
 * dialog through save and onSave, and any row can open a detail screen.
 */
package com.neusoft.healthcarebao.register.appointment.history;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.util.MessageUtil;
import com.neusoft.healthcarebao.util.SharePrefsUtil;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.RegHistoryDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.MyDialog;
import com.neusoft.widget.MyProgressDialog;
import com.neusoft.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterInfoListActivity extends HealthcarebaoNetworkActivity {
	private PullRefreshListView listView;
	private IAppointmentRegistService service;
	private List<RegHistoryDto> listDatas = new ArrayList<RegHistoryDto>();
	private RegistInfoListAdapter mRegistInfoListAdapter;
	private int itemHeight;
	private MyProgressDialog progressDialog;
	private LinearLayout help_show_layout;
	private RelativeLayout help_show_rl;
	private RegHistoryDto thisRegHistoryDto;
	private Button dialog_ok_btn_txt1;
	private Button dialog_ok_btn_txt;
	/**
	 * Request code for the detail screen; onActivityResult does not check it and reloads on any
	 * RESULT_OK.
	 */
	private int requestCode = 10;
	/**
	 * Tab 1 means the queryRegList query and tab 2 means QueryOtherAppoitmentList. It starts at 1
	 * to match the initial load in onLoadData and is passed to the detail screen as the "tab"
	 * extra.
	 */
	private int tab = 1;
	private int cancelDataWhat = 11;// 取消数据返回
	/**
	 * Marks withdraw messages in onSave and onHandleMessage. onHandleMessage tests code 0 first,
	 * so a message whose what is 0 is always treated as list rows.
	 */
	private int returnDataWhat = 12;// 返回数据

	@Override
	protected int onGetLayout() {
		return R.layout.activity_register_history_list;
	}

	/**
	 * Each call stores a new dialog in progressDialog, and hideLoading dismisses whichever one is
	 * current.
	 */
	private void showLoading() {
		progressDialog = MyProgressDialog.show(RegisterInfoListActivity.this,
				"请稍候...");
	}

	/**
	 * Does nothing when no dialog is showing. The reference is cleared after dismissing, so a
	 * second call is a no-op, and exceptions from dismiss are only logged.
	 */
	private void hideLoading() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			Log.e("", "e" + e);
		}
	}

	@Override
	protected void onInit() {
		initActionBar();
		service = app.getServiceFactory().CreateAppointmentRegistService();
		listView = (PullRefreshListView) findViewById(R.id.lv_view);
		dialog_ok_btn_txt1 = (Button) findViewById(R.id.dialog_ok_btn_txt1);
		dialog_ok_btn_txt = (Button) findViewById(R.id.dialog_ok_btn_txt);

		dialog_ok_btn_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The tab is recorded before the request so a detail screen opened afterwards
				// receives 2. The selected button gets reg_color1 and the other gets reg_color2.
				tab = 2;
				showLoading();
				dialog_ok_btn_txt.setBackgroundResource(R.color.reg_color1);
				dialog_ok_btn_txt1.setBackgroundResource(R.color.reg_color2);
				resData1();
			}
		});
		dialog_ok_btn_txt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Mirror of the tab 2 handler: it records tab 1, swaps the two button colours,
				// then reloads with resData.
				tab = 1;
				dialog_ok_btn_txt1.setBackgroundResource(R.color.reg_color1);
				dialog_ok_btn_txt.setBackgroundResource(R.color.reg_color2);
				showLoading();
				resData();
			}
		});
		help_show_layout = (LinearLayout) findViewById(R.id.help_show_layout);
		help_show_rl = (RelativeLayout) findViewById(R.id.help_show_rl);
	}

	/**
	 * Initial load always uses the tab 1 query. msg.what carries the service code, so 0 means
	 * success: the rows go in msg.obj, and onHandleMessage puts them in listDatas on the UI thread.
	 * On any other code, only the error text is attached.
	 */
	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<List<RegHistoryDto>> list = service.queryRegList(app
				.getToken());
		Message msg = new Message();
		msg.what = list.getRn();
		if (list.getRn() == 0) {
			msg.obj = list.getReturnValue();
		} else {
			msg.obj = list.getRd();
		}
		setMessage(msg);
	}

	/**
	 * Shared by both tab reloads. The loading dialog is always hidden, but the list is redrawn
	 * only when the service code is 0. A network failure is shown as hint_server_no_access.
	 */
	Handler handler12 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The dialog is hidden before the code is checked, so it closes on success, on a
			// service error and on a network failure alike.
			hideLoading();
			if (msg.what == 0) {
				onHandleMessage(msg);
			} else if (msg.obj instanceof NetworkException) {
				MessageUtil.showNetworkErrorMessage(RegisterInfoListActivity.this, (NetworkException) msg.obj);
			}
		};

	};

	/**
	 * Tab 1 reload on a background thread. handler12 then takes the result to the UI thread, where
	 * the rows are put in listDatas.
	 */
	private void resData() {
		new Thread() {
			@Override
			public void run() {
				ResultDto<List<RegHistoryDto>> list;
				try {
					list = service.queryRegList(app.getToken());
					Message msg = new Message();
					msg.what = list.getRn();
					if (list.getRn() == 0) {
						msg.obj = list.getReturnValue();
					} else {
						msg.obj = list.getRd();
					}

					handler12.sendMessage(msg);
				} catch (NetworkException e) {
					// Code -1 keeps the failure out of the success branch; handler12 recognises
					// the failure by the exception type, not by the code.
					handler12.obtainMessage(-1, e).sendToTarget();
				}
			}
		}.start();

	}

	/**
	 * Tab 2 counterpart of resData. It builds the same message format but calls
	 * QueryOtherAppoitmentList, and it also replies through handler12.
	 */
	private void resData1() {
		new Thread() {
			@Override
			public void run() {
				ResultDto<List<RegHistoryDto>> list;
				try {
					list = service.QueryOtherAppoitmentList(app.getToken());

					Message msg = new Message();
					msg.what = list.getRn();
					if (list.getRn() == 0) {
						msg.obj = list.getReturnValue();
					} else {
						msg.obj = list.getRd();
					}
					handler12.sendMessage(msg);
				} catch (NetworkException e) {
					handler12.obtainMessage(-1, e).sendToTarget();
				}
			}
		}.start();

	}

	/**
	 * Runs after every successful load. The adapter is created once and later only notified, while
	 * the refresh, item-click and help listeners are registered again on each call.
	 */
	private void iniUi() {
		help_show_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the overlay hides it and stores false under orderRecordHelpShowFlag, so
				// later loads keep it hidden.
				help_show_layout.setVisibility(View.GONE);
				// 不再提示
				SharePrefsUtil.putValue(RegisterInfoListActivity.this,
						"orderRecordHelpShowFlag", false);
			}
		});
		if (mRegistInfoListAdapter == null) {
			mRegistInfoListAdapter = new RegistInfoListAdapter();
			listView.setAdapter(mRegistInfoListAdapter);
		} else {
			mRegistInfoListAdapter.notifyDataSetChanged();
		}
		setEmptyview(listView);
		listView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshListView(listView);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				listViewItemClick(arg0, arg2);
			}
		});
		// The help overlay appears only when rows exist and the preference is still true, which is
		// its default when unset.
		if (listDatas.size() == 0) {
			help_show_layout.setVisibility(View.GONE);
		} else {
			boolean isShowHelp = (Boolean) SharePrefsUtil.getValue(
					RegisterInfoListActivity.this, "orderRecordHelpShowFlag",
					true);
			if (isShowHelp) {
				// 设置layout高度
				DisplayMetrics metric = new DisplayMetrics();   
		        getWindowManager().getDefaultDisplay().getMetrics(metric);   
		        float density = metric.density;  // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
				ViewGroup.LayoutParams relativeParams = help_show_rl.getLayoutParams();
				// Converts 220 dp to pixels, rounded to the nearest pixel: at density 1.5 this is
				// (int)(330 + 0.5) = 330, and at 0.75 it is (int)(165 + 0.5) = 165.
				relativeParams.height = (int) (220 * density + 0.5f);
				help_show_rl.setLayoutParams(relativeParams);
				help_show_layout.setVisibility(View.VISIBLE);
			} else {
				help_show_layout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == 0) {
			@SuppressWarnings("unchecked")
			List<RegHistoryDto> rows = (List<RegHistoryDto>) msg.obj;
			// The list is replaced, not appended to, so repeated reloads never duplicate rows.
			listDatas.clear();
			listDatas.addAll(rows);
			iniUi();
		} else if (msg.what == returnDataWhat && msg.obj != null) {
			@SuppressWarnings("unchecked")
			ResultDto<String> result = (ResultDto<String>) msg.obj;
			// The ResultDto comes from onSave. On rn 0 it shows a toast and reloads through
			// refreshData; otherwise the toast carries the text from getRd.
			if (result.getRn() == 0) {
				ToastUtil.makeText(this, "操作成功。").show();
				refreshData();
			} else {
				ToastUtil.makeText(this, "操作失败。" + result.getRd()).show();
			}
		}
	}

	@Override
	protected void onSave(Message msg) throws NetworkException {
		// Only the withdraw code calls the service. It reads thisRegHistoryDto, which the row's
		// withdraw button sets before the dialog opens, so this depends on that click coming
		// first. Other messages go to setMessage unchanged.
		if (msg.what == returnDataWhat) {
			msg.obj = service.withdrawReg(thisRegHistoryDto.getCardNoId(),
					thisRegHistoryDto.getRegPointId(),
					thisRegHistoryDto.getVisitUid(),
					thisRegHistoryDto.getOrderId(), app.getToken());
		}
		setMessage(msg);
	}

	/**
	 * Reads listDatas directly, so changes to that list appear only after notifyDataSetChanged or
	 * a new adapter.
	 */
	class RegistInfoListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listDatas.size();
		}

		@Override
		public RegHistoryDto getItem(int arg0) {
			return listDatas.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position doubles as the id, so ids change whenever the list is reloaded.
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A ViewHolder is built only for newly inflated rows; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(RegisterInfoListActivity.this)
						.inflate(R.layout.list_item_register_history, null);
				ViewHolder holder = new ViewHolder();
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				holder.tv_dept = (TextView) convertView
						.findViewById(R.id.tv_dept);
				holder.tv_doc = (TextView) convertView.findViewById(R.id.tv_doc);
				holder.tv_patient = (TextView) convertView
						.findViewById(R.id.tv_patient);
				holder.tv_card_no = (TextView) convertView
						.findViewById(R.id.tv_card_no);
				holder.btn_withdraw = (Button) convertView
						.findViewById(R.id.btn_withdraw);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.tv_time.setText(getItem(position).getRegTimeText());
			holder.tv_state.setText(getItem(position).getStateText());
			holder.tv_dept.setText(getItem(position).getDeptName());
			holder.tv_doc.setText(getItem(position).getDocName());
			holder.tv_patient.setText(getItem(position).getPatientName());
			holder.tv_card_no.setText(getItem(position).getCardNo());

			// Both branches set visibility because a recycled row may still carry the previous
			// row's setting.
			if ("2".equals(getItem(position).getState())) {
				holder.btn_withdraw.setVisibility(View.VISIBLE);
			} else {
				holder.btn_withdraw.setVisibility(View.GONE);
			}
			// The listener is set on every bind so that position always refers to the row now
			// displayed.
			holder.btn_withdraw.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Stored before the dialog opens so onSave knows which registration to
					// withdraw; a later tap on another row overwrites it.
					thisRegHistoryDto = getItem(position);
					final MyDialog dialog = new MyDialog(
							RegisterInfoListActivity.this,
							"是否选择退号？请勿因为需要调整看诊时段而退号！退号后将不能再预约当前医生本次班别的号！");
					dialog.show();

					dialog.setClicklistener(new MyDialog.ClickListenerInterface() {

						@Override
						public void doConfirm() {
							dialog.dismiss();
							// The confirm button is the only place a returnDataWhat message is
							// created.
							Message msg = new Message();
							msg.what = returnDataWhat;
							save(msg);
						}

						@Override
						public void doCancel() {
							dialog.dismiss();
						}
					});

				}
			});
			// Tapping a whole row opens RegisterInfoActivity with the row as a Serializable extra
			// and the current tab. The result comes back to onActivityResult.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RegHistoryDto dto = getItem(position);
					Intent intent = new Intent(RegisterInfoListActivity.this,
							RegisterInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("RegHistoryDto", dto);
					intent.putExtras(bundle);
					intent.putExtra("tab", tab);
					startActivityForResult(intent, requestCode);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView tv_time;
			TextView tv_state;
			TextView tv_dept;
			TextView tv_doc;
			TextView tv_patient;
			TextView tv_card_no;
			Button btn_withdraw;
		}
	}

	private void listViewItemClick(AdapterView<?> listView, int position) {
	}

	private List<Map<String, Object>> changeData(List<RegHistoryDto> datas) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (datas == null || datas.size() == 0) {
			return list;
		}
		for (RegHistoryDto dto : datas) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", dto.getRegTimeText());
			map.put("state", dto.getStateText());
			map.put("dept", dto.getDeptName());
			map.put("doc", dto.getDocName());
			map.put("patient", dto.getPatientName());
			map.put("card_no", dto.getCardNo());
			map.put("Dto", dto);
			list.add(map);
		}
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. Any other result, cancel included, leaves the list unchanged.
		if (resultCode == -1) {
			// 数据有变化，重新加载
			refreshData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 标题栏设置
	 * 
	 */
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("预约挂号记录");
		actionBar.setShowHome(true);
		// The home button only finishes this screen, with no result set.
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				finish();
			}
		});
	}
}
