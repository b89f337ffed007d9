// Stand-in for the business-object engine's definition repository.
package com.lc.ibps.base.bo.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.repository.AbstractRepository;

/** Reads only; there is no domain object. */
@Repository
public class BoDefRepository extends AbstractRepository<BoDefPo, AbstractDomain<BoDefPo>> {
	public BoDefRepository() {
		super(BoDefPo.class, null, "BO_DEF");
	}

	/** Every version of the code, newest first. */
	public List<BoDefPo> findByCode(String code) {
		return findBy("CODE_ = ? ORDER BY VERSION_ DESC", code);
	}
}
