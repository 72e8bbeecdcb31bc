// Stand-in for the xUtils 2 (com.lidroid.xutils) DbUtils, which is not served by any registry.
// Written from how this project calls it: a small ORM over android.database.sqlite that really stores and
// queries the beans (push messages and their read marks, recent top-up numbers, search histories).
// Table: @Table(name) or the class name with '.' -> '_'. Columns: every non-static, non-transient field of a
// supported type (primitives, their boxes, String); name from @Column(column) or the field name; booleans as 0/1.
// Key: the @Id field, else a field named "id" or "_id"; an int/long key is AUTOINCREMENT and left out on save.
// findAll/findFirst answer null while the table does not exist; save/saveAll create it.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DbUtils {

	/** 每个 Application 实例、每个库名一个连接 */
	private static final Map<Context, Map<String, DbUtils>> INSTANCES = new WeakHashMap<Context, Map<String, DbUtils>>();

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context) {
		return create(context, "xUtils.db");
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Map<String, DbUtils> byName = INSTANCES.get(app);
		if (byName == null) {
			byName = new HashMap<String, DbUtils>();
			INSTANCES.put(app, byName);
		}
		DbUtils db = byName.get(dbName);
		if (db == null || !db.database.isOpen()) {
			db = new DbUtils(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			byName.put(dbName, db);
		}
		return db;
	}

	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		TableInfo table = tableOf(selector.getEntityType());
		if (!tableExists(table)) {
			return null;
		}
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(selector.toSql(table.name, 0), selector.getArgs());
			while (cursor.moveToNext()) {
				result.add(table.<T>read(cursor));
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	public synchronized <T> T findFirst(Selector selector) throws DbException {
		TableInfo table = tableOf(selector.getEntityType());
		if (!tableExists(table)) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(selector.toSql(table.name, 1), selector.getArgs());
			return cursor.moveToNext() ? table.<T>read(cursor) : null;
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public synchronized void save(Object entity) throws DbException {
		TableInfo table = tableOf(entity.getClass());
		try {
			createTableIfNotExists(table);
			database.insertOrThrow(quote(table.name), null, table.values(entity));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public synchronized void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		try {
			database.beginTransaction();
			try {
				for (Object entity : entities) {
					TableInfo table = tableOf(entity.getClass());
					createTableIfNotExists(table);
					database.insertOrThrow(quote(table.name), null, table.values(entity));
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		TableInfo table = tableOf(entityType);
		if (!tableExists(table)) {
			return;
		}
		try {
			database.delete(quote(table.name), whereBuilder == null ? null : whereBuilder.toSql(),
					whereBuilder == null ? null : whereBuilder.getArgs());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null);
	}

	public synchronized void dropTable(Class<?> entityType) throws DbException {
		try {
			database.execSQL("DROP TABLE IF EXISTS " + quote(tableOf(entityType).name));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private boolean tableExists(TableInfo table) throws DbException {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
					new String[] { table.name });
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void createTableIfNotExists(TableInfo table) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
		for (int i = 0; i < table.columns.size(); i++) {
			ColumnField column = table.columns.get(i);
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(quote(column.name)).append(' ').append(column.sqlType);
			if (column == table.id) {
				sql.append(column.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		database.execSQL(sql.append(')').toString());
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	// ---- 实体类与表的对应 ----

	private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

	private static synchronized TableInfo tableOf(Class<?> type) throws DbException {
		TableInfo table = TABLES.get(type);
		if (table == null) {
			table = new TableInfo(type);
			TABLES.put(type, table);
		}
		return table;
	}

	private static final class TableInfo {
		final Class<?> type;
		final String name;
		final List<ColumnField> columns = new ArrayList<ColumnField>();
		ColumnField id;

		TableInfo(Class<?> type) throws DbException {
			this.type = type;
			Table annotation = type.getAnnotation(Table.class);
			name = annotation != null && annotation.name().length() > 0 ? annotation.name() : type.getName().replace('.', '_');
			ColumnField namedId = null;
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					// Fields of any type other than primitives, their boxes and String are skipped
					// here, so they are neither stored nor read back. xUtils itself also stores
					// types such as java.util.Date, java.sql.Date, char and byte[] through its
					// column converters.
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
							|| sqlTypeOf(field.getType()) == null) {
						continue;
					}
					ColumnField column = new ColumnField(field);
					columns.add(column);
					if (field.isAnnotationPresent(Id.class)) {
						id = column;
					} else if (namedId == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
						namedId = column;
					}
				}
			}
			if (id == null) {
				id = namedId;
			}
			if (id != null) {
				Class<?> t = id.field.getType();
				id.autoIncrement = t == int.class || t == Integer.class || t == long.class || t == Long.class;
			}
			if (columns.isEmpty()) {
				throw new DbException("no column to store in " + type.getName());
			}
		}

		ContentValues values(Object entity) throws DbException {
			ContentValues values = new ContentValues();
			try {
				for (ColumnField column : columns) {
					if (column == id && column.autoIncrement) {
						continue;
					}
					Object value = column.field.get(entity);
					if (value == null) {
						values.putNull(column.name);
					} else if (value instanceof Boolean) {
						values.put(column.name, ((Boolean) value) ? 1 : 0);
					} else if (value instanceof String) {
						values.put(column.name, (String) value);
					} else if (value instanceof Double || value instanceof Float) {
						values.put(column.name, ((Number) value).doubleValue());
					} else {
						values.put(column.name, ((Number) value).longValue());
					}
				}
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
			return values;
		}

		@SuppressWarnings("unchecked")
		<T> T read(Cursor cursor) throws DbException {
			try {
				Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				Object entity = constructor.newInstance();
				for (ColumnField column : columns) {
					int index = cursor.getColumnIndex(column.name);
					if (index < 0 || (cursor.isNull(index) && !column.field.getType().isPrimitive())) {
						continue;
					}
					Class<?> t = column.field.getType();
					Object value;
					if (t == String.class) {
						value = cursor.getString(index);
					} else if (t == boolean.class || t == Boolean.class) {
						value = cursor.getInt(index) != 0;
					} else if (t == int.class || t == Integer.class) {
						value = cursor.getInt(index);
					} else if (t == long.class || t == Long.class) {
						value = cursor.getLong(index);
					} else if (t == short.class || t == Short.class) {
						value = cursor.getShort(index);
					} else if (t == byte.class || t == Byte.class) {
						value = (byte) cursor.getInt(index);
					} else if (t == float.class || t == Float.class) {
						value = cursor.getFloat(index);
					} else {
						value = cursor.getDouble(index);
					}
					column.field.set(entity, value);
				}
				return (T) entity;
			} catch (Exception e) {
				throw new DbException(e);
			}
		}
	}

	private static final class ColumnField {
		final Field field;
		final String name;
		final String sqlType;
		boolean autoIncrement;

		ColumnField(Field field) {
			this.field = field;
			field.setAccessible(true);
			Column annotation = field.getAnnotation(Column.class);
			name = annotation != null && annotation.column().length() > 0 ? annotation.column() : field.getName();
			sqlType = sqlTypeOf(field.getType());
		}
	}

	/** 支持的字段类型对应的列类型；其它类型不保存 */
	private static String sqlTypeOf(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		if (t == boolean.class || t == Boolean.class || t == int.class || t == Integer.class || t == long.class
				|| t == Long.class || t == short.class || t == Short.class || t == byte.class || t == Byte.class) {
			return "INTEGER";
		}
		return null;
	}
}
