// Stand-in for the business-object engine's instance: writes a data object to the table named by its code.
package com.lc.ibps.base.bo.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.repository.AbstractRepository;

@Service
@Scope("prototype")
public class BoInstance {
	@Resource
	private JdbcTemplate jdbcTemplate;

	/**
	 * Updates the row with the model's id (counting version up), or inserts it (a new id when none, version 1).
	 * Writes the data keys that are columns of the table, other than id and version. saveMode and the
	 * last argument are not used by the stand-in.
	 */
	public BoResultVo saveDataObjectModel(String saveMode, DataObjectModel model, String[] ignored) {
		String table = BoInstanceRepository.table(model.getBoCode());
		Set<String> columns = AbstractRepository.columnsOf(jdbcTemplate, table);
		List<String> names = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (Object k : model.getData().keySet()) {
			String name = k.toString();
			if (AbstractRepository.isIdentifier(name) && columns.contains(name.toUpperCase())
					&& !"id".equalsIgnoreCase(name) && !"version".equalsIgnoreCase(name)) {
				names.add(name);
				Object v = model.getData().get(name);
				values.add(v instanceof net.sf.json.JSONNull ? null : v);
			}
		}
		String id = model.getId();
		int n = 0;
		if (StringUtil.isNotBlank(id)) {
			StringBuilder sets = new StringBuilder();
			for (String name : names) sets.append(name).append(" = ?, ");
			List<Object> args = new ArrayList<>(values);
			args.add(id);
			n = jdbcTemplate.update("UPDATE " + table + " SET " + sets + "version = version + 1 WHERE id = ?", args.toArray());
		} else {
			id = UniqueIdUtil.getId();
		}
		if (n == 0) {
			names.add(0, "id");
			values.add(0, id);
			jdbcTemplate.update("INSERT INTO " + table + " (" + String.join(", ", names) + ", version) VALUES ("
					+ AbstractRepository.marks(names.size()) + ", 1)", values.toArray());
		}
		return new BoResultVo(id, jdbcTemplate.queryForObject("SELECT version FROM " + table + " WHERE id = ?", Integer.class, id));
	}
}
