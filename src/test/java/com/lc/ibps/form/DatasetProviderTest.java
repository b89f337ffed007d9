/*
 * Drives the dataset endpoints end to end through MockMvc: saving and reading back, key
 * uniqueness, categories, data-source and object lookup, SQL validation, column lists, trees and
 * removal. The shared table and view are created only if missing and are never dropped, so
 * datasets saved by one test remain for the next, and unique keys keep the tests apart. Each reply
 * is judged by its state field, where 200 means success.
 */
package com.lc.ibps.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

/** Datasets through /form/dataset, over a table ds_t_tbl and a view ds_t_view of form_test. */
class DatasetProviderTest extends ApiTestBase {
	private static final String P = "/form/dataset/";
	/**
	 * ${p} is filled from PARAMS, whose value contains an apostrophe, so a successful validation
	 * shows the value reaches the query without breaking its quoting.
	 */
	private static final String SQL = "select id, title from ds_t_tbl where title = ${p}";
	private static final String PARAMS = "[{\"name\":\"p\",\"value\":\"it's\"}]";
	/**
	 * The state these tests expect whenever the service refuses a request.
	 */
	private static final int ERROR = 6010100;

	@BeforeEach
	void tables() {
		jdbc.execute("CREATE TABLE IF NOT EXISTS ds_t_tbl (id VARCHAR(64) PRIMARY KEY COMMENT 'ID', title VARCHAR(100))");
		jdbc.execute("CREATE OR REPLACE VIEW ds_t_view AS SELECT id, title FROM ds_t_tbl");
	}

	/**
	 * A HashMap is used because Map.of rejects null values, and sql and params are null for table,
	 * view and service datasets.
	 */
	private static Map<String, String> ds(String key, String type, String from, String sql) {
		Map<String, String> m = new HashMap<>();
		m.put("key", key);
		m.put("name", key);
		m.put("type", type);
		m.put("from", from);
		m.put("sql", sql);
		m.put("params", sql == null ? null : PARAMS);
		return m;
	}

	/**
	 * Fails the test on any non-200 state and shows the whole reply; otherwise answers the new id
	 * from variables.id.
	 */
	private String save(String key, String type, String from, String sql) throws Exception {
		JsonNode r = callJson(P + "save", ds(key, type, from, sql));
		assertEquals(200, r.get("state").asInt(), r.toString());
		return r.at("/variables/id").asText();
	}

	@Test
	void savesAndReadsBack() throws Exception {
		String key = unique("dsT");
		String id = save(key, "table", "ds_t_tbl", null);
		assertEquals(key, call(P + "get", "datasetId", id).at("/data/key").asText());
		assertEquals(id, call(P + "getByKey", "datasetKey", key).at("/data/id").asText());
		// KEY_ filters on the dataset key, and because the key is unique to this run exactly one
		// match is expected.
		JsonNode list = callJson(P + "query", "{\"parameters\":[{\"key\":\"KEY_\",\"value\":\"" + key
				+ "\"}],\"requestPage\":{\"pageNo\":1,\"limit\":10}}");
		assertEquals(1, list.at("/data/pageResult/totalCount").asInt());
	}

	@Test
	void refusesATakenKeyButNotItsOwn() throws Exception {
		String key = unique("dsK");
		String id = save(key, "sql", null, SQL);
		// The same key without an id counts as a new dataset and is refused, with the cause naming
		// the key; adding the owner's id turns it into an update that may keep the key and changes
		// the type from sql to table.
		JsonNode r = callJson(P + "save", ds(key, "table", "ds_t_tbl", null));
		assertEquals(ERROR, r.get("state").asInt());
		assertTrue(r.get("cause").asText().contains(key));
		Map<String, String> own = ds(key, "table", "ds_t_tbl", null);
		own.put("id", id);
		assertEquals(200, callJson(P + "save", own).get("state").asInt());
		assertEquals("table", call(P + "get", "datasetId", id).at("/data/type").asText());
	}

