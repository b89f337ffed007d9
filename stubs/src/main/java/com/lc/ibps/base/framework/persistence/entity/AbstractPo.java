// Stand-in for the platform's persistence object base: an id and its JSON text.
package com.lc.ibps.base.framework.persistence.entity;

import java.io.Serializable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public abstract class AbstractPo implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final ObjectMapper MAPPER = new ObjectMapper();

	protected String id;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public String toJsonString() {
		try {
			return MAPPER.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			return super.toString();
		}
	}

	@Override
	public String toString() {
		return toJsonString();
	}
}
