package com.lc.ibps.form.data.domain;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.form.data.persistence.entity.DataTemplatePo;

/** A data template; only read here, so it adds nothing to the base. */
@Service
@Scope("prototype")
public class DataTemplate extends AbstractDomain<DataTemplatePo> {
}
