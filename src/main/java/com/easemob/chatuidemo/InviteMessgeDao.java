package com.easemob.chatuidemo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The chat invitations (friend and group) kept on this device, in the app's database (a logout
 * empties it).
 */
public class InviteMessgeDao {
	private Context context;

	public InviteMessgeDao(Context context) {
		this.context = context;
	}

	/** Deletes the invitations from the user. */
	public void deleteMessage(String from) {
		SQLiteDatabase db = context.openOrCreateDatabase("obbelor.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT)");
		db.delete("new_friends_msgs", "username = ?", new String[] { from });
		db.close();
	}
}
