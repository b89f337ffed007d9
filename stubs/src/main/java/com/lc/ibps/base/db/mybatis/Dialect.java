// Stand-in for the platform's SQL dialect: names the database type.
package com.lc.ibps.base.db.mybatis;

public class Dialect {
	private final String dbType;

	public Dialect(String dbType) { this.dbType = dbType; }

	public String getDbType() { return dbType; }
}
