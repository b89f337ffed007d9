/*
 * A stored form template. content holds the whole template JSON, including the id, name and type
 * that FormTemplateBuilder also copies into columns.
 */
package com.lc.ibps.form.form.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/** A row of FORM_TEMPLATE: a reusable form design (content JSON). */
public class FormTemplatePo extends AbstractPo {
	private static final long serialVersionUID = 1L;

	private String name;
	private String type;
	private String content;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
}
