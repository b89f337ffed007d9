package com.lc.ibps.form.form.persistence.vo;

/** Copy of the form rights of one flow key to another. */
public class BpmFormPermissionVo {
	private String oldFlowKey;
	private String newFlowKey;

	public String getOldFlowKey() { return oldFlowKey; }
	public void setOldFlowKey(String oldFlowKey) { this.oldFlowKey = oldFlowKey; }
	public String getNewFlowKey() { return newFlowKey; }
	public void setNewFlowKey(String newFlowKey) { this.newFlowKey = newFlowKey; }
}
