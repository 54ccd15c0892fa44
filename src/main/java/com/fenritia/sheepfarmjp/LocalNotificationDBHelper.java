/*
 * Creates and upgrades the SQLite file holding scheduled local notifications: table
 * local_notification, one row per id with its time and message text.
 */
package com.fenritia.sheepfarmjp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of scheduled local notifications: one row per notification id with its time and
 * message.
 */
public class LocalNotificationDBHelper extends SQLiteOpenHelper {
	static final String DB_NAME = "LocalNotification.db";
	static final int DB_VERSION = 1;

	public LocalNotificationDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is an INTEGER PRIMARY KEY, so it aliases the rowid, and a plain insert that reuses an
		// id is rejected as a conflict.
		db.execSQL("CREATE TABLE local_notification (id INTEGER PRIMARY KEY, time INTEGER, message TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards every stored notification before the empty table is rebuilt.
		db.execSQL("DROP TABLE IF EXISTS local_notification");
		onCreate(db);
	}
}
