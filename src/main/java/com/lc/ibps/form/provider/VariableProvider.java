/*
 * Serves code-generator variables, covering save with a duplicate-key check, a query scoped to the
 * caller, lookup, delete, refresh, and building one user's generator settings into a map. Each
 * method wraps its outcome in an APIResult and turns any exception into the ERROR_CODEGEN_VARIABLE
 * code and text. The paged query sets two flags on the shared VariableRepository before querying
 * and removes them afterwards, so those calls must stay paired around the query. findByUserId
 * reads a fixed set of variable keys and merges them, with defaults, into the names the generator
 * uses.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.components.codegen.domain.Variable;
import com.lc.ibps.components.codegen.persistence.entity.VariablePo;
import com.lc.ibps.components.codegen.repository.VariableRepository;
import com.lc.ibps.form.api.IVariableMgrService;
import com.lc.ibps.form.api.IVariableService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 服务提供器：代码生成器变量
 */
@Api(tags = { "代码生成器变量" }, value = "代码生成器变量管理")
@Service
public class VariableProvider  extends GenericProvider implements IVariableService, IVariableMgrService {

    // Injected by the container through @Resource; it serves existence checks, queries and the
    // factory calls that create Variable domain objects.
    @Resource
    private VariableRepository variableRepository;

    @ApiOperation(value = "保存变量", notes = "保存变量", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> save(@ApiParam(name = "variablePo", value = "变量po", required = true) @RequestBody(required = true) VariablePo variablePo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.form.provider.VariableProvider.save()--->variablePo: {}",variablePo.toJsonString());

			// The duplicate check is made on the id, key, type and creator together; when it finds
			// a match nothing is saved and the result carries the error state plus a cause that
			// names the key.
			if (variableRepository.existKey(variablePo.getId(), variablePo.getKey(), variablePo.getType(), variablePo.getCreator())) {
				result.setState( StateEnum.ERROR_CODEGEN_VARIABLE.getCode());
				result.setMessage(StateEnum.ERROR_CODEGEN_VARIABLE.getText());
				result.setCause("变量key【" + variablePo.getKey() + "】" + "已存在");
				// Only the endpoint path is logged here; the key itself appears in the result
				// cause.
				logger.error("/codegen/variable/save");
			} else {
				// Reached only when no clash was found; the domain object built around the
				// submitted record persists it.
				Variable variable = (Variable) variableRepository.newInstance(variablePo);
				variable.save();
			}
		}catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_VARIABLE.getCode(), StateEnum.ERROR_CODEGEN_VARIABLE.getText(), e);
		}
        return result;

	}

	@SuppressWarnings("unchecked")
	@ApiOperation(value = "查询变量列表(分页条件查询)数据", notes = "查询变量列表(分页条件查询)数据")
    @Override
    public APIResult<APIPageList<VariablePo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {

        APIResult<APIPageList<VariablePo>> result = new APIResult<APIPageList<VariablePo>>();
        try {
            logger.info("com.lc.ibps.form.provider.VariableProvider.query()--->params={}", BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
            QueryFilter queryFilter = getQueryFilter(request);
            
            List<VariablePo> list = null;
            // Both repository flags are set before either query runs and are removed in reverse
            // order once it returns, so the two query branches share the same settings.
            variableRepository.setBuildInternal();
            variableRepository.setSkipInternal();

			// Super users see every variable through query; anyone else gets querySelf, limited by
			// the current user id from ContextUtil.
			if (ContextUtil.isSuper()) {
				list = (List<VariablePo>) variableRepository.query(queryFilter);
			} else {
				list = (List<VariablePo>) variableRepository.querySelf(queryFilter, ContextUtil.getCurrentUserId());
			}

            variableRepository.removeSkipInternal();
			variableRepository.removeBuildInternal();

            
            
            // The list from whichever branch ran is wrapped into the paged shape; on failure data
            // stays unset.
            APIPageList<VariablePo> pageList = getAPIPageList(list);

            result.setData(pageList);
        }catch(Exception e) {
        	setExceptionResult(result, StateEnum.ERROR_CODEGEN_VARIABLE.getCode(), StateEnum.ERROR_CODEGEN_VARIABLE.getText(), e);
        }
        return result;
    }

	@ApiOperation(value = "根据Id查询变量数据", notes = "根据Id查询变量数据数据")
	@Override
	public APIResult<VariablePo> get(@ApiParam(name = "id", value = "变量id", required = true) @RequestParam(name = "id", required = true) String id) {

		APIResult<VariablePo> result = new APIResult<VariablePo>();
		try {
			logger.info("com.lc.ibps.form.provider.VariableProvider.get()--->id={}", StringUtil.isNotEmpty(id) ? id : "");
			// The repository result is cast to VariablePo and returned unchanged as the data.
			VariablePo variable = (VariablePo)variableRepository.get(id);
			
			result.setData(variable);
		}catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_VARIABLE.getCode(), StateEnum.ERROR_CODEGEN_VARIABLE.getText(), e);
		}
        return result;

	}

	@ApiOperation(value = "删除变量数据", notes = "删除变量数据数据", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> remove(@ApiParam(name = "ids", value = "变量id", required = true) @RequestParam(name = "ids", required = true) String[] ids) {

		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.form.provider.VariableProvider.remove()--->ids={}", BeanUtils.isNotEmpty(ids) ? Arrays.toString(ids) : "");
			// An empty domain instance is enough here because delete receives the ids directly.
			Variable variable = (Variable) variableRepository.newInstance();
			variable.delete(ids);
		}catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_VARIABLE.getCode(), StateEnum.ERROR_CODEGEN_VARIABLE.getText(), e);
		}
        return result;
	}

	@ApiOperation(value = "变量初始化", notes = "变量初始化", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> refresh() {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.form.provider.VariableProvider.refresh()");
			// Refresh runs on behalf of the logged-in user, whose id is taken from ContextUtil.
			String cuser = ContextUtil.getCurrentUserId();
			Variable variable = (Variable) variableRepository.newInstance();
			variable.refresh(cuser);
		}catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_VARIABLE.getCode(), StateEnum.ERROR_CODEGEN_VARIABLE.getText(), e);
		}
        return result;
	}
	
	
	@Override
	@ApiOperation(value = "根据用户ID查询变量", notes = "根据用户ID查询变量")
	public APIResult<Map<String, Object>> findByUserId(@ApiParam(name = "userId", value = "用户id", required = true) @RequestParam(name = "userId", required = true) String userId) {
		APIResult<Map<String, Object>> result = new APIResult<Map<String, Object>>();
		// Entries are added only when a variable exists and has a non-empty value, except
		// developer, email and packageUrl, which always get a fallback.
		Map<String, Object> varMap = new HashMap<>();
		VariablePo var = null;
		try {
			// 网关
			var = variableRepository.getByKey("gatewayMapping", userId);
			if(BeanUtils.isNotEmpty(var)&& BeanUtils.isNotEmpty(var.getValue())){
				varMap.put("gatewayMapping", var.getValue());
			}
			// 系统
			var = variableRepository.getByKey("sys", userId);
			if(BeanUtils.isNotEmpty(var)&& BeanUtils.isNotEmpty(var.getValue())){
				varMap.put("sys", var.getValue());
				// menuUrl starts as a slash plus the sys value, so sys "hr" gives "/hr".
				varMap.put("menuUrl", ("/"+var.getValue()));
			}
			// 平台
			var = variableRepository.getByKey("app", userId);
			if(BeanUtils.isNotEmpty(var)&& BeanUtils.isNotEmpty(var.getValue())){
				varMap.put("platform", var.getValue());
			}
			// 模块
			var = variableRepository.getByKey("module", userId);
			if(BeanUtils.isNotEmpty(var)&& BeanUtils.isNotEmpty(var.getValue())){
				varMap.put("module", var.getValue());
				// getOrDefault supplies an empty prefix when sys was absent: module "leave" yields
				// "/hr/leave" after sys "hr", or "/leave" without it.
				varMap.put("menuUrl", varMap.getOrDefault("menuUrl", "")+"/"+var.getValue());
			}
			// 开发人员
			var = variableRepository.getByKey("developer", userId);
			if(BeanUtils.isNotEmpty(var)&& BeanUtils.isNotEmpty(var.getValue())){
				varMap.put("developer", var.getValue());
			}else{
				// The fallbacks for developer and email come from the logged-in user in
				// ContextUtil, not from the userId argument.
				varMap.put("developer", ContextUtil.getCurrentUser().getFullname());
			}
			// 开发者邮箱
			var = variableRepository.getByKey("email", userId);
			if(BeanUtils.isNotEmpty(var)&& BeanUtils.isNotEmpty(var.getValue())){
				varMap.put("email", var.getValue());
			}else{
				varMap.put("email", ContextUtil.getCurrentUser().getEmail());
			}
			// 包域名
			var = variableRepository.getByKey("domain", userId);
			if(BeanUtils.isNotEmpty(var)&& BeanUtils.isNotEmpty(var.getValue())){
				varMap.put("packageUrl", var.getValue());
			}else{
				// packageUrl defaults to "com" when no domain variable is set, so the appends
				// below always have a base to build on.
				varMap.put("packageUrl", "com");
			}
			// 公司缩写
			var = variableRepository.getByKey("cAlias", userId);
			if(BeanUtils.isNotEmpty(var)&& BeanUtils.isNotEmpty(var.getValue())){
				// Appends the cAlias value, for example "com" becomes "com.abc".
				varMap.put("packageUrl", varMap.get("packageUrl")+"."+var.getValue());
			}
			// 项目简称
			var = variableRepository.getByKey("cPlatform", userId);
			if(BeanUtils.isNotEmpty(var)&& BeanUtils.isNotEmpty(var.getValue())){
				// Appends the cPlatform value, plus sys when it was found: "com.abc" with platform
				// "erp" and sys "hr" becomes "com.abc.erp.hr"; if cPlatform is empty, sys is not
				// appended at all.
				varMap.put("packageUrl", varMap.get("packageUrl")+"."+var.getValue()+(varMap.containsKey("sys") ? "."+varMap.get("sys") : ""));
			}
			
			result.setData(varMap);
		}catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_VARIABLE.getCode(), StateEnum.ERROR_CODEGEN_VARIABLE.getText(), e);
		}
		return result;
	}

}
