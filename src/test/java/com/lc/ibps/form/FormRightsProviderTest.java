/*
 * Tests the form-rights endpoints under P against a form written straight into FORM_DEF and
 * FORM_FIELD with two fields, reason and days. Rules are sent as JSON keyed by field name, each
 * right (edit, read, required) listing user ids. The answers map field names to one-letter codes.
 * Form-scope rules, the order in which rights outrank each other, and flow-node rules with copy,
 * reset and removal are each checked through the API and, where it matters, by counting
 * FORM_RIGHTS rows.
 */
package com.lc.ibps.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

class FormRightsProviderTest extends ApiTestBase {
	private static final String P = "/form/rights/";
	private String formKey;

	@BeforeEach
	void form() {
		formKey = unique("rf");
		String formId = unique("id");
		jdbc.update("INSERT INTO FORM_DEF (ID_, KEY_, NAME_) VALUES (?, ?, 'Leave')", formId, formKey);
		// The editor view in formScope expects exactly these two fields with these labels.
		jdbc.update("INSERT INTO FORM_FIELD (ID_, FORM_ID_, NAME_, LABEL_) VALUES (?, ?, 'reason', 'Reason'), (?, ?, 'days', 'Days')",
				unique("f"), formId, unique("f"), formId);
	}

	/**
	 * data comes back as a JSON string, so it is parsed a second time before fields is taken from
	 * it.
	 */
	private JsonNode fields(JsonNode result) throws Exception {
		assertEquals(200, result.get("state").asInt(), result.toString());
		return JSON.readTree(result.get("data").asText()).get("fields");
	}

	private void saveForm(String rules) throws Exception {
		// The rules travel as a string wrapped in a fields object, not as nested JSON.
		callJson(P + "savePermission", Map.of("formKey", formKey, "rightsType", "form", "permission", "{\"fields\":" + rules + "}"));
	}

	private JsonNode node(String user, String flowKey, String nodeId) throws Exception {
		// A null nodeId leaves the key out of rightsMap entirely rather than sending it as null.
		String map = "{\"flowKey\":\"" + flowKey + "\"" + (nodeId == null ? "" : ",\"nodeId\":\"" + nodeId + "\"") + "}";
		return fields(callJson(P + "getPermission2", "{\"rightsScope\":\"node\",\"userId\":\"" + user + "\",\"formKey\":\"" + formKey + "\",\"rightsMap\":" + map + "}"));
	}

	private String flowPermission(String flowKey, String rules) throws Exception {
		String scope = "{\"formKey\":\"" + formKey + "\",\"flowKey\":\"" + flowKey + "\",\"nodeId\":\"n1\",\"rightsScope\":\"node\"";
		// Every rule set here targets node n1. Null rules send the scope alone, which is what
		// resetFlowPermission takes.
		return JSON.writeValueAsString(Map.of("primaryPermission", "", "permission", scope + (rules == null ? "}" : ",\"permission\":{\"fields\":" + rules + "}}")));
	}

	@Test
	void formScope() throws Exception {
		saveForm("{\"days\":{\"edit\":[\"u1\"]}}");
		// A second save for the same form key replaces the first: the count stays 1 and the days
		// rule is gone from the next answer.
		saveForm("{\"reason\":{\"edit\":[\"u1\"],\"read\":[\"u2\"]}}");
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM FORM_RIGHTS WHERE FORM_KEY_ = ?", Integer.class, formKey));
		// The starting user is on reason's edit list and gets e. days, which now has no rule at
		// all, is left out of the answer.
		assertEquals("{\"reason\":\"e\"}", fields(call(P + "getPermissionByUserId", "formKey", formKey)).toString());
		userId = "u2";
		assertEquals("r", fields(call(P + "getPermissionByUserId", "formKey", formKey)).get("reason").asText());

		// The editor view lists every field with its label and user lists, giving empty arrays
		// where a field has no rule.
		JsonNode editor = callJson(P + "getPermission", Map.of("formKey", formKey, "rightsType", "form")).get("data").get("fields");
		assertEquals(2, editor.size());
		for (JsonNode f : editor) {
			boolean reason = "reason".equals(f.get("name").asText());
			assertEquals(reason ? "Reason" : "Days", f.get("label").asText());
			assertEquals(reason ? "[\"u1\"]" : "[]", f.get("edit").toString());
			assertEquals(reason ? "[\"u2\"]" : "[]", f.get("read").toString());
		}

		callJson(P + "resetRights", Map.of("formKey", formKey, "rightsType", "form"));
		// After resetRights no field has a rule, so the user's answer is empty.
		assertEquals(0, fields(call(P + "getPermissionByUserId", "formKey", formKey)).size());
	}

	@Test
	void requiredBeatsEditAndEveryone() throws Exception {
		saveForm("{\"reason\":{\"edit\":[\"everyone\"],\"required\":[\"u3\"]},\"days\":{\"read\":[\"u9\"]}}");
		userId = "u3";
		// required gives b and outranks the edit that everyone grants. days has a rule that
		// doesn't name u3, so it comes back as h rather than being left out.
		assertEquals("{\"reason\":\"b\",\"days\":\"h\"}", fields(call(P + "getPermissionByUserId", "formKey", formKey)).toString());
		userId = "u4";
		// u4 is named nowhere, so only everyone applies and reason is e.
		assertEquals("e", fields(call(P + "getPermissionByUserId", "formKey", formKey)).get("reason").asText());
	}

	@Test
	void flowRights() throws Exception {
		String f1 = unique("f1"), f2 = unique("f2");
		callJson(P + "saveFlowPermission", flowPermission(f1, "{\"reason\":{\"read\":[\"u1\"]}}"));
		assertEquals("r", node("u1", f1, "n1").get("reason").asText());
		// a null key matches only a null column
		assertEquals(0, node("u1", f1, null).size());

		callJson(P + "copyPermissionByFlowKey", Map.of("oldFlowKey", f1, "newFlowKey", f2));
		// The copy carries the n1 rules over to the new flow key.
		assertEquals("r", node("u1", f2, "n1").get("reason").asText());

		callJson(P + "resetFlowPermission", flowPermission(f1, null));
		assertEquals(0, node("u1", f1, "n1").size());

		assertEquals(200, call(P + "removeByFlowKey", "flowKey", f2).get("state").asInt());
		// The removal is checked in the table, not only through the answer state.
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM FORM_RIGHTS WHERE FLOW_KEY_ = ?", Integer.class, f2));
	}
}
