// Stand-in for the business-object engine's data validator: required fields of the form design.
package com.lc.ibps.base.bo.validator;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.util.json.JsonUtil;

@Component
public class DataObjectValidator {
	/** Registers an error for each design field with field_options.required true whose value is empty. */
	public void validate(DataObjectModel model, Errors errors) {
		JSONArray fields = JSONObject.fromObject(model.getFormOptions()).optJSONArray("fields");
		if (fields == null) return;
		for (Object o : fields) {
			JSONObject field = (JSONObject) o;
			JSONObject options = JsonUtil.getJSONobject(field, "field_options");
			String name = JsonUtil.getString(field, "name");
			if (options != null && options.optBoolean("required") && JsonUtil.isEmpty(model.getData().opt(name))) {
				errors.rejectValue(name, "required", JsonUtil.getString(field, "label", name) + "不能为空");
			}
		}
	}
}
