/*
 * Keeps consultant rows in a table managed by the TemplateDAO base class, over the database helper
 * returned by ShUtils, and tracks each consultant's collected flag. Every static method goes
 * through one lazily created instance, so callers never construct it themselves. findIscoll reads
 * the is_collected value that updateisColl writes, both matched on consultant_id.
 */
package com.zalrotro.education.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zalrotro.education.bean.ConsulBean;
import com.zalrotro.education.utils.ShUtils;
import com.leaf.library.db.TemplateDAO;

import java.util.List;

public class ConsulDao extends TemplateDAO<ConsulBean, String> {
	private static ConsulDao dao;

	public ConsulDao() {
		super(ShUtils.getDbHelper());

	}

	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	private static ConsulDao getDao() {
		if (dao == null) {
			dao = new ConsulDao();
		}
		return dao;
	}

	/**
	 * Inserts rows one at a time in list order; an empty list inserts nothing.
	 */
	public static void insertCollCate(List<ConsulBean> collList) {
		ConsulDao dao = getDao();
		for (int i = 0; i < collList.size(); i++) {
			dao.insert(collList.get(i));
		}

	}

	/**
	 * 清除本地所有数据
	 */
	public static void clearData() {
		ConsulDao dao = getDao();
		dao.deleteAll();
	}

	/**
	 * 通过顾问id查找该顾问是否被收藏
	 * 
	 * @param consultant_id
	 * @return
	 */
	public static String findIscoll(String consultant_id) {
		String selection = "consultant_id=?";
		String[] selectionArgs = { consultant_id };
		List<ConsulBean> rows = getDao().find(null, selection, selectionArgs,
				null, null, null, null);
		// No matching row counts as not collected; with several matches only the first is used.
		if (rows.isEmpty()) {
			return "0";
		}
		return rows.get(0).is_collected;
	}

	/**
	 * Every row whose consultant_id matches gets the new value. When no row matches, nothing
	 * changes and no row is created.
	 */
	public static void updateisColl(String consultant_id, String is_collected) {
		ConsulDao dao = getDao();
		SQLiteDatabase database = dao.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("is_collected", is_collected);
		database.update(dao.getTableName(), cv, "consultant_id=?",
				new String[] { consultant_id });
	}

}
