// Stand-in for the platform's domain object base: generic JDBC writes of one po to its repository's table.
package com.lc.ibps.base.framework.domain;

import java.util.ArrayList;
import java.util.Collections;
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
		if (ids == null || ids.length == 0) return;
		String marks = String.join(", ", Collections.nCopies(ids.length, "?"));
		jdbc().update("DELETE FROM " + repository.getTableName() + " WHERE ID_ IN (" + marks + ")", (Object[]) ids);
	}

	public void deleteByIds(String... ids) {
		delete(ids);
	}
}
