// Stand-in for the platform's default query filter.
package com.lc.ibps.base.db.model;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;

public class DefaultQueryFilter implements QueryFilter {
	private final List<Condition> conditions = new ArrayList<>();
	private int[] page;
	private List<String[]> sorts = new ArrayList<>();

	public void addFilter(String column, Object value, QueryOP op) {
		conditions.add(new Condition(column, value, op));
	}

	/** pageNo from 1 and limit; null for no paging. */
	public void setPage(int[] page) {
		this.page = page;
	}

	public void setFieldSortList(List<String[]> sorts) {
		this.sorts = sorts == null ? new ArrayList<>() : sorts;
	}

	@Override
	public List<Condition> getConditions() { return conditions; }

	@Override
	public int[] getPageBounds() { return page; }

	@Override
	public List<String[]> getSorts() { return sorts; }
}
