/*
 * Builds and runs SQLite DDL from annotated classes. createTable reads the Table name and the
 * Column and Id annotations of a class and of its direct superclass, merges them through
 * joinFields, and emits one CREATE TABLE IF NOT EXISTS statement. It then creates an index for
 * each column that names one. dropTable issues DROP TABLE IF EXISTS using the same table-name
 * lookup, and the batch methods apply create or drop to each class in array order.
 */
package com.iflytek.blc.orm.util;

import android.database.sqlite.SQLiteDatabase;

import com.iflytek.blc.orm.annotation.Column;
import com.iflytek.blc.orm.annotation.Id;
import com.iflytek.blc.orm.annotation.Table;
import com.iflytek.blc.util.Logger;
import com.iflytek.blc.util.StringUtil;

import java.lang.reflect.Field;
import java.sql.Blob;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableHelper {
	/**
	 * 为带索引名的字段创建索引
	 */
	private static <T> void createIndexes(SQLiteDatabase db, String tableName,
			List<Field> fields) {
		// No statement can be formed without a table name, so nothing is created; createTable
		// passes an empty name when the class lacks Table.
		if (StringUtil.isEmpty(tableName)) {
			return;
		}
		if (fields == null || fields.isEmpty()) {
			return;
		}
		for (Field field : fields) {
			if (!field.isAnnotationPresent(Column.class))
				continue;
			Column col = field.getAnnotation(Column.class);
			String indexName = col.indexName();
			// For example, indexName idx_t on column ts in table log produces "CREATE INDEX IF NOT
			// EXISTS idx_t on log (ts)".
			if (!StringUtil.isEmpty(indexName)) {
				StringBuilder sb = new StringBuilder();
				sb.append("CREATE INDEX IF NOT EXISTS ");
				sb.append(indexName + " on " + tableName + " ");
				sb.append("(" + col.name() + ")");
				db.execSQL(sb.toString());
				Logger.d("BaseDao", sb.toString());
			}
		}
	}

	/**
	 * 根据类创建表
	 * 
	 * @param clazz
	 *            传入的类
	 */
	public static <T> void createTable(SQLiteDatabase db, Class<T> clazz) {
		// Stays empty when the class has no Table annotation.
		String tableName = "";
		if (clazz.isAnnotationPresent(Table.class)) {
			tableName = clazz.getAnnotation(Table.class).name();
		}

		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS ");
		builder.append(tableName);
		builder.append(" (");

		Field[] fields = clazz.getDeclaredFields(); // 获取类的字段
		// Only the direct superclass is read, so deeper ancestors contribute no columns.
		Field[] fields_super = clazz.getSuperclass().getDeclaredFields(); // 获取父类的字段
		// 合并字段，排除重复
		List<Field> totalFields = joinFields(fields, fields_super);

		for (Field field : totalFields) {
			if (field.isAnnotationPresent(Column.class)) { // 如果数据库字段注解不为空
				Column col = field.getAnnotation(Column.class);
				String flag;
				// An explicit Column type takes precedence. Otherwise the SQL type is chosen from
				// the Java field type, and any unlisted type is stored as TEXT.
				if (col.type().equals("")) {
					Class<?> cls = field.getType();
					if (String.class == cls) { // 如果字段类型为String
						flag = "TEXT";
					} else if (int.class == cls || Integer.class == cls) {
						flag = "INTEGER";
					} else if (long.class == cls || Long.class == cls) {
						flag = "BIGINT";
					} else if (float.class == cls || Float.class == cls) {
						flag = "FLOAT";
					} else if (short.class == cls || Short.class == cls) {
						flag = "INT";
					} else if (double.class == cls || Double.class == cls) {
						flag = "DOUBLE";
					} else if (Blob.class == cls) {
						flag = "BLOB";
					} else if (Timestamp.class == cls) {
						flag = "timestamp";
					} else { // 默认
						flag = "TEXT";
					}
				} else {
					flag = col.type();
				}

				builder.append(col.name() + " " + flag);

				// A non-zero length is appended as a size suffix; for example, length 32 on a
				// String field gives TEXT(32).
				if (col.length() != 0) {
					builder.append("(" + col.length() + ")");
				}

				// int or Integer ids get autoincrement so that SQLite assigns them; ids of other
				// types become a plain primary key.
				if (field.isAnnotationPresent(Id.class)) {
					if (field.getType() == int.class
							|| field.getType() == Integer.class) {
						builder.append(" primary key autoincrement");
					} else {
						builder.append(" primary key");
					}
				}

				builder.append(", ");
			}
		}

		// Removes only the comma of the last ", ". For example, "(id INTEGER primary key
		// autoincrement, name TEXT, " becomes "(id INTEGER primary key autoincrement, name TEXT
		// )".
		builder.delete(builder.length() - 2, builder.length() - 1);
		builder.append(")");

		String sql = builder.toString();
		Logger.d("BaseDao", "crate table [" + tableName + "]: " + sql);
		// The table must exist before createIndexes runs over the same merged field list.
		db.execSQL(sql);

		// 创建索引
		createIndexes(db, tableName, totalFields);
	}

	/**
	 * 建立一系列的表,需要自己注意顺序
	 * 
	 * @param db
	 *            数据库操作对象
	 * @param clazz
	 *            要建表的类
	 */
	public static <T> void createTablesByClasses(SQLiteDatabase db,
			Class<?>[] clazz) {
		for (Class<?> cls : clazz) {
			createTable(db, cls);
		}
	}

	/**
	 * 删除单个表格
	 */
	public static <T> void dropTable(SQLiteDatabase db, Class<T> clazz) {
		// Uses the same Table-name lookup as createTable, so drop and create address the same
		// table.
		String tableName = "";
		if (clazz.isAnnotationPresent(Table.class)) {
			tableName = clazz.getAnnotation(Table.class).name();
		}

		String sql = "DROP TABLE IF EXISTS " + tableName;
		Logger.d("BaseDao", "dropTable[" + tableName + "]:" + sql);
		db.execSQL(sql);
	}

	/**
	 * 删除多个表格
	 */
	public static <T> void dropTablesByClasses(SQLiteDatabase db,
			Class<?>[] clazz) {
		for (Class<?> cls : clazz) {
			dropTable(db, cls);
		}
	}

	/**
	 * 合并两组字段并按列名去重，主键字段排在最前
	 */
	public static List<Field> joinFields(Field[] fields1, Field[] fields2) {
		// The LinkedHashMap keeps first-seen order by column name. fields1 is inserted first, so a
		// field in fields2 with the same column name is dropped.
		Map<String, Field> fieldMap = new LinkedHashMap<String, Field>();
		for (Field field : fields1) {
			if (!field.isAnnotationPresent(Column.class))
				continue;
			Column col = field.getAnnotation(Column.class);
			fieldMap.put(col.name(), field);
		}

		for (Field field : fields2) {
			if (!field.isAnnotationPresent(Column.class))
				continue;
			Column col = field.getAnnotation(Column.class);
			if (!fieldMap.containsKey(col.name())) {
				fieldMap.put(col.name(), field);
			}
		}

		List<Field> orderedFields = new ArrayList<Field>();
		for (String key : fieldMap.keySet()) {
			Field field = fieldMap.get(key);
			// Each Id field is inserted at index 0, so it leads the list and therefore the column
			// order of the created table.
			if (field.isAnnotationPresent(Id.class)) {
				orderedFields.add(0, field);
			} else {
				orderedFields.add(field);
			}
		}
		return orderedFields;
	}
}
