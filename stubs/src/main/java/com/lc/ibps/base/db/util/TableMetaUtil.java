// Stand-in for the platform's per data source metadata helpers; an empty alias is the default data source.
package com.lc.ibps.base.db.util;

import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.config.IDataSource;
import com.lc.ibps.base.db.table.base.BaseTableMeta;

public final class TableMetaUtil {
	private TableMetaUtil() {}

	public static BaseTableMeta getTableMetaByDsAlias(String dsAlias) {
		return new BaseTableMeta(getJdbcTemplateByDsAlias(dsAlias));
	}

	public static JdbcTemplate getJdbcTemplateByDsAlias(String dsAlias) {
		return AppUtil.getBean(IDataSource.class).getJdbcTemplate(dsAlias);
	}
}
