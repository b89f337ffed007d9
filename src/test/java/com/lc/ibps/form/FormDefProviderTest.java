/*
 * Drives the form-definition endpoints through MockMvc against a leave business object: saving
 * designs and finding them by key or object, copying, zip export and import, designs generated
 * from the table, templates and field lookups, custom dialogs and scripts, and form data with
 * permissions. The object's table and BO_DEF row are created only by the first test and are never
 * dropped, so every test shares them and relies on unique keys to stay apart.
 */
package com.lc.ibps.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

import com.fasterxml.jackson.databind.JsonNode;

class FormDefProviderTest extends ApiTestBase {
	private static final String P = "/form/def/";
	/**
	 * Static so that the guard in bo() can see the object already exists, since JUnit creates a
	 * new test instance for each test by default.
	 */
	private static String table, boId;

	/** A business object: its table with a comment per column and its BO_DEF row. */
	@BeforeEach
	void bo() {
		if (table != null) return;
		table = unique("t_leave");
		boId = unique("bo");
		// Column comments become field labels in generated designs, and the NOT NULL on reason
		// makes that field required.
		jdbc.execute("CREATE TABLE " + table + " (id VARCHAR(64) PRIMARY KEY COMMENT 'Id', version INT COMMENT 'Version',"
				+ " reason VARCHAR(200) NOT NULL COMMENT 'Reason', days INT COMMENT 'Days', start_date DATE COMMENT 'Start') COMMENT 'Leave'");
		jdbc.update("INSERT INTO BO_DEF (ID_, CODE_, NAME_, VERSION_) VALUES (?, ?, 'Leave', 1)", boId, table);
	}

	/**
	 * moreFields is appended right after the days field, so when it is not empty it must start
	 * with a comma.
	 */
	private String design(String key, String mode, String moreFields) {
		return "{\"key\":\"" + key + "\",\"name\":\"Leave\",\"mode\":\"" + mode + "\",\"code\":\"" + table + "\",\"attrs\":{},\"fields\":["
				+ "{\"name\":\"reason\",\"label\":\"Reason\",\"field_type\":\"text\"},{\"name\":\"days\",\"label\":\"Days\",\"field_type\":\"number\"}"
				+ moreFields + "]}";
	}

	private static JsonNode ok(JsonNode r) {
		assertEquals(200, r.get("state").asInt(), r.toString());
		return r;
	}

	/**
	 * Answers the saved id from variables.id once ok() has checked the state.
	 */
	private String save(String key, String mode, String moreFields) throws Exception {
		return ok(callJson(P + "saveVo", Map.of("data", design(key, mode, moreFields)))).at("/variables/id").asText();
	}

	private JsonNode data(String path, String... params) throws Exception {
		return ok(call(P + path, params)).get("data");
	}

	/**
	 * Collects one text field from each element of a JSON array, keeping their order.
	 */
	private static List<String> names(JsonNode list, String field) {
		List<String> names = new ArrayList<>();
		list.forEach(n -> names.add(n.get(field).asText()));
		return names;
	}

