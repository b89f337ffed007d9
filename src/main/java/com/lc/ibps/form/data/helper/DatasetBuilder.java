package com.lc.ibps.form.data.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.repository.DatasetRepository;
import com.lc.ibps.form.data.strategy.DatasetBuilderStrategyFactory;
import com.lc.ibps.form.data.strategy.IDatasetBuilderStrategy;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.transaction.support.TransactionTemplate;

public final class DatasetBuilder {
	private DatasetBuilder() {}

	/** The tree of the dataset of this key, as a JSON array of its nodes. */
	public static JSONArray getDatasetJson(String datasetKey) {
		DatasetPo po = AppUtil.getBean(DatasetRepository.class).getDatasetByKey(datasetKey);
		IDatasetBuilderStrategy strategy = DatasetBuilderStrategyFactory.get(po.getType());
		strategy.setDatasetPo(po);
		return JSONArray.fromObject(strategy.getTree());
	}

	/** Puts each param [{"name":"p","value":"v"}], as a quoted SQL string, where ${name} stands in the SQL. */
	public static String buildSql(String sql, String params) {
		if (StringUtil.isEmpty(params)) {
			return sql;
		}
		for (Object o : JSONArray.fromObject(params)) {
			JSONObject p = (JSONObject) o;
			String value = p.optString("value").replace("\\", "\\\\").replace("'", "''");
			sql = sql.replace("${" + p.getString("name") + "}", "'" + value + "'");
		}
		return sql;
	}

	/** Runs a dataset's SQL in a read-only transaction, so that it can read but change nothing. */
	public static SqlRowSet queryReadOnly(JdbcTemplate jdbcTemplate, String sql) {
		DataSourceTransactionManager transactionManager = new DataSourceTransactionManager(jdbcTemplate.getDataSource());
		transactionManager.setEnforceReadOnly(true);
		TransactionTemplate transaction = new TransactionTemplate(transactionManager);
		transaction.setReadOnly(true);
		return transaction.execute(status -> jdbcTemplate.queryForRowSet(sql));
	}
}
