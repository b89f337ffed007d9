package com.lc.ibps.form.vo;

/**
 * Flow rights request: JSON texts holding formKey, flowKey, nodeId, parentFlowKey, rightsScope
 * and (for permission) the permission JSON.
 */
public class PermissionVo {
	private String permission;
	private String primaryPermission;

	public String getPermission() { return permission; }
	public void setPermission(String permission) { this.permission = permission; }
	public String getPrimaryPermission() { return primaryPermission; }
	public void setPrimaryPermission(String primaryPermission) { this.primaryPermission = primaryPermission; }
}
