/*
 * Maps the form-rights write endpoints under /form/rights: resetting and saving rights from a
 * FormRightsPo, removing and copying by flow key, and saving or resetting flow permissions from a
 * PermissionVo.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;
import com.lc.ibps.form.form.persistence.vo.BpmFormPermissionVo;
import com.lc.ibps.form.vo.PermissionVo;

/** Writes of form rights. */
@RestController
@RequestMapping("/form/rights")
public interface IFormRightsMgrService {
	@RequestMapping("/resetRights")
	APIResult<Void> resetRights(FormRightsPo formRightsPo);

	@RequestMapping("/savePermission")
	APIResult<Void> savePermission(FormRightsPo formRightsPo);

	/**
	 * Takes only a flow key, with no form key.
	 */
	@RequestMapping("/removeByFlowKey")
	APIResult<Void> removeByFlowKey(String flowKey);

	/**
	 * Takes its input as a BpmFormPermissionVo.
	 */
	@RequestMapping("/copyPermissionByFlowKey")
	APIResult<Void> copyPermissionByFlowKey(BpmFormPermissionVo bpmFormPermissionVo);

	/**
	 * The flow-level save and reset take a PermissionVo, while the form-level pair above takes a
	 * FormRightsPo.
	 */
	@RequestMapping("/saveFlowPermission")
	APIResult<Void> saveFlowPermission(PermissionVo permissionVo);

	@RequestMapping("/resetFlowPermission")
	APIResult<Void> resetFlowPermission(PermissionVo permissionVo);
}
