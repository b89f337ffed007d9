// Stand-in for the platform's Jackson helpers.
package com.lc.ibps.base.core.util;

import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.core.exception.BaseException;

public final class JacksonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private JacksonUtil() {}

	public static Map<String, Object> toMap(String json) {
		try {
			return MAPPER.readValue(json, new TypeReference<Map<String, Object>>() {});
		} catch (Exception e) {
			throw new BaseException(e);
		}
	}
}
