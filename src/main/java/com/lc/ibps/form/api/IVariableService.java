/*
 * Maps the code-generator variable read endpoints under /codegen/variable: a paged query, one
 * variable by id, and the variables of one user.
 */
package com.lc.ibps.form.api;

import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.components.codegen.persistence.entity.VariablePo;

/** 代码生成器变量（查询） */
@RestController
@RequestMapping("/codegen/variable")
public interface IVariableService {
	@RequestMapping("/query")
	APIResult<APIPageList<VariablePo>> query(APIRequest request);

	@RequestMapping("/get")
	APIResult<VariablePo> get(String id);

	/**
	 * Returns the result as a map of name to value.
	 */
	@RequestMapping("/findByUserId")
	APIResult<Map<String, Object>> findByUserId(String userId);
}
