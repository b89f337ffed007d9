/*
 * Maps the form-rights read endpoints under /form/rights, returning rights as a string or as lists
 * of JSON objects grouped by name.
 */
package com.lc.ibps.form.api;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import com.lc.ibps.api.form.vo.FormPermissionVo;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;

import net.sf.json.JSONObject;

/** Reads of form rights. */
@RestController
@RequestMapping("/form/rights")
public interface IFormRightsService {
	/**
	 * rightsScope is sent as a string key, such as flow or node in RightsScope.
	 */
	@RequestMapping("/getPermissionByUserId")
	APIResult<String> getPermissionByUserId(String flowKey, String formKey, String rightsScope);

	@RequestMapping("/getPermission")
	APIResult<Map<String, List<JSONObject>>> getPermission(FormRightsPo formRightsPo);

	/**
	 * Takes the whole lookup as one FormPermissionVo, whose scope-specific keys travel in
	 * rightsMap.
	 */
	@RequestMapping("/getPermission2")
	APIResult<String> getPermission2(FormPermissionVo formPermissionVo);
}
