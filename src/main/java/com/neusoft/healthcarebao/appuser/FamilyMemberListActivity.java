/*
 * Lists the logged-in user's family members and lets the user open, delete or add one. onInit
 * binds the views. onLoadData fetches the list through IAppUserService, and changeData turns each
 * FamilyMemberDto into a row map for ImageAdapter. onHandleMessage then draws it with iniUi. A
 * confirmed long press sends a delWhat message carrying the row position and card number: onSave
 * calls the delete, and onHandleMessage removes the row on rn 0. Any child screen returning
 * RESULT_OK makes resData refetch on a background thread, and handler12 then refills the same list
 * and redraws.
 */
package com.neusoft.healthcarebao.appuser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppUserService;
import com.neusoft.healthcarebao.util.BitmapUtil;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter;
import com.neusoft.widget.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class FamilyMemberListActivity extends HealthcarebaoNetworkActivity {

	private ListView listView;
	private List<Map<String, Object>> listViewData;
	ImageAdapter adapter;
	private IAppUserService service;
	private Button btn_add;
	private LinearLayout ly;
	/**
	 * One request code is used for the detail screen and both add screens; onActivityResult
	 * ignores it and reloads on any RESULT_OK.
	 */
	private int requestCodeAdd = 10002;
	/**
	 * Marks delete messages: onSave performs the delete for them, and onHandleMessage handles them
	 * apart from other messages.
	 */
	private int delWhat = 10;
	private TextView tv_info;
	/**
	 * Passed to the add screens as "isHasOwn"; changeData sets it when a member has relationship
	 * id "1", and no shown code sets it back to false.
	 */
	private boolean isHasOwn = false;
	@Override
	protected int onGetLayout() {
		return R.layout.activity_familymemober;
	}

	@Override
	protected boolean isLoadData() {
		// The answer on whether to load data is the app's login state.
		return app.isLogin();
	}

	/**
	 * changeData sets this to 1 for a null or empty list and to 0 when there are entries; iniUi
	 * sets it to 0 on an empty list.
	 */
	int flag = 0;
	

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK triggers a background reload; a cancelled child leaves the list as shown.
		if(resultCode==RESULT_OK){
			resData();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onInit() {
		tv_info = (TextView) findViewById(R.id.tv_info);
		ly = (LinearLayout) findViewById(R.id.ly_info);
		service = app.getServiceFactory().CreateAppUserService();
		listView = (ListView) findViewById(R.id.plv_list_view);
		btn_add = (Button) findViewById(R.id.btn_add_memober);
		initActionBar();
	}

	
	/**
	 * listview item被点击的时候打开就诊人详情界面
	 * 
	 * @param listView
	 * @param arg2
	 */
	@SuppressWarnings("unchecked")
	private void listViewItemClick(AdapterView<?> listView, int arg2) {
		Map<String, Object> data = (Map<String, Object>) listView
				.getAdapter().getItem(arg2);
		// Each row map keeps the whole FamilyMemberDto under "Dto", and that object is passed to
		// the detail screen.
		FamilyMemberDto dto = (FamilyMemberDto) data.get("Dto");
		Intent intent = new Intent(this, FamilyMemberDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("FamilyMemberDto", dto);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCodeAdd);
	}

	
	
	@Override
	protected void onSave(Message msg) throws NetworkException {
		if (msg.what == delWhat) {
			// Uses the card number that the long-press handler put in msg.obj and the phone saved
			// in preferences, or an empty string if absent; the ResultDto replaces msg.obj, while
			// what and arg1 stay for onHandleMessage.
			ResultDto<String> reuslt = service.DeleteFamilyMember(app.getToken(), preferences.getString("phone", ""), msg.obj.toString());
			msg.obj = reuslt;
			setMessage(msg);
		}
	}

	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<List<FamilyMemberDto>> data = service
				.GetFamilyMemberList(app.getToken(), preferences.getString("phone", ""));
		
		// listViewData is first assigned here; handler12 and iniUi later work on this same list
		// object.
		listViewData = changeData(data.getReturnValue());
	}

	Handler handler12 = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// There is no what check: every message is taken as a member-list ResultDto, and
			// resData is the only shown sender.
			ResultDto<List<FamilyMemberDto>> data = (ResultDto<List<FamilyMemberDto>>) msg.obj;
			// Clears and refills the existing list instead of replacing it; iniUi then redraws,
			// building a new adapter when rows exist.
			listViewData.clear();
			listViewData.addAll(changeData(data.getReturnValue()));
			iniUi();
		};
	};
	private void resData() {
		// Refetches off the UI thread; on NetworkException only a stack trace is printed and no
		// message is sent, so the old rows stay.
		new Thread() {

			public void run() {
				try {
					ResultDto<List<FamilyMemberDto>> data = service
							.GetFamilyMemberList(app.getToken(), preferences.getString("phone", ""));
					Message msg = new Message();
					msg.obj = data;
					handler12.sendMessage(msg);
				} catch (NetworkException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	@SuppressWarnings("unchecked")
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onHandleMessage(Message msg) {

		if (msg.what == delWhat) {

			// A null obj produces no toast.
			if (msg.obj != null) {
				ResultDto<String> result = (ResultDto<String>) msg.obj;
				// rn 0 means deleted: the row at the position recorded in arg1 is removed locally
				// without a refetch; otherwise rd is appended to the failure toast.
				if (result.getRn() == 0) {
					listViewData.remove(msg.arg1);
					adapter.notifyDataSetChanged();
					ToastUtil.makeText(this, "成功删除").show();
				} else {
					ToastUtil.makeText(this, "删除失败," + result.getRd()).show();
				}
			}
		} else {
			// For any other what, the waiting dialog is closed and the list redrawn; exceptions
			// from iniUi are discarded.
			hideWaitingDialog();
			try {
				iniUi();
			} catch (Exception e) {
			}

		}
	}

	private void iniUi() {
		// An empty list shows the ly_info panel with guidance text and hides the ListView;
		// otherwise the panel is hidden and a new ImageAdapter is bound.
		if (listViewData.size() == 0) {
			ly.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			tv_info.setText("\r\r\r\r\r\r您目前还没有添加任何就诊人，添加就诊人后可完成：\n\r\r\r\r\r\r\r\r\r\r·预约挂号\n\r\r\r\r\r\r\r\r\r\r·查看检验检查报告\n\r\r\r\r\r\r\r\r\r\r·查看财务信息\n\r\r\r\r\r\r\r\r\r\r......\n\r\r\r\r\r\r\r\r\r\r请您尽快添加就诊人！");
			flag=0;
		} else {
			ly.setVisibility(View.GONE);
			// Keys and view ids pair by position, from "ImageId" to iv_head through "Relationship"
			// to tv_relationship, so changeData must fill these keys.
			adapter = new ImageAdapter(this, listViewData,
					R.layout.list_item_family_member, new String[] { "ImageId",
							"Name", "CardNo", "IdCardType", "CaseId",
							"Relationship" }, new int[] { R.id.iv_head,
							R.id.tv_name, R.id.tv_cardno, R.id.tv_idcardtype,
							R.id.tv_idcard, R.id.tv_relationship });
			listView.setAdapter(adapter);
		}
		// 空时listview无数据的显示
		setEmptyview(listView);

		// Listeners are set again on every redraw, each replacing the previous one.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				listViewItemClick(arg0, arg2);
			}
		});

		// listview长按删除就诊人
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {

				// The row map is read at press time: its "Dto" supplies the card number, and arg2
				// the position that onHandleMessage removes after success.
				final Map<String, Object> ad = (Map<String, Object>) listView
						.getAdapter().getItem(arg2);
				final MyDialog dialog;
				dialog = new MyDialog(FamilyMemberListActivity.this,
						"确定删除就诊人吗？删除后就诊人信息将彻底丢失！");

				dialog.show();
				dialog.setClicklistener(new MyDialog.ClickListenerInterface() {

					@Override
					public void doConfirm() {
						dialog.dismiss();

						FamilyMemberDto dto = (FamilyMemberDto) ad.get("Dto");

						Message msg = new Message();
						msg.arg1 = arg2;
						msg.obj = dto.getCardNo();
						msg.what = delWhat;
						// Nothing is sent for deletion unless the user confirms; cancel only
						// closes the dialog.
						save(msg);
					}

					@Override
					public void doCancel() {

						dialog.dismiss();
					}
				});

				return true;
			}
		});

		// The add button opens AddFamilyMemberActivity directly; its RESULT_OK triggers the reload
		// in onActivityResult.
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FamilyMemberListActivity.this,
						AddFamilyMemberActivity.class);
				intent.putExtra("isHasOwn", isHasOwn);
				startActivityForResult(intent, requestCodeAdd);
			}
		});

	}

	/**
	 * Builds row maps keyed as iniUi's adapter expects; a null or empty input returns an empty
	 * list with flag 1, never null.
	 */
	private List<Map<String, Object>> changeData(List<FamilyMemberDto> regLists) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		if (regLists == null || regLists.size() == 0) {
			flag = 1;

		} else {
			for (FamilyMemberDto dto : regLists) {
				Map<String, Object> map = new HashMap<String, Object>();
				
				if("1".equals(dto.getRelationshipId())){
					isHasOwn = true;
				}
				map.put("Name", dto.getName());
				map.put("CardNo", dto.getCardNo());
				// IdCardType always holds a fixed label, and the value shown with it comes from
				// CaseId.
				map.put("IdCardType","病历号");
				map.put("CaseId", dto.getCaseId());
				map.put("Relationship", dto.getRelationshipName());
				// Stores the result of BitmapUtil.getBitmapByFileName for the DTO's image id, not
				// the id itself.
				map.put("ImageId",
						BitmapUtil.getBitmapByFileName(dto.getImageId()));
				map.put("Dto", dto);
				list.add(map);
				
				flag = 0;
			}
		}

		return list;
	}

	/**
	 * 初始化标题栏
	 */
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("就诊人");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {

			@Override
			public void performAction(View view) {
				FamilyMemberListActivity.this.finish();
			}
		});

	}

	//添加就诊人对话框
	class PickDialog extends Dialog {
		/**
		 * Offers two add paths: old_card_p opens FamilyMemberFastAddActivity and new_card_p opens
		 * AddFamilyMemberActivity. Each button dismisses the dialog first, passes isHasOwn and
		 * uses requestCodeAdd, so a successful add reloads the list.
		 */
		private Context context;

		public PickDialog(Context context) {
			super(context, R.style.blend_theme_dialog);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.dialog5, null);
			Button new_card_p = (Button) layout.findViewById(R.id.new_card_p);
			Button old_card_p = (Button) layout.findViewById(R.id.old_card_p);
			//点击屏幕时快速添加就诊人按钮
			old_card_p.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
					Intent intent = new Intent(FamilyMemberListActivity.this,FamilyMemberFastAddActivity.class);
					intent.putExtra("isHasOwn", isHasOwn);
					startActivityForResult(intent, requestCodeAdd);
				}
			});
			//点击屏幕时添加就诊人按钮
			new_card_p.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
					Intent intent = new Intent(FamilyMemberListActivity.this,
							AddFamilyMemberActivity.class);
					intent.putExtra("isHasOwn", isHasOwn);
					startActivityForResult(intent, requestCodeAdd);
				}
			});

			setContentView(layout);
		}
	};

	
}
