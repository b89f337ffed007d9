/*
 * Carries one permission lookup: the user, the form key, the rights scope and that scope's keys in
 * rightsMap. The scope is stored as its string key, so a request can bind it as plain text, and it
 * is turned back into a RightsScope only when read.
 */
package com.lc.ibps.api.form.vo;

import java.util.Map;

import com.lc.ibps.api.form.constants.RightsScope;

/** Whose rights in which scope of a form; rightsMap holds the scope's keys (flowKey, nodeId, ...). */
public class FormPermissionVo {
	/**
	 * Holds the scope's key, not the enum; a value that no scope has is kept as it is.
	 */
	private String rightsScope;
	private String userId;
	private String formKey;
	private Map<String, String> rightsMap;

	public FormPermissionVo() {
	}

	/**
	 * rightsScope must not be null, because its key is read here.
	 */
	public FormPermissionVo(RightsScope rightsScope, String userId, String formKey, Map<String, String> rightsMap) {
		this.rightsScope = rightsScope.key();
		this.userId = userId;
		this.formKey = formKey;
		this.rightsMap = rightsMap;
	}

	/**
	 * Unknown or null keys fall back to FORM: a stored "task" yields FORM here, while
	 * getRightsScopeStr still returns "task".
	 */
	public RightsScope getRightsScope() { return RightsScope.fromKey(rightsScope); }
	public String getRightsScopeStr() { return rightsScope; }
	public void setRightsScope(String rightsScope) { this.rightsScope = rightsScope; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getFormKey() { return formKey; }
	public void setFormKey(String formKey) { this.formKey = formKey; }
	public Map<String, String> getRightsMap() { return rightsMap; }
	public void setRightsMap(Map<String, String> rightsMap) { this.rightsMap = rightsMap; }
}
