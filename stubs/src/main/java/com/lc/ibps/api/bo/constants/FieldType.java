// Stand-in for the business-object engine's form field types (only the types the form service asks for).
package com.lc.ibps.api.bo.constants;

public enum FieldType {
	/** 审批意见 */
	OPINION("approval_opinion"),
	/** 流程审批历史 */
	BPM_INST_HIS("bpm_inst_his");

	private final String key;

	FieldType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
