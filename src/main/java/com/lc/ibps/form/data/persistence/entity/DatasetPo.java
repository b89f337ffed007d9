/*
 * One dataset row: key, name, type, source, data source, SQL with params, and category. The type
 * picks the strategy that reads the row: table reads from as a table name, sql runs sql after its
 * params are put in, and thirdparty looks up from as a service key.
 */
package com.lc.ibps.form.data.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/** A dataset (FORM_DATASET): type table, view, sql or thirdparty; from names the table, view or service. */
public class DatasetPo extends AbstractPo {
	private static final long serialVersionUID = 1L;

	private String key;
	private String name;
	/**
	 * Must be a DatasetType key (table, view, sql or thirdparty); any other value makes
	 * DatasetBuilderStrategyFactory throw.
	 */
	private String type;
	private String from;
	/**
	 * Read only when external is exactly "Y"; otherwise the default data source is used.
	 */
	private String dsAlias;
	/** "Y" when it reads through its own data source dsAlias. */
	private String external;
	/**
	 * Used by the sql type, with ${name} placeholders that are filled from params.
	 */
	private String sql;
	/** [{"name":"p","value":"v"}] */
	private String params;
	/**
	 * The category, written by Dataset.updateDefineType.
	 */
	private String typeId;

	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getFrom() { return from; }
	public void setFrom(String from) { this.from = from; }
	public String getDsAlias() { return dsAlias; }
	public void setDsAlias(String dsAlias) { this.dsAlias = dsAlias; }
	public String getExternal() { return external; }
	public void setExternal(String external) { this.external = external; }
	public String getSql() { return sql; }
	public void setSql(String sql) { this.sql = sql; }
	public String getParams() { return params; }
	public void setParams(String params) { this.params = params; }
	public String getTypeId() { return typeId; }
	public void setTypeId(String typeId) { this.typeId = typeId; }
}
