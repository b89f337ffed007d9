// Stand-in for the code generator's variable entity (CODEGEN_VARIABLE).
package com.lc.ibps.components.codegen.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

public class VariablePo extends AbstractPo {
	private static final long serialVersionUID = 1L;

	private String key;
	private String name;
	private String value;
	private String type;
	private String creator;

	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getCreator() { return creator; }
	public void setCreator(String creator) { this.creator = creator; }
}
