/*
 * Supplies the bo mode's name and its table-name lookup to the shared form-builder base class as a
 * Spring service.
 */
package com.lc.ibps.form.form.strategy.form;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.util.string.StringUtil;

/** bo 模式：业务对象的数据在以其编码命名的表中；没有编码时按 boDefId 取。 */
@Service
public class BoFormbuilderStrategy extends AbstractFormbuilderStrategy {
	@Resource
	private BoDefRepository boDefRepository;

	@Override
	protected String mode() {
		return "bo";
	}

	@Override
	protected String tableName(String code, String boDefId) {
		// The repository is asked only when code is empty and boDefId is not; otherwise code comes
		// back unchanged, even when it is empty.
		return StringUtil.isEmpty(code) && StringUtil.isNotEmpty(boDefId) ? boDefRepository.get(boDefId).getCode() : code;
	}
}