	@Test
	void saveReadAndFindByBo() throws Exception {
		String k1 = unique("leave"), k2 = unique("leave");
		String id1 = save(k1, "bo", ""), id2 = save(k2, "bo", "");
		// Saving a new design under k1 again is refused, and the cause names the key.
		JsonNode taken = callJson(P + "saveVo", Map.of("data", design(k1, "bo", "")));
		assertNotEquals(200, taken.get("state").asInt());
		assertTrue(taken.get("cause").asText().contains(k1));

		assertEquals(k1, data("get", "formDefId", id1).get("key").asText());
		// Without isCascade the main form comes back with no fields; with it, the two design
		// fields come back in design order.
		assertEquals(0, data("getMainByFormKey", "formKey", k2).path("fields").size());
		assertEquals(List.of("reason", "days"), names(data("getMainByFormKey", "formKey", k2, "isCascade", "true").get("fields"), "name"));
		JsonNode page = ok(callJson(P + "query", "{\"parameters\":[{\"key\":\"CODE_\",\"value\":\"" + table + "\"}]}"));
		assertTrue(names(page.at("/data/dataResult"), "id").containsAll(List.of(id1, id2)));
		assertTrue(data("isFormKeyExists", "formKey", k1).asBoolean());
		// Passing the form's own id leaves that form out, so its key does not count as taken.
		assertTrue(!data("isFormKeyExists", "formKey", k1, "formDefId", id1).asBoolean());
		assertEquals(boId, data("getFormBoByFormKey", "formKey", k1).get("boId").asText());
		assertEquals(table, data("getFormBoByFormId", "formDefId", id2).get("boCode").asText());
		assertTrue(data("isBindForm", "boKey", table).asBoolean());
		assertTrue(data("isBindForm", "boId", boId).asBoolean());
		assertTrue(!data("isBindForm", "boKey", unique("none")).asBoolean());
		assertTrue(names(data("findFormJsonByBo", "boCode", table), "id").containsAll(List.of(id1, id2)));
	}

	@Test
	void copyGetsNewIdWithSourceFieldsAndLink() throws Exception {
		String id = save(unique("leave"), "bo", "");
		assertEquals(boId, ok(call(P + "preCopy", "formDefId", id)).at("/variables/bos/0/id").asText());
		String key = unique("copy");
		String copyId = ok(callJson(P + "copy", Map.of("id", id, "key", key, "name", "Copy"))).at("/variables/id").asText();
		assertNotEquals(id, copyId);
		JsonNode copy = data("getMainByFormKey", "formKey", key, "isCascade", "true");
		assertEquals(copyId, copy.get("id").asText());
		assertEquals(2, copy.get("fields").size());
		assertEquals(boId, data("getFormBoByFormId", "formDefId", copyId).get("boId").asText());
	}

	@Test
	void exportRemoveImportRoundTrip() throws Exception {
		String k1 = unique("leave"), k2 = unique("leave");
		String id1 = save(k1, "bo", ""), id2 = save(k2, "bo", "");
		jdbc.update("INSERT INTO FORM_RIGHTS (ID_, FORM_KEY_, RIGHTS_TYPE_, PERMISSION_, STATUS_) VALUES (?, ?, 'form', '{}', 'actived')", unique("r"), k1);
		String rights = "SELECT COUNT(*) FROM FORM_RIGHTS WHERE FORM_KEY_ = ?";
		// exportForm answers the zip as raw bytes, so it is read without the JSON helpers.
		byte[] zip = mvc.perform(post(P + "exportForm").param("formDefIds", id1, id2)).andReturn().getResponse().getContentAsByteArray();

		// Removal also deletes the form's rights rows and its link to the business object.
		ok(call(P + "remove", "formDefIds", id1, "formDefIds", id2));
		assertTrue(data("get", "formDefId", id1).isNull());
		assertEquals(0, jdbc.queryForObject(rights, Integer.class, k1));
		assertTrue(data("getFormBoByFormId", "formDefId", id2).isNull());

		// The import is a multipart upload with the part named file; afterwards the ids, fields,
		// object link and single rights row are back as they were.
		ok(JSON.readTree(mvc.perform(multipart(P + "importForm").file(new MockMultipartFile("file", "forms.zip", "application/zip", zip)))
				.andReturn().getResponse().getContentAsString()));
		assertEquals(id1, data("getMainByFormKey", "formKey", k1, "isCascade", "true").get("id").asText());
		assertEquals(2, data("getMainByFormKey", "formKey", k2, "isCascade", "true").get("fields").size());
		assertEquals(boId, data("getFormBoByFormId", "formDefId", id2).get("boId").asText());
		assertEquals(1, jdbc.queryForObject(rights, Integer.class, k1));
	}

