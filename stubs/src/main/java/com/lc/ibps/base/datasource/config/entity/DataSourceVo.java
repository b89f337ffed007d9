// Stand-in for the platform's data source description.
package com.lc.ibps.base.datasource.config.entity;

public class DataSourceVo {
	private final String alias;
	private final String name;
	private final String dbType;

	public DataSourceVo(String alias, String name, String dbType) {
		this.alias = alias;
		this.name = name;
		this.dbType = dbType;
	}

	public String getAlias() { return alias; }
	public String getName() { return name; }
	public String getDbType() { return dbType; }
}
