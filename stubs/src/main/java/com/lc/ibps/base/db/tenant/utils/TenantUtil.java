// Stand-in for the platform's tenant schema helpers; with no tenants the SQL stays as it is.
package com.lc.ibps.base.db.tenant.utils;

import com.lc.ibps.base.db.model.OperatorParamter;

public final class TenantUtil {
	private TenantUtil() {}

	/** Always null: no tenant provider here. */
	public static String getProviderId() {
		return null;
	}

	public static final class TenantSchemaDmlUtil {
		private TenantSchemaDmlUtil() {}

		/** The SQL unchanged: there is no tenant whose schema it could be moved to. */
		public static String getSchemaDmlSqlByTenantId(String tenantId, String providerId, String sql, OperatorParamter... params) {
			return sql;
		}
	}
}
