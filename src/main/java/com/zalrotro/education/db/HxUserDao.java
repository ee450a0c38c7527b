/*
 * Caches profile details of chat users, keyed by hx_name, in a SQLite table opened through
 * HxUserDbHelper. addHxUser appends a row, findUser looks one up by hx_name, and updateUser
 * changes only the avatar and nickname of matching rows. addHxUser does not check for an existing
 * hx_name, so the same name can appear in several rows. In that case findUser returns the last one
 * read and updateUser changes them all.
 */
package com.zalrotro.education.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalrotro.education.bean.HxUserBean;

public class HxUserDao {
	private HxUserDbHelper helper;
	public static final String TABLE_NAME = "hx_user";
	public static final String ID = "id";
	public static final String HXNAME = "hx_name";
	public static final String NICKNAME = "nickname";
	public static final String MEMBERID = "member_id";
	public static final String MEMBERTYPE = "member_type";
	public static final String NAME = "name";
	public static final String BRIEF = "brief";
	public static final String AVATAR = "avatar";

	public HxUserDao(Context mContext) {
		helper = new HxUserDbHelper(mContext);
	}

	/**
	 * Every field is written as given, nulls included, and the id comes from AUTOINCREMENT.
	 */
	public void addHxUser(HxUserBean hb) {
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(HXNAME, hb.hx_name);
		cv.put(AVATAR, hb.avatar);
		cv.put(NICKNAME, hb.nickname);
		cv.put(MEMBERID, hb.member_id);
		cv.put(MEMBERTYPE, hb.member_type);
		cv.put(NAME, hb.name);
		cv.put(BRIEF, hb.brief);
		database.insert(TABLE_NAME, null, cv);
	}

	/**
	 * Rows are matched on hb.hx_name. member_id, member_type, name and brief are left as stored.
	 */
	public void updateUser(HxUserBean hb) {
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// TextUtils.isEmpty skips both null and "" so blank values never overwrite stored ones; if
		// both are blank there is nothing to update.
		if (!TextUtils.isEmpty(hb.avatar))
			cv.put(AVATAR, hb.avatar);
		if (!TextUtils.isEmpty(hb.nickname))
			cv.put(NICKNAME, hb.nickname);
		if (cv.size() > 0)
			database.update(TABLE_NAME, cv, "hx_name=?", new String[] { hb.hx_name });
	}

	/**
	 * Returns null when no row matches.
	 */
	public HxUserBean findUser(String hx_name) {
		SQLiteDatabase database = helper.getReadableDatabase();
		// Only constant table and column names are concatenated; the looked-up value goes through
		// the ? placeholder.
		String sql = "select * from " + TABLE_NAME + " where " + HXNAME + "=?";
		// a null name is matched as the text "null"
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(hx_name) });
		HxUserBean hb = null;
		// Keeps the last matching row.
		while (cursor.moveToNext()) {
			hb = new HxUserBean();
			hb.hx_name = cursor.getString(cursor.getColumnIndex(HXNAME));
			hb.nickname = cursor.getString(cursor.getColumnIndex(NICKNAME));
			hb.avatar = cursor.getString(cursor.getColumnIndex(AVATAR));
			hb.member_id = cursor.getString(cursor.getColumnIndex(MEMBERID));
			hb.member_type = cursor.getString(cursor
					.getColumnIndex(MEMBERTYPE));
			hb.name = cursor.getString(cursor.getColumnIndex(NAME));
			hb.brief = cursor.getString(cursor.getColumnIndex(BRIEF));
		}
		cursor.close();
		return hb;
	}
}
