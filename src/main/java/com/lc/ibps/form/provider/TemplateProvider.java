/*
 * Serves code-generator templates through service methods that cover a paged query, lookup by id,
 * delete, initialise, listing by key or by type, category assignment and save. Each method creates
 * an APIResult, reads through TemplateRepository, and hands writes to a Template domain object
 * made by the repository's newInstance. Any exception is caught and written into the result with
 * the ERROR_CODEGEN_TEMPLATE code and text, so callers must check the result state rather than
 * expect a throw. The class keeps no per-request state of its own beyond the injected repository.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.components.codegen.domain.Template;
import com.lc.ibps.components.codegen.persistence.entity.TemplatePo;
import com.lc.ibps.components.codegen.repository.TemplateRepository;
import com.lc.ibps.form.api.ITemplateMgrService;
import com.lc.ibps.form.api.ITemplateService;
import com.lc.ibps.form.builder.codegen.TemplateBuilder;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 服务提供器：代码生成器模板
 */
@Api(tags = { "代码生成器模板" }, value = "代码生成器模板管理")
@Service
public class TemplateProvider extends GenericProvider implements ITemplateService, ITemplateMgrService {

    // Injected by the container through @Resource; it serves both the read queries and the factory
    // calls that create Template domain objects for writes.
    @Resource
    private TemplateRepository templateRepository;

