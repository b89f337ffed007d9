/*
 * Data template row with its key, name and the key of the dataset it uses; DatasetRepository joins
 * on that dataset key to see whether a dataset is in use.
 */
package com.lc.ibps.form.data.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/** A data template (FORM_DATA_TEMPLATE) over a dataset. */
public class DataTemplatePo extends AbstractPo {
	private static final long serialVersionUID = 1L;

	private String key;
	private String name;
	/**
	 * Refers to the dataset by its key, not its id.
	 */
	private String datasetKey;

	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDatasetKey() { return datasetKey; }
	public void setDatasetKey(String datasetKey) { this.datasetKey = datasetKey; }
}
