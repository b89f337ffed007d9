// Stand-in for the platform's table metadata reader, for MySQL and MariaDB (information_schema).
package com.lc.ibps.base.db.table.base;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;

public class BaseTableMeta implements ITableMeta {
	private JdbcTemplate jdbcTemplate;
	private Dialect dialect;

	public BaseTableMeta() {}

	public BaseTableMeta(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) { this.jdbcTemplate = jdbcTemplate; }
	public void setDialect(Dialect dialect) { this.dialect = dialect; }
	public Dialect getDialect() { return dialect; }

	@Override
	public Map<String, String> getTablesByName(String tableName) {
		Map<String, String> map = new LinkedHashMap<>();
		jdbcTemplate.query("SELECT TABLE_NAME, TABLE_COMMENT FROM information_schema.TABLES"
				+ " WHERE TABLE_SCHEMA = DATABASE() AND TABLE_TYPE = 'BASE TABLE' AND UPPER(TABLE_NAME) LIKE ?"
				+ " ORDER BY TABLE_NAME", rs -> {
					map.put(rs.getString(1), rs.getString(2));
				}, "%" + (tableName == null ? "" : tableName.toUpperCase()) + "%");
		return map;
	}

	@Override
	public Table getTableByName(String tableName) {
		List<String> comments = jdbcTemplate.queryForList("SELECT TABLE_COMMENT FROM information_schema.TABLES"
				+ " WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?", String.class, tableName);
		if (comments.isEmpty()) return null;
		Table table = new Table();
		table.setName(tableName);
		table.setComment(comments.get(0));
		table.setColumnList(getColumnsByTableName(tableName));
		return table;
	}

	/** The columns of a table or view, in their order. */
	public List<Column> getColumnsByTableName(String tableName) {
		return jdbcTemplate.query("SELECT COLUMN_NAME, COLUMN_COMMENT, DATA_TYPE, IS_NULLABLE, COLUMN_KEY"
				+ " FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION",
				(rs, i) -> {
					Column c = new Column();
					c.setName(rs.getString(1));
					c.setComment(rs.getString(2));
					c.setColumnType(rs.getString(3));
					c.setNullable("YES".equals(rs.getString(4)));
					c.setPk("PRI".equals(rs.getString(5)));
					return c;
				}, tableName);
	}
}
