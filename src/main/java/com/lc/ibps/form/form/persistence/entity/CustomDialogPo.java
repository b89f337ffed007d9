/*
 * A custom dialog row: an alias that CustomDialogRepository.getByAlias searches by, a display
 * name, and a dataset key. Getters and setters only.
 */
package com.lc.ibps.form.form.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/** 自定义对话框 (FORM_CUSTOM_DIALOG)。 */
public class CustomDialogPo extends AbstractPo {
	private static final long serialVersionUID = 1L;
	private String alias;
	private String name;
	private String datasetKey;

	public String getAlias() { return alias; }
	public void setAlias(String alias) { this.alias = alias; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDatasetKey() { return datasetKey; }
	public void setDatasetKey(String datasetKey) { this.datasetKey = datasetKey; }
}
