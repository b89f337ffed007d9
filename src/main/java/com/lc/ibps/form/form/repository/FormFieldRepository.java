/*
 * Reads FORM_FIELD rows by form id, or by form key and field type; FormDef writes them.
 */
package com.lc.ibps.form.form.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;

/** 表单字段仓库 (FORM_FIELD)。 */
@Repository
public class FormFieldRepository extends AbstractRepository<FormFieldPo, AbstractDomain<FormFieldPo>> {
	public FormFieldRepository() {
		super(FormFieldPo.class, null, "FORM_FIELD");
	}

	public List<FormFieldPo> findByFormId(String formId) {
		return findBy("FORM_ID_ = ?", formId);
	}

	/** 表单 key 下某类型的字段。 */
	public List<FormFieldPo> findByFormKey(String formKey, String fieldType) {
		// The subquery resolves the key through FORM_DEF. getOpinionFields uses this with the
		// opinion field type.
		return findBy("FORM_ID_ IN (SELECT ID_ FROM FORM_DEF WHERE KEY_ = ?) AND FIELD_TYPE_ = ?", formKey, fieldType);
	}
}
