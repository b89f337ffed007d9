/*
 * Immutable node of a flat tree; each node names its parent by id, so a client rebuilds the
 * hierarchy from a plain list.
 */
package com.lc.ibps.api.form.vo;

/** 表与列的树节点。 */
public class TableTreeVo {
	private String id;
	/**
	 * The dataset strategies give their root node the parent "0".
	 */
	private String parentId;
	private String name;
	private String label;
	private String type;

	public TableTreeVo(String id, String parentId, String name, String label, String type) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
		this.label = label;
		this.type = type;
	}

	public String getId() { return id; }
	public String getParentId() { return parentId; }
	public String getName() { return name; }
	public String getLabel() { return label; }
	public String getType() { return type; }
}
