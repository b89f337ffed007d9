// Stand-in for the code generator's table model: a table's name, comment and columns.
package com.lc.ibps.components.codegen.model;

import java.util.List;

import com.lc.ibps.base.framework.table.model.Column;

public class TableModel {
	private String name;
	private String comment;
	private List<Column> columnList;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getComment() { return comment; }
	public void setComment(String comment) { this.comment = comment; }
	public List<Column> getColumnList() { return columnList; }
	public void setColumnList(List<Column> columnList) { this.columnList = columnList; }
}
