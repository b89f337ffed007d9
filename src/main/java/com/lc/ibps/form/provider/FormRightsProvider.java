/*
 * Exposes form permission ("rights") operations as a Spring service whose methods wrap the
 * FormRightsTxService and its FormRightsRepository in APIResult envelopes. Read calls build a
 * FormRightsPo filter and ask the repository for the permission map, then return it either
 * directly or serialized to a JSON string. Write calls either build a FormRights domain object
 * from the request and invoke it, or hand the request to the transactional service. Every method
 * catches any exception and reports it through setExceptionResult with the ERROR_FORM_DESIGN code
 * instead of throwing, so callers must check the result state rather than rely on exceptions.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.form.constants.RightsScope;
import com.lc.ibps.api.form.vo.FormPermissionVo;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.IFormRightsMgrService;
import com.lc.ibps.form.api.IFormRightsService;
import com.lc.ibps.form.form.domain.FormRights;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;
import com.lc.ibps.form.form.persistence.vo.BpmFormPermissionVo;
import com.lc.ibps.form.tx.service.FormRightsTxService;
import com.lc.ibps.form.vo.PermissionVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Implements both the query interface and the management interface, so read and write endpoints
 * share the single injected transactional service.
 */
@Api(tags = { "表单权限管理" }, value = "表单权限管理")
@Service
public class FormRightsProvider extends GenericProvider implements IFormRightsService,IFormRightsMgrService {

	// Used only as a gateway: reads and domain object creation go through its repository, while
	// the flow-level copy, save and reset calls go to the service itself.
	@Resource
	private FormRightsTxService formRightsTxService;

