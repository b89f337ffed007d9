// Stand-in for the platform's paged answer (com.lc.ibps.cloud.entity.APIPageList).
package com.lc.ibps.cloud.entity;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.lc.ibps.base.db.model.PageResult;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class APIPageList<T> {
	private List<T> dataResult;
	private PageResult pageResult;

	public List<T> getDataResult() { return dataResult; }
	public void setDataResult(List<T> dataResult) { this.dataResult = dataResult; }
	public PageResult getPageResult() { return pageResult; }
	public void setPageResult(PageResult pageResult) { this.pageResult = pageResult; }
}
