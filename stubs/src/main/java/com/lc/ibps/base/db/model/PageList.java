// Stand-in for the platform's paged result list: the rows of one page and its figures.
package com.lc.ibps.base.db.model;

import java.util.ArrayList;
import java.util.List;

public class PageList<E> extends ArrayList<E> {
	private static final long serialVersionUID = 1L;
	private final PageResult pageResult;

	public PageList(List<E> rows, PageResult pageResult) {
		super(rows);
		this.pageResult = pageResult;
	}

	public PageResult getPageResult() { return pageResult; }
}
