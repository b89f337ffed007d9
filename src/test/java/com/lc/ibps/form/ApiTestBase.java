package com.lc.ibps.form;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/** Calls the started service over HTTP (MockMvc) against database form_test. */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
public abstract class ApiTestBase {
	protected static final ObjectMapper JSON = new ObjectMapper();

	@Autowired
	protected MockMvc mvc;
	@Autowired
	protected JdbcTemplate jdbc;

	/** The caller sent in X-User-Id; X-User-Super is sent when superUser is set. */
	protected String userId = "u1";
	protected boolean superUser;

	/** A text unique to this run, for keys. */
	protected static String unique(String prefix) {
		return prefix + System.nanoTime();
	}

	private JsonNode send(MockHttpServletRequestBuilder request) throws Exception {
		request.header("X-User-Id", userId).header("X-User-Name", userId + " name").header("X-User-Email", userId + "@example.com");
		if (superUser) {
			request.header("X-User-Super", "true");
		}
		String body = mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
		return body.isEmpty() ? null : JSON.readTree(body);
	}

	/** POSTs form parameters (name, value, name, value...) and answers the APIResult. */
	protected JsonNode call(String path, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post(path);
		for (int i = 0; i + 1 < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return send(request);
	}

	/** POSTs a JSON body (a text as it is, else the object as JSON) and answers the APIResult. */
	protected JsonNode callJson(String path, Object body) throws Exception {
		String text = body instanceof String ? (String) body : JSON.writeValueAsString(body);
		return send(post(path).contentType(MediaType.APPLICATION_JSON).content(text));
	}
}
