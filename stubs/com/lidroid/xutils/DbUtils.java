// Stand-in for xUtils 2 (com.lidroid.xutils): DbUtils stores entity objects in SQLite, a table per
// class (its simple name), a column per non-static non-transient field and an integer key from the
// @Id field or the field named id.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private static final Map<String, DbUtils> instances = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

	private final SQLiteDatabase database;
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context, String dbName) {
		return create(context, dbName, 1, null);
	}

	public static synchronized DbUtils create(Context context, String dbName, int dbVersion,
			DbUpgradeListener listener) {
		String path = context.getDatabasePath(dbName).getPath();
		DbUtils db = instances.get(path);
		if (db == null || !db.database.isOpen()) {
			db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			instances.put(path, db);
		}
		int oldVersion = db.database.getVersion();
		if (oldVersion != dbVersion) {
			// A new file (version 0) has nothing to upgrade.
			if (oldVersion != 0 && listener != null) {
				listener.onUpgrade(db, oldVersion, dbVersion);
			}
			db.database.setVersion(dbVersion);
		}
		return db;
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		Table t = table(entityType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(t.name)
				.append("\" (\"").append(t.id.getName()).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : t.columns) {
			sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
		}
		execSQL(sql.append(')').toString());
	}

	public void dropTable(Class<?> entityType) throws DbException {
		execSQL("DROP TABLE IF EXISTS \"" + table(entityType).name + "\"");
	}

	public void save(Object entity) throws DbException {
		Table t = table(entity.getClass());
		createTableIfNotExist(entity.getClass());
		ContentValues cv = values(entity, t.columns);
		Object id = get(t.id, entity);
		// As in xUtils 2, a numeric id is auto-incremented: a value set on the entity is not inserted.
		boolean newKey = id == null || id instanceof Number;
		if (!newKey) put(cv, t.id.getName(), id);
		log("INSERT INTO " + t.name + " " + cv);
		try {
			long rowId = database.insertOrThrow('"' + t.name + '"', null, cv);
			if (newKey) setNumber(t.id, entity, rowId);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void update(Object entity, String... columns) throws DbException {
		Table t = table(entity.getClass());
		createTableIfNotExist(entity.getClass());
		List<Field> fields = t.columns;
		if (columns != null && columns.length > 0) {
			fields = new ArrayList<Field>();
			for (String c : columns) {
				fields.add(t.column(c));
			}
		}
		ContentValues cv = values(entity, fields);
		log("UPDATE " + t.name + " " + cv);
		try {
			database.update('"' + t.name + '"', cv, '"' + t.id.getName() + "\" = ?", idArg(t, entity));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		Table t = table(entity.getClass());
		createTableIfNotExist(entity.getClass());
		log("DELETE FROM " + t.name + " WHERE id");
		try {
			database.delete('"' + t.name + '"', '"' + t.id.getName() + "\" = ?", idArg(t, entity));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		Table t = table(entityType);
		createTableIfNotExist(entityType);
		log("DELETE FROM " + t.name + " WHERE " + where.toSql());
		try {
			database.delete('"' + t.name + '"', where.toSql(), where.getArgs());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(List<?> entities) throws DbException {
		if (allowTransaction) database.beginTransaction();
		try {
			for (Object entity : entities) {
				delete(entity);
			}
			if (allowTransaction) database.setTransactionSuccessful();
		} finally {
			if (allowTransaction) database.endTransaction();
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector, " LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, "");
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String limit) throws DbException {
		Table t = table(selector.getEntityType());
		createTableIfNotExist(selector.getEntityType());
		StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(t.name).append('"');
		String[] args = null;
		if (selector.getWhere() != null) {
			sql.append(" WHERE ").append(selector.getWhere().toSql());
			args = selector.getWhere().getArgs();
		}
		if (selector.getOrderBy() != null) sql.append(" ORDER BY ").append(selector.getOrderBy());
		sql.append(limit);
		log(sql + " " + (args == null ? "" : Arrays.toString(args)));
		List<T> result = new ArrayList<T>();
		Cursor c = null;
		try {
			c = database.rawQuery(sql.toString(), args);
			while (c.moveToNext()) {
				result.add((T) read(t, c));
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (c != null) c.close();
		}
		return result;
	}

	private void execSQL(String sql) throws DbException {
		log(sql);
		try {
			database.execSQL(sql);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private void log(String msg) {
		if (debug) Log.d("DbUtils", msg);
	}

	private static String[] idArg(Table t, Object entity) throws DbException {
		Object id = get(t.id, entity);
		if (id == null) throw new DbException(t.name + ": the entity has no id");
		return new String[] { String.valueOf(id) };
	}

	private static ContentValues values(Object entity, List<Field> fields) throws DbException {
		ContentValues cv = new ContentValues();
		for (Field f : fields) {
			put(cv, f.getName(), get(f, entity));
		}
		return cv;
	}

	private static void put(ContentValues cv, String name, Object v) {
		if (v == null) cv.putNull(name);
		else if (v instanceof Boolean) cv.put(name, ((Boolean) v) ? 1 : 0);
		else if (v instanceof Date) cv.put(name, ((Date) v).getTime());
		else if (v instanceof Float || v instanceof Double) cv.put(name, ((Number) v).doubleValue());
		else if (v instanceof Number) cv.put(name, ((Number) v).longValue());
		else if (v instanceof byte[]) cv.put(name, (byte[]) v);
		else cv.put(name, v.toString());
	}

	private static Object read(Table t, Cursor c) throws DbException {
		try {
			Constructor<?> ctor = t.type.getDeclaredConstructor();
			ctor.setAccessible(true);
			Object entity = ctor.newInstance();
			List<Field> all = new ArrayList<Field>(t.columns);
			all.add(t.id);
			for (Field f : all) {
				int i = c.getColumnIndex(f.getName());
				if (i < 0 || c.isNull(i)) {
					if (!f.getType().isPrimitive()) f.set(entity, null);
					continue;
				}
				Class<?> type = f.getType();
				Object v;
				if (type == String.class) v = c.getString(i);
				else if (type == Integer.class || type == int.class) v = c.getInt(i);
				else if (type == Long.class || type == long.class) v = c.getLong(i);
				else if (type == Short.class || type == short.class) v = c.getShort(i);
				else if (type == Byte.class || type == byte.class) v = (byte) c.getInt(i);
				else if (type == Boolean.class || type == boolean.class) v = c.getInt(i) != 0;
				else if (type == Double.class || type == double.class) v = c.getDouble(i);
				else if (type == Float.class || type == float.class) v = c.getFloat(i);
				else if (type == Date.class) v = new Date(c.getLong(i));
				else v = c.getBlob(i);
				f.set(entity, v);
			}
			return entity;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private static Object get(Field f, Object entity) throws DbException {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static void setNumber(Field f, Object entity, long n) throws DbException {
		try {
			Class<?> type = f.getType();
			if (type == Long.class || type == long.class) f.set(entity, n);
			else f.set(entity, (int) n);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) return "TEXT";
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
		if (type == byte[].class) return "BLOB";
		return "INTEGER";
	}

	private static boolean storable(Class<?> type) {
		return type.isPrimitive() && type != char.class || type == String.class || type == Date.class
				|| type == byte[].class || type == Boolean.class || Number.class.isAssignableFrom(type)
						&& type.getName().startsWith("java.lang.");
	}

	private static synchronized Table table(Class<?> type) throws DbException {
		Table t = tables.get(type);
		if (t == null) {
			t = new Table(type);
			tables.put(type, t);
		}
		return t;
	}

	private static final class Table {
		final Class<?> type;
		final String name;
		Field id;
		final List<Field> columns = new ArrayList<Field>();

		Table(Class<?> type) throws DbException {
			this.type = type;
			this.name = type.getSimpleName();
			Field named = null;
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || !storable(f.getType())) continue;
					f.setAccessible(true);
					if (f.getAnnotation(Id.class) != null) id = f;
					else if ("id".equals(f.getName()) && named == null) named = f;
					columns.add(f);
				}
			}
			if (id == null) id = named;
			if (id == null) throw new DbException(name + ": no @Id field and no field named id");
			columns.remove(id);
		}

		Field column(String column) throws DbException {
			for (Field f : columns) {
				if (f.getName().equals(column)) return f;
			}
			throw new DbException(name + ": no column " + column);
		}
	}
}
