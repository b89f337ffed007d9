/*
 * A single-property holder for a primary-key name, null until it is set.
 */
package com.lc.ibps.form.vo;

/** 主键名。 */
public class PkVo {
	private String pk;

	public String getPk() { return pk; }
	public void setPk(String pk) { this.pk = pk; }
}
