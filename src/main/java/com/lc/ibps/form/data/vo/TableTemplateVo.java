package com.lc.ibps.form.data.vo;

/** A table layout template offered by the form designer. */
public class TableTemplateVo {
	private final String name;
	private final String key;

	public TableTemplateVo(String name, String key) {
		this.name = name;
		this.key = key;
	}

	public String getName() { return name; }
	public String getKey() { return key; }
}