	@Test
	void designAndBuildData() throws Exception {
		// design answers JSON text, hence the second parse; in bo mode the id and version columns
		// are left out, and varchar, int and date columns become text, number and date fields.
		JsonNode bo = JSON.readTree(data("design", "boCode", table, "mode", "bo").asText());
		assertEquals(List.of("reason", "days", "start_date"), names(bo.get("fields"), "name"));
		assertEquals("Reason", bo.at("/fields/0/label").asText());
		assertTrue(bo.at("/fields/0/field_options/required").asBoolean());
		assertEquals(List.of("text", "number", "date"), names(bo.get("fields"), "field_type"));
		JsonNode byTable = JSON.readTree(data("design", "boCode", table, "mode", "table").asText());
		assertEquals("table", byTable.get("mode").asText());
		// Table mode gives four fields, one more than the three in bo mode, and sets mode to
		// table.
		assertEquals(4, byTable.get("fields").size());
		// template is a URL-encoded JSON map from table name to layout key, which ends up in
		// attrs.layout.
		String layout = URLEncoder.encode("{\"" + table + "\":\"layoutA\"}", StandardCharsets.UTF_8);
		assertEquals("layoutA", JSON.readTree(data("design", "boCode", table, "buildMode", "table", "template", layout).asText()).at("/attrs/layout").asText());

		String key = unique("leave"), id = save(key, "bo", "");
		assertEquals(id, JSON.readTree(data("design", "formDefId", id).asText()).get("id").asText());
		assertEquals(key, JSON.readTree(data("getBuildFormData", "formDefId", id).asText()).get("key").asText());
		assertEquals(table, JSON.readTree(data("getFormDataByFormDefId", "formDefId", id).asText()).get("code").asText());
		assertEquals(id, JSON.readTree(data("getFormDataByFormKey", "formKey", key).asText()).get("id").asText());
		// An unknown form key answers null data rather than an error state.
		assertTrue(data("getFormDataByFormKey", "formKey", unique("none")).isNull());
		// The given key k1 is read back from the built design text.
		String built = ok(callJson(P + "buildFormOptionData", Map.of("id", "x1", "key", "k1", "data", "{\"fields\":[]}"))).get("data").asText();
		assertEquals("k1", JSON.readTree(built).get("key").asText());
	}

	@Test
	void tablesTreeTemplatesAndFields() throws Exception {
		// Answers id, the primary-key column of the leave table.
		assertEquals("id", data("getPk", "boCode", table, "boDefId", boId, "mode", "bo").asText());
		JsonNode tree = data("buildTree", "boCode", table);
		// Six nodes for the five columns, and node 2 has the table name as its parentId.
		assertEquals(6, tree.size());
		assertEquals(table, tree.get(2).get("parentId").asText());
		assertEquals(List.of(table), names(data("getTableList", "tableName", table), "name"));
		String main = unique("main"), sub = unique("sub");
		// Two dictionary entries each under layerTemplate and subTemplate come back as main and
		// sub table templates.
		for (String[] d : new String[][] { { "layerTemplate", main }, { "layerTemplate", main + "b" }, { "subTemplate", sub }, { "subTemplate", sub + "b" } }) {
			jdbc.update("INSERT INTO CAT_DICTIONARY (ID_, TYPE_KEY_, KEY_, NAME_) VALUES (?, ?, ?, ?)", unique("d"), d[0], d[1], d[1]);
		}
		JsonNode tpl = data("selectTableTemplate", "boCode", table);
		assertEquals(table, tpl.at("/tableVo/name").asText());
		assertTrue(names(tpl.get("mainTableTemplates"), "key").containsAll(List.of(main, main + "b")));
		assertTrue(names(tpl.get("subTableTemplates"), "key").containsAll(List.of(sub, sub + "b")));

		String his = unique("his"), key = unique("leave");
		// Adds an approval_opinion field and a bpm_inst_his field with a unique name, so the later
		// lookups can pick them out among forms saved by other tests.
		String id = save(key, "bo", ",{\"name\":\"opinion\",\"label\":\"Opinion\",\"field_type\":\"approval_opinion\"},{\"name\":\"" + his + "\",\"field_type\":\"bpm_inst_his\"}");
		String html = data("genTemplate", "formDefId", id).asText();
		assertTrue(html.startsWith("<table") && html.contains("<th") && html.contains("Reason"), html);
		// getFields answers JSON text holding all four design fields.
		assertEquals(4, JSON.readTree(data("getFields", "formKey", key).asText()).size());
		// Of the four fields, only the approval_opinion one is returned.
		assertEquals(List.of("opinion"), names(data("findFormOptionField", "formKey", key), "name"));
		assertTrue(names(data("findBpmInstHisField"), "name").contains(his));
	}

