/*
 * The six keys from formKey to dataTemplateKey together form the scope matched by
 * FormRightsRepository.SCOPE, where a null key matches only a null column. One row per scope is
 * written by FormRights, and status marks the row that is read.
 */
package com.lc.ibps.form.form.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/** A row of FORM_RIGHTS: the field rules (permission JSON) of one scope of a form. */
public class FormRightsPo extends AbstractPo {
	private static final long serialVersionUID = 1L;

	private String formKey;
	private String rightsType;
	private String flowKey;
	private String nodeId;
	private String parentFlowKey;
	private String dataTemplateKey;
	/**
	 * Example: {"fields":{"reason":{"edit":["everyone"],"read":["u1"]}}}; the lists under edit,
	 * read and required are user ids or "everyone".
	 */
	private String permission;
	/**
	 * Only rows with the active DataStatus value are read by the repository's getRules.
	 */
	private String status;

	public String getFormKey() { return formKey; }
	public void setFormKey(String formKey) { this.formKey = formKey; }
	public String getRightsType() { return rightsType; }
	public void setRightsType(String rightsType) { this.rightsType = rightsType; }
	public String getFlowKey() { return flowKey; }
	public void setFlowKey(String flowKey) { this.flowKey = flowKey; }
	public String getNodeId() { return nodeId; }
	public void setNodeId(String nodeId) { this.nodeId = nodeId; }
	public String getParentFlowKey() { return parentFlowKey; }
	public void setParentFlowKey(String parentFlowKey) { this.parentFlowKey = parentFlowKey; }
	public String getDataTemplateKey() { return dataTemplateKey; }
	public void setDataTemplateKey(String dataTemplateKey) { this.dataTemplateKey = dataTemplateKey; }
	public String getPermission() { return permission; }
	public void setPermission(String permission) { this.permission = permission; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
}
