/*
 * Tests the form-template endpoints under P. Two templates are saved by two routes and one is
 * updated in place. It is then read back by id, by content and by a LIKE query on NAME_, used to
 * start a form design, and removed.
 */
package com.lc.ibps.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

class FormTemplateProviderTest extends ApiTestBase {
	private static final String P = "/form/template/";

	private String id(JsonNode result) {
		assertEquals(200, result.get("state").asInt(), result.toString());
		// The saved id comes from the result's variables, not from data.
		return result.get("variables").get("id").asText();
	}

	@Test
	void saveReadRemove() throws Exception {
		String n1 = unique("t1"), n2 = unique("t2");
		String id1 = id(call(P + "save", "data", "{\"name\":\"" + n1 + "\",\"type\":\"pc\",\"fields\":[]}"));
		String id2 = id(callJson(P + "saveVo", Map.of("data", "{\"name\":\"" + n2 + "\",\"fields\":[]}")));
		// Saving with an existing id updates that row: the same id comes back and the name gains
		// the b suffix.
		assertEquals(id1, id(call(P + "save", "data", "{\"id\":\"" + id1 + "\",\"name\":\"" + n1 + "b\",\"type\":\"pc\"}")));

		assertEquals(n1 + "b", call(P + "get", "formTemplateId", id1).get("data").get("name").asText());
		// getContent answers the template as a JSON string carrying its id and name.
		JsonNode content = JSON.readTree(call(P + "getContent", "formTemplateId", id2).get("data").asText());
		assertEquals(id2, content.get("id").asText());
		assertEquals(n2, content.get("name").asText());
		// The trailing % makes the NAME_ condition a prefix match: n1b matches and n2 doesn't, so
		// one row comes back.
		JsonNode page = callJson(P + "query", "{\"parameters\":[{\"key\":\"NAME_\",\"value\":\"" + n1 + "%\"}]}").get("data").get("dataResult");
		assertEquals(1, page.size());
		assertEquals(id1, page.get(0).get("id").asText());

		// a stored template starts a new form design, which doesn't carry the template's id
		JsonNode design = JSON.readTree(call("/form/def/design", "buildMode", "template", "template", id1).get("data").asText());
		assertEquals(n1 + "b", design.get("name").asText());
		assertTrue(design.get("id") == null);

		call(P + "remove", "formTemplateIds", id1);
		// A removed template reads back with data null.
		assertTrue(call(P + "get", "formTemplateId", id1).get("data").isNull());
	}
}
