// Stand-in for the workflow service's form API (a remote client in the platform).
package com.lc.ibps.bpmn.api;

import java.util.Map;

import com.lc.ibps.bpmn.vo.FormInstDataVo;
import com.lc.ibps.cloud.entity.APIResult;

public interface IBpmFormService {
	APIResult<Map<String, Object>> getFormOpinion(String procDefId, String instId, String userId);

	APIResult<Map<String, Object>> getFormInstData(FormInstDataVo vo);
}
