// Stand-in for the business-object engine's data object: one row of the table named by the code.
package com.lc.ibps.base.bo.model;

import net.sf.json.JSONObject;

public class DataObjectModel {
	private String id;
	private String boCode;
	/** Column values keyed by column name. */
	private JSONObject data = new JSONObject();
	/** The stored data version. */
	private int version;
	/** The data version the page was loaded with. */
	private int pageVersion;
	/** The form's design JSON. */
	private String formOptions;
	private boolean skipFormValidation;
	private String dataStatus;
	private String saveMode;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getBoCode() { return boCode; }
	public void setBoCode(String boCode) { this.boCode = boCode; }
	public JSONObject getData() { return data; }
	public void setData(JSONObject data) { this.data = data; }
	public int getVersion() { return version; }
	public void setVersion(int version) { this.version = version; }
	public int getPageVersion() { return pageVersion; }
	public void setPageVersion(int pageVersion) { this.pageVersion = pageVersion; }
	public String getFormOptions() { return formOptions; }
	public void setFormOptions(String formOptions) { this.formOptions = formOptions; }
	public boolean getSkipFormValidation() { return skipFormValidation; }
	public void setSkipFormValidation(boolean skipFormValidation) { this.skipFormValidation = skipFormValidation; }
	public String getDataStatus() { return dataStatus; }
	public void setDataStatus(String dataStatus) { this.dataStatus = dataStatus; }
	public String getSaveMode() { return saveMode; }
	public void setSaveMode(String saveMode) { this.saveMode = saveMode; }
}
