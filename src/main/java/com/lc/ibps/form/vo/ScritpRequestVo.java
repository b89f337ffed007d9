/*
 * Holds a script and its variables as two independent texts; the variables stay unparsed JSON, and
 * both are null until set.
 */
package com.lc.ibps.form.vo;

/** 脚本请求：脚本与变量 JSON。 */
public class ScritpRequestVo {
	private String script;
	private String varsStr;

	public String getScript() { return script; }
	public void setScript(String script) { this.script = script; }
	public String getVarsStr() { return varsStr; }
	public void setVarsStr(String varsStr) { this.varsStr = varsStr; }
}
