/*
 * Supplies the table mode to the form-builder base class, and reports its mode as table even when
 * it is chosen for codeGen.
 */
package com.lc.ibps.form.form.strategy.form;

import org.springframework.stereotype.Service;

/** table / codeGen 模式：code 即表名。 */
@Service
public class TableFormbuilderStrategy extends AbstractFormbuilderStrategy {
	@Override
	protected String mode() {
		return "table";
	}

	@Override
	protected String tableName(String code, String boDefId) {
		return code;
	}
}
