/*
 * Shows the personal centre screen, wires its menu rows to a click handler, and, while the screen
 * lives, records incoming push messages in the local message database. onInit finds the views,
 * creates the MessageSqlLiteDataBase and registers MessageReceiver. onDestroy unregisters it, so
 * these two calls bracket the receiver's life. Each matching broadcast is parsed from its XML
 * extra into a Message2Dto and handed to onMessageReceived. That method inserts an unread
 * ChatMsgEntity stamped by getDate, unless the user is logged out or the message list screen is in
 * front. isLoadData returns false, so no network load is requested.
 */
package com.neusoft.healthcarebao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.Manifest;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.entity.ChatMsgEntity;
import com.neusoft.healthcarebao.im.Message2Dto;
import com.neusoft.healthcarebao.im.MessageListActivity;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.sqlite.MessageSqlLiteDataBase;
import com.neusoft.widget.ActionBar;

import java.util.Calendar;

public class PersonalCenterActivity extends HealthcarebaoNetworkActivity implements View.OnClickListener{
	private LinearLayout per_zhuyuan_seach; 
	private LinearLayout per_menzhen_seach; 
	private LinearLayout per_zhuyuan_history;
	private LinearLayout per_family;
	private LinearLayout per_message;
	private LinearLayout per_register;
	private LinearLayout per_professional; 
	private LinearLayout per_setting;
	private LinearLayout personal_info;
	private LinearLayout per_history;
	private ImageView user_header;
	private TextView user_name; 
	private TextView bind_card_num;
	/**
	 * Created in onInit before the receiver is registered, so onMessageReceived does not meet it
	 * as null while the receiver is active.
	 */
	protected MessageSqlLiteDataBase messageSqlLiteDataBase;
	private void start(View arg0, String FunctionId)
	{
		new CallFunctionControl(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initActionBar() {
        ((ActionBar) findViewById(R.id.ab_title)).setTitle(R.string.PersonalCenterActivity_Title);
    }
	@Override
	protected int onGetLayout() { 
		return R.layout.activity_personalcenterview;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onInit() {
		initActionBar();
		per_family =(LinearLayout)findViewById(R.id.per_family);
		per_message =(LinearLayout)findViewById(R.id.per_message);
		per_register =(LinearLayout)findViewById(R.id.per_register);
		per_professional =(LinearLayout)findViewById(R.id.per_professional);
		personal_info=(LinearLayout)findViewById(R.id.personal_info);
		user_header=(ImageView)findViewById(R.id.header);
		user_name=(TextView)findViewById(R.id.user_name);
		bind_card_num=(TextView)findViewById(R.id.bind_card_num);
		per_family.setOnClickListener(this);
		per_message.setOnClickListener(this);
		per_register.setOnClickListener(this);
		per_professional.setOnClickListener(this);
		personal_info.setOnClickListener(this);
		bind_card_num.setOnClickListener(this);
		messageSqlLiteDataBase = new MessageSqlLiteDataBase(this);
		// This must stay after the database is created, because a broadcast arriving right after
		// registration goes straight to insertMessage.
		registerMessageReceiver();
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

	
	 /**
	  * Set by registerMessageReceiver and needed by onDestroy, which unregisters this same
	  * instance.
	  */
	 private MessageReceiver mMessageReceiver;
	    /**
	     * The receiver listens only for this action, so senders must use exactly this string.
	     */
	    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	    /**
	     * Extra keys of the broadcast intent; only KEY_MESSAGE is read here.
	     */
	    public static final String KEY_TITLE = "title";
	    public static final String KEY_MESSAGE = "message";
	    public static final String KEY_EXTRAS = "extras";
	    
	    public void registerMessageReceiver() {
	        mMessageReceiver = new MessageReceiver();
	        IntentFilter filter = new IntentFilter();
	        // Priority only affects ordered broadcasts; 1000 is the top of the usual range, so
	        // this receiver comes early among receivers for the same action.
	        filter.setPriority(1000);
	        filter.addAction(MESSAGE_RECEIVED_ACTION);
	        // From API 33 the export flag can be passed. RECEIVER_NOT_EXPORTED limits delivery to
	        // broadcasts from this app. Older releases have no flag: there the sender must hold the
	        // app's signature permission JPUSH_MESSAGE.
	        if (Build.VERSION.SDK_INT >= 33) {
	            registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	        } else {
	            registerReceiver(mMessageReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
	        }
	    }
	    
	    public class MessageReceiver extends BroadcastReceiver {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            // Re-checks the action so that any other intent reaching this receiver is ignored.
	            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
	                String messge = intent.getStringExtra(KEY_MESSAGE);
	                // The message body arrives as XML in the KEY_MESSAGE extra and is turned into
	                // a Message2Dto before any login or null checks.
	                Message2Dto dto = Message2Dto.parseFromXml(messge);
	                onMessageReceived(dto);
	            }
	        }
	    }
	    
	    
	    
	    @Override
	    protected void onDestroy() {
	        // Pairs with the registration in onInit; unregisterReceiver throws
	        // IllegalArgumentException for a receiver that was never registered.
	        unregisterReceiver(mMessageReceiver);
	        super.onDestroy();
	    }


		public void onMessageReceived(Message2Dto dto) {
			// A message is stored only when someone is logged in, the parser produced an object
			// and MessageListActivity is not in front; otherwise it is dropped silently.
			if (app.isLogin() && dto != null) {
				if (!MessageListActivity.isForeground) {
					//如果不是在会话框里		
						ChatMsgEntity entity = new ChatMsgEntity();
						entity.setText(dto.getContent());
						// The message is stored with the read flag off and a receive time from the
						// device clock, not from the message itself.
						entity.setReadFlag(false);
						String date = getDate();
						entity.setDate(date);
						entity.setToUser(dto.getToUser());
						entity.setMessageType(dto.getMessageType());	
						messageSqlLiteDataBase.insertMessage(entity);
				}
			}
	}
		/**
		 * Builds "year-month-day hour:minute" in the device's local time with no zero padding.
		 * Month is Calendar.MONTH + 1 because that field counts from 0. For example, five past
		 * nine in the morning gives the time part "9:5".
		 */
		private String getDate() {
			Calendar c = Calendar.getInstance();

			String year = String.valueOf(c.get(Calendar.YEAR));
			String month = String.valueOf(c.get(Calendar.MONTH) + 1);
			String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
			String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
			String mins = String.valueOf(c.get(Calendar.MINUTE));

			StringBuffer sbBuffer = new StringBuffer();
			sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
					+ mins);

			return sbBuffer.toString();
		}
}
