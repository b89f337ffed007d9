/*
 * Builds form designs and related views from one table's database metadata. A subclass names the
 * table for a code and the mode to record, and table() resolves it. getDefaultData turns columns
 * into design fields, getData returns a stored design or that default, and buildFormTemplate
 * renders a design's fields as an HTML table.
 */
package com.lc.ibps.form.form.strategy.form;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.util.HtmlUtils;

import com.lc.ibps.api.form.service.IFormbuilderStrategy;
import com.lc.ibps.api.form.vo.TableTreeVo;
import com.lc.ibps.api.form.vo.TableVo;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;
import com.lc.ibps.form.form.helper.FormDefDataBuilder;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.repository.FormDefRepository;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/** 表单构建：列、注释、类型、可空与主键取自数据库元数据。 */
public abstract class AbstractFormbuilderStrategy implements IFormbuilderStrategy {
	@Resource
	protected ITableMeta tableMeta;
	@Resource
	protected FormDefRepository formDefRepository;

	/** 写入默认设计的模式。 */
	protected abstract String mode();

	/** code（或 boDefId）对应的表名。 */
	protected abstract String tableName(String code, String boDefId);

	/**
	 * Lookups go through here, so an unknown table fails with this message instead of returning
	 * null.
	 */
	private Table table(String code, String boDefId) {
		String name = tableName(code, boDefId);
		Table table = tableMeta.getTableByName(name);
		if (table == null) throw new BaseException("表【" + name + "】不存在");
		return table;
	}

	private static String label(String comment, String name) {
		return StringUtil.isEmpty(comment) ? name : comment;
	}

	private static String fieldType(String columnType) {
		String t = String.valueOf(columnType).toLowerCase();
		// The whole lowercased type must match. BIGINT gives number, DATETIME gives date, and
		// VARCHAR or a null type (read as "null") gives text.
		if (t.matches("(tiny|small|medium|big)?int|integer|decimal|numeric|float|double")) return "number";
		return t.matches("date|datetime|timestamp|time") ? "date" : "text";
	}

	@Override
	public String getPk(String code, String boDefId) {
		for (Column c : table(code, boDefId).getColumnList()) {
			// Returns the first key column; a table without one gives null.
			if (c.isPk()) return c.getName();
		}
		return null;
	}

	@Override
	public String getData(String code, String formDefId) {
		// Without a form id, the default design is built with no layout template.
		if (StringUtil.isEmpty(formDefId)) return getDefaultData(code, null);
		FormDefPo po = formDefRepository.get(formDefId);
		return FormDefDataBuilder.buildFormOptionData(po, po.getData());
	}

	/** 每个非主键列一个字段（bo 模式下 version 列为数据版本，不是字段）；选了布局模板时记在 attrs.layout。 */
	@Override
	public String getDefaultData(String code, Map<String, String> templateMap) {
		Table table = table(code, null);
		JSONArray fields = new JSONArray();
		for (Column c : table.getColumnList()) {
			if (c.isPk() || ("bo".equals(mode()) && "version".equalsIgnoreCase(c.getName()))) continue;
			JSONObject field = new JSONObject();
			field.put("name", c.getName());
			field.put("label", label(c.getComment(), c.getName()));
			field.put("field_type", fieldType(c.getColumnType()));
			// A column that is not nullable makes the field required.
			field.put("field_options", new JSONObject().element("required", !c.isNullable()));
			fields.add(field);
		}
		JSONObject attrs = new JSONObject();
		// The template map is keyed by table name, so a layout applies only when the map has an
		// entry for this table.
		if (templateMap != null && templateMap.containsKey(table.getName())) {
			attrs.put("layout", templateMap.get(table.getName()));
		}
		JSONObject data = new JSONObject();
		data.put("key", code);
		// The design name falls back to the code when the table has no comment.
		data.put("name", label(table.getComment(), code));
		data.put("desc", "");
		data.put("typeId", "");
		data.put("mode", mode());
		data.put("code", code);
		data.put("attrs", attrs);
		data.put("fields", fields);
		return data.toString();
	}

	@Override
	public List<TableTreeVo> buildTableTree(String code, String boDefId) {
		Table table = table(code, boDefId);
		List<TableTreeVo> tree = new ArrayList<>();
		// The table entry is built from the table name and "0", and each column entry from
		// "table.column" and the table name, which ties the columns to the table entry.
		tree.add(new TableTreeVo(table.getName(), "0", table.getName(), label(table.getComment(), table.getName()), "table"));
		for (Column c : table.getColumnList()) {
			tree.add(new TableTreeVo(table.getName() + "." + c.getName(), table.getName(), c.getName(),
					label(c.getComment(), c.getName()), c.getColumnType()));
		}
		return tree;
	}

	/** 表格：表头行（params.containHeader）为表单名，每个设计字段一行。 */
	@Override
	public String buildFormTemplate(String data, Map<String, Object> params) {
		JSONObject json = JSONObject.fromObject(data);
		StringBuilder html = new StringBuilder("<table class=\"form-table\">");
		// Only a Boolean true adds the header; a missing key or the string "true" does not.
		if (Boolean.TRUE.equals(params.get("containHeader"))) {
			html.append("<tr><th colspan=\"2\">").append(HtmlUtils.htmlEscape(json.optString("name"))).append("</th></tr>");
		}
		JSONArray fields = json.optJSONArray("fields");
		for (int i = 0; fields != null && i < fields.size(); i++) {
			JSONObject f = fields.getJSONObject(i);
			// Label and name are HTML-escaped, so design text such as <b> shows as text, not
			// markup.
			html.append("<tr><td>").append(HtmlUtils.htmlEscape(f.optString("label"))).append("</td><td data-field=\"")
					.append(HtmlUtils.htmlEscape(f.optString("name"))).append("\"></td></tr>");
		}
		return html.append("</table>").toString();
	}

	/** 主表；此处的业务对象只有一张表，没有子表。 */
	@Override
	public TableVo getTableVo(String code) {
		Table table = table(code, null);
		TableVo vo = new TableVo();
		vo.setName(table.getName());
		vo.setComment(table.getComment());
		return vo;
	}
}
