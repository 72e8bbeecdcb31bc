// Stand-in for the xUtils 2 (com.lidroid.xutils) Selector, which is not served by any registry.
// Written from how this project uses it: Selector.from(Bean.class).where(col, op, val).orderBy(col, desc).
package com.lidroid.xutils.db.sqlite;

public class Selector {

	final Class<?> entityType;
	WhereBuilder where;
	String orderBy;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		where = WhereBuilder.b(column, op, value);
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		String term = "\"" + column + "\"" + (desc ? " DESC" : " ASC");
		orderBy = orderBy == null ? term : orderBy + ", " + term;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String[] getArgs() {
		return where == null ? new String[0] : where.getArgs();
	}

	/** 拼出 SELECT 语句（参数见 getArgs） */
	public String toSql(String tableName, int limit) {
		StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(tableName).append('"');
		if (where != null) {
			sql.append(" WHERE ").append(where.toSql());
		}
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		if (limit > 0) {
			sql.append(" LIMIT ").append(limit);
		}
		return sql.toString();
	}
}
