// Stand-in for the platform's repository base: generic JDBC reads of one table, and the domain factory.
package com.lc.ibps.base.framework.repository;

import java.beans.PropertyDescriptor;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.db.model.PageList;
import com.lc.ibps.base.db.model.PageResult;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * Maps a po to its table: a property maps to the upper snake case column with a trailing
 * underscore (formKey to FORM_KEY_); only properties that are columns are written.
 */
public abstract class AbstractRepository<P extends AbstractPo, D extends AbstractDomain<P>> {
	private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
	private static final ThreadLocal<Boolean> SKIP_INTERNAL = new ThreadLocal<>();
	private static final ThreadLocal<Boolean> BUILD_INTERNAL = new ThreadLocal<>();

	@Resource
	protected JdbcTemplate jdbcTemplate;

	private final Class<P> poClass;
	private final Class<D> domainClass;
	private final String tableName;
	private volatile Set<String> columns;

	protected AbstractRepository(Class<P> poClass, Class<D> domainClass, String tableName) {
		this.poClass = poClass;
		this.domainClass = domainClass;
		this.tableName = tableName;
	}

	public String getTableName() { return tableName; }
	public JdbcTemplate getJdbcTemplate() { return jdbcTemplate; }

	public static String toColumn(String property) {
		return property.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase() + "_";
	}

	public static String toProperty(String column) {
		StringBuilder sb = new StringBuilder();
		boolean upper = false;
		for (char c : column.toLowerCase().toCharArray()) {
			if (c == '_') {
				upper = true;
			} else {
				sb.append(upper && sb.length() > 0 ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}
		return sb.toString();
	}

	/** A plain SQL identifier: letters, digits and underscores, not starting with a digit. */
	public static boolean isIdentifier(String name) {
		return name != null && IDENTIFIER.matcher(name).matches();
	}

	/** n placeholders joined by commas, for an IN list. */
	public static String marks(int n) {
		return String.join(", ", Collections.nCopies(n, "?"));
	}

	/** The columns of a table, upper case. */
	public static Set<String> columnsOf(JdbcTemplate jdbc, String table) {
		return jdbc.query("SELECT * FROM " + table + " WHERE 1 = 0", rs -> {
			ResultSetMetaData md = rs.getMetaData();
			Set<String> set = new LinkedHashSet<>();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				set.add(md.getColumnLabel(i).toUpperCase());
			}
			return Collections.unmodifiableSet(set);
		});
	}

	/** The table's columns, upper case. */
	public Set<String> getColumns() {
		if (columns == null) {
			columns = columnsOf(jdbcTemplate, tableName);
		}
		return columns;
	}

	/** Column to value pairs of the po's properties that are columns of the table. */
	public List<Object[]> toColumnValues(P po) {
		BeanWrapper bw = new BeanWrapperImpl(po);
		List<Object[]> pairs = new ArrayList<>();
		for (PropertyDescriptor pd : bw.getPropertyDescriptors()) {
			String column = toColumn(pd.getName());
			if (pd.getReadMethod() != null && getColumns().contains(column)) {
				pairs.add(new Object[] { column, bw.getPropertyValue(pd.getName()) });
			}
		}
		return pairs;
	}

	/** Inserts the po as a row of the table. */
	public void insert(P po) {
		List<String> names = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (Object[] pair : toColumnValues(po)) {
			names.add((String) pair[0]);
			values.add(pair[1]);
		}
		jdbcTemplate.update("INSERT INTO " + tableName + " (" + String.join(", ", names) + ") VALUES (" + marks(names.size()) + ")",
				values.toArray());
	}

	public RowMapper<P> getRowMapper() {
		return (rs, rowNum) -> {
			P po = org.springframework.beans.BeanUtils.instantiateClass(poClass);
			BeanWrapper bw = new BeanWrapperImpl(po);
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				String property = toProperty(md.getColumnLabel(i));
				Object value = rs.getObject(i);
				if (bw.isWritableProperty(property) && value != null) {
					bw.setPropertyValue(property, value);
				}
			}
			return po;
		};
	}

	public P get(String id) {
		return getOneBy("ID_ = ?", id);
	}

	/** Rows matching the where clause (with ? placeholders), or all rows for an empty clause. */
	protected List<P> findBy(String where, Object... args) {
		String sql = "SELECT * FROM " + tableName + (where == null || where.isEmpty() ? "" : " WHERE " + where);
		return jdbcTemplate.query(sql, getRowMapper(), args);
	}

	protected P getOneBy(String where, Object... args) {
		List<P> list = findBy(where, args);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Rows matching the filter, one page of them when the filter has a page. */
	public List<P> query(QueryFilter filter) {
		StringBuilder where = new StringBuilder();
		List<Object> args = new ArrayList<>();
		for (QueryFilter.Condition c : filter.getConditions()) {
			where.append(where.length() == 0 ? " WHERE " : " AND ");
			if (c.value == null) {
				where.append(c.column).append(" IS NULL");
			} else {
				where.append(c.column).append(' ').append(c.op.op()).append(" ?");
				args.add(c.value);
			}
		}
		StringBuilder order = new StringBuilder();
		for (String[] sort : filter.getSorts()) {
			order.append(order.length() == 0 ? " ORDER BY " : ", ").append(sort[0]).append(' ').append(sort[1]);
		}
		String sql = "SELECT * FROM " + tableName + where + order;
		int[] page = filter.getPageBounds();
		if (page == null) {
			return jdbcTemplate.query(sql, getRowMapper(), args.toArray());
		}
		Integer total = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + tableName + where, Integer.class, args.toArray());
		int pageNo = Math.max(1, page[0]);
		int limit = Math.max(1, page[1]);
		args.add(limit);
		args.add((pageNo - 1) * limit);
		List<P> rows = jdbcTemplate.query(sql + " LIMIT ? OFFSET ?", getRowMapper(), args.toArray());
		return new PageList<>(rows, new PageResult(pageNo, limit, total == null ? 0 : total));
	}

	public D newInstance() {
		D domain = AppUtil.getBean(domainClass);
		domain.setRepository(this);
		return domain;
	}

	public D newInstance(P po) {
		D domain = newInstance();
		domain.setData(po);
		return domain;
	}

	public void setSkipInternal() { SKIP_INTERNAL.set(true); }
	public void removeSkipInternal() { SKIP_INTERNAL.remove(); }
	public void setBuildInternal() { BUILD_INTERNAL.set(true); }
	public void removeBuildInternal() { BUILD_INTERNAL.remove(); }
}
