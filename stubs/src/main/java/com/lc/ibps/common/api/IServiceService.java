// Stand-in for the common service's service registry client, reading SERV_SERVICE.
package com.lc.ibps.common.api;

import java.util.Collections;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;
import com.lc.ibps.common.serv.repository.ServiceRepository;

@Service
public class IServiceService {
	@Resource
	private ServiceRepository serviceRepository;

	/** Each parameter is a column: NAME_ matches a part of the name, any other its value. Not paged. */
	public APIResult<APIPageList<ServicePo>> query(APIRequest request) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		for (APIRequest.Parameter p : request.getParameters()) {
			String column = p.getKey();
			if (!AbstractRepository.isIdentifier(column)) {
				throw new BaseException("Invalid column name: " + column);
			}
			if ("NAME_".equals(column)) {
				filter.addFilter(column, "%" + (p.getValue() == null ? "" : p.getValue()) + "%", QueryOP.LIKE);
			} else {
				filter.addFilter(column, p.getValue(), QueryOP.EQUAL);
			}
		}
		filter.setFieldSortList(Collections.singletonList(new String[] { "NAME_", "ASC" }));
		APIPageList<ServicePo> page = new APIPageList<>();
		page.setDataResult(serviceRepository.query(filter));
		APIResult<APIPageList<ServicePo>> result = new APIResult<>();
		result.setData(page);
		return result;
	}

	/** The service of the key; state 404 when there is none. */
	public APIResult<ServicePo> loadByKey(String key) {
		APIResult<ServicePo> result = new APIResult<>();
		ServicePo po = serviceRepository.getByKey(key);
		if (po == null) {
			result.setState(404);
			result.setCause("服务【" + key + "】不存在");
		} else {
			result.setData(po);
		}
		return result;
	}
}
