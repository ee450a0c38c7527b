/*
 * Keeps the user profile in a one-table SQLite database opened through EUserOpenHelper. addUser
 * appends a row, getUser reads, updateUser rewrites profile fields, and clearUser empties the
 * table. None of these filters by user_id. When more than one row is present, getUser returns the
 * last row read and updateUser changes all of them.
 */
package com.zalrotro.education.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrotro.education.bean.UserBean;

public class EUserDao {

	private EUserOpenHelper helper;

	public static final String TABLE_NAME = "dehui_table";
	public static final String ID = "id";
	public static final String USER_ID = "user_id";
	public static final String IS_AGENCY = "is_agency";
	public static final String AVATAR = "avatar";
	public static final String NICKNAME = "nickname";
	public static final String SIGN = "sign";

	public EUserDao(Context mContext) {
		helper = new EUserOpenHelper(mContext);
	}

	/**
	 * The id is left to AUTOINCREMENT. No check is made for an existing row, so calling this twice
	 * stores a second row.
	 */
	public void addUser(UserBean ub) {

		// 获取用户数据库。如果不存在，则回调EUserOpenHelper的onCreate方法创建用户数据库
		SQLiteDatabase database = helper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(USER_ID, ub.user_id);
		values.put(IS_AGENCY, ub.is_agency);
		values.put(AVATAR, ub.avatar);
		values.put(NICKNAME, ub.nickname);
		values.put(SIGN, ub.sign);
		database.insert(TABLE_NAME, null, values);
	}

	/**
	 * deletes user table content.
	 */
	public void clearUser() {
		SQLiteDatabase database = helper.getWritableDatabase();
		database.delete(TABLE_NAME, null, null);
	}

	/**
	 * Returns null when the table is empty. Each row overwrites ub, so the result is the last row
	 * the cursor yields.
	 */
	public UserBean getUser() {
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.query(TABLE_NAME, null, null, null, null,
				null, null);
		UserBean ub = null;
		while (cursor.moveToNext()) {
			ub = new UserBean();
			ub.user_id = cursor.getString(cursor.getColumnIndex(USER_ID));
			ub.is_agency = cursor.getString(cursor.getColumnIndex(IS_AGENCY));
			ub.avatar = cursor.getString(cursor.getColumnIndex(AVATAR));
			ub.nickname = cursor.getString(cursor.getColumnIndex(NICKNAME));
			ub.sign = cursor.getString(cursor.getColumnIndex(SIGN));
		}

		cursor.close();
		return ub;
	}

	/**
	 * Null fields are skipped, so they keep their stored values; user_id and is_agency are never
	 * changed here. With a null where clause, every row in the table is updated.
	 */
	public void updateUser(UserBean ub) {
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		if (ub.avatar != null)
			values.put(AVATAR, ub.avatar);
		if (ub.nickname != null)
			values.put(NICKNAME, ub.nickname);
		if (ub.sign != null)
			values.put(SIGN, ub.sign);
		database.update(TABLE_NAME, values, null, null);
	}
}
