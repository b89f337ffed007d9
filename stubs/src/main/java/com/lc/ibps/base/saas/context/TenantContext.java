// Stand-in for the platform's tenant context; this service has no tenants.
package com.lc.ibps.base.saas.context;

public final class TenantContext {
	private TenantContext() {}

	/** Always null: no tenants here. */
	public static String getCurrentTenantId() {
		return null;
	}
}
