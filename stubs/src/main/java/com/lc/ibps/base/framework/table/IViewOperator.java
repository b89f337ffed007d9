// Stand-in for the platform's view metadata reader.
package com.lc.ibps.base.framework.table;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.framework.table.model.Table;

public interface IViewOperator {
	/** Names of the views whose name holds the text (any case). */
	List<String> getViews(String viewName);

	/** The view with its columns. */
	Table getModelByViewName(String viewName);

	void setJdbcTemplate(JdbcTemplate jdbcTemplate);

	void setDialect(Dialect dialect);
}
