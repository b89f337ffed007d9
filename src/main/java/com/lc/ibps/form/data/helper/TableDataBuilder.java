/*
 * Turns table maps, column metadata and result-set metadata into lists of small string maps for
 * the dataset strategies. Every column, whatever its source, goes through column(), so each one
 * has the same {"name","label","type"} shape in that order.
 */
package com.lc.ibps.form.data.helper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.table.model.Column;

public final class TableDataBuilder {
	private TableDataBuilder() {}

	/** Name to comment pairs as [{"name","comment"}]. */
	public static List<Map<String, String>> buildTable(Map<String, String> tables) {
		List<Map<String, String>> list = new ArrayList<>();
		// The list follows the input map's iteration order, and each LinkedHashMap keeps "name"
		// before "comment".
		for (Map.Entry<String, String> e : tables.entrySet()) {
			Map<String, String> m = new LinkedHashMap<>();
			m.put("name", e.getKey());
			m.put("comment", e.getValue());
			list.add(m);
		}
		return list;
	}

	/** Columns as [{"name","label","type"}], the label being the comment (the name when none). */
	public static List<Map<String, String>> buildColumnByComment(List<Column> columns, String queryName) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Column c : columns) {
			// When the comment is empty the name is used: a column CODE_ with no comment gets the
			// label CODE_.
			String label = StringUtil.isEmpty(c.getComment()) ? c.getName() : c.getComment();
			list.add(column(queryName, c.getName(), label, c.getColumnType()));
		}
		return list;
	}

	/** A result set's columns as [{"name","label","type"}]. */
	public static List<Map<String, String>> buildColumnByComment(SqlRowSetMetaData meta, String queryName) {
		List<Map<String, String>> list = new ArrayList<>();
		// JDBC numbers columns from 1, so the loop runs from 1 to the column count inclusive.
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			// Uses the column label, so an alias wins: SELECT ID_ AS id gives the name and label
			// id.
			String name = meta.getColumnLabel(i);
			// The database's type name is lower-cased, so VARCHAR becomes varchar.
			list.add(column(queryName, name, name, meta.getColumnTypeName(i).toLowerCase()));
		}
		return list;
	}

	/** {"name","label","type"}, the name prefixed with "queryName." when a queryName is given. */
	public static Map<String, String> column(String queryName, String name, String label, String type) {
		Map<String, String> m = new LinkedHashMap<>();
		// A queryName "q" with name "ID_" gives "q.ID_"; an empty queryName keeps "ID_".
		m.put("name", StringUtil.isEmpty(queryName) ? name : queryName + "." + name);
		m.put("label", label);
		m.put("type", type);
		return m;
	}
}
