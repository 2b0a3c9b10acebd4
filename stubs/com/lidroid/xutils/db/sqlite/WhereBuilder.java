// Stand-in for xUtils 2 (com.lidroid.xutils): a WHERE clause of "column op ?" terms joined by AND;
// the values are kept apart as bind arguments.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		if (sql.length() > 0) sql.append(" AND ");
		sql.append('"').append(column).append('"');
		if (value == null && "=".equals(op)) {
			sql.append(" IS NULL");
		} else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
			sql.append(" IS NOT NULL");
		} else {
			sql.append(' ').append(op).append(" ?");
			args.add(toArg(value));
		}
		return this;
	}

	public String toSql() {
		return sql.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}

	/** A value as stored: booleans as 1/0, dates as milliseconds. */
	public static String toArg(Object value) {
		if (value instanceof Boolean) return ((Boolean) value) ? "1" : "0";
		if (value instanceof Date) return String.valueOf(((Date) value).getTime());
		return String.valueOf(value);
	}
}
