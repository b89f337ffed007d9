/*
 * Holds a dataset request as nine independent text properties with no defaults or checks, so any
 * property left unset reads back as null.
 */
package com.lc.ibps.form.vo;

/** A dataset request: its source, or the key of a dataset or data template; names match DatasetPo. */
public class DatasetVo {
	private String dsAlias;
	private String from;
	private String type;
	private String sql;
	/**
	 * A single string, so a list of parameters arrives as unparsed JSON text; the dataset tests
	 * send an array of name and value objects.
	 */
	private String params;
	/**
	 * A string rather than a boolean; the dataset tests send Y here together with a dsAlias to
	 * query a non-default source.
	 */
	private String external;
	private String queryName;
	private String datasetKey;
	private String templateKey;

	public String getDsAlias() { return dsAlias; }
	public void setDsAlias(String dsAlias) { this.dsAlias = dsAlias; }
	public String getFrom() { return from; }
	public void setFrom(String from) { this.from = from; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getSql() { return sql; }
	public void setSql(String sql) { this.sql = sql; }
	public String getParams() { return params; }
	public void setParams(String params) { this.params = params; }
	public String getExternal() { return external; }
	public void setExternal(String external) { this.external = external; }
	public String getQueryName() { return queryName; }
	public void setQueryName(String queryName) { this.queryName = queryName; }
	public String getDatasetKey() { return datasetKey; }
	public void setDatasetKey(String datasetKey) { this.datasetKey = datasetKey; }
	public String getTemplateKey() { return templateKey; }
	public void setTemplateKey(String templateKey) { this.templateKey = templateKey; }
}
