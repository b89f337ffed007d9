// Stand-in for the workflow service: no process engine runs here, so there is never a process instance.
package com.lc.ibps.bpmn.service;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.lc.ibps.bpmn.api.IBpmFormService;
import com.lc.ibps.bpmn.api.IBpmInstService;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.vo.FormInstDataVo;
import com.lc.ibps.cloud.entity.APIResult;

@Service
public class NoBpmService implements IBpmInstService, IBpmFormService {
	/** No instance: success with null data. */
	@Override
	public APIResult<IBpmProcInst> getByDefKeyBizKey(String defKey, String bizKey) {
		return new APIResult<>();
	}

	/** No instance, so no opinions: success with null data. */
	@Override
	public APIResult<Map<String, Object>> getFormOpinion(String procDefId, String instId, String userId) {
		return new APIResult<>();
	}

	/** No instance, so no instance data: success with null data. */
	@Override
	public APIResult<Map<String, Object>> getFormInstData(FormInstDataVo vo) {
		return new APIResult<>();
	}
}
