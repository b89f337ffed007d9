// Stand-in for the platform's thread-bound data source switch; here every read names its JdbcTemplate, so nothing is bound.
package com.lc.ibps.base.datasource.dynamic;

public final class DbContextHolder {
	private DbContextHolder() {}

	/** Nothing is bound to the thread, so there is nothing to clear. */
	public static void clearDataSource() {
	}
}
