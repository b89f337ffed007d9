/*
 * Tests the code-generator variable endpoints under P for two users. A key may repeat across
 * creators but not within one, and a query shows only the current creator's variables unless
 * superUser is set. refresh, the settings built by findByUserId, and get and remove by id are
 * checked too.
 */
package com.lc.ibps.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

class VariableProviderTest extends ApiTestBase {
	private static final String P = "/codegen/variable/";

	private JsonNode save(String key, String value) throws Exception {
		// creator is whatever userId holds when save is called.
		return callJson(P + "save", Map.of("key", key, "name", key, "value", value, "creator", userId));
	}

	private Set<String> creators() throws Exception {
		Set<String> set = new HashSet<>();
		for (JsonNode v : callJson(P + "query", "{}").path("data").path("dataResult")) {
			set.add(v.path("creator").asText());
		}
		return set;
	}

	@Test
	void variablesOfAUser() throws Exception {
		String other = userId = unique("vo");
		save("sys", "erp");
		String u1 = userId = unique("vu");
		// sys already exists for the other user, yet saving it for u1 succeeds.
		assertEquals(200, save("sys", "crm").path("state").asInt());
		save("module", "order");

		JsonNode dup = save("sys", "hr");
		// 6020100 is the stub StateEnum's ERROR_CODEGEN_VARIABLE code, and the cause names the key
		// that clashed.
		assertEquals(6020100, dup.path("state").asInt());
		assertTrue(dup.path("cause").asText().contains("sys"));

		assertEquals(Set.of(u1), creators());
		superUser = true;
		// With superUser set, the query also returns the other user's variables.
		assertTrue(creators().containsAll(Set.of(u1, other)));
		superUser = false;

		assertEquals(200, call(P + "refresh").path("state").asInt());
		// After refresh, u1 sees 9 variables.
		assertEquals(9, callJson(P + "query", "{}").path("data").path("dataResult").size());

		JsonNode settings = call(P + "findByUserId", "userId", u1).path("data");
		// The menu URL joins the saved sys and module values, crm and order.
		assertEquals("/crm/order", settings.path("menuUrl").asText());
		assertEquals("com", settings.path("packageUrl").asText());

		String id = jdbc.queryForObject("SELECT ID_ FROM CODEGEN_VARIABLE WHERE KEY_ = 'sys' AND CREATOR_ = ?", String.class, u1);
		// The value is still crm, so the rejected hr save did not overwrite it.
		assertEquals("crm", call(P + "get", "id", id).path("data").path("value").asText());
		assertEquals(200, call(P + "remove", "ids", id).path("state").asInt());
		assertFalse(call(P + "get", "id", id).path("data").has("id"));
	}
}
