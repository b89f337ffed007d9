/*
 * Repository for data templates in table FORM_DATA_TEMPLATE.
 */
package com.lc.ibps.form.data.repository;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.form.data.domain.DataTemplate;
import com.lc.ibps.form.data.persistence.entity.DataTemplatePo;

@Repository
public class DataTemplateRepository extends AbstractRepository<DataTemplatePo, DataTemplate> {
	public DataTemplateRepository() {
		super(DataTemplatePo.class, DataTemplate.class, "FORM_DATA_TEMPLATE");
	}

	public DataTemplatePo getByKey(String key) {
		// Binds the key as a query parameter on KEY_.
		return getOneBy("KEY_ = ?", key);
	}
}
