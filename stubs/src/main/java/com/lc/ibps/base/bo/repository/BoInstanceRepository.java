// Stand-in for the business-object engine's instance repository: rows of the table named by the code.
package com.lc.ibps.base.bo.repository;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.lc.ibps.base.bo.domain.BoInstance;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.repository.AbstractRepository;

@Repository
public class BoInstanceRepository {
	@Resource
	private JdbcTemplate jdbcTemplate;

	/** The code as a table name; it must be a plain identifier. */
	public static String table(String code) {
		if (!AbstractRepository.isIdentifier(code)) {
			throw new BaseException("Invalid business object code: " + code);
		}
		return code;
	}

	public BoInstance newInstance() {
		return AppUtil.getBean(BoInstance.class);
	}

	/** The row of table code with id pk (empty data, version 0 when none); the definition version is not used. */
	public DataObjectModel getDataObjectModel(String mode, String pk, String code, Integer version) {
		DataObjectModel model = new DataObjectModel();
		model.setId(pk);
		model.setBoCode(code);
		List<Map<String, Object>> rows = jdbcTemplate.queryForList("SELECT * FROM " + table(code) + " WHERE id = ?", pk);
		if (!rows.isEmpty()) {
			JSONObject data = new JSONObject();
			rows.get(0).forEach((k, v) -> {
				if (v != null) data.put(k, v instanceof Number || v instanceof Boolean ? v : String.valueOf(v));
			});
			Object v = rows.get(0).get("version");
			model.setVersion(v == null ? 0 : ((Number) v).intValue());
			model.setData(data);
		}
		return model;
	}

	/** Data controls are not kept by the stand-in: the data stays as it is. */
	public void executeControlTransfer(DataObjectModel model) {
	}
}
