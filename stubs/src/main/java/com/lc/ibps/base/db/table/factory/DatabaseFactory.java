// Stand-in for the platform's metadata reader factory; one kind here, MySQL/MariaDB (information_schema), whatever the type named.
package com.lc.ibps.base.db.table.factory;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.framework.table.IViewOperator;
import com.lc.ibps.base.framework.table.model.Table;

public final class DatabaseFactory {
	private DatabaseFactory() {}

	public static BaseTableMeta getTableMetaByDbType(String dbType) {
		return new BaseTableMeta();
	}

	public static IViewOperator getViewOperator(String dbType) {
		return new ViewOperator();
	}

	public static Dialect getDialect(String dbType) {
		return new Dialect(dbType);
	}

	private static class ViewOperator implements IViewOperator {
		private JdbcTemplate jdbcTemplate;

		@Override
		public List<String> getViews(String viewName) {
			return jdbcTemplate.queryForList("SELECT TABLE_NAME FROM information_schema.VIEWS WHERE TABLE_SCHEMA = DATABASE()"
					+ " AND UPPER(TABLE_NAME) LIKE ? ORDER BY TABLE_NAME", String.class,
					"%" + (viewName == null ? "" : viewName.toUpperCase()) + "%");
		}

		@Override
		public Table getModelByViewName(String viewName) {
			Table table = new Table();
			table.setName(viewName);
			table.setColumnList(new BaseTableMeta(jdbcTemplate).getColumnsByTableName(viewName));
			return table;
		}

		@Override
		public void setJdbcTemplate(JdbcTemplate jdbcTemplate) { this.jdbcTemplate = jdbcTemplate; }

		@Override
		public void setDialect(Dialect dialect) {}
	}
}
