/*
 * Reads the columns of the view named by the dataset's from value, using the view operator for the
 * default data source's database type, and builds the column maps with TableDataBuilder.
 */
package com.lc.ibps.form.data.strategy;

import java.util.List;
import java.util.Map;

import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.db.table.factory.DatabaseFactory;
import com.lc.ibps.base.framework.table.IViewOperator;
import com.lc.ibps.form.data.helper.TableDataBuilder;

/** Columns of a view, from the metadata. */
public class ViewDatasetBuilderStrategy extends AbstractDatasetBuilderStrategy {
	@Override
	protected List<Map<String, String>> getColumns() {
		String dbType = DataSourceUtil.getDefaultDbType();
		IViewOperator views = DatabaseFactory.getViewOperator(dbType);
		// The operator is given this strategy's JDBC template and the dialect of the same database
		// type before the view model is read.
		views.setJdbcTemplate(jdbc());
		views.setDialect(DatabaseFactory.getDialect(dbType));
		return TableDataBuilder.buildColumnByComment(views.getModelByViewName(po.getFrom()).getColumnList(), "");
	}
}
