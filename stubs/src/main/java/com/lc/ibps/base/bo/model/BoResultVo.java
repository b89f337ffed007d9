// Stand-in for the business-object engine's save result: the row's id and new data version.
package com.lc.ibps.base.bo.model;

public class BoResultVo {
	private final String id;
	private final int version;

	public BoResultVo(String id, int version) {
		this.id = id;
		this.version = version;
	}

	public String getId() { return id; }
	public int getVersion() { return version; }
}
