// Stand-in for the business-object engine's definition entity (BO_DEF, one row per version of a code).
package com.lc.ibps.base.bo.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

public class BoDefPo extends AbstractPo {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private Integer version;

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Integer getVersion() { return version; }
	public void setVersion(Integer version) { this.version = version; }
}
