// Replacement of the leaf db library's TemplateDAO (com.leaf.library.db): rows of the table of T,
// T being read from the DAO subclass's generic superclass; each @Column field is one TEXT column.
package com.leaf.library.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.leaf.library.db.annotation.Column;
import com.leaf.library.db.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public class TemplateDAO<T, PK> {

	private final SmartDBHelper helper;
	private final Class<T> clazz;
	private final String tableName;
	private final List<Field> columns = new ArrayList<Field>();

	@SuppressWarnings("unchecked")
	public TemplateDAO(SmartDBHelper helper) {
		this.helper = helper;
		clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		tableName = clazz.getAnnotation(Table.class).name();
		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				field.setAccessible(true);
				columns.add(field);
			}
		}
	}

	public long insert(T entity) {
		ContentValues cv = new ContentValues();
		try {
			for (Field field : columns) {
				cv.put(field.getName(), (String) field.get(entity));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return helper.getWritableDatabase().insert(tableName, null, cv);
	}

	/** The arguments of SQLiteDatabase.query after the table; columns null means all. */
	public List<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = helper.getReadableDatabase().query(tableName, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.newInstance();
				for (Field field : this.columns) {
					int index = cursor.getColumnIndex(field.getName());
					if (index != -1) {
						field.set(entity, cursor.getString(index));
					}
				}
				list.add(entity);
			}
		} catch (InstantiationException | IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public int deleteAll() {
		return helper.getWritableDatabase().delete(tableName, null, null);
	}

	public String getTableName() {
		return tableName;
	}

	public SQLiteDatabase getReadableDatabase() {
		return helper.getReadableDatabase();
	}
}
