/*
 * Maps a design-mode text, ignoring case, to the matching strategy bean taken from the application
 * context.
 */
package com.lc.ibps.form.form.strategy.form;

import com.lc.ibps.api.form.service.IFormbuilderStrategy;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;

/** 按设计模式取表单构建策略。 */
public final class FormbuilderStrategyFactory {
	private FormbuilderStrategyFactory() {}

	public static IFormbuilderStrategy get(String mode) {
		if ("bo".equalsIgnoreCase(mode)) return AppUtil.getBean(BoFormbuilderStrategy.class);
		// codeGen shares the table strategy, so both modes take the code as the table name.
		if ("table".equalsIgnoreCase(mode) || "codeGen".equalsIgnoreCase(mode)) return AppUtil.getBean(TableFormbuilderStrategy.class);
		// A null mode also ends here, because equalsIgnoreCase on a literal returns false for
		// null.
		throw new BaseException("不支持的设计模式：" + mode);
	}
}
