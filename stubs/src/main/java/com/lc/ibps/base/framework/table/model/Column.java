// Stand-in for the platform's table column model, read from the database's metadata.
package com.lc.ibps.base.framework.table.model;

public class Column {
	private String name;
	private String comment;
	private String columnType;
	private boolean nullable;
	private boolean pk;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getComment() { return comment; }
	public void setComment(String comment) { this.comment = comment; }
	/** The database's data type, such as varchar or int. */
	public String getColumnType() { return columnType; }
	public void setColumnType(String columnType) { this.columnType = columnType; }
	public boolean isNullable() { return nullable; }
	public void setNullable(boolean nullable) { this.nullable = nullable; }
	public boolean isPk() { return pk; }
	public void setPk(boolean pk) { this.pk = pk; }
}
