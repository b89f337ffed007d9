// Stand-in for the platform's data source helpers: the default data source is Spring's.
package com.lc.ibps.base.datasource.dynamic;

import com.lc.ibps.base.core.util.AppUtil;

public final class DataSourceUtil {
	private DataSourceUtil() {}

	public static String getDefaultDsAlias() {
		return "dataSource";
	}

	/** The property db.dbType. */
	public static String getDefaultDbType() {
		return AppUtil.getProperty("db.dbType");
	}
}
