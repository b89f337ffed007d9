// Stand-in for the code generator's variable domain object.
package com.lc.ibps.components.codegen.domain;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.components.codegen.persistence.entity.VariablePo;
import com.lc.ibps.components.codegen.repository.VariableRepository;

@Service
@Scope("prototype")
public class Variable extends AbstractDomain<VariablePo> {
	/** The built-in keys and their names. */
	private static final String[][] BUILT_IN = { { "gatewayMapping", "网关" }, { "sys", "系统" }, { "app", "平台" },
			{ "module", "模块" }, { "developer", "开发人员" }, { "email", "开发者邮箱" }, { "domain", "包域名" },
			{ "cAlias", "公司缩写" }, { "cPlatform", "项目简称" } };

	/** Stores each built-in key the user lacks, without a value. */
	public void refresh(String userId) {
		for (String[] v : BUILT_IN) {
			if (((VariableRepository) repository).getByKey(v[0], userId) == null) {
				VariablePo po = new VariablePo();
				po.setKey(v[0]);
				po.setName(v[1]);
				po.setCreator(userId);
				setData(po);
				create();
			}
		}
	}
}
