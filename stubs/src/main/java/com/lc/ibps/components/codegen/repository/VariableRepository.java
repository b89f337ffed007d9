// Stand-in for the code generator's variable repository.
package com.lc.ibps.components.codegen.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.components.codegen.domain.Variable;
import com.lc.ibps.components.codegen.persistence.entity.VariablePo;

@Repository
public class VariableRepository extends AbstractRepository<VariablePo, Variable> {
	public VariableRepository() {
		super(VariablePo.class, Variable.class, "CODEGEN_VARIABLE");
	}

	/** Whether another variable (id other than the given) has the key for that type and creator. */
	public boolean existKey(String id, String key, String type, String creator) {
		return findBy("KEY_ = ? AND TYPE_ <=> ? AND CREATOR_ <=> ?", key, type, creator).stream()
				.anyMatch(v -> !v.getId().equals(id));
	}

	/** The filter's rows created by the user. */
	public List<VariablePo> querySelf(QueryFilter filter, String userId) {
		filter.getConditions().add(new QueryFilter.Condition("CREATOR_", userId, QueryOP.EQUAL));
		return query(filter);
	}

	public VariablePo getByKey(String key, String userId) {
		return getOneBy("KEY_ = ? AND CREATOR_ = ?", key, userId);
	}
}
