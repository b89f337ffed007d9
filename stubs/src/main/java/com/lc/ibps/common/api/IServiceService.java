// Stand-in for the common service's service registry client, reading SERV_SERVICE.
package com.lc.ibps.common.api;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;

@Service
public class IServiceService {
	private static final String SELECT = "SELECT ID_ id, KEY_ `key`, NAME_ name, IS_DIR_ isDir, OUTPUT_PARAMS_ outputParams FROM SERV_SERVICE";
	private static final BeanPropertyRowMapper<ServicePo> MAPPER = new BeanPropertyRowMapper<>(ServicePo.class);

	@Resource
	private JdbcTemplate jdbcTemplate;

	/** Each parameter is a column: NAME_ matches a part of the name, any other its value. Not paged. */
	public APIResult<APIPageList<ServicePo>> query(APIRequest request) {
		StringBuilder where = new StringBuilder();
		List<Object> args = new ArrayList<>();
		for (APIRequest.Parameter p : request.getParameters()) {
			String column = p.getKey();
			if (column == null || !column.matches("[A-Za-z_][A-Za-z0-9_]*")) {
				throw new BaseException("Invalid column name: " + column);
			}
			boolean part = "NAME_".equals(column);
			where.append(where.length() == 0 ? " WHERE " : " AND ").append(column).append(part ? " LIKE ?" : " = ?");
			args.add(part ? "%" + (p.getValue() == null ? "" : p.getValue()) + "%" : p.getValue());
		}
		APIPageList<ServicePo> page = new APIPageList<>();
		page.setDataResult(jdbcTemplate.query(SELECT + where + " ORDER BY NAME_", MAPPER, args.toArray()));
		APIResult<APIPageList<ServicePo>> result = new APIResult<>();
		result.setData(page);
		return result;
	}

	/** The service of the key; state 404 when there is none. */
	public APIResult<ServicePo> loadByKey(String key) {
		APIResult<ServicePo> result = new APIResult<>();
		List<ServicePo> list = jdbcTemplate.query(SELECT + " WHERE KEY_ = ?", MAPPER, key);
		if (list.isEmpty()) {
			result.setState(404);
			result.setCause("服务【" + key + "】不存在");
		} else {
			result.setData(list.get(0));
		}
		return result;
	}
}
