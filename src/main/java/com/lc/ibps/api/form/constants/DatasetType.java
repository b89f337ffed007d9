package com.lc.ibps.api.form.constants;

/** Kinds of dataset: where its columns come from. */
public enum DatasetType {
	TABLE("table"), VIEW("view"), SQL("sql"), THIRD_PARTY("thirdparty");

	private final String key;

	DatasetType(String key) { this.key = key; }

	public String key() { return key; }
}
