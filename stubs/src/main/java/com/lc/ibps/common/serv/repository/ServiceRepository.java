// Stand-in for the common service's service repository (SERV_SERVICE).
package com.lc.ibps.common.serv.repository;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;

@Repository
public class ServiceRepository extends AbstractRepository<ServicePo, AbstractDomain<ServicePo>> {
	public ServiceRepository() {
		super(ServicePo.class, null, "SERV_SERVICE");
	}

	public ServicePo getByKey(String key) {
		return getOneBy("KEY_ = ?", key);
	}
}
