package com.lc.ibps.form.form.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.form.form.persistence.entity.FormTemplatePo;
import com.lc.ibps.form.form.repository.FormTemplateRepository;

import net.sf.json.JSONObject;

public final class FormTemplateBuilder {
	private FormTemplateBuilder() {
	}

	/** The template JSON (id, name, type, the rest being the design) to a po holding it as content. */
	public static FormTemplatePo buildFormTemplate(String data) {
		JSONObject json = JSONObject.fromObject(data);
		FormTemplatePo po = new FormTemplatePo();
		po.setId(JsonUtil.getString(json, "id", null));
		po.setName(JsonUtil.getString(json, "name", null));
		po.setType(JsonUtil.getString(json, "type", null));
		po.setContent(json.toString());
		return po;
	}

	/** The stored design JSON of the template without the template's id, null when there is none. */
	public static String getData(String templateId) {
		FormTemplatePo po = AppUtil.getBean(FormTemplateRepository.class).get(templateId);
		if (po == null) {
			return null;
		}
		JSONObject json = JSONObject.fromObject(po.getContent());
		json.remove("id");
		return json.toString();
	}
}
