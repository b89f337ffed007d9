// Stand-in for the platform's cloud query request (com.lc.ibps.cloud.entity.APIRequest).
package com.lc.ibps.cloud.entity;

import java.util.ArrayList;
import java.util.List;

public class APIRequest {
	private List<Parameter> parameters = new ArrayList<>();
	private Page requestPage;
	private List<Sort> sorts = new ArrayList<>();

	public List<Parameter> getParameters() { return parameters; }
	public void setParameters(List<Parameter> parameters) { this.parameters = parameters; }
	public Page getRequestPage() { return requestPage; }
	public void setRequestPage(Page requestPage) { this.requestPage = requestPage; }
	public List<Sort> getSorts() { return sorts; }
	public void setSorts(List<Sort> sorts) { this.sorts = sorts; }

	public void addParameters(String key, Object value) {
		parameters.add(new Parameter(key, value));
	}

	public static class Parameter {
		private String key;
		private Object value;

		public Parameter() {}
		public Parameter(String key, Object value) { this.key = key; this.value = value; }
		public String getKey() { return key; }
		public void setKey(String key) { this.key = key; }
		public Object getValue() { return value; }
		public void setValue(Object value) { this.value = value; }
		@Override
		public String toString() { return key + "=" + value; }
	}

	public static class Page {
		private int pageNo = 1;
		private int limit = 20;

		public int getPageNo() { return pageNo; }
		public void setPageNo(int pageNo) { this.pageNo = pageNo; }
		public int getLimit() { return limit; }
		public void setLimit(int limit) { this.limit = limit; }
	}

	public static class Sort {
		private String field;
		private String order = "ASC";

		public String getField() { return field; }
		public void setField(String field) { this.field = field; }
		public String getOrder() { return order; }
		public void setOrder(String order) { this.order = order; }
	}
}
