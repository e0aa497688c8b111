package com.neusoft.healthcarebao.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.neusoft.glmc.app.patient.Manifest;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoActivity;
import com.neusoft.healthcarebao.PersonalCenterActivity;
import com.neusoft.healthcarebao.entity.ChatMsgEntity;
import com.neusoft.healthcarebao.sqlite.MessageSqlLiteDataBase;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息: the push messages kept on the phone (MessageSqlLiteDataBase), the newest first; those
 * unread until now are marked "未读" and become read once shown. While it is in the foreground
 * (isForeground) it takes the pushed messages itself (PersonalCenterActivity's
 * MESSAGE_RECEIVED_ACTION), stores them read and shows them at once.
 */
public class MessageListActivity extends HealthcarebaoActivity {
	/** Whether the list is on the screen; PersonalCenterActivity then leaves new messages to it. */
	public static boolean isForeground = false;

	private MessageSqlLiteDataBase messageDataBase;
	private ListView lvMessage;
	private View emptyView;
	private List<Map<String, Object>> listViewData = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;
	private MessageReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("我的消息");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		messageDataBase = new MessageSqlLiteDataBase(this);
		lvMessage = (ListView) findViewById(R.id.lv_message_list);
		emptyView = findViewById(R.id.tv_message_list_empty);
		adapter = new SimpleAdapter(this, listViewData, R.layout.item_message_list,
				new String[] { "Date", "New", "Text" }, new int[] { R.id.tv_message_list_date,
						R.id.tv_message_list_new, R.id.tv_message_list_text });
		lvMessage.setAdapter(adapter);
		lvMessage.setEmptyView(emptyView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		receiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter(PersonalCenterActivity.MESSAGE_RECEIVED_ACTION);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
		}
		showMessages();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		unregisterReceiver(receiver);
		super.onPause();
	}

	/** Shows the stored messages, then marks them read. */
	private void showMessages() {
		listViewData.clear();
		for (ChatMsgEntity entity : messageDataBase.queryMessages()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Date", entity.getDate());
			map.put("New", entity.getReadFlag() ? "" : "未读");
			map.put("Text", entity.getText());
			listViewData.add(map);
		}
		messageDataBase.markAllRead();
		adapter.notifyDataSetChanged();
	}

	/** A pushed message while the list is shown: stored as read (for a logged-in user) and shown. */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Message2Dto dto = Message2Dto.parseFromXml(intent
					.getStringExtra(PersonalCenterActivity.KEY_MESSAGE));
			if (dto != null && app.isLogin()) {
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setText(dto.getContent());
				entity.setReadFlag(true);
				entity.setDate(getDate());
				entity.setToUser(dto.getToUser());
				entity.setMessageType(dto.getMessageType());
				messageDataBase.insertMessage(entity);
				showMessages();
			}
		}
	}

	/** "year-month-day hour:minute", as PersonalCenterActivity stamps the messages it stores. */
	private String getDate() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
				+ c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY) + ":"
				+ c.get(Calendar.MINUTE);
	}
}
