/*
 * Exposes form template listing, lookup, saving and deletion as a Spring service backed by
 * FormTemplateRepository, each call wrapped in an APIResult. Reads go straight to the repository,
 * and getContent additionally parses the stored content as JSON and stamps the requested id into
 * it. Both save paths turn a JSON string into a FormTemplatePo with FormTemplateBuilder, bind it
 * to a FormTemplate domain object through the repository, and save through that object. Any
 * exception is caught and reported with the ERROR_FORM code rather than thrown.
 */
package com.lc.ibps.form.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.form.api.IFormTemplateMgrService;
import com.lc.ibps.form.api.IFormTemplateService;
import com.lc.ibps.form.form.domain.FormTemplate;
import com.lc.ibps.form.form.helper.FormTemplateBuilder;
import com.lc.ibps.form.form.persistence.entity.FormTemplatePo;
import com.lc.ibps.form.form.repository.FormTemplateRepository;
import com.lc.ibps.form.vo.DataTemplateRequestVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Implements both the query and management interfaces over a single injected repository.
 */
@Api(tags = { "表单模板管理" }, value = "表单模板管理")
@Service
public class FormTemplateProvider extends GenericProvider implements IFormTemplateService,IFormTemplateMgrService {

	// Serves direct reads and also creates the FormTemplate domain objects that carry out save and
	// delete.
	@Resource
	private FormTemplateRepository formTemplateRepository;

	// Paged search: getQueryFilter turns the request parameters into a QueryFilter, and
	// getAPIPageList wraps the resulting rows with paging data.
	@ApiOperation(value = "表单模板列表(分页条件查询)数据", notes = "表单模板列表(分页条件查询)数据")
	@Override
	public APIResult<APIPageList<FormTemplatePo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<FormTemplatePo>> result = new APIResult<APIPageList<FormTemplatePo>>();
		try {
			// 打印日志
			logger.info("com.lc.ibps.form.provider.FormTemplateProvider.query()--->params={}", BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");

			// 获取查询条件
			QueryFilter queryFilter = getQueryFilter(request);

			// 查询返回数据
			List<FormTemplatePo> formTemplatePos = formTemplateRepository.query(queryFilter);

			// 包装APIPageList
			APIPageList<FormTemplatePo> pageList = getAPIPageList(formTemplatePos);

			result.setData(pageList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "根据传入id查询，返回模板内容", notes = "根据传入id查询，并返回模板内容")
	@Override
	public APIResult<String> getContent(@ApiParam(name = "formTemplateId", value = "表单模板id", required = true) @RequestParam(name = "formTemplateId", required = true) String formTemplateId) {

		APIResult<String> result = new APIResult<String>();
		try {
			// 打印日志
			logger.info("com.lc.ibps.form.provider.FormTemplateProvider.getContent()--->formTemplateId={}", StringUtil.isNotEmpty(formTemplateId) ? formTemplateId : "");
			// If the id matches no template and the lookup yields null, the getContent call below
			// throws and the error reaches the catch block.
			FormTemplatePo formTemplatePo = formTemplateRepository.get(formTemplateId);
			// The stored content must be a JSON object; malformed content fails in the parser and
			// is reported through the error result.
			JSONObject jsonObject = JSONObject.fromObject(formTemplatePo.getContent());
			// element adds or replaces the "id" key, so the returned JSON always carries the
			// requested id even if the stored content lacked one or held another.
			jsonObject.element("id", formTemplateId);

			String data = jsonObject.toString();

			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "根据传入id查询，并返回表单模板信息", notes = "根据传入id查询，并返回表单模板信息")
	@Override
	public APIResult<FormTemplatePo> get(@ApiParam(name = "formTemplateId", value = "表单模板id", required = true) @RequestParam(name = "formTemplateId", required = true) String formTemplateId) {

		APIResult<FormTemplatePo> result = new APIResult<FormTemplatePo>();
		try {
			// 打印日志
			logger.info("com.lc.ibps.form.provider.FormTemplateProvider.get()--->formTemplateId={}", StringUtil.isNotEmpty(formTemplateId) ? formTemplateId : "");
			FormTemplatePo formTemplatePo = formTemplateRepository.get(formTemplateId);
			result.setData(formTemplatePo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	// Hidden from the API docs; takes the template as a raw JSON string request parameter and
	// shares its build-and-save path with saveVo.
	@ApiOperation(value = "保存", notes = "保存表单模板信息", hidden = true, extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> save(@ApiParam(name = "data", value = "表单模板数据", required = true) @RequestParam(name = "data", required = true) String data) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// 打印日志
			logger.info("com.lc.ibps.form.provider.FormTemplateProvider.save()--->data: {}", data);
			// FormTemplateBuilder converts the JSON text into the entity, so malformed data fails
			// here before anything is saved.
			FormTemplatePo formTemplatePo = FormTemplateBuilder.buildFormTemplate(data);

			FormTemplate formTemplate = formTemplateRepository.newInstance(formTemplatePo);
			formTemplate.save();

			result.setMessage("保存表单模板成功");
			// The id is read from the domain object after save, not from the incoming data.
			result.addVariable("id", formTemplate.getId());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	// Request-body variant of save: the JSON text arrives inside a DataTemplateRequestVo and then
	// follows the same build, bind and save steps.
	@ApiOperation(value = "保存", notes = "保存表单模板信息", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> saveVo(@ApiParam(name = "dataTemplateRequestVo", value = "模板请求vo", required = true) @RequestBody(required = true) DataTemplateRequestVo dataTemplateRequestVo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// 打印日志
			logger.info("com.lc.ibps.form.provider.FormTemplateProvider.save()--->data: " + dataTemplateRequestVo.getData());
			FormTemplatePo formTemplatePo = FormTemplateBuilder.buildFormTemplate(dataTemplateRequestVo.getData());

			FormTemplate formTemplate = formTemplateRepository.newInstance(formTemplatePo);
			formTemplate.save();

			result.setMessage("保存表单模板成功");
			result.addVariable("id", formTemplate.getId());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	// Batch delete: every id in the array is handed to a single deleteByIds call.
	@ApiOperation(value = "删除(批量)", notes = "删除表单模板记录", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> remove(@ApiParam(name = "formTemplateIds", value = "表单模板信息id数组", required = true) @RequestParam(name = "formTemplateIds", required = true) String[] formTemplateIds) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// 打印日志
			logger.info("com.lc.ibps.form.provider.FormTemplateProvider.remove()--->formTemplateIds={}", BeanUtils.isNotEmpty(formTemplateIds) ? Arrays.toString(formTemplateIds) : "");

			// The no-argument newInstance gives a domain object with no bound template, used only
			// to run the deletion by ids.
			FormTemplate formTemplate = formTemplateRepository.newInstance();
			formTemplate.deleteByIds(formTemplateIds);
			result.setMessage("删除表单模板成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

}
