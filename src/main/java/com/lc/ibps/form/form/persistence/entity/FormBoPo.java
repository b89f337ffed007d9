/*
 * Links a form to a business object by id and by code. FormDef keeps one row per form, and either
 * part may be null; for example, boId is null outside bo mode.
 */
package com.lc.ibps.form.form.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/** 表单与业务对象的关联 (FORM_BO)。 */
public class FormBoPo extends AbstractPo {
	private static final long serialVersionUID = 1L;
	private String formId;
	private String boId;
	private String boCode;

	public String getFormId() { return formId; }
	public void setFormId(String formId) { this.formId = formId; }
	public String getBoId() { return boId; }
	public void setBoId(String boId) { this.boId = boId; }
	public String getBoCode() { return boCode; }
	public void setBoCode(String boCode) { this.boCode = boCode; }
}
