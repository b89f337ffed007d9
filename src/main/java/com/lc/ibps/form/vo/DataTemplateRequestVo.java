package com.lc.ibps.form.vo;

/** Save body of a form template: the template JSON text. */
public class DataTemplateRequestVo {
	private String data;

	public String getData() { return data; }
	public void setData(String data) { this.data = data; }
}
