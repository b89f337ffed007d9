// Stand-in for the common service's dictionary item model.
package com.lc.ibps.api.common.cat.model;

public interface IDictionary {
	String getKey();

	String getName();
}
