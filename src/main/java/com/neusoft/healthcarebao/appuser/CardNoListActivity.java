/*
 * Shows a family member's treatment cards and lets the user add a card, pick the default one or
 * delete one. onLoadData fetches the cards of the member from the "FamilyMemberDto" extra and
 * builds row maps for the adapter. Writes go through save with a what code, and onSave calls the
 * service with the app token, the member id and the card id from msg.obj. Adding opens
 * AddCardNoActivity for a result and reloads when it returns RESULT_OK.
 */
package com.neusoft.healthcarebao.appuser;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppUserService;
import com.neusoft.healthcarebao.util.BitmapUtil;
import com.neusoft.healthcarebao.zszl.dto.CardNoDto;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter;
import com.neusoft.widget.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardNoListActivity extends HealthcarebaoNetworkActivity {

	private IAppUserService service;
	private List<Map<String, Object>> listViewData;
	private ListView listView;
	/**
	 * Every load, write and the add button use this member's id, so the screen needs the extra.
	 */
	private FamilyMemberDto familyMember;
	private Button btn_add;
	private Button btn_applay;
	/**
	 * Passed to startActivityForResult; onActivityResult does not check it.
	 */
	private int requestCode = 100;
	/**
	 * The codes 10, 11 and 12 tag messages from the apply button, from delete and from the default
	 * choice, so onSave and onHandleMessage can tell them apart.
	 */
	private int applayWhat = 10;
	private int deleteWhat = 11;
	private int defaultWhat = 12;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_cardno_list;
	}

	@Override
	protected void onInit() {

		service = app.getServiceFactory().CreateAppUserService();

		listViewData = new ArrayList<Map<String, Object>>();

		familyMember = (FamilyMemberDto) getIntent().getSerializableExtra(
				"FamilyMemberDto");
		listView = (ListView) findViewById(R.id.lv_card_no);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CardNoListActivity.this,
						AddCardNoActivity.class);
				intent.putExtra("memberId", familyMember.getId());
				// AddCardNoActivity binds the card to this member; coming back with RESULT_OK
				// reloads the list (see onActivityResult).
				CardNoListActivity.this
						.startActivityForResult(intent, requestCode);
			}
		});
		btn_applay = (Button) findViewById(R.id.btn_applay);
		btn_applay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				msg.what = applayWhat;
				save(msg);
			}
		});

		this.initActionBar();
	}

	private void initActionBar() {
		ActionBar ab = (ActionBar) findViewById(R.id.ab_title);
		ab.setTitle("诊疗卡列表");
		ab.setShowHome(true);
		ab.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {

				Intent intent = new Intent();
				CardNoListActivity.this.setResult(RESULT_CANCELED, intent);
				CardNoListActivity.this.finish();
			}
		});
	}

	@Override
	protected void onLoadData() throws NetworkException {
		ResultDto<List<CardNoDto>> result = service.GetCardNoList(familyMember
				.getId());
		listViewData = changeData(result.getReturnValue());

	}

	private List<Map<String, Object>> changeData(List<CardNoDto> regLists) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		if (regLists == null || regLists.size() == 0) {
			return list;
		}

		for (CardNoDto dto : regLists) {
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("CreateTime", dto.getCreateText());
			// Only the default card gets the badge bitmap; the other cards store null under the
			// same key.
			if (dto.getDefaultUsed()) {
				map.put("DefaultUsed", BitmapUtil
						.getBitmap(R.drawable.default_used));
			} else {
				map.put("DefaultUsed", null);
			}
			map.put("Balance", dto.getBalance());
			map.put("Number", dto.getNumber());
			map.put("LastUsedHint", dto.getLastUsedHint());
			map.put("Dto", dto);
			list.add(map);
		}

		return list;
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// deleteWhat reloads the cards; defaultWhat is ignored because the tap has already redrawn
		// the badge; every other message, including the load result, rebuilds the adapter.
		if (msg.what == deleteWhat) {
			refreshData();
		} else if (msg.what != defaultWhat) {
			iniUi();
		}
	}

	private void iniUi() {
		ImageAdapter listAdapter = new ImageAdapter(
				CardNoListActivity.this,
				listViewData,
				R.layout.list_item_cardno,
				new String[] { "CreateTime", "DefaultUsed", "Balance",
						"Number", "LastUsedHint", },
				new int[] { R.id.tv_createTime, R.id.iv_default,
						R.id.tv_balance, R.id.tv_number, R.id.tv_hint, });

		this.listView.setAdapter(listAdapter);

		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Marks the tapped card as default before the server call: clears the badge on
				// every row, sets it on row arg2 and redraws from listViewData, the list given to
				// the adapter.
				for (Map<String, Object> map : listViewData) {
					map.put("DefaultUsed", null);
				}
				listViewData.get(arg2).put("DefaultUsed",
						BitmapUtil.getBitmap(R.drawable.default_used));
				((BaseAdapter) arg0.getAdapter()).notifyDataSetChanged();
				// 保存默认使用项
				Message msg = new Message();
				msg.what = defaultWhat;
				CardNoDto dto = (CardNoDto) ((Map<String, Object>) arg0
						.getAdapter().getItem(arg2)).get("Dto");
				// The card id travels in msg.obj as an Object; onSave turns it back into a string.
				msg.obj = dto.getId();
				save(msg);
			}
		});

		this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				final Message msg = new Message();
				msg.what = deleteWhat;

				// Deletion waits for confirmation in the dialog (delete the card? it must be added
				// again to be used), and returning true consumes the long press.
				final MyDialog dialog = new MyDialog(CardNoListActivity.this,
						"您要删除诊疗卡？如需再用，需要重新添加。");
				dialog.show();
				dialog.setClicklistener(new MyDialog.ClickListenerInterface() {
					@Override
					public void doConfirm() {
						dialog.dismiss();
						// Looks up the card when the user confirms, using the position captured
						// when the dialog opened.
						CardNoDto dto = (CardNoDto) ((Map<String, Object>) arg0
								.getAdapter().getItem(arg2)).get("Dto");
						msg.obj = dto.getId();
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
	}

	@Override
	protected void onSave(Message msg) throws NetworkException {
		// Messages with any other what code, such as applayWhat, match neither branch and send no
		// message from here.
		if (msg.what == deleteWhat) {
			ResultDto<String> result = service.DeleteCardNo(app.getToken(), familyMember.getId(),
					msg.obj.toString());
			// The server result replaces the card id in obj and is passed on through setMessage;
			// onHandleMessage reloads after a delete without reading it.
			msg.obj = result;
			this.setMessage(msg);
		} else if (msg.what == defaultWhat) {
			ResultDto<String> result = service.SetDefaultCardNo(app.getToken(), familyMember.getId(),
					msg.obj.toString());
			msg.obj = result;
			this.setMessage(msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK reloads the list, whatever the request code; RESULT_CANCELED from
		// AddCardNoActivity leaves the list as it is.
		if (resultCode == RESULT_OK) {
			refreshData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
