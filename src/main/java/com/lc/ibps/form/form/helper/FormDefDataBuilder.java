/*
 * Puts a stored form's identity into a design JSON, overwriting any values already there.
 */
package com.lc.ibps.form.form.helper;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;

import net.sf.json.JSONObject;

/** 表单运行/设计数据。 */
public final class FormDefDataBuilder {
	private FormDefDataBuilder() {}

	/** 设计 JSON 补上表单的 id、key、name、code。 */
	public static String buildFormOptionData(FormDefPo po, String data) {
		// Null or empty data starts from an empty object, so the result holds only id, key, name
		// and code.
		JSONObject json = StringUtil.isEmpty(data) ? new JSONObject() : JSONObject.fromObject(data);
		json.put("id", po.getId());
		json.put("key", po.getKey());
		json.put("name", po.getName());
		json.put("code", po.getCode());
		return json.toString();
	}
}
