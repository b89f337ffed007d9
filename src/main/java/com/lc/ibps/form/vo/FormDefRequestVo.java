/*
 * A single-property request body that carries the design JSON as unparsed text.
 */
package com.lc.ibps.form.vo;

/** 表单保存请求：data 为设计 JSON。 */
public class FormDefRequestVo {
	private String data;

	public String getData() { return data; }
	public void setData(String data) { this.data = data; }
}
