// Stand-in for the platform's wiring of the default data source's table metadata reader.
package com.lc.ibps.base.db.table.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.base.db.mybatis.Dialect;
import com.lc.ibps.base.db.table.base.BaseTableMeta;
import com.lc.ibps.base.framework.table.ITableMeta;

@Configuration
public class TableMetaConfig {
	@Bean
	public ITableMeta tableMeta(JdbcTemplate jdbcTemplate) {
		BaseTableMeta meta = new BaseTableMeta(jdbcTemplate);
		meta.setDialect(new Dialect("mysql"));
		return meta;
	}
}
