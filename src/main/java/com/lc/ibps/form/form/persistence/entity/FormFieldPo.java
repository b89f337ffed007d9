/*
 * A field row taken from the design JSON. FormDef rebuilds these rows on each save from the name,
 * label and field_type of each entry in the fields array.
 */
package com.lc.ibps.form.form.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/** 表单字段 (FORM_FIELD)。 */
public class FormFieldPo extends AbstractPo {
	private static final long serialVersionUID = 1L;
	private String formId;
	private String name;
	private String label;
	/**
	 * The designer's type, such as "number", "date" or "text" from the default design.
	 * FormFieldRepository.findByFormKey filters on it.
	 */
	private String fieldType;

	public String getFormId() { return formId; }
	public void setFormId(String formId) { this.formId = formId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getFieldType() { return fieldType; }
	public void setFieldType(String fieldType) { this.fieldType = fieldType; }
}
