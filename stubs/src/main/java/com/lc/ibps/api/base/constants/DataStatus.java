// Stand-in for the platform's data status values.
package com.lc.ibps.api.base.constants;

public enum DataStatus {
	ACTIVED("actived"), DELETED("deleted");

	private final String value;

	DataStatus(String value) { this.value = value; }

	public String getValue() { return value; }
}