	// Resolves the permissions for the current logged-in user; rightsScope falls back to "form"
	// when the request omits it.
	@ApiOperation(value = "查询", notes = "根据传入id查询，并返回表单权限信息")
	@Override
	public APIResult<String> getPermissionByUserId(@ApiParam(name = "flowKey", value = "流程定义key", required = false) @RequestParam(name = "flowKey", required = false) String flowKey,
            								@ApiParam(name = "formKey", value = "表单key", required = false) @RequestParam(name = "formKey", required = false) String formKey,
            								@ApiParam(name = "rightsScope", value = "权限类型", required = false) @RequestParam(name = "rightsScope", required = false, defaultValue="form") String rightsScope) {

		APIResult<String> result = new APIResult<String>();
		try {
			// 打印日志
			logger.info("com.lc.ibps.form.provider.FormRightsProvider.getPermissionByUserId()--->flowKey={}, formKey={}, rightsScope={}", flowKey, formKey, rightsScope);

			FormRightsPo po = new FormRightsPo();
			po.setFormKey(formKey);
			// Passing the raw scope through RightsScope.fromKey and back to key() stores the
			// enum's canonical key rather than the caller's text; an unknown scope then fails here
			// and lands in the catch block.
			po.setRightsType(RightsScope.fromKey(rightsScope).key());
			// An empty flowKey is turned into null so the filter carries no flow key instead of an
			// empty-string key.
			po.setFlowKey(BeanUtils.isNotEmpty(flowKey) ? flowKey : null);

			// The user id comes from the request context, not from a parameter, so this method
			// cannot query on behalf of another user (getPermission2 does that).
			Map<String, Map<String, Object>> map = formRightsTxService.getFormRightsRepository().getPermissionByUserId(po, ContextUtil.getCurrentUserId());
			// The nested map is serialized with json-lib, so the caller receives a JSON text
			// rather than a structured object.
			String permissions = JSONObject.fromObject(map).toString();

			result.setData(permissions);
		} catch (Exception e) {
			// A null body or an unknown scope raises inside the try and is reported here with the
			// form-design error code.
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), StateEnum.ERROR_FORM_DESIGN.getText(), e);
		}
		return result;
	}

	// Restores the default permission settings for the form described by the request body.
	@ApiOperation(value = "初始化表单权限设置", notes = "初始化表单权限设置", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> resetRights(@ApiParam(name = "formRightsPo", value = "表单权限对象", required = true) @RequestBody(required = true) FormRightsPo formRightsPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// 打印日志
			logger.info("com.lc.ibps.form.provider.FormRightsProvider.resetRights()--->formRightsPo={}", formRightsPo.toString());

			// newInstance binds the request object to a FormRights domain object, and resetRights
			// then acts on that bound data.
			FormRights formRights = formRightsTxService.getFormRightsRepository().newInstance(formRightsPo);
			formRights.resetRights();

			result.setMessage("重置表单权限设置成功!");
			// The returned id is taken from the request object, not from anything the reset
			// produced.
			result.addVariable("id", formRightsPo.getId());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), StateEnum.ERROR_FORM_DESIGN.getText(), e);
		}
		return result;
	}

	// Returns the permission configuration as a map of JSON object lists, passed through
	// unserialized, unlike the two string-returning lookups.
	@ApiOperation(value = " 获取表单权限信息", notes = " 获取表单权限信息")
	@Override
	public APIResult<Map<String, List<JSONObject>>> getPermission(@ApiParam(name = "formRightsPo", value = "表单权限对象", required = true) @RequestBody(required = true) FormRightsPo formRightsPo) {
		APIResult<Map<String, List<JSONObject>>> result = new APIResult<Map<String, List<JSONObject>>>();
		try {
			// 打印日志
			logger.info("com.lc.ibps.form.provider.FormRightsProvider.getPermission()--->formRightsPo={}", formRightsPo.toString());

			Map<String, List<JSONObject>> map = formRightsTxService.getFormRightsRepository().getPermission(formRightsPo);

			result.setData(map);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), StateEnum.ERROR_FORM_DESIGN.getText(), e);
		}
		return result;
	}

	// Persists the permission payload carried in the request; the same object also supplies the
	// keys that identify the form.
	@ApiOperation(value = " 保存表单权限信息", notes = " 保存表单权限信息", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> savePermission(@ApiParam(name = "formRightsPo", value = "表单权限对象", required = true) @RequestBody(required = true) FormRightsPo formRightsPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// 打印日志
			logger.info("com.lc.ibps.form.provider.FormRightsProvider.savePermission()--->formRightsPo={}", formRightsPo.toString());

			FormRights formRights = formRightsTxService.getFormRightsRepository().newInstance(formRightsPo);
			// Only the permission field is passed explicitly; the remaining fields reach
			// saveRights through the domain object built on the previous line.
			formRights.saveRights(formRightsPo.getPermission());
			result.setMessage("保存表单权限设置成功!");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), StateEnum.ERROR_FORM_DESIGN.getText(), e);
		}
		return result;
	}

	// Deletes every permission row tied to a flow definition; on success no message or data is
	// set.
	@ApiOperation(value = "根据流程定义标识删除表单权限", notes = "根据流程定义标识删除表单权限", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> removeByFlowKey(@ApiParam(name = "flowKey", value = "流程定义key", required = true) @RequestParam(name = "flowKey", required = true) String flowKey) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// The no-argument newInstance yields a domain object with no bound data, used here
			// purely to run the flow-key deletion.
			FormRights formRightsDomain = formRightsTxService.getFormRightsRepository().newInstance();
			formRightsDomain.removeByFlowKey(flowKey);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), StateEnum.ERROR_FORM_DESIGN.getText(), e);
		}
		return result;
	}

	// Same lookup as getPermissionByUserId, but for a caller-supplied user and with keys drawn
	// from a generic rights map.
	@ApiOperation(value = "根据权限对象获取表单权限", notes = "根据权限对象获取表单权限")
	@Override
	public APIResult<String> getPermission2(@ApiParam(name = "formPermissionVo", value = "表单权限对象", required = true) @RequestBody(required = true) FormPermissionVo formPermissionVo) {
		APIResult<String> result = new APIResult<String>();
		try {
			FormRightsPo po = new FormRightsPo();
			po.setFormKey(formPermissionVo.getFormKey());
			// Unlike getPermissionByUserId, the scope string is used as given, without normalizing
			// it through RightsScope.
			po.setRightsType(formPermissionVo.getRightsScopeStr());
			Map<String, String> rightsMap = formPermissionVo.getRightsMap();

			// Node, flow and instance scopes are process-bound, so they read flowKey, nodeId and
			// parentFlowKey; any other scope reads dataTemplateKey and a generic rightsKey
			// instead. A null rights map throws here and is reported by the catch block.
			if(RightsScope.NODE.key().equals(po.getRightsType()) 
					|| RightsScope.FLOW.key().equals(po.getRightsType())
					|| RightsScope.INST.key().equals(po.getRightsType())){
				po.setFlowKey(rightsMap.get("flowKey"));
				po.setNodeId(rightsMap.get("nodeId"));
				po.setParentFlowKey(rightsMap.get("parentFlowKey"));
			}else{
				po.setDataTemplateKey(rightsMap.get("dataTemplateKey"));
				// The "rightsKey" entry is stored in the flow key field; for example
				// {"dataTemplateKey":"t1","rightsKey":"r1"} gives dataTemplateKey t1 and flowKey
				// r1.
				po.setFlowKey(rightsMap.get("rightsKey"));
			}

			// The user id is taken from the request object, so this variant can resolve
			// permissions for any user.
			Map<String, Map<String, Object>> map = formRightsTxService.getFormRightsRepository().getPermissionByUserId(po, formPermissionVo.getUserId());
			result.setData(JSONObject.fromObject(map).toString());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), StateEnum.ERROR_FORM_DESIGN.getText(), e);
		}
		return result;
	}

	// Delegates the whole copy to the transactional service; nothing is returned besides success
	// or error state.
	@Override
	@ApiOperation(value = "根据流程定义标识复制表单权限", notes = "根据流程定义标识复制表单权限", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	public APIResult<Void> copyPermissionByFlowKey(@ApiParam(name = "bpmFormPermissionVo", value = "流程表单权限对象", required = true) @RequestBody(required = true) BpmFormPermissionVo bpmFormPermissionVo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			formRightsTxService.copyPermissionByFlowKey(bpmFormPermissionVo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), StateEnum.ERROR_FORM_DESIGN.getText(), e);
		}
		return result;
	}
	
	// Delegates saving flow-scoped permissions to the transactional service, which receives the
	// PermissionVo unchanged.
	@Override
	@ApiOperation(value = "保存流程表单权限", notes = "保存流程表单权限", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	public APIResult<Void> saveFlowPermission(@ApiParam(name = "permissionVo", value = "表单权限对象", required = true) @RequestBody(required = true) PermissionVo permissionVo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			formRightsTxService.saveFlowPermission(permissionVo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), StateEnum.ERROR_FORM_DESIGN.getText(), e);
		}
		return result;
	}
	
	// Delegates the flow-scoped reset to the transactional service; like the other delegating
	// methods it sets no message.
	@Override
	@ApiOperation(value = "重置流程表单权限", notes = "重置流程表单权限", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	public APIResult<Void> resetFlowPermission(@ApiParam(name = "permissionVo", value = "表单权限对象", required = true) @RequestBody(required = true) PermissionVo permissionVo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			formRightsTxService.resetFlowPermission(permissionVo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM_DESIGN.getCode(), StateEnum.ERROR_FORM_DESIGN.getText(), e);
		}
		return result;
	}

}
