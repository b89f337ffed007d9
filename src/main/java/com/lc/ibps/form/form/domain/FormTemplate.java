/*
 * Domain object for FORM_TEMPLATE rows. It adds nothing to AbstractDomain and is prototype-scoped.
 */
package com.lc.ibps.form.form.domain;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.form.form.persistence.entity.FormTemplatePo;

@Service
@Scope("prototype")
public class FormTemplate extends AbstractDomain<FormTemplatePo> {
}
