/*
 * Reads the rights of a scope and turns the active row's permission JSON into answers per field.
 * getRules finds the active row matching the six scope values and returns its "fields" object.
 * getPermissionByUserId reduces that object to one letter per field for a user, and getPermission
 * pairs it with every field of the form. FormRights writes rows using the same SCOPE clause and
 * scope values.
 */
package com.lc.ibps.form.form.repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.constants.DataStatus;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.form.form.domain.FormRights;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/** Reads FORM_RIGHTS. A scope is the po's keys; a null key matches only a null column. */
@Repository
public class FormRightsRepository extends AbstractRepository<FormRightsPo, FormRights> {
	/**
	 * <=> is MySQL's null-safe equality, so a scope with a null flowKey matches only rows whose
	 * FLOW_KEY_ is null, not every flow.
	 */
	public static final String SCOPE = "FORM_KEY_ <=> ? AND RIGHTS_TYPE_ <=> ? AND FLOW_KEY_ <=> ? AND NODE_ID_ <=> ?"
			+ " AND PARENT_FLOW_KEY_ <=> ? AND DATA_TEMPLATE_KEY_ <=> ?";
	private static final String[] KINDS = { "edit", "read", "required" };

	public FormRightsRepository() {
		super(FormRightsPo.class, FormRights.class, "FORM_RIGHTS");
	}

	/** The values for SCOPE. */
	public static Object[] scope(FormRightsPo po) {
		// The order must follow the placeholders in SCOPE.
		return new Object[] { po.getFormKey(), po.getRightsType(), po.getFlowKey(), po.getNodeId(), po.getParentFlowKey(), po.getDataTemplateKey() };
	}

	public List<FormRightsPo> findByFlowKey(String flowKey) {
		return findBy("FLOW_KEY_ = ?", flowKey);
	}

	/** The user's right per field with a rule: {"fields":{"reason":"b|e|r|h"}}. */
	public Map<String, Map<String, Object>> getPermissionByUserId(FormRightsPo po, String userId) {
		JSONObject rules = getRules(po);
		Map<String, Object> fields = new LinkedHashMap<>();
		for (Object name : rules.keySet()) {
			JSONObject rule = rules.optJSONObject((String) name);
			// required beats edit, which beats read: the rule {"read":["u1"],"edit":["everyone"]}
			// gives u1 "e". Only fields named in the rules appear.
			fields.put((String) name, holds(rule, "required", userId) ? "b" : holds(rule, "edit", userId) ? "e" : holds(rule, "read", userId) ? "r" : "h");
		}
		return Collections.singletonMap("fields", fields);
	}

	/** Every field of the form with the scope's rules: {"fields":[{"name","label","edit","read","required"}]}. */
	public Map<String, List<JSONObject>> getPermission(FormRightsPo po) {
		JSONObject rules = getRules(po);
		List<JSONObject> fields = new ArrayList<>();
		String sql = "SELECT F.NAME_, F.LABEL_ FROM FORM_FIELD F JOIN FORM_DEF D ON F.FORM_ID_ = D.ID_ WHERE D.KEY_ = ?";
		for (Map<String, Object> row : jdbcTemplate.queryForList(sql, po.getFormKey())) {
			String name = (String) row.get("NAME_");
			JSONObject rule = rules.optJSONObject(name);
			JSONObject field = new JSONObject().element("name", name).element("label", row.get("LABEL_"));
			for (String kind : KINDS) {
				JSONArray users = rule == null ? null : rule.optJSONArray(kind);
				// A field with no rule, or a rule without this kind, gets an empty array. Kinds
				// appear in KINDS order.
				field.element(kind, users == null ? new JSONArray() : users);
			}
			fields.add(field);
		}
		return Collections.singletonMap("fields", fields);
	}

	/** The "fields" rules of the scope's active row, empty when none. */
	private JSONObject getRules(FormRightsPo po) {
		// copyOf pads the six scope values to seven, and the seventh binds STATUS_.
		Object[] args = Arrays.copyOf(scope(po), 7);
		args[6] = DataStatus.ACTIVED.getValue();
		FormRightsPo row = getOneBy(SCOPE + " AND STATUS_ = ?", args);
		JSONObject fields = row == null ? null : JsonUtil.getJSONobject(JSONObject.fromObject(row.getPermission()), "fields");
		return fields == null ? new JSONObject() : fields;
	}

	private static boolean holds(JSONObject rule, String kind, String userId) {
		JSONArray users = rule == null ? null : rule.optJSONArray(kind);
		// "everyone" grants the kind to any user.
		return users != null && (users.contains("everyone") || users.contains(userId));
	}
}
