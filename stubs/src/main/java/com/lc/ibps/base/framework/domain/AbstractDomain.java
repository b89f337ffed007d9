// Stand-in for the platform's domain object base: generic JDBC writes of one po to its repository's table.
package com.lc.ibps.base.framework.domain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.base.framework.repository.AbstractRepository;

/** Subclasses are prototype beans made by their repository's newInstance. */
public abstract class AbstractDomain<P extends AbstractPo> {
	private P data;
	protected AbstractRepository<P, ?> repository;

	public void setRepository(AbstractRepository<P, ?> repository) { this.repository = repository; }
	public void setData(P data) { this.data = data; }
	public P getData() { return data; }
	public String getId() { return data == null ? null : data.getId(); }

	protected JdbcTemplate jdbc() {
		return repository.getJdbcTemplate();
	}

	/** Inserts when the id is empty or not yet stored, else updates. */
	public void save() {
		if (StringUtil.isEmpty(data.getId()) || repository.get(data.getId()) == null) {
			create();
		} else {
			update();
		}
	}

	/** Inserts the po, with a new id when it has none. */
	public void create() {
		if (StringUtil.isEmpty(data.getId())) {
			data.setId(UniqueIdUtil.getId());
		}
		repository.insert(data);
	}

	public void update() {
		List<String> sets = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (Object[] pair : repository.toColumnValues(data)) {
			if (!"ID_".equals(pair[0])) {
				sets.add(pair[0] + " = ?");
				values.add(pair[1]);
			}
		}
		values.add(data.getId());
		jdbc().update("UPDATE " + repository.getTableName() + " SET " + String.join(", ", sets) + " WHERE ID_ = ?", values.toArray());
	}

	public void delete(String... ids) {
		if (ids == null) return;
		deleteIn(repository.getTableName(), "ID_", (Object[]) ids);
	}

	/** Deletes the rows of the table whose column holds one of the values. */
	protected void deleteIn(String table, String column, Object... values) {
		if (values.length == 0) return;
		jdbc().update("DELETE FROM " + table + " WHERE " + column + " IN (" + AbstractRepository.marks(values.length) + ")", values);
	}

	/** Sets the column to the value on the rows of these ids. */
	protected void updateIn(String column, Object value, List<String> ids) {
		if (ids.isEmpty()) return;
		List<Object> args = new ArrayList<>();
		args.add(value);
		args.addAll(ids);
		jdbc().update("UPDATE " + repository.getTableName() + " SET " + column + " = ? WHERE ID_ IN ("
				+ AbstractRepository.marks(ids.size()) + ")", args.toArray());
	}

	public void deleteByIds(String... ids) {
		delete(ids);
	}
}
