// Stand-in for the code generator's template repository.
package com.lc.ibps.components.codegen.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.components.codegen.domain.Template;
import com.lc.ibps.components.codegen.persistence.entity.TemplatePo;

@Repository
public class TemplateRepository extends AbstractRepository<TemplatePo, Template> {
	public TemplateRepository() {
		super(TemplatePo.class, Template.class, "CODEGEN_TEMPLATE");
	}

	public List<TemplatePo> findByTypeID(String typeId) {
		return findBy("TYPE_ID_ = ?", typeId);
	}
}
