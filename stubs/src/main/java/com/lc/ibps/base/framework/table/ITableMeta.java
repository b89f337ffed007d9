// Stand-in for the platform's table metadata reader.
package com.lc.ibps.base.framework.table;

import java.util.Map;

import com.lc.ibps.base.framework.table.model.Table;

public interface ITableMeta {
	/** Name to comment of the tables whose name holds the text (any case); all tables for an empty text. */
	Map<String, String> getTablesByName(String tableName);

	/** The table with its columns, or null when there is no such table. */
	Table getTableByName(String tableName);
}
