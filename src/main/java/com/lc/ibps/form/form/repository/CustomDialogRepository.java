/*
 * Data access for FORM_CUSTOM_DIALOG rows with no domain class, which is why null is passed to the
 * constructor; it adds lookup by alias.
 */
package com.lc.ibps.form.form.repository;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.form.form.persistence.entity.CustomDialogPo;

/** 自定义对话框仓库 (FORM_CUSTOM_DIALOG)。 */
@Repository
public class CustomDialogRepository extends AbstractRepository<CustomDialogPo, AbstractDomain<CustomDialogPo>> {
	public CustomDialogRepository() {
		super(CustomDialogPo.class, null, "FORM_CUSTOM_DIALOG");
	}

	/**
	 * Expects the alias to identify a single dialog.
	 */
	public CustomDialogPo getByAlias(String alias) {
		return getOneBy("ALIAS_ = ?", alias);
	}
}
