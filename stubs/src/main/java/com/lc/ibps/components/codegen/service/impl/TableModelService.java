// Stand-in for the code generator's table model service: models read from the database's metadata.
package com.lc.ibps.components.codegen.service.impl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.model.Table;
import com.lc.ibps.components.codegen.model.TableModel;
import com.lc.ibps.components.codegen.service.ITableModelService;

@Service
public class TableModelService implements ITableModelService {
	@Resource
	private ITableMeta tableMeta;
	@Resource
	private BoDefRepository boDefRepository;

	@Override
	public TableModel getByBoId(String boId, boolean cascade) {
		return getByTableName(boDefRepository.get(boId).getCode());
	}

	@Override
	public TableModel getByTableName(String tableName) {
		Table table = tableMeta.getTableByName(tableName);
		if (table == null) return null;
		TableModel model = new TableModel();
		BeanUtils.copyNotNullProperties(model, table);
		return model;
	}
}
