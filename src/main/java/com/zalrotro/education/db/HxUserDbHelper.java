/*
 * Opens dehui_hx_user.db for HxUserDao. On first open it creates the hx_user table, with an
 * autoincrement id and text columns named by HxUserDao's constants.
 */
package com.zalrotro.education.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HxUserDbHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "dehui_hx_user.db";
	private static final String CREATE_TABLE = "create table "
			+ HxUserDao.TABLE_NAME
			+ " ( "
			+ HxUserDao.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ HxUserDao.HXNAME
			+ " TEXT,"
			+ HxUserDao.NICKNAME
			+ " TEXT,"
			+ HxUserDao.MEMBERID
			+ " TEXT,"
			+ HxUserDao.MEMBERTYPE
			+ " TEXT,"
			+ HxUserDao.NAME
			+ " TEXT,"
			+ HxUserDao.BRIEF
			+ " TEXT,"
			+ HxUserDao.AVATAR
			+ " TEXT);";

	/**
	 * The version stays 1 and onUpgrade does nothing, so a change to CREATE_TABLE reaches only
	 * installs where the file does not exist yet.
	 */
	public HxUserDbHelper(Context context) {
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
