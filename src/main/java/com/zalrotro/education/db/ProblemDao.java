/*
 * Keeps question rows in a TemplateDAO-managed table over the ShUtils database helper and tracks
 * whether each question is collected. The static methods share one lazily created instance.
 * findIscoll reads, and updateisColl writes, the is_collected value keyed by question_id.
 */
package com.zalrotro.education.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zalrotro.education.bean.ProblemBean;
import com.zalrotro.education.utils.ShUtils;
import com.leaf.library.db.TemplateDAO;

import java.util.List;

public class ProblemDao extends TemplateDAO<ProblemBean, String> {
	private static ProblemDao dao;

	public ProblemDao() {
		super(ShUtils.getDbHelper());

	}

	private static ProblemDao getDao() {
		if (dao == null) {
			dao = new ProblemDao();
		}
		return dao;
	}

	/**
	 * Inserts each list entry separately, in order; nothing is inserted for an empty list.
	 */
	public static void insertCollCate(List<ProblemBean> collList) {
		ProblemDao dao = getDao();
		for (int i = 0; i < collList.size(); i++) {
			dao.insert(collList.get(i));
		}

	}

	/**
	 * 清除本地所有数据
	 */
	public static void clearData() {
		ProblemDao dao = getDao();
		dao.deleteAll();
	}

	/**
	 * 通过问题id查找该问题是否被收藏
	 * 
	 * @param question_id
	 * @return
	 */
	public static String findIscoll(String question_id) {
		String selection = "question_id=?";
		String[] selectionArgs = { question_id };
		// When several rows share one question_id, only the flag of the first returned row is
		// used.
		List<ProblemBean> rows = getDao().find(null, selection,
				selectionArgs, null, null, null, null);
		// A question with no local row counts as not collected.
		if (rows.isEmpty()) {
			return "0";
		}
		return rows.get(0).is_collected;
	}

	/**
	 * Every row with that question_id gets the new value. If none match, nothing changes and no
	 * row is created.
	 */
	public static void updateisColl(String question_id, String is_collected) {
		ProblemDao dao = getDao();
		SQLiteDatabase database = dao.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("is_collected", is_collected);
		database.update(dao.getTableName(), cv, "question_id=?",
				new String[] { question_id });
	}

}
