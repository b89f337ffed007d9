/*
 * Form definition row. data holds the full design JSON; key, name, desc, typeId, mode and code are
 * copies of its top-level values made by FormDefBuilder.
 */
package com.lc.ibps.form.form.persistence.entity;

import java.util.List;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/** 表单定义 (FORM_DEF); data 为设计 JSON，fields 仅用于级联查询。 */
public class FormDefPo extends AbstractPo {
	private static final long serialVersionUID = 1L;
	private String key;
	private String name;
	private String desc;
	private String typeId;
	/**
	 * "bo" makes FormDef.save resolve the code to a business object id. Other values leave that id
	 * null.
	 */
	private String mode;
	/**
	 * Passed to the strategies' tableName to find the table, looked up as a business object code
	 * in bo mode, and stored as the code in FORM_BO.
	 */
	private String code;
	private String data;
	private List<FormFieldPo> fields;

	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getTypeId() { return typeId; }
	public void setTypeId(String typeId) { this.typeId = typeId; }
	public String getMode() { return mode; }
	public void setMode(String mode) { this.mode = mode; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getData() { return data; }
	public void setData(String data) { this.data = data; }
	public List<FormFieldPo> getFields() { return fields; }
	public void setFields(List<FormFieldPo> fields) { this.fields = fields; }
}
