// Stand-in for the platform's cloud API answer (com.lc.ibps.cloud.entity.APIResult).
package com.lc.ibps.cloud.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class APIResult<T> {
	public static final int SUCCESS = 200;

	private int state = SUCCESS;
	private String message;
	private String cause;
	private T data;
	private Map<String, Object> variables = new LinkedHashMap<>();

	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getCause() { return cause; }
	public void setCause(String cause) { this.cause = cause; }
	public T getData() { return data; }
	public void setData(T data) { this.data = data; }
	public Map<String, Object> getVariables() { return variables; }

	public void addVariable(String name, Object value) {
		variables.put(name, value);
	}

	@JsonIgnore
	public boolean isSuccess() {
		return state == SUCCESS;
	}

	@JsonIgnore
	public boolean isFailed() {
		return !isSuccess();
	}
}
