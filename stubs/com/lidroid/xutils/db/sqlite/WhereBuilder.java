// Stand-in for the xUtils 2 (com.lidroid.xutils) WhereBuilder, which is not served by any registry.
// Written from how this project uses it: WhereBuilder.b(column, op, value) for DbUtils.delete and Selector.where.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

	private final String sql;
	private final String[] args;

	private WhereBuilder(String sql, String[] args) {
		this.sql = sql;
		this.args = args;
	}

	/** 单个条件，如 b("id", "=", 3)；op 原样写进 SQL，值作为参数绑定 */
	public static WhereBuilder b(String column, String op, Object value) {
		String arg = value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value);
		// Unlike xUtils 2, which writes the quoted value into the SQL text, this leaves a ? and
		// binds the value through getArgs.
		return new WhereBuilder("\"" + column + "\" " + op + " ?", new String[] { arg });
	}

	/** 条件的 SQL 片段（供 DbUtils 拼语句） */
	public String toSql() {
		return sql;
	}

	public String[] getArgs() {
		return args;
	}
}
