package com.lc.ibps.api.form.constants;

/** Scope of form rights, stored as FORM_RIGHTS.RIGHTS_TYPE_. */
public enum RightsScope {
	FORM("form"), FLOW("flow"), NODE("node"), INST("inst"), DATA("data");

	private final String key;

	RightsScope(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}

	/** The scope of the key; FORM when unknown or empty. */
	public static RightsScope fromKey(String key) {
		for (RightsScope scope : values()) {
			if (scope.key.equals(key)) return scope;
		}
		return FORM;
	}
}