	@Test
	void dialogAndScript() throws Exception {
		String alias = unique("dlg");
		jdbc.update("INSERT INTO FORM_CUSTOM_DIALOG (ID_, ALIAS_, NAME_, DATASET_KEY_) VALUES (?, ?, 'Dialog', 'ds1')", unique("c"), alias);
		// The dialog is found by alias and answered as JSON text, hence the second parse.
		assertEquals("ds1", JSON.readTree(data("customDialog", "alias", alias).asText()).get("datasetKey").asText());
		// varsStr entries are bound by name, so a+b with 2 and 3 gives 5, and a JSON array arrives
		// with a size() method.
		JsonNode r = ok(callJson(P + "getScriptValue", Map.of("script", "a+b", "varsStr", "{\"a\":2,\"b\":3}")));
		assertEquals(5, r.get("data").asInt());
		r = ok(callJson(P + "getScriptValue", Map.of("script", "payee.toUpperCase() + \"/\" + days.size()", "varsStr", "{\"payee\":\"okafor\",\"days\":[1,2,3]}")));
		assertEquals("OKAFOR/3", r.get("data").asText());
		// A call into System is refused with a non-200 state.
		assertNotEquals(200, callJson(P + "getScriptValue", Map.of("script", "System.getProperty('user.home')")).get("state").asInt());
	}

	@Test
	void formDataWithRowVersionAndPermissions() throws Exception {
		String key = unique("leave"), pk = unique("row");
		save(key, "bo", "");
		// The row carries version 3, which comes back beside the object data.
		jdbc.update("INSERT INTO " + table + " (id, version, reason, days) VALUES (?, 3, 'sick', 2)", pk);
		// Reason is editable by everyone and days readable by u1, the caller's default id, and the
		// answer shortens these rights to e and r.
		jdbc.update("INSERT INTO FORM_RIGHTS (ID_, FORM_KEY_, RIGHTS_TYPE_, PERMISSION_, STATUS_) VALUES (?, ?, 'form', ?, 'actived')", unique("r"), key,
				"{\"fields\":{\"reason\":{\"edit\":[\"everyone\"]},\"days\":{\"read\":[\"u1\"]}}}");
		JsonNode d = data("getFormData", "formKey", key, "pk", pk);
		assertEquals("sick", d.at("/boData/reason").asText());
		assertEquals(3, d.get("version").asInt());
		assertEquals(key, JSON.readTree(d.get("form").asText()).get("key").asText());
		assertEquals(JSON.readTree("{\"fields\":{\"reason\":\"e\",\"days\":\"r\"}}"), JSON.readTree(d.get("permissions").asText()));

		String tableForm = unique("leave");
		save(tableForm, "table", "");
		// A table-mode form is refused here, and the cause mentions 业务对象 (business object).
		JsonNode refused = call(P + "getFormData", "formKey", tableForm);
		assertNotEquals(200, refused.get("state").asInt());
		assertTrue(refused.get("cause").asText().contains("业务对象"));
	}
}
