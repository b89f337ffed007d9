// Stand-in for the common service's dictionary API (a remote client in the platform).
package com.lc.ibps.common.api;

import java.util.List;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.cat.persistence.entity.DictionaryPo;

public interface IDictionaryService {
	/** The items of a dictionary type. */
	APIResult<List<DictionaryPo>> findByTypeKey(String typeKey);
}
