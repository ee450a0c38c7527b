// Replacement of the leaf db library's SmartDBHelper (com.leaf.library.db): an SQLiteOpenHelper
// that creates one table per model class from its @Table and @Column annotations. The tables are
// a cache: an upgrade drops and recreates them.
package com.leaf.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.leaf.library.db.annotation.Column;
import com.leaf.library.db.annotation.Table;

import java.lang.reflect.Field;

public class SmartDBHelper extends SQLiteOpenHelper {

	private final Class<?>[] modelClasses;

	public SmartDBHelper(Context context, String name, CursorFactory factory, int version,
			Class<?>[] modelClasses) {
		super(context, name, factory, version);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> c : modelClasses) {
			StringBuilder sql = new StringBuilder("CREATE TABLE ")
					.append(c.getAnnotation(Table.class).name()).append(" (");
			String sep = "";
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class)) {
					sql.append(sep).append(field.getName()).append(" TEXT");
					sep = ", ";
				}
			}
			db.execSQL(sql.append(")").toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> c : modelClasses) {
			db.execSQL("DROP TABLE IF EXISTS " + c.getAnnotation(Table.class).name());
		}
		onCreate(db);
	}
}
