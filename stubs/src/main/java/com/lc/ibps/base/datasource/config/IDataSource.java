// Stand-in for the platform's data source registry: Spring's DataSource under DataSourceUtil.getDefaultDsAlias(), plus one per datasources.<alias>.url|username|password in the properties.
package com.lc.ibps.base.datasource.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.boot.jdbc.DatabaseDriver;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;

@Component
public class IDataSource {
	@Resource
	private JdbcTemplate jdbcTemplate;
	@Resource
	private Environment environment;
	private final Map<String, JdbcTemplate> templates = new ConcurrentHashMap<>();

	/** The data sources declared in the properties, by alias. */
	private Map<String, DataSourceProperties> declared() {
		return Binder.get(environment).bind("datasources", Bindable.mapOf(String.class, DataSourceProperties.class))
				.orElse(Collections.emptyMap());
	}

	public List<DataSourceVo> getAllDataSourceVo() {
		List<DataSourceVo> list = new ArrayList<>();
		list.add(getDataSourceVo(DataSourceUtil.getDefaultDsAlias()));
		for (String alias : declared().keySet()) {
			list.add(getDataSourceVo(alias));
		}
		return list;
	}

	/** The data source of the alias, or null when there is none. */
	public DataSourceVo getDataSourceVo(String alias) {
		if (DataSourceUtil.getDefaultDsAlias().equals(alias)) {
			return new DataSourceVo(alias, alias, DataSourceUtil.getDefaultDbType());
		}
		DataSourceProperties p = declared().get(alias);
		return p == null ? null : new DataSourceVo(alias, alias, DatabaseDriver.fromJdbcUrl(p.getUrl()).getId());
	}

	/** The JdbcTemplate of the alias; Spring's for the default alias or an empty one. */
	public JdbcTemplate getJdbcTemplate(String alias) {
		if (StringUtil.isEmpty(alias) || DataSourceUtil.getDefaultDsAlias().equals(alias)) {
			return jdbcTemplate;
		}
		return templates.computeIfAbsent(alias, a -> {
			DataSourceProperties p = declared().get(a);
			if (p == null) {
				throw new BaseException("数据源【" + a + "】不存在");
			}
			return new JdbcTemplate(p.initializeDataSourceBuilder().build());
		});
	}
}
