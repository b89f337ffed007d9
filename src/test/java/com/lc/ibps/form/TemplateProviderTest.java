/*
 * Tests the code-generator template endpoints under P. init stores built-in templates that can be
 * counted per creator, and a second call adds none. Saved templates can be queried by column,
 * listed with checked flags, put in a category and removed.
 */
package com.lc.ibps.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

class TemplateProviderTest extends ApiTestBase {
	private static final String P = "/codegen/template/";

	private int countOf(String column, String value) throws Exception {
		// path returns a missing node instead of null, so an absent list counts as 0.
		return callJson(P + "query", "{\"parameters\":[{\"key\":\"" + column + "\",\"value\":\"" + value + "\"}]}")
				.path("data").path("dataResult").size();
	}

	@Test
	void initStoresTheBuiltInTemplatesOnce() throws Exception {
		// A fresh user makes the CREATOR_ count cover only what this init stored.
		userId = unique("tu");
		assertEquals(200, call(P + "init").path("state").asInt());
		assertEquals(3, countOf("CREATOR_", userId));
		call(P + "init");
		// The second init leaves the count at 3, so built-ins are not stored twice.
		assertEquals(3, countOf("CREATOR_", userId));
	}

	@Test
	void saveListCategorizeRemove() throws Exception {
		String key = unique("tpl");
		assertEquals(200, callJson(P + "save", Map.of("key", key + "a", "name", "A", "content", "x")).path("state").asInt());
		callJson(P + "save", Map.of("key", key + "b", "name", "B", "content", "y"));
		assertEquals(2, countOf("KEY_", key + "%"));

		// key picks out the two templates saved here. keys is a comma list, and a template whose
		// key is in it comes back checked. other matches nothing.
		JsonNode list = call(P + "templateList", "key", key, "keys", "other," + key + "a").path("data");
		assertEquals(2, list.size());
		for (JsonNode t : list) {
			// checked is "true" only for the a template and "false" for the b one.
			assertEquals(String.valueOf(t.path("key").asText().endsWith("a")), t.path("checked").asText());
		}

		String id = jdbc.queryForObject("SELECT ID_ FROM CODEGEN_TEMPLATE WHERE KEY_ = ?", String.class, key + "a");
		assertEquals("A", call(P + "get", "id", id).path("data").path("name").asText());
		String type = unique("cat");
		call(P + "setCategory", "typeId", type, "templateIds", id);
		JsonNode byType = call(P + "templateByTypeListJson", "typeId", type).path("data");
		assertEquals(1, byType.size());
		assertEquals(key + "a", byType.get(0).path("key").asText());

		assertEquals(200, call(P + "remove", "ids", id).path("state").asInt());
		// Unlike the form template service, get answers a data object without an id here, not
		// null.
		assertFalse(call(P + "get", "id", id).path("data").has("id"));
	}
}
