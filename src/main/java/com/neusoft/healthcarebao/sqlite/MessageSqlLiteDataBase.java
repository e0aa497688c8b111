package com.neusoft.healthcarebao.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.neusoft.healthcarebao.entity.ChatMsgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's store of push messages (database "message.db", table "message"): text, date, the
 * user it is for, its type and whether it was read. Each call closes the database again (a database
 * left open is a leak, which the app's StrictMode policy punishes with death).
 */
public class MessageSqlLiteDataBase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "message.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_MESSAGE = "message";

	public MessageSqlLiteDataBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "text TEXT, "
				+ "date TEXT, "
				+ "toUser TEXT, "
				+ "messageType TEXT, "
				+ "readFlag INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
		onCreate(db);
	}

	/**
	 * Stores one message; readFlag is kept as 1 (read) or 0 (unread).
	 */
	public void insertMessage(ChatMsgEntity entity) {
		try {
			getWritableDatabase().execSQL("INSERT INTO " + TABLE_MESSAGE
					+ " (text, date, toUser, messageType, readFlag) VALUES (?, ?, ?, ?, ?)",
					new Object[] { entity.getText(), entity.getDate(), entity.getToUser(),
							entity.getMessageType(), entity.getReadFlag() ? 1 : 0 });
		} finally {
			close();
		}
	}

	/**
	 * The stored messages, the newest first.
	 */
	public List<ChatMsgEntity> queryMessages() {
		List<ChatMsgEntity> messages = new ArrayList<ChatMsgEntity>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT text, date, toUser, messageType, readFlag FROM "
				+ TABLE_MESSAGE + " ORDER BY id DESC", null);
		try {
			while (cursor.moveToNext()) {
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setText(cursor.getString(0));
				entity.setDate(cursor.getString(1));
				entity.setToUser(cursor.getString(2));
				entity.setMessageType(cursor.getString(3));
				entity.setReadFlag(cursor.getInt(4) == 1);
				messages.add(entity);
			}
		} finally {
			cursor.close();
			close();
		}
		return messages;
	}

	/**
	 * Marks every stored message read.
	 */
	public void markAllRead() {
		try {
			getWritableDatabase().execSQL("UPDATE " + TABLE_MESSAGE + " SET readFlag = 1 WHERE readFlag = 0");
		} finally {
			close();
		}
	}
}
