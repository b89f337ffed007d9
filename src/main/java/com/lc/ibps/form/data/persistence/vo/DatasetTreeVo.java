package com.lc.ibps.form.data.persistence.vo;

/** A node of a dataset's tree: the dataset itself, or one of its columns. */
public class DatasetTreeVo {
	private final String id;
	private final String parentId;
	private final String name;
	private final String label;
	private final String type;

	public DatasetTreeVo(String id, String parentId, String name, String label, String type) {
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
