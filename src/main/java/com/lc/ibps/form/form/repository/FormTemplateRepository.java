/*
 * Data access for FORM_TEMPLATE, bound to FormTemplatePo rows and the FormTemplate domain class.
 */
package com.lc.ibps.form.form.repository;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.form.form.domain.FormTemplate;
import com.lc.ibps.form.form.persistence.entity.FormTemplatePo;

@Repository
public class FormTemplateRepository extends AbstractRepository<FormTemplatePo, FormTemplate> {
	public FormTemplateRepository() {
		super(FormTemplatePo.class, FormTemplate.class, "FORM_TEMPLATE");
	}
}