	@Test
	void setsCategory() throws Exception {
		String a = save(unique("dsC"), "table", "ds_t_tbl", null), b = save(unique("dsC"), "view", "ds_t_view", null);
		// datasetIds is repeated once per id to send a list, and the result is checked directly in
		// FORM_DATASET.
		assertEquals(200, call(P + "setCategory", "typeId", "cat1", "datasetIds", a, "datasetIds", b).get("state").asInt());
		assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM FORM_DATASET WHERE TYPE_ID_ = 'cat1' AND ID_ IN (?, ?)",
				Integer.class, a, b));
	}

	@Test
	void listsDataSources() throws Exception {
		// Both expectations rest on the test profile's default source being aliased dataSource and
		// being a MySQL database.
		assertEquals("dataSource", call(P + "queryDataSource").at("/data/dataResult/0/alias").asText());
		assertEquals("mysql", call(P + "getAllDataSourceVo").at("/data/0/dbType").asText());
	}

	@Test
	void findsTablesViewsAndServicesByPartOfName() throws Exception {
		// Names are matched by part and without regard to case, so T_TB finds ds_t_tbl.
		assertTrue(callJson(P + "tableOrViewList", Map.of("type", "table", "from", "T_TB")).get("data").toString().contains("\"ds_t_tbl\""));
		assertTrue(callJson(P + "tableOrViewList", Map.of("type", "view", "from", "t_vie")).get("data").toString().contains("\"ds_t_view\""));
		// The view is placed in a second database, which the test expects the extsrc alias to
		// reach.
		jdbc.execute("CREATE DATABASE IF NOT EXISTS form_test_ext");
		jdbc.execute("CREATE OR REPLACE VIEW form_test_ext.ds_t_ext_view AS SELECT 1 AS id");
		assertTrue(callJson(P + "tableOrViewList", Map.of("type", "view", "from", "t_ext", "dsAlias", "extsrc")).get("data").toString()
				.contains("\"ds_t_ext_view\""));
		String sk = unique("svc"), name = unique("Weather");
		// Inserts a service and a directory with almost the same name; only the non-directory row
		// may come back, with its key as name and its name as comment.
		jdbc.update("INSERT INTO SERV_SERVICE (ID_, KEY_, NAME_, IS_DIR_) VALUES (?, ?, ?, 'N'), (?, ?, ?, 'Y')",
				sk, sk, name, sk + "d", sk + "d", name + " dir");
		// substring(3) drops the first three characters, so for Weather123 the search text is
		// ther123, which both inserted rows contain.
		JsonNode r = callJson(P + "tableOrViewList", Map.of("type", "thirdparty", "from", name.substring(3)));
		assertEquals(1, r.get("data").size(), r.toString());
		assertEquals(sk, r.at("/data/0/name").asText());
		assertEquals(name, r.at("/data/0/comment").asText());
	}

	@Test
	void validatesOnlySelectsThatRun() throws Exception {
		// Only select statements pass: a delete is refused by message, an unknown alias is named
		// in the message, and a select on a missing table gets the error state.
		assertEquals("校验成功", callJson(P + "validate", Map.of("sql", SQL, "params", PARAMS)).get("message").asText());
		assertTrue(callJson(P + "validate", Map.of("sql", "delete from x")).get("message").asText().contains("不是查询语句"));
		assertTrue(callJson(P + "validate", Map.of("sql", SQL, "external", "Y", "dsAlias", "nope")).get("message").asText()
				.contains("【nope】不存在"));
		assertEquals(ERROR, callJson(P + "validate", Map.of("sql", "select * from no_such_tbl_x")).get("state").asInt());
		// With NOCACHE, next_not_cached_value moves on with every nextval, so finding it unchanged
		// shows the validated select leaves the sequence where it was.
		jdbc.execute("CREATE SEQUENCE IF NOT EXISTS ds_t_seq NOCACHE");
		String next = "SELECT next_not_cached_value FROM ds_t_seq";
		long before = jdbc.queryForObject(next, Long.class);
		callJson(P + "validate", Map.of("sql", "select nextval(ds_t_seq)"));
		assertEquals(before, jdbc.queryForObject(next, Long.class));
	}

	@Test
	void goesBackToTheDefaultSourceAfterAFailingExternalQuery() throws Exception {
		// After a failing query on the extsrc source, the validation and column list that follow
		// on the default source must still succeed, so a failure must not leave later requests
		// pointed at the external source.
		Map<String, String> ext = Map.of("sql", "select * from no_such_tbl_x", "external", "Y", "dsAlias", "extsrc");
		assertEquals(ERROR, callJson(P + "validate", ext).get("state").asInt());
		assertEquals("校验成功", callJson(P + "validate", Map.of("sql", "select * from ds_t_tbl")).get("message").asText());
		assertEquals(ERROR, callJson(P + "columnList", Map.of("type", "sql", "sql", ext.get("sql"), "external", "Y", "dsAlias", "extsrc")).get("state").asInt());
		assertEquals(2, callJson(P + "columnList", Map.of("type", "table", "from", "ds_t_tbl")).get("data").size());
	}

	@Test
	void listsColumnsOfTableViewSqlAndStoredDataset() throws Exception {
		JsonNode t = callJson(P + "columnList", Map.of("type", "table", "from", "ds_t_tbl", "queryName", "q")).get("data");
		// With queryName q each column name gets the prefix q., the label comes from the column
		// comment ID, and the type is the lower-case SQL type.
		assertEquals("{\"name\":\"q.id\",\"label\":\"ID\",\"type\":\"varchar\"}", t.get(0).toString());
		// title has no column comment, and its label comes back as the column name.
		assertEquals("title", callJson(P + "columnList", Map.of("type", "view", "from", "ds_t_view")).at("/data/1/label").asText());
		assertEquals(2, callJson(P + "columnList", Map.of("type", "sql", "sql", SQL, "params", PARAMS)).get("data").size());
		String key = unique("dsS"), tk = unique("tpl");
		save(key, "sql", null, SQL);
		// The template row points at the dataset key, so findColumnList reaches the same columns
		// through templateKey as through datasetKey.
		jdbc.update("INSERT INTO FORM_DATA_TEMPLATE (ID_, KEY_, DATASET_KEY_) VALUES (?, ?, ?)", tk, tk, key);
		assertEquals("title", callJson(P + "findColumnList", Map.of("datasetKey", key)).at("/data/1/name").asText());
		assertEquals("title", callJson(P + "findColumnList", Map.of("templateKey", tk)).at("/data/1/name").asText());
	}

	@Test
	void buildsTrees() throws Exception {
		String key = unique("dsT");
		String id = save(key, "table", "ds_t_tbl", null);
		// For a table dataset, node 0 carries the dataset key as its name, and node 2 is the title
		// column, whose parentId is the dataset id.
		JsonNode tree = call(P + "buildTree", "datasetKey", key).get("data");
		assertEquals(key, tree.at("/0/name").asText());
		assertEquals(id, tree.at("/2/parentId").asText());
		assertEquals("title", tree.at("/2/name").asText());
		String sk = unique("dsS");
		save(sk, "sql", null, SQL);
		// getDatasetTree answers the tree as JSON text, hence the second parse; the SQL dataset
		// over id and title gives three nodes.
		assertEquals(3, JSON.readTree(call(P + "getDatasetTree", "datasetKey", sk).get("data").asText()).size());
		String svc = unique("svc"), tp = unique("dsP");
		// A thirdparty dataset takes its columns from the service's OUTPUT_PARAMS_ JSON, and the
		// service itself comes back under variables.service.
		jdbc.update("INSERT INTO SERV_SERVICE (ID_, KEY_, NAME_, IS_DIR_, OUTPUT_PARAMS_) VALUES (?, ?, ?, 'N', ?)", svc, svc, svc,
				"[{\"name\":\"city\",\"label\":\"City\",\"type\":\"varchar\"}]");
		save(tp, "thirdparty", svc, null);
		JsonNode r = call(P + "buildTree", "datasetKey", tp);
		assertEquals(svc, r.at("/variables/service/key").asText());
		assertEquals("City", r.at("/data/1/label").asText());
	}

	@Test
	void refusesRemovingADatasetATemplateUses() throws Exception {
		String used = unique("dsU"), usedId = save(used, "table", "ds_t_tbl", null);
		String freeId = save(unique("dsF"), "table", "ds_t_tbl", null);
		// The template links to the dataset by its key, so removing the used dataset fails and it
		// stays readable, while the unlinked one is removed and then reads as null data.
		jdbc.update("INSERT INTO FORM_DATA_TEMPLATE (ID_, KEY_, DATASET_KEY_) VALUES (?, ?, ?)", used, used, used);
		assertEquals(ERROR, call(P + "remove", "datasetIds", usedId).get("state").asInt());
		assertEquals(used, call(P + "get", "datasetId", usedId).at("/data/key").asText());
		assertEquals(200, call(P + "remove", "datasetIds", freeId).get("state").asInt());
		assertTrue(call(P + "get", "datasetId", freeId).get("data").isNull());
	}
}