    // getQueryFilter, inherited from GenericProvider, turns the request into a QueryFilter; the
    // repository returns an untyped list, so the cast is unchecked and the warning is suppressed.
    @SuppressWarnings("unchecked")
	@ApiOperation(value = "查询代码模板列表(分页条件查询)数据", notes = "查询代码模板列表(分页条件查询)数据")
    @Override
    public APIResult<APIPageList<TemplatePo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {

        APIResult<APIPageList<TemplatePo>> result = new APIResult<APIPageList<TemplatePo>>();
        try {
            // The ternary logs an empty string instead of calling toString on an empty or absent
            // parameter map.
            logger.info("com.lc.ibps.form.provider.TemplateProvider.query()--->params={}", BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
            QueryFilter queryFilter = getQueryFilter(request);

            List<TemplatePo> list = (List<TemplatePo>) templateRepository.query(queryFilter);

            // getAPIPageList wraps the list into the paged shape the API returns; on failure data
            // is never set and only the error fields are filled.
            APIPageList<TemplatePo> pageList = getAPIPageList(list);

            result.setData(pageList);
        }catch(Exception e) {
        	setExceptionResult(result, StateEnum.ERROR_CODEGEN_TEMPLATE.getCode(), StateEnum.ERROR_CODEGEN_TEMPLATE.getText(), e);
        }
        return result;
    }

	@ApiOperation(value = "根据Id查询代码模板数据", notes = "根据Id查询代码模板数据数据")
	@Override
	public APIResult<TemplatePo> get(@ApiParam(name = "id", value = "代码模板id", required = true) @RequestParam(name = "id", required = true) String id) {

		APIResult<TemplatePo> result = new APIResult<TemplatePo>();
		try {
			logger.info("com.lc.ibps.form.provider.TemplateProvider.get()--->params={}", StringUtil.isNotEmpty(id) ? id : "");
			// Whatever the repository returns for this id becomes the result data unchanged.
			TemplatePo templatePo = templateRepository.get(id);

			result.setData(templatePo);
		}catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TEMPLATE.getCode(), StateEnum.ERROR_CODEGEN_TEMPLATE.getText(), e);
		}
        return result;

	}

	@ApiOperation(value = "删除代码模板数据", notes = "删除代码模板数据", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> remove(@ApiParam(name = "ids", value = "代码模板id", required = true) @RequestParam(name = "ids", required = true) String[] ids) {

		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.form.provider.TemplateProvider.remove()--->params={}", BeanUtils.isNotEmpty(ids) ? Arrays.toString(ids) : "");
			// newInstance() with no argument gives a domain object that carries no record, which
			// is all deletion needs since the ids are passed directly to deleteByIds.
			Template template = (Template) templateRepository.newInstance();
			template.deleteByIds(ids);
		}catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TEMPLATE.getCode(), StateEnum.ERROR_CODEGEN_TEMPLATE.getText(), e);
		}
        return result;
	}

	@ApiOperation(value = "初始化代码模板", notes = "初始化代码模板", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> init() {
		APIResult<Void> result = new APIResult<Void>();
		try {
			Template template = (Template) templateRepository.newInstance();
			// The caller's user id comes from ContextUtil, so the template initialisation is
			// attributed to whoever is logged in for this request.
			template.initTemplate(ContextUtil.getCurrentUserId());
		}catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TEMPLATE.getCode(), StateEnum.ERROR_CODEGEN_TEMPLATE.getText(), e);
		}
        return result;
	}

	@SuppressWarnings("unchecked")
	@ApiOperation(value = "获取模板列表", notes = "获取模板列表")
	@Override
	public APIResult<List<Map<String, String>>> templateList(@ApiParam(name = "key", value = "代码模板id", required = true) @RequestParam(name = "key", required = true) String key,
															  @ApiParam(name = "keys", value = "代码模板id", required = true) @RequestParam(name = "keys", required = true) String keys) {
		APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String, String>>>();
		try {
			logger.info("com.lc.ibps.form.provider.TemplateProvider.templateList()--->key: " + key + ",keys: " + keys);

			// Builds a filter by hand instead of from a request: the KEY_ column is matched with
			// LIKE against the key wrapped in percent signs, so key "list" becomes "%list%" and
			// matches any template key containing it.
			DefaultQueryFilter queryFilter = new DefaultQueryFilter();
	        // Clearing the page means the query is not cut to one page, so every matching template
	        // reaches the builder.
	        queryFilter.setPage(null);
	        queryFilter.addFilter("KEY_", "%" + key + "%", QueryOP.LIKE);
			List<TemplatePo> templateList = (List<TemplatePo>) templateRepository.query(queryFilter);

			// TemplateBuilder shapes the matched templates into string maps using both keys and
			// key; the result list is returned as is.
			List<Map<String, String>> rs = TemplateBuilder.build(templateList, keys, key);

			result.setData(rs);
		}catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TEMPLATE.getCode(), StateEnum.ERROR_CODEGEN_TEMPLATE.getText(), e);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@ApiOperation(value = "获取模板列表", notes = "获取模板列表")
	@Override
	public APIResult<List<TemplatePo>> templateByTypeListJson(@ApiParam(name = "typeId", value = "代码模板id", required = true) @RequestParam(name = "typeId", required = true) String typeId) {
		APIResult<List<TemplatePo>> result = new APIResult<List<TemplatePo>>();
		try {
			logger.info("com.lc.ibps.form.provider.TemplateProvider.templateByTypeListJson()--->typeId: {}", typeId);
			// Returns every template of the given type as a plain list with no paging, cast
			// unchecked like the other repository queries.
			List<TemplatePo> templateList = (List<TemplatePo>) templateRepository.findByTypeID(typeId);
			result.setData(templateList);
		}catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TEMPLATE.getCode(), StateEnum.ERROR_CODEGEN_TEMPLATE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "设置分类", notes = "设置分类", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> setCategory(@ApiParam(name = "typeId", value = "分类id", required = true) @RequestParam(name = "typeId", required = true) String typeId,
			                          @ApiParam(name = "templateIds", value = "代码模板id", required = true) @RequestParam(name = "templateIds", required = true) String[] templateIds){
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.form.provider.TemplateProvider.setCategory()--->typeId: {}, templateIds: {}", typeId, Arrays.toString(templateIds));

			// Arrays.asList wraps the array as a fixed-size list view, which is the form
			// updateType takes along with the target type id.
			List<String> templateIdList = Arrays.asList(templateIds);
			Template templateDomain = (Template) templateRepository.newInstance();
			templateDomain.updateType(typeId, templateIdList);

		}catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TEMPLATE.getCode(), StateEnum.ERROR_CODEGEN_TEMPLATE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "保存模板", notes = "保存模板", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> save(@ApiParam(name = "templatePo", value = "模板po", required = true) @RequestBody(required = true) TemplatePo templatePo) {
		APIResult<Void> result = new APIResult<Void>();

		try {
			logger.info("com.lc.ibps.form.provider.TemplateProvider.save()--->templatePo: {}", templatePo.toJsonString());

			// newInstance(templatePo) wraps the submitted record in a domain object so that save()
			// handles persisting it.
			Template template = (Template) templateRepository.newInstance(templatePo);
			template.save();

			// The success message is set only after save returns; an exception skips it and the
			// catch fills the error fields instead.
			result.setMessage("保存模板成功！");
		}catch(Exception e) {
			setExceptionResult(result, StateEnum.ERROR_CODEGEN_TEMPLATE.getCode(), StateEnum.ERROR_CODEGEN_TEMPLATE.getText(), e);
		}
		return result;
	}

}
