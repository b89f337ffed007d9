/*
 * Declares the operations one form-building mode supplies for a table, given a business-object
 * code or table name: its primary key, its existing or default design data, a table-and-column
 * tree, an HTML template rendered from design data, and a table description.
 */
package com.lc.ibps.api.form.service;

import java.util.List;
import java.util.Map;

import com.lc.ibps.api.form.vo.TableTreeVo;
import com.lc.ibps.api.form.vo.TableVo;

/** 表单构建策略（按设计模式）。code 为业务对象编码或表名。 */
public interface IFormbuilderStrategy {
	/** 主键列名。 */
	String getPk(String code, String boDefId);

	/** 已有表单的设计数据；没有表单 id 时为默认设计。 */
	String getData(String code, String formDefId);

	/** 由表生成的默认设计；templateMap 为表名到布局模板 key。 */
	String getDefaultData(String code, Map<String, String> templateMap);

	/**
	 * Returns flat TableTreeVo nodes that link to their parents through parentId rather than by
	 * nesting.
	 */
	List<TableTreeVo> buildTableTree(String code, String boDefId);

	/** 设计数据的 HTML 模板。 */
	String buildFormTemplate(String data, Map<String, Object> params);

	/**
	 * Returns the table as a TableVo, with its sub-tables nested in subTableList.
	 */
	TableVo getTableVo(String code);
}
