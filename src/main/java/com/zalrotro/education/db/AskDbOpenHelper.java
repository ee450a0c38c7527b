/*
 * Creates and opens the ask.db SQLite file that AskDao reads and writes. On first open it builds
 * the single ask table from AskDao's column constants.
 */
package com.zalrotro.education.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AskDbOpenHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "ask.db";
	private static final String CREATE_TABLE = "create table "
			+ AskDao.TABLE_NAME
			+ " ( "
			+ AskDao.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ AskDao.TYPE
			+ " int(2)," + AskDao.MESSAGE + " TEXT," + AskDao.TIME + " TEXT,"
			+ AskDao.AVATAR + " TEXT);";

	/**
	 * Version 1 is passed and onUpgrade does nothing, so raising this number would leave an
	 * existing table unchanged.
	 */
	public AskDbOpenHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
