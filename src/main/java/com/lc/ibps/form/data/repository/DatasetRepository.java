package com.lc.ibps.form.data.repository;


import org.springframework.stereotype.Repository;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.form.data.domain.Dataset;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;

@Repository
public class DatasetRepository extends AbstractRepository<DatasetPo, Dataset> {
	public DatasetRepository() {
		super(DatasetPo.class, Dataset.class, "FORM_DATASET");
	}

	public DatasetPo getDatasetByKey(String key) {
		return getOneBy("KEY_ = ?", key);
	}

	/** Throws when a dataset other than the one of this id has the key. */
	public void isAliasExist(String id, String key) {
		DatasetPo po = getDatasetByKey(key);
		if (po != null && !po.getId().equals(id)) {
			throw new BaseException("数据集key【" + key + "】已存在");
		}
	}

	/** True when a data template uses one of the datasets of these ids. */
	public boolean hasBindDataTemplate(String[] ids) {
		Integer n = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM FORM_DATA_TEMPLATE t JOIN FORM_DATASET d"
				+ " ON t.DATASET_KEY_ = d.KEY_ WHERE d.ID_ IN (" + marks(ids.length) + ")", Integer.class, (Object[]) ids);
		return n != null && n > 0;
	}
}
