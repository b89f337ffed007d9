// Stand-in for the workflow service's process instance API (a remote client in the platform).
package com.lc.ibps.bpmn.api;

import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.cloud.entity.APIResult;

public interface IBpmInstService {
	/** The instance of a process definition key for a business key, null data when none. */
	APIResult<IBpmProcInst> getByDefKeyBizKey(String defKey, String bizKey);
}
