/*
 * Mutable description of a table, with its sub-tables nested as further TableVo values.
 */
package com.lc.ibps.api.form.vo;

import java.util.ArrayList;
import java.util.List;

/** 表（主表及其子表）。 */
public class TableVo {
	private String name;
	private String comment;
	/**
	 * Starts as an empty list, so the getter returns null only after a null is set.
	 */
	private List<TableVo> subTableList = new ArrayList<>();

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getComment() { return comment; }
	public void setComment(String comment) { this.comment = comment; }
	public List<TableVo> getSubTableList() { return subTableList; }
	public void setSubTableList(List<TableVo> subTableList) { this.subTableList = subTableList; }
}
