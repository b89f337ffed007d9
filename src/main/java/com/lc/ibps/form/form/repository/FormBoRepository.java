/*
 * Reads the FORM_BO link of a form by the form's id or by its key. It has no domain class.
 */
package com.lc.ibps.form.form.repository;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;

/** 表单与业务对象关联仓库 (FORM_BO)。 */
@Repository
public class FormBoRepository extends AbstractRepository<FormBoPo, AbstractDomain<FormBoPo>> {
	public FormBoRepository() {
		super(FormBoPo.class, null, "FORM_BO");
	}

	public FormBoPo getByFormId(String formId) {
		return getOneBy("FORM_ID_ = ?", formId);
	}

	/**
	 * The subquery resolves the form key to form ids in FORM_DEF.
	 */
	public FormBoPo getByFormKey(String formKey) {
		return getOneBy("FORM_ID_ IN (SELECT ID_ FROM FORM_DEF WHERE KEY_ = ?)", formKey);
	}
}
