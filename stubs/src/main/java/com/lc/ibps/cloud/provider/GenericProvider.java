// Stand-in for the platform's provider base: query filters, page lists and error answers.
package com.lc.ibps.cloud.provider;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.model.PageList;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;

public abstract class GenericProvider {
	protected Logger logger = LoggerFactory.getLogger(getClass());

	protected QueryFilter getQueryFilter(APIRequest request) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		if (request == null) {
			return filter;
		}
		for (APIRequest.Parameter p : request.getParameters()) {
			String value = p.getValue() == null ? null : String.valueOf(p.getValue());
			filter.addFilter(column(p.getKey()), value, value != null && value.contains("%") ? QueryOP.LIKE : QueryOP.EQUAL);
		}
		if (request.getRequestPage() != null) {
			filter.setPage(new int[] { request.getRequestPage().getPageNo(), request.getRequestPage().getLimit() });
		}
		for (APIRequest.Sort sort : request.getSorts()) {
			String order = "DESC".equalsIgnoreCase(sort.getOrder()) ? "DESC" : "ASC";
			filter.getSorts().add(new String[] { column(sort.getField()), order });
		}
		return filter;
	}

	private static String column(String name) {
		if (!AbstractRepository.isIdentifier(name)) {
			throw new BaseException("Invalid column name: " + name);
		}
		return name;
	}

	protected <T> APIPageList<T> getAPIPageList(List<T> list) {
		APIPageList<T> pageList = new APIPageList<>();
		pageList.setDataResult(list);
		if (list instanceof PageList) {
			pageList.setPageResult(((PageList<T>) list).getPageResult());
		}
		return pageList;
	}

	protected void setExceptionResult(APIResult<?> result, int code, String text, Exception e) {
		logger.error(text, e);
		result.setState(code);
		result.setMessage(text);
		result.setCause(e.getMessage());
	}

	protected HttpServletRequest getRequest() {
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
	}

	protected HttpServletResponse getResponse() {
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
	}
}
