// Stand-in for the platform's answer states.
package com.lc.ibps.api.base.constants;

public enum StateEnum {
	ERROR_FORM(6010000, "表单服务异常"),
	ERROR_FORM_DATASET(6010100, "数据集服务异常"),
	ERROR_FORM_DESIGN(6010200, "表单设计服务异常"),
	ERROR_CODEGEN_TEMPLATE(6020000, "代码生成器模板服务异常"),
	ERROR_CODEGEN_VARIABLE(6020100, "代码生成器变量服务异常");

	private final int code;
	private final String text;

	StateEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() { return code; }
	public String getText() { return text; }
}
