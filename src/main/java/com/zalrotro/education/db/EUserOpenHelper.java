/*
 * Opens the dehui_user.db file for EUserDao. The first time the file is opened, it creates the
 * user table from EUserDao's column constants.
 */
package com.zalrotro.education.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EUserOpenHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "dehui_user.db";
	private static final String CREATE_TABLE = "create table "
			+ EUserDao.TABLE_NAME
			+ " ( "
			+ EUserDao.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ EUserDao.USER_ID
			+ " TEXT,"
			+ EUserDao.IS_AGENCY
			+ " TEXT,"
			+ EUserDao.AVATAR
			+ " TEXT,"
			+ EUserDao.NICKNAME
			+ " TEXT," + EUserDao.SIGN + " TEXT);";

	/**
	 * Database version 1; onUpgrade is empty, so a higher version would open without altering the
	 * existing schema.
	 */
	public EUserOpenHelper(Context context) {
		super(context, DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
