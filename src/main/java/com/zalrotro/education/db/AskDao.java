/*
 * Stores ask entries in a local SQLite table and reads them back as AskBean objects.
 * AskDbOpenHelper builds the table from the column constants declared here, so renaming a constant
 * changes both the schema and these queries. The table is created on the first call to
 * getWritableDatabase or getReadableDatabase.
 */
package com.zalrotro.education.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrotro.education.bean.AskBean;

import java.util.ArrayList;
import java.util.List;

public class AskDao {
	private AskDbOpenHelper helper;

	public static final String TABLE_NAME = "ask";
	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String MESSAGE = "message";
	public static final String TIME = "time";
	public static final String AVATAR = "avatar";

	public AskDao(Context mContext) {
		helper = new AskDbOpenHelper(mContext);
	}

	/**
	 * The id column is not put, so SQLite's AUTOINCREMENT assigns it. Each call adds a new row,
	 * even when an identical entry already exists.
	 */
	public void addAsk(AskBean ask) {
		// 获取Ask数据库。如果不存在，则回调AskDbOpenHelper的onCreate方法创建Ask数据库
		SQLiteDatabase database = helper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(TYPE, ask.type);
		values.put(MESSAGE, ask.message);
		values.put(TIME, ask.time);
		values.put(AVATAR, ask.avatar);
		database.insert(TABLE_NAME, null, values);
		database.close();
	}

	/**
	 * Returns an empty list, never null, when the table has no rows.
	 */
	public List<AskBean> getAsk() {
		SQLiteDatabase database = helper.getReadableDatabase();
		// Passing no selection and no order returns every row in whatever order SQLite gives.
		Cursor cursor = database.query(TABLE_NAME, null, null, null, null,
				null, null);
		List<AskBean> aList = new ArrayList<AskBean>();
		while (cursor.moveToNext()) {
			AskBean ab = new AskBean();
			ab.id = cursor.getInt(cursor.getColumnIndex(ID));
			ab.message = cursor.getString(cursor.getColumnIndex(MESSAGE));
			ab.type = cursor.getInt(cursor.getColumnIndex(TYPE));
			ab.time = cursor.getString(cursor.getColumnIndex(TIME));
			ab.avatar = cursor.getString(cursor.getColumnIndex(AVATAR));
			aList.add(ab);
		}
		cursor.close();
		return aList;
	}
}
