/*
 * Gives every dataset strategy one tree shape and one choice of data source. setDatasetPo must be
 * called before getTree, which adds a root node for the dataset and then one child per column
 * returned by the subclass's getColumns.
 */
package com.lc.ibps.form.data.strategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.base.db.util.TableMetaUtil;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.DatasetTreeVo;

/** The tree from the columns [{"name","label","type"}] a subclass lists. */
public abstract class AbstractDatasetBuilderStrategy implements IDatasetBuilderStrategy {
	/**
	 * Set by setDatasetPo; each of the methods below reads it.
	 */
	protected DatasetPo po;

	@Override
	public void setDatasetPo(DatasetPo datasetPo) {
		this.po = datasetPo;
	}

	@Override
	public List<DatasetTreeVo> getTree() {
		List<DatasetTreeVo> tree = new ArrayList<>();
		// The root's parent is "0". A child's id is the dataset id, a dot and the column name:
		// with id 7 and column NAME_, the child is 7.NAME_ under parent 7.
		tree.add(new DatasetTreeVo(po.getId(), "0", po.getKey(), po.getName(), po.getType()));
		for (Map<String, String> c : getColumns()) {
			tree.add(new DatasetTreeVo(po.getId() + "." + c.get("name"), po.getId(), c.get("name"), c.get("label"), c.get("type")));
		}
		return tree;
	}

	protected abstract List<Map<String, String>> getColumns();

	/** The alias the dataset reads through: its own when external, else the default (empty). */
	protected String dsAlias() {
		// Any external value other than exactly "Y", including "y" or null, reads through the
		// default alias.
		return "Y".equals(po.getExternal()) ? po.getDsAlias() : "";
	}

	protected JdbcTemplate jdbc() {
		return TableMetaUtil.getJdbcTemplateByDsAlias(dsAlias());
	}
}
