/*
 * Stores invite messages as rows in a local SQLite table, which is created when the database is
 * first opened at version 1. saveMessage inserts a new row on every call, so saving the same
 * message twice yields two rows.
 */
package cn.velnorex.mobile.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.velnorex.mobile.chat.model.InviteMessage;

/**
 * 好友申请、群组申请等邀请消息的本地存储
 */
public class InviteMessgeDao {

	private static final String TABLE = "new_friends_msgs";
	private final SQLiteOpenHelper helper;

	public InviteMessgeDao(Context context) {
		// onUpgrade is empty, so raising the version number leaves the existing table unchanged.
		helper = new SQLiteOpenHelper(context, "ecar_chat.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, "
						+ "groupid TEXT, groupname TEXT, reason TEXT, time INTEGER, status TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put("username", message.getFrom());
		values.put("groupid", message.getGroupId());
		values.put("groupname", message.getGroupName());
		values.put("reason", message.getReason());
		values.put("time", message.getTime());
		// The status column holds the enum constant's name, e.g. "BEAPPLYED", or SQL NULL when no
		// status is set.
		values.put("status", message.getStatus() == null ? null : message.getStatus().name());
		helper.getWritableDatabase().insert(TABLE, null, values);
	}
}
