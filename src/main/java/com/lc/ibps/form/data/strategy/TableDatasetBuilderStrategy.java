/*
 * Lists a table dataset's columns from the metadata of the table named by from.
 */
package com.lc.ibps.form.data.strategy;

import java.util.List;
import java.util.Map;

import com.lc.ibps.base.db.util.TableMetaUtil;
import com.lc.ibps.form.data.helper.TableDataBuilder;

/** Columns of a table, from the metadata. */
public class TableDatasetBuilderStrategy extends AbstractDatasetBuilderStrategy {
	@Override
	protected List<Map<String, String>> getColumns() {
		// Reads the metadata through the dataset's alias and uses each column's comment, or its
		// name, as the label.
		return TableDataBuilder.buildColumnByComment(TableMetaUtil.getTableMetaByDsAlias(dsAlias()).getColumnsByTableName(po.getFrom()), "");
	}
}
