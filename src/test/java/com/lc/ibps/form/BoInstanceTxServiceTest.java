/*
 * Calls the business-object save service directly against a fresh table for each test, and checks
 * optimistic version control and required-field validation as the form options switch them on or
 * off. Each test creates a uniquely named table before it runs and drops it afterwards, so rows
 * never carry over between tests.
 */
package com.lc.ibps.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.form.tx.service.BoInstanceTxService;

class BoInstanceTxServiceTest extends ApiTestBase {
	@Autowired
	private BoInstanceTxService service;
	@Autowired
	private BoInstanceRepository repository;
	private String table;

	@BeforeEach
	void createTable() {
		table = unique("t_bo");
		jdbc.execute("CREATE TABLE " + table + " (id VARCHAR(64) PRIMARY KEY, version INT, reason VARCHAR(255))");
	}

	@AfterEach
	void dropTable() {
		jdbc.execute("DROP TABLE " + table);
	}

	/**
	 * The attrs turn conflict checking and validation on with Y or off with N; the single field,
	 * reason, is required and labelled Reason, which is the label the validation message is
	 * checked for.
	 */
	private static String options(String conflict, String validated) {
		return "{\"attrs\":{\"conflict\":\"" + conflict + "\",\"validated\":\"" + validated
				+ "\"},\"fields\":[{\"name\":\"reason\",\"label\":\"Reason\",\"field_options\":{\"required\":true}}]}";
	}

	private DataObjectModel model(String reason, String options) {
		DataObjectModel m = new DataObjectModel();
		m.setBoCode(table);
		m.setFormOptions(options);
		m.getData().put("reason", reason);
		// A key with no matching column; the saves in these tests still succeed with it in the
		// data.
		m.getData().put("notAColumn", "x");
		return m;
	}

	/** The stored row as a form loads it, sent back with the page version it was loaded with. */
	private DataObjectModel load(String id, String options) {
		DataObjectModel m = repository.getDataObjectModel("table", id, table, 1);
		m.setFormOptions(options);
		// Sending the stored version back as the page version marks this copy as current, so
		// conflict checking accepts it.
		m.setPageVersion(m.getVersion());
		return m;
	}

	@Test
	void savesAndRefusesConflictingVersions() {
		String id = service.save(model("a", options("Y", "Y"))).getId();
		assertEquals("a", jdbc.queryForObject("SELECT reason FROM " + table + " WHERE id = ?", String.class, id));

		DataObjectModel current = load(id, options("Y", "Y"));
		current.getData().put("reason", "b");
		// The first save left version 1; a matching page version lets this save through and raises
		// it to 2.
		assertEquals(2, service.save(current).getVersion());

		DataObjectModel stale = load(id, options("Y", "Y"));
		// Page version 1 against stored version 2 is refused while conflict is Y; with conflict N
		// the same stale copy is accepted and the version moves on to 3.
		stale.setPageVersion(1);
		assertThrows(BaseException.class, () -> service.save(stale));
		stale.setFormOptions(options("N", "Y"));
		assertEquals(3, service.save(stale).getVersion());
	}

	@Test
	void validatesRequiredFieldsWhenAsked() {
		DataObjectModel m = model("", options("N", "Y"));
		// An empty reason fails validation, and the message names the field by its label rather
		// than its column name.
		assertTrue(assertThrows(BaseException.class, () -> service.save(m)).getMessage().contains("Reason"));
		m.setFormOptions(options("N", "N"));
		assertNotNull(service.save(m).getId());

		DataObjectModel skipped = model("", options("N", "Y"));
		// The skip flag wins over validated Y, for this model only.
		skipped.setSkipFormValidation(true);
		assertNotNull(service.save(skipped).getId());
	}
}
