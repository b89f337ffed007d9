/*
 * Maps the designer's JSON to a FormDefPo, copying its top-level values and keeping the whole JSON
 * as the data.
 */
package com.lc.ibps.form.form.helper;

import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;

import net.sf.json.JSONObject;

/** 由设计 JSON 构建表单定义。 */
public final class FormDefBuilder {
	private FormDefBuilder() {}

	/** 设计 JSON 转为保存该设计的表单定义（含 id 时为已有表单）。 */
	public static FormDefPo buildFormDef(String data) {
		JSONObject json = JSONObject.fromObject(data);
		FormDefPo po = new FormDefPo();
		String id = JsonUtil.getString(json, "id");
		// An empty id becomes null, so the po is treated as a new form.
		po.setId(StringUtil.isEmpty(id) ? null : id);
		po.setKey(JsonUtil.getString(json, "key"));
		po.setName(JsonUtil.getString(json, "name"));
		po.setDesc(JsonUtil.getString(json, "desc"));
		po.setTypeId(JsonUtil.getString(json, "typeId"));
		// When the JSON has no mode, it defaults to "bo", which makes FormDef.save look the code
		// up as a business object.
		po.setMode(JsonUtil.getString(json, "mode", "bo"));
		po.setCode(JsonUtil.getString(json, "code"));
		po.setData(data);
		return po;
	}
}
