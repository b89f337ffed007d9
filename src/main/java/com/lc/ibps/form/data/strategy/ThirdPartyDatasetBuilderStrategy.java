/*
 * Lists a third-party dataset's columns from the output parameters of the service whose key is in
 * from.
 */
package com.lc.ibps.form.data.strategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.api.IServiceService;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;
import com.lc.ibps.form.data.helper.TableDataBuilder;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/** Columns of a third-party service (from = its key): its output params [{"name","label","type"}]. */
public class ThirdPartyDatasetBuilderStrategy extends AbstractDatasetBuilderStrategy {
	@Override
	protected List<Map<String, String>> getColumns() {
		APIResult<ServicePo> result = AppUtil.getBean(IServiceService.class).loadByKey(po.getFrom());
		// A failed lookup throws with the result's cause, so no tree is built.
		if (result.isFailed()) {
			throw new BaseException(result.getCause());
		}
		// The output params are a JSON array string of {"name","label","type"} objects.
		String out = result.getData().getOutputParams();
		List<Map<String, String>> list = new ArrayList<>();
		// An empty output string is parsed as "[]", so the dataset gets a root node and no
		// columns.
		for (Object o : JSONArray.fromObject(StringUtil.isEmpty(out) ? "[]" : out)) {
			JSONObject p = (JSONObject) o;
			// A missing name, label or type becomes an empty string through optString, and no
			// queryName prefix is added.
			list.add(TableDataBuilder.column("", p.optString("name"), p.optString("label"), p.optString("type")));
		}
		return list;
	}
}
