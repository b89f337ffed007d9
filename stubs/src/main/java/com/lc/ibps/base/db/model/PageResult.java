// Stand-in for the platform's page figures of a paged query.
package com.lc.ibps.base.db.model;

public class PageResult {
	private int page;
	private int limit;
	private int totalCount;

	public PageResult() {}
	public PageResult(int page, int limit, int totalCount) {
		this.page = page;
		this.limit = limit;
		this.totalCount = totalCount;
	}
	public int getPage() { return page; }
	public int getLimit() { return limit; }
	public int getTotalCount() { return totalCount; }
}
