/*
 * Lists a SQL dataset's columns by running its SQL, with params filled in, read-only.
 */
package com.lc.ibps.form.data.strategy;

import java.util.List;
import java.util.Map;

import com.lc.ibps.form.data.helper.DatasetBuilder;
import com.lc.ibps.form.data.helper.TableDataBuilder;

/** Columns of the SQL's result set, its params put in. */
public class SqlDatasetBuilderStrategy extends AbstractDatasetBuilderStrategy {
	@Override
	protected List<Map<String, String>> getColumns() {
		String sql = DatasetBuilder.buildSql(po.getSql(), po.getParams());
		// The columns come from the result set's metadata, so the query really runs, read-only, on
		// the dataset's data source to learn them.
		return TableDataBuilder.buildColumnByComment(DatasetBuilder.queryReadOnly(jdbc(), sql).getMetaData(), "");
	}
}
