// Stand-in for the common service's dictionary service: reads CAT_DICTIONARY.
package com.lc.ibps.common.cat.service;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.api.IDictionaryService;
import com.lc.ibps.common.cat.persistence.entity.DictionaryPo;

@Service
public class DictionaryService implements IDictionaryService {
	@Resource
	private JdbcTemplate jdbcTemplate;

	@Override
	public APIResult<List<DictionaryPo>> findByTypeKey(String typeKey) {
		APIResult<List<DictionaryPo>> result = new APIResult<>();
		result.setData(jdbcTemplate.query("SELECT ID_ id, TYPE_KEY_ typeKey, KEY_ `key`, NAME_ name FROM CAT_DICTIONARY WHERE TYPE_KEY_ = ? ORDER BY KEY_",
				new BeanPropertyRowMapper<>(DictionaryPo.class), typeKey));
		return result;
	}
}
