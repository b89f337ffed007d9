/*
 * Exposes form-definition management as a Spring service. Each public method logs its inputs,
 * delegates to injected repositories, domain objects or a builder strategy, and wraps the outcome
 * in an APIResult; any exception goes to setExceptionResult with the ERROR_FORM code and text
 * instead of being thrown. Several operations pick an IFormbuilderStrategy from
 * FormbuilderStrategyFactory using a mode string, taken either from the request or from the stored
 * form definition. getFormData has the widest path: it assembles the form layout, the bound
 * business-object record, the current user's permissions and, when a process instance exists for
 * the record, that instance's opinion and attributes. Export and import pass through temporary
 * files on disk that are removed in finally blocks, and the repositories are shared across calls,
 * so query must clear the skip-internal flag it sets.
 */
package com.lc.ibps.form.provider;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.api.common.cat.model.IDictionary;
import com.lc.ibps.api.form.constants.RightsScope;
import com.lc.ibps.api.form.service.IFormbuilderStrategy;
import com.lc.ibps.api.form.vo.FormPermissionVo;
import com.lc.ibps.api.form.vo.TableTreeVo;
import com.lc.ibps.api.form.vo.TableVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.monitor.StopWatchUtil;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.ZipUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.util.AppFileUtil;
import com.lc.ibps.base.web.util.RequestUtil;
import com.lc.ibps.bpmn.api.IBpmFormService;
import com.lc.ibps.bpmn.api.IBpmInstService;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.vo.FormInstDataVo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.common.api.IDictionaryService;
import com.lc.ibps.common.cat.persistence.entity.DictionaryPo;
import com.lc.ibps.components.codegen.model.TableModel;
import com.lc.ibps.components.codegen.service.ITableModelService;
import com.lc.ibps.form.api.IFormDefMgrService;
import com.lc.ibps.form.api.IFormDefService;
import com.lc.ibps.form.data.helper.TableDataBuilder;
import com.lc.ibps.form.data.vo.TableTemplateVo;
import com.lc.ibps.form.form.domain.FormDef;
import com.lc.ibps.form.form.helper.FormDefBuilder;
import com.lc.ibps.form.form.helper.FormDefDataBuilder;
import com.lc.ibps.form.form.helper.FormTemplateBuilder;
import com.lc.ibps.form.form.persistence.entity.CustomDialogPo;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;
import com.lc.ibps.form.form.repository.CustomDialogRepository;
import com.lc.ibps.form.form.repository.FormDefRepository;
import com.lc.ibps.form.form.repository.FormFieldRepository;
import com.lc.ibps.form.form.repository.FormRightsRepository;
import com.lc.ibps.form.form.strategy.form.FormbuilderStrategyFactory;
import com.lc.ibps.form.vo.FormDefRequestVo;
import com.lc.ibps.form.vo.PkVo;
import com.lc.ibps.form.vo.ScritpRequestVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.event.Level;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
 * 表单定义管理 接口服务提供者
 *
 */
@Api(tags = "表单定义管理", value = "表单定义管理")
@Service
public class FormDefProvider extends GenericProvider implements IFormDefService, IFormDefMgrService {

	// 表单定义
	@Resource
	private FormDefRepository formDefRepository;
	// 字段管理
	@Resource
	private FormFieldRepository formFieldRepository;
	// 自定义对话框
	@Resource
	private CustomDialogRepository customDialogRepository;
	// 表元数据处理接口
	@Resource
	private ITableMeta tableMeta;
	// 表-模型处理
	@Resource
	private ITableModelService tableModelService;
	// 业务对象DEF
	@Resource
	private BoDefRepository boDefRepository;
    // 数据字典服务
    @Autowired
    private IDictionaryService dictionaryService;
    //业务对象
	@Resource
	private BoInstanceRepository boInstanceRepository;
	// 表单权限
	@Resource
	private FormRightsRepository formRightsRepository;
	// 流程实例服务
	@Autowired
	private IBpmInstService bpmInstService;
	// 表单展示控制
	@Autowired
	private IBpmFormService bpmFormService;

	/**
	 * Pages and filters come from the request through getQueryFilter; the repository rows are then
	 * wrapped by getAPIPageList into the paged response.
	 */
	@ApiOperation(value = "表单管理列表(分页条件查询)数据", notes = "表单管理列表(分页条件查询)数据")
	@Override
	public APIResult<APIPageList<FormDefPo>> query(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<FormDefPo>> result = new APIResult<APIPageList<FormDefPo>>();
		try {
			// Parameters are logged only when present; an empty parameter set logs an empty string
			// instead of calling toString on it.
			logger.info("com.lc.ibps.form.provider.FormDefProvider.query()--->params={}",BeanUtils.isNotEmpty(request.getParameters())?request.getParameters().toString():"");
			QueryFilter queryFilter = getQueryFilter(request);
			// The skip-internal flag is set on the shared repository just for this query. The
			// finally block removes it even when the query throws, so later calls through the same
			// repository do not inherit it.
			formDefRepository.setSkipInternal();
			List<FormDefPo> formDefPos = formDefRepository.query(queryFilter);
			APIPageList<FormDefPo> pageList = getAPIPageList(formDefPos);
			result.setData(pageList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		} finally {
			formDefRepository.removeSkipInternal();
		}
		return result;
	}

	/**
	 * formDefId is optional and is passed through unchanged with the key. saveVo makes the same
	 * check with the incoming form's own id before saving and refuses the save when it returns
	 * true.
	 */
	@ApiOperation(value = "判断key是否存在", notes = "判断key是否存在")
	@Override
	public APIResult<Boolean> isFormKeyExists(
			@ApiParam(name = "formKey", value = "表单key", required = true) @RequestParam(name = "formKey", required = true) String formKey,
			@ApiParam(name = "formDefId", value = "表单实体id") @RequestParam(name = "formDefId", required = false) String formDefId) {
		APIResult<Boolean> result = new APIResult<Boolean>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.isFormKeyExists()--->formKey={}, formDefId={}",formKey, formDefId);
			boolean isExists = formDefRepository.isFormKeyExists(formKey, formDefId);
			result.setData(isExists);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * isCascade chooses the repository overload: true calls the two-argument form, and false, the
	 * default, calls the single-argument form.
	 */
	@ApiOperation(value = "根据表单key获取表单对象数据。", notes = "根据表单key获取表单对象数据。")
	@Override
	public APIResult<FormDefPo> getMainByFormKey(
			@ApiParam(name = "formKey", value = "表单key", required = true) @RequestParam(name = "formKey", required = true) String formKey,
			@ApiParam(name = "isCascade", value = "是否级联查询") @RequestParam(name = "isCascade", required = false, defaultValue = "false") boolean isCascade) {
		APIResult<FormDefPo> result = new APIResult<FormDefPo>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.getMainByFormKey()--->formKey={}, isCascade={}",formKey, isCascade);
			FormDefPo formDefPo = null;
			if(isCascade) {
				formDefPo = formDefRepository.getMainByFormKey(formKey, isCascade);
			}else {
				formDefPo = formDefRepository.getMainByFormKey(formKey);
			}
			result.setData(formDefPo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * Returns the form-to-BO binding found by the form key, with no further processing.
	 */
	@ApiOperation(value = "通过表单key获取表单和bo信息", notes = "通过表单key获取表单和bo信息")
	@Override
	public APIResult<FormBoPo> getFormBoByFormKey(
			@ApiParam(name = "formKey", value = "表单key", required = true) @RequestParam(name = "formKey", required = true) String formKey) {
		APIResult<FormBoPo> result = new APIResult<FormBoPo>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.getFormBoByFormKey()--->formKey={}",formKey);
			FormBoPo formBo = formDefRepository.getFormBoByFormKey(formKey);
			result.setData(formBo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * Same binding lookup as getFormBoByFormKey, but keyed by the form definition id; unlike the
	 * neighbouring endpoints it logs nothing.
	 */
	@ApiOperation(value = "根据传入表单Id查询，并返回关联数据", notes = "根据传入表单Id查询，并返回关联数据")
	@Override
	public APIResult<FormBoPo> getFormBoByFormId(
			@ApiParam(name = "formDefId", value = "表单实体id", required = true) @RequestParam(name = "formDefId", required = true) String formDefId) {
		APIResult<FormBoPo> result = new APIResult<FormBoPo>();
		try {
			FormBoPo formBo = formDefRepository.getFormBoByFormId(formDefId);
			result.setData(formBo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * The mode string, such as bo, table or codeGen, selects the strategy. That strategy resolves
	 * the primary-key field name for the given BO code and definition id.
	 */
	@ApiOperation(value = "根据传入bo信息查询，并返回bo字段名", notes = "根据传入bo信息查询，并返回bo字段名")
	@Override
	public APIResult<String> getPk(
			@ApiParam(name = "boCode", value = "bo定义CODE", required = true) @RequestParam(name = "boCode", required = true) String boCode,
			@ApiParam(name = "boDefId", value = "bo定义ID", required = true) @RequestParam(name = "boDefId", required = true) String boDefId,
			@ApiParam(name = "mode", value = "设计模式", required = true, example = "bo/table/codeGen") @RequestParam(name = "mode", required = true) String mode) {
		APIResult<String> result = new APIResult<String>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.getPk()--->boCode={}, boDefId={}, mode={}",boCode, boDefId, mode);
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			String pk = formbuilderStrategy.getPk(boCode, boDefId);
			result.setData(pk);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * Produces designer JSON along three paths. An existing formDefId loads the stored form and
	 * uses its mode. Otherwise, buildMode template or table with a non-empty template builds from
	 * that template, and any empty result falls back to the strategy's plain getData. For example,
	 * buildMode "TABLE" with template "%7B%22a%22%3A%22b%22%7D" matches case-insensitively, is
	 * URL-decoded to {"a":"b"} and reaches getDefaultData as the map a to b.
	 */
	@ApiOperation(value = "表单定义设计数据", notes = "表单定义设计数据")
	@Override
	public APIResult<String> design(
			@ApiParam(name = "formDefId", value = "表单实体id") @RequestParam(name = "formDefId", required = false) String formDefId,
			@ApiParam(name = "boCode", value = "bo定义CODE") @RequestParam(name = "boCode", required = false, defaultValue = "") String boCode,
			@ApiParam(name = "buildMode", value = "表单构建模式") @RequestParam(name = "buildMode", required = false) String buildMode,
			@ApiParam(name = "mode", value = "设计模式") @RequestParam(name = "mode", required = false, defaultValue = "bo") String mode,
			@ApiParam(name = "template", value = "模板信息") @RequestParam(name = "template", required = false, defaultValue = "") String template) {
		APIResult<String> result = new APIResult<String>();
		String data = "";
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.design()--->formDefId={}, boCode={}, buildMode={}, mode={}",formDefId, boCode, buildMode, mode);
			if (StringUtil.isNotEmpty(formDefId)) {
				FormDefPo po = formDefRepository.get(formDefId);
				// The stored mode overrides whatever mode the request carried, so on this path an
				// existing form is built with the strategy recorded on it.
				mode = po.getMode();
				IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
				data = formbuilderStrategy.getData(boCode, formDefId);
			} else {
				if (BeanUtils.isNotEmpty(buildMode)) {
					if ("template".equalsIgnoreCase(buildMode) && StringUtil.isNotEmpty(template)) {
						data = FormTemplateBuilder.getData(template);
					} else if ("table".equalsIgnoreCase(buildMode) && StringUtil.isNotEmpty(template)) {
						IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
						// The template parameter arrives URL-encoded, so it is decoded as UTF-8
						// before getTemplateMap parses it as a JSON object.
						Map<String, String> templateMap = getTemplateMap(URLDecoder.decode(template, "UTF-8"));
						data = formbuilderStrategy.getDefaultData(boCode, templateMap);
					}
				}
				// 根据模板生成后，数据为空，则默认处理。
				if (StringUtil.isEmpty(data)) {
					// This fallback also covers a missing or unrecognised buildMode and an empty
					// template, since those leave data as the empty string set at the start;
					// formDefId is empty on this branch.
					IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
					data = formbuilderStrategy.getData(boCode, formDefId);
				}
			}
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * Uses the request's mode, defaulting to bo, rather than the mode stored on the form. It
	 * passes a null BO code, so the strategy works from the form id alone.
	 */
	@ApiOperation(value = "构建表单数据JSON", notes = "根据传入id查询和设计模式构建表单数据JSON")
	@Override
	public APIResult<String> getBuildFormData(
			@ApiParam(name = "formDefId", value = "表单实体id", required = true) @RequestParam(name = "formDefId", required = true) String formDefId,
			@ApiParam(name = "mode", value = "设计模式") @RequestParam(name = "mode", required = false, defaultValue = "bo") String mode) {
		APIResult<String> result = new APIResult<String>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.getbuildFormData()--->formDefId={}, mode={}",formDefId, mode);
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			String data = formbuilderStrategy.getData(null, formDefId);
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * The repository result is returned as data exactly as loaded, with no strategy involved.
	 */
	@ApiOperation(value = "根据传入id查询表单数据", notes = "根据传入id查询表单数据")
	@Override
	public APIResult<FormDefPo> get(
			@ApiParam(name = "formDefId", value = "表单实体id", required = true) @RequestParam(name = "formDefId", required = true) String formDefId) {
		APIResult<FormDefPo> result = new APIResult<FormDefPo>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.get()--->formDefId={}",formDefId);
			FormDefPo po = formDefRepository.get(formDefId);
			result.setData(po);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * Returns the form data string the repository holds for the id, without the strategy step that
	 * getFormDataByFormKey performs.
	 */
	@ApiOperation(value = "获取表单数据", notes = "获取表单数据")
	@Override
	public APIResult<String> getFormDataByFormDefId(
			@ApiParam(name = "formDefId", value = "表单实体id", required = true) @RequestParam(name = "formDefId", required = true) String formDefId) {
		APIResult<String> result = new APIResult<String>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.getFormData()--->formDefId={}",formDefId);
			String data = formDefRepository.getFormData(formDefId);
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * Resolves the form by key, then its BO binding, and builds the data with the strategy named
	 * by the form's stored mode and the bound BO code.
	 */
	@ApiOperation(value = "获取表单数据", notes = "获取表单数据")
	@Override
	public APIResult<String> getFormDataByFormKey(
			@ApiParam(name = "formKey", value = "表单", required = true) @RequestParam(name = "formKey", required = true) String formKey) {
		APIResult<String> result = new APIResult<String>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.getFormData()--->formKey={}",formKey);
			FormDefPo formDefPo = formDefRepository.getMainByFormKey(formKey);
			// An unknown key ends here with a result that carries no data and no error.
			if (BeanUtils.isEmpty(formDefPo))
				return result;
			FormBoPo formBo = formDefRepository.getFormBoByFormId(formDefPo.getId());
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(formDefPo.getMode());
			String data = formbuilderStrategy.getData(formBo.getBoCode(), formDefPo.getId());
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * The dialog found by alias is serialized with json-lib's JSONObject into a JSON string.
	 */
	@ApiOperation(value = "设置自定义对话框", notes = "设置自定义对话框")
	@Override
	public APIResult<String> customDialog(
			@ApiParam(name = "alias", value = "对话框别名", required = true) @RequestParam(name = "alias", required = true) String alias) {
		APIResult<String> result = new APIResult<String>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.customDialog()--->alias={}",alias);
			CustomDialogPo customDialog = customDialogRepository.getByAlias(alias);
			String data = JSONObject.fromObject(customDialog).toString();
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * varsStr is an optional JSON object holding the script variables; when it is blank, the
	 * engine receives null variables.
	 */
	@ApiOperation(value = "获取脚本的值", notes = "获取脚本的值")
	@Override
	public APIResult<Object> getScriptValue(
			@ApiParam(name = "scritpRequestVo", value = "脚本请求vo", required = true) @RequestBody(required = true) ScritpRequestVo scritpRequestVo) {
		@SuppressWarnings("rawtypes")
		APIResult<Object> result = new APIResult();
		Map<String, Object> vars = null;
		// This parsing runs before the try block, so a malformed varsStr propagates out of the
		// method instead of being turned into an error result.
		if (StringUtil.isNotBlank(scritpRequestVo.getVarsStr())) {
			vars = JacksonUtil.toMap(scritpRequestVo.getVarsStr());
		}

		String script = scritpRequestVo.getScript();
		Object value = null;
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.getScriptValue()--->script={}",script);
			// The Groovy engine is fetched from the application context on each call rather than
			// injected; the script's return value becomes the result data unchanged.
			GroovyScriptEngine groovyScriptEngine = AppUtil.getBean(GroovyScriptEngine.class);
			value = groovyScriptEngine.executeObject(script, vars);
			result.setData(value);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * Tables matching the name are read from the table metadata as a map, and TableDataBuilder
	 * turns that map into the list of maps returned to the caller.
	 */
	@ApiOperation(value = "获取表列表", notes = "获取表列表")
	@Override
	public APIResult<List<Map<String, String>>> getTableList(
			@ApiParam(name = "tableName", value = "表名", required = true) @RequestParam(name = "tableName", required = true) String tableName) {
		APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String, String>>>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.getTableList()--->tableName={}",tableName);
			Map<String, String> tableMap = tableMeta.getTablesByName(tableName);
			List<Map<String, String>> rs = TableDataBuilder.buildTable(tableMap);
			result.setData(rs);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * The repository returns the fields as a json-lib array, which is sent back as its JSON text.
	 */
	@ApiOperation(value = "获取表单字段", notes = "获取表单字段")
	@Override
	public APIResult<String> getFields(
			@ApiParam(name = "formKey", value = "表单key", required = true) @RequestParam(name = "formKey", required = true) String formKey) {
		APIResult<String> result = new APIResult<String>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.getFields()--->formKey={}",formKey);
			JSONArray fields = formDefRepository.getFields(formKey);
			result.setData(fields.toString());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * Delegates to the strategy for the mode; boDefId is optional and is passed along unchanged.
	 */
	@ApiOperation(value = "构建树", notes = "构建树")
	@Override
	public APIResult<List<TableTreeVo>> buildTree(
			@ApiParam(name = "boCode", value = "bo定义code", required = true) @RequestParam(name = "boCode", required = true) String boCode,
			@ApiParam(name = "mode", value = "设计模式") @RequestParam(name = "mode", required = false, defaultValue = "bo") String mode,
			@ApiParam(name = "boDefId", value = "bo定义Id") @RequestParam(name = "boDefId", required = false) String boDefId) {
		APIResult<List<TableTreeVo>> result = new APIResult<List<TableTreeVo>>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.buildTree()--->boCode={}, mode={}, boDefId={}",boCode, mode, boDefId);
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			List<TableTreeVo> tableTrees = formbuilderStrategy.buildTableTree(boCode, boDefId);
			result.setData(tableTrees);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * Renders the form's HTML template. When mode is bo (case-insensitive), the table model comes
	 * from the bound BO id; otherwise the bound BO code is treated as a table name. The strategy
	 * then builds the template from the form's current data.
	 */
	@ApiOperation(value = "生成模版", notes = "生成模版")
	@Override
	public APIResult<String> genTemplate(
			@ApiParam(name = "formDefId", value = "表单实体id", required = true) @RequestParam(name = "formDefId", required = true) String formDefId,
			@ApiParam(name = "mode", value = "设计模式") @RequestParam(name = "mode", required = false, defaultValue = "bo") String mode) {
		APIResult<String> result = new APIResult<String>();
		String html = "";
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.genTemplate()--->formDefId={}, mode={}",formDefId, mode);
			FormBoPo formBoPo = formDefRepository.getFormBoByFormId(formDefId);
			TableModel tableModel;
			if ("bo".equalsIgnoreCase(mode)) {
				tableModel = tableModelService.getByBoId(formBoPo.getBoId(), true);
			} else {
				tableModel = tableModelService.getByTableName(formBoPo.getBoCode());
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("tableModel", tableModel);
			// 固定输出表头
			params.put("containHeader", true);
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			// The BO code is passed as null so the data is built from the form id alone, as in
			// getBuildFormData.
			String data = formbuilderStrategy.getData(null, formDefId);
			html = formbuilderStrategy.buildFormTemplate(data, params);
			result.setData(html);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * Gathers what the table-template picker needs under four keys. tableVo and its subTables come
	 * from the strategy, while mainTableTemplates and subTableTemplates are read from the
	 * dictionary types layerTemplate and subTemplate.
	 */
	@ApiOperation(value = "选择表模版", notes = "选择表模版")
	@Override
	public APIResult<Map<String, Object>> selectTableTemplate(
			@ApiParam(name = "boCode", value = "bo定义code", required = true) @RequestParam(name = "boCode", required = true) String boCode,
			@ApiParam(name = "mode", value = "设计模式") @RequestParam(name = "mode", required = false, defaultValue = "bo") String mode) {
		APIResult<Map<String, Object>> result = new APIResult<Map<String, Object>>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.selectTableTemplate()--->boCode={}, mode={}",boCode, mode);
			Map<String, Object> map = new HashMap<String, Object>();
			IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(mode);
			TableVo tableVo = formbuilderStrategy.getTableVo(boCode);
			map.put("tableVo", tableVo);
			List<TableVo> subTables = tableVo.getSubTableList();
			map.put("subTables", subTables);

			// 主表模版
			List<TableTemplateVo> mainTableTemplates = buildTemplate("layerTemplate");

			map.put("mainTableTemplates", mainTableTemplates);

			// 子表模版
			List<TableTemplateVo> subTableTemplates = buildTemplate("subTemplate");

			map.put("subTableTemplates", subTableTemplates);

			result.setData(map);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * Turns every entry of one dictionary type into a name and key pair. A failed dictionary call
	 * becomes a BaseException carrying its cause, which the calling endpoint's catch reports. An
	 * empty type yields an empty list, never null.
	 */
	private List<TableTemplateVo> buildTemplate(String typeKey) {
		List<TableTemplateVo> tableTemplates = new ArrayList<TableTemplateVo>();
		List<DictionaryPo> list = null;
		APIResult<List<DictionaryPo>> dicResult = dictionaryService.findByTypeKey(typeKey);
		if (dicResult.isSuccess()) {
			list = dicResult.getData();
		} else {
			throw new BaseException(dicResult.getCause());
		}
		if (BeanUtils.isEmpty(list))
			return tableTemplates;

		for (IDictionary dictionary : list) {
			// The loop variable is typed as IDictionary, but each element is cast back to
			// DictionaryPo to read its name and key.
			DictionaryPo dictionaryPo = (DictionaryPo) dictionary;
			tableTemplates.add(new TableTemplateVo(dictionaryPo.getName(), dictionaryPo.getKey()));
		}
		return tableTemplates;
	}

	/**
	 * Builds the definition from the submitted JSON string and rejects it when the key check
	 * reports the key as taken. Otherwise it persists the definition through the FormDef domain
	 * object and returns the saved id as the variable "id".
	 */
	@ApiOperation(value = "保存表单数据", notes = "保存表单数据", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> saveVo(
			@ApiParam(name = "dataTemplateRequestVo", value = "数据模板请求vo", required = true) @RequestBody(required = true) FormDefRequestVo dataTemplateRequestVo) {

		APIResult<Void> result = new APIResult<Void>();
		String message = "";
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.save()--->data=" + dataTemplateRequestVo.getData());
			FormDefPo formDefPo = FormDefBuilder.buildFormDef(dataTemplateRequestVo.getData());
			boolean isExists = formDefRepository.isFormKeyExists(formDefPo.getKey(), formDefPo.getId());
			if (isExists) {
				// The duplicate-key message travels inside the BaseException, so it reaches the
				// caller through setExceptionResult rather than through setMessage.
				message = "表单Key【" + formDefPo.getKey() + "】已经存在";
				throw new BaseException(message);
			}
			// newInstance wraps the built entity in its domain object, and save runs on that
			// domain object rather than on the repository.
			FormDef formDef = (FormDef) formDefRepository.newInstance(formDefPo);
			formDef.save();
			
			message = "保存表单定义成功";
			result.addVariable("id", formDef.getId());
			result.setMessage(message);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * An empty domain object is created only to run the batch deletion for all the given ids.
	 */
	@ApiOperation(value = "删除(批量)", notes = "删除表单定义数据", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> remove(
			@ApiParam(name = "formDefIds", value = "表单定义id数组", required = true) @RequestParam(name = "formDefIds", required = true) String[] formDefIds) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.remove()--->formDefIds={}",Arrays.toString(formDefIds));
			FormDef formDef = (FormDef) formDefRepository.newInstance();
			formDef.deleteByIds(formDefIds);
			result.setMessage("删除表单定义成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * Streams a zip of the selected definitions straight to the HTTP response instead of returning
	 * a result. With a generated id of 42, the XML goes to TEMP/formDef_42/formDef_42.xml, the
	 * folder is zipped, and the code then expects TEMP/formDef_42.zip beside it and downloads that
	 * file as formDef_42.zip.
	 */
	@ApiOperation(value = "导出表单", notes = "导出表单")
	@Override
	public void exportForm(
			@ApiParam(name = "formDefIds", value = "业务数据模板id数组", required = true) @RequestParam(name = "formDefIds", required = true) String[] formDefIds) {
		APIResult<Void> result = new APIResult<Void>();
		String realFilePath = null;
		String zipFilePath = null;
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.exportForm()--->formDefIds={}",Arrays.toString(formDefIds));
			String rootRealPath = AppFileUtil.getRealPath("/" + AppFileUtil.TEMP_PATH);
			String uuid = UniqueIdUtil.getId();
			String fileName = "formDef_" + uuid;
			realFilePath = rootRealPath + File.separator + fileName;

			// 导出配置
			Map<String, Boolean> map = getDefaultExportMap();

			// Every export section is enabled through getDefaultExportMap, and the repository
			// returns the whole export as one XML string.
			String strXml = formDefRepository.exportForm(formDefIds, map);
			FileUtil.writeFile(realFilePath + File.separator + fileName + ".xml", strXml);
			ZipUtil.zip(realFilePath, true);
			String zipFileName = fileName + ".zip";
			// zipFilePath is assigned only after zipping returns, so an earlier failure leaves it
			// null and the finally block then removes only the folder.
			zipFilePath = rootRealPath + File.separator + zipFileName;
			// 下载文件
			RequestUtil.downLoadFile(super.getRequest(), super.getResponse(), zipFilePath, zipFileName);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
			try {
				// Because the method returns void, a failure is reported by writing the error
				// result as JSON with Jackson directly into the response body. If that write fails
				// too, the IOException is only logged.
				super.getResponse().setContentType("application/json;charset=UTF-8");
				new ObjectMapper().writeValue(super.getResponse().getOutputStream(), result);
			} catch (IOException ioe) {
				logger.error(ioe.getMessage(), ioe);
			}
		} finally {
			// 删除文件
			if (realFilePath != null) {
				// Both temporary artefacts are removed whether or not the download succeeded; each
				// null check skips a path that was never assigned.
				File dir = new File(realFilePath);
				if (dir.exists()) {
					FileUtil.deleteDir(dir);
				}
			}
			if (zipFilePath != null) {
				File zip = new File(zipFilePath);
				if (zip.exists()) {
					FileUtil.deleteFile(zipFilePath);
				}
			}
		}
	}

	/**
	 * Unzips the uploaded file into a temporary folder and lets the FormDef domain object import
	 * from that folder.
	 */
	@ApiOperation(value = "导入表单", notes = "导入表单", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> importForm(
			@ApiParam(name = "file", value = "文件", required = true) @RequestParam(name = "file", required = true) MultipartFile file) {
		APIResult<Void> result = new APIResult<Void>();
		String unZipFilePath = null;
		try {
			// A missing file logs size 0 rather than failing in the log call.
			logger.info("com.lc.ibps.form.provider.FormDefProvider.importForm()--->file.size={}",BeanUtils.isEmpty(file) ? 0 : file.getSize());
			unZipFilePath = AppFileUtil.unZipFile(file);
			FormDef formDef = (FormDef) formDefRepository.newInstance();
			formDef.importForm(unZipFilePath);
			result.setMessage("导入成功!");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		} finally {
			// 删除文件
			try {
				// Cleanup failures are swallowed, so they never replace the import result. This
				// includes a null unZipFilePath after a failed unzip, for which new File throws
				// NullPointerException.
				File dir = new File(unZipFilePath);
				if (dir.exists()) {
					FileUtil.deleteDir(dir);
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Returns the form plus, as variable "bos", every BO definition sharing the code of the BO the
	 * form is bound to. bos stays null when the form or its BO is not found.
	 */
	@ApiOperation(value = "复制前数据请求", notes = "复制前数据请求")
	@Override
	public APIResult<FormDefPo> preCopy(
			@ApiParam(name = "formDefId", value = "表单实体id", required = true) @RequestParam(name = "formDefId", required = true) String formDefId) {
		APIResult<FormDefPo> result = new APIResult<FormDefPo>();
		try {
			FormDefPo po = formDefRepository.get(formDefId);
			List<BoDefPo> bos = null;
			if (BeanUtils.isNotEmpty(po)) {
				BoDefPo bo = formDefRepository.getBoDefByFormKey(po.getKey());
				if (BeanUtils.isNotEmpty(bo)) {
					bos = boDefRepository.findByCode(bo.getCode());
				}
			}
			result.setData(po);
			result.addVariable("bos", bos);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * The submitted definition is loaded into a fresh FormDef and saved through saveCopy. The
	 * returned id is read from the request object after saveCopy has run, not from the domain
	 * object.
	 */
	@ApiOperation(value = "保存复制表单定义信息", notes = "保存复制表单定义信息", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Override
	public APIResult<Void> copy(
			@ApiParam(name = "formDefPo", value = "表单定义对象", required = true) @RequestBody(required = true) FormDefPo formDefPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.copy()--->formDefPo={}", formDefPo.toString());
			FormDef formDef = (FormDef) formDefRepository.newInstance();
			formDef.setData(formDefPo);
			formDef.saveCopy();
			result.setMessage("复制表单成功");
			result.addVariable("id", formDefPo.getId());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	// 默认的导出配置
	private Map<String, Boolean> getDefaultExportMap() {
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		// 表单数据
		map.put("formDef", true);
		// 字段数据
		map.put("formField", true);
		// bo关系数据
		map.put("formBo", true);
		// 权限数据
		map.put("formRights", true);
		return map;
	}

	// 获取模板的map对象
	private Map<String, String> getTemplateMap(String template) {
		Map<String, String> templateMap = new HashMap<String, String>();
		JSONObject jsonObject = JSONObject.fromObject(template);
		Iterator<String> iter = jsonObject.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			templateMap.put(key, jsonObject.getString(key));
		}
		return templateMap;
	}

	/**
	 * Both identifiers are optional; note that they are handed to the repository as boKey first,
	 * then boId.
	 */
	@ApiOperation(value = "查询bo是否绑定表单", notes = "查询bo是否绑定表单")
	@Override
	public APIResult<Boolean> isBindForm(
			@ApiParam(name = "boId", value = "业务对象id", required = false) @RequestParam(required = false) String boId,
			@ApiParam(name = "boKey", value = "业务对象标识", required = false) @RequestParam(required = false) String boKey) {
		APIResult<Boolean> result = new APIResult<Boolean>();
		try {
			logger.info("com.lc.ibps.form.provider.FormDefProvider.isBindForm()--->boId={}， boKey={}",boId,boKey);
			boolean isBindForm = formDefRepository.isBindForm(boKey, boId);
			result.setData(isBindForm);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * Wraps the single BO code in a list so the repository's multi-code lookup can be reused.
	 */
	@ApiOperation(value = "获取与BO关联的所有表单", notes = "获取与BO关联的所有表单")
	@Override
	public APIResult<List<FormDefPo>> findFormJsonByBo(@ApiParam(name = "boCode", value = "boCode", required = true) @RequestParam(name = "boCode", required = true) String boCode) {
		APIResult<List<FormDefPo>> result = new APIResult<>();
		try {
			List<String> codes = new ArrayList<>();
			codes.add(boCode);
			List<FormDefPo> list = formDefRepository.getByBoCodes(codes);
			result.setData(list);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}

		return result;
	}

	/**
	 * Hidden from the API docs; builds the opinion data from the definition together with the data
	 * string carried on that same object.
	 */
	@ApiOperation(value = "根据表单对象获取表单意见数据", notes = "根据表单对象获取表单意见数据", hidden = true)
	@Override
	public APIResult<String> buildFormOptionData(
			@ApiParam(name = "formDefPo", value = "表单对象", required = true) @RequestBody(required = true) FormDefPo formDefPo) {
		APIResult<String> result = new APIResult<>();
		try {
			String formData = FormDefDataBuilder.buildFormOptionData(formDefPo, formDefPo.getData());
			result.setData(formData);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * Hidden endpoint listing every form field whose FIELD_TYPE_ column equals the BPM_INST_HIS
	 * type key; the page and sort settings are cleared before the query runs.
	 */
	@ApiOperation(value = "查询流程历史字段", notes = "查询流程历史字段", hidden = true)
	@Override
	public APIResult<List<FormFieldPo>> findBpmInstHisField() {
		APIResult<List<FormFieldPo>> result = new APIResult<>();
		try {
			DefaultQueryFilter queryFilter = new DefaultQueryFilter();
			queryFilter.addFilter("FIELD_TYPE_", FieldType.BPM_INST_HIS.key(), QueryOP.EQUAL);
			queryFilter.setPage(null);
			queryFilter.setFieldSortList(null);
			List<FormFieldPo> list = formFieldRepository.query(queryFilter);
			result.setData(list);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * Delegates to the repository's opinion-field lookup for the form key.
	 */
	@ApiOperation(value = "获取表单流程意见字段", notes = "获取表单流程意见字段")
	@Override
	public APIResult<List<FormFieldPo>> findFormOptionField(@ApiParam(name = "formKey", value = "formKey", required = true) @RequestParam(name = "formKey", required = true) String formKey) {
		APIResult<List<FormFieldPo>> result = new APIResult<>();
		try {
			List<FormFieldPo> list = formDefRepository.getOpinionFields(formKey);
			result.setData(list);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		}
		return result;
	}

	/**
	 * Assembles what a form renderer needs for one record: form layout, BO data and version,
	 * permissions and, for a record in a process, its attributes. Each stage is timed under a
	 * unique stop-watch id, which the finally block stops and prints even on failure.
	 */
	@ApiOperation(value = "获取表单数据", notes = "获取表单数据")
	@Override
	public APIResult<Map<String, Object>> getFormData(@ApiParam(name = "formKey", value = "formKey") @RequestParam(name = "formKey", required = false) String formKey,
			@ApiParam(name = "pk", value = "pk") @RequestParam(name = "pk", required = false) String pk,
			@ApiParam(name = "templateKey", value = "templateKey") @RequestParam(name = "templateKey", required = false) String templateKey,
			@ApiParam(name = "rightsScope", value = "rightsScope") @RequestParam(name = "rightsScope", required = false, defaultValue = "form") String rightsScope) {
		APIResult<Map<String, Object>> result = new APIResult<>();
		Map<String, Object> map = new HashMap<>();

		String localId = UniqueIdUtil.getId();
		String step = "stop watch getFormData";
		try {
			StopWatchUtil.initAndStartLocal(localId, Level.DEBUG, step, "getFormData");
			// 获取表单数据
			String formData = getFormData(formKey, null);

			
			StopWatchUtil.stopAndStartNewLocal(localId, step, "getCode");
			// The layout comes from the private getFormData above; its code property names the BO
			// whose record is loaded below.
			String code = getCode(formData);

			DataObjectModel dataObject = null;
			StopWatchUtil.stopAndStartNewLocal(localId, step, "getFormBoByFormKey");
			FormBoPo formBo = formDefRepository.getFormBoByFormKey(formKey);
			// Forms without a BO binding are rejected here, before any record loading, because the
			// BO id is needed to read the definition version.
			if (BeanUtils.isEmpty(formBo) || BeanUtils.isEmpty(formBo.getBoId())) {
				throw new BaseException("不支持不绑定[业务对象]的表单");
			}
			// Without pk, the method skips data loading and returns the layout and permissions
			// only, with boData null and version 0.
			if (StringUtil.isNotEmpty(pk)) {
				StopWatchUtil.stopAndStartNewLocal(localId, step, "getBo");
				BoDefPo boDefPo = boDefRepository.get(formBo.getBoId());
				StopWatchUtil.stopAndStartNewLocal(localId, step, "getDataObjectModel");
				// The BO definition is read only for its version. The record is loaded in table
				// mode by pk, the form layout is attached to it, and executeControlTransfer then
				// runs on the loaded object.
				dataObject = boInstanceRepository.getDataObjectModel("table", pk, code, boDefPo.getVersion());
				dataObject.setFormOptions(formData);
				boInstanceRepository.executeControlTransfer(dataObject);
			}

			Map<String, String> rightsMap = new HashMap<>();
			// An empty templateKey is stored as null; in getPermission only the DATA rights scope
			// reads this entry.
			rightsMap.put("dataTemplateKey", BeanUtils.isNotEmpty(templateKey) ? templateKey : null);
			StopWatchUtil.stopAndStartNewLocal(localId, step, "getPermission");
			// rightsScope defaults to form and is resolved by RightsScope.fromKey; the current
			// user id scopes the permissions returned.
			String permissions = getPermission(new FormPermissionVo(RightsScope.fromKey(rightsScope), ContextUtil.getCurrentUserId(), formKey, rightsMap));

			// 数据，版本，布局，权限
			map.put("boData", BeanUtils.isNotEmpty(dataObject) ? dataObject.getData() : null);
			map.put("version", BeanUtils.isNotEmpty(dataObject) ? dataObject.getVersion() : 0);
			map.put("form", formData.toString());
			map.put("permissions", permissions);

			// Process attributes are added only when pk is given and a process instance exists
			// with it as business key; the definition key is passed as null. A failed instance
			// lookup is reported with its message.
			if (BeanUtils.isNotEmpty(pk)) {
				StopWatchUtil.stopAndStartNewLocal(localId, step, "getByDefKeyBizKey");
				APIResult<IBpmProcInst> instResult = bpmInstService.getByDefKeyBizKey(null, pk);
				if (instResult.isFailed()) throw new BaseException(instResult.getMessage());
				IBpmProcInst inst = instResult.getData();
				if (BeanUtils.isNotEmpty(inst)) {
					StopWatchUtil.stopAndStartNewLocal(localId, step, "getFormOpinion");
					// The opinion map from the first call becomes part of the request for the
					// instance data, so the two calls must run in this order. Each failure becomes
					// a BaseException carrying that result's cause.
					APIResult<Map<String, Object>> attributesResult = bpmFormService.getFormOpinion(inst.getProcDefId(), inst.getId(), ContextUtil.getCurrentUserId());
					if (attributesResult.isFailed()) throw new BaseException(attributesResult.getCause());
					StopWatchUtil.stopAndStartNewLocal(localId, step, "getFormInstData");
					attributesResult = bpmFormService.getFormInstData(new FormInstDataVo(null, inst.getId(), ContextUtil.getCurrentUserId(), formData, attributesResult.getData()));
					if (attributesResult.isFailed()) throw new BaseException(attributesResult.getCause());
					map.put("attributes", attributesResult.getData());
				}
			}

			result.setData(map);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_FORM.getCode(), StateEnum.ERROR_FORM.getText(), e);
		} finally {
			StopWatchUtil.stopAndPrintLocal(localId, step);
		}
		return result;
	}

	/**
	 * Loads the form by key, then its BO binding and the strategy for its stored mode. When a PkVo
	 * is supplied, it is filled with the BO's primary-key field name. Returns null for an unknown
	 * key; the only call in this file passes a null PkVo.
	 */
	private String getFormData(String formKey, PkVo pkVo) {
		FormDefPo formDefPo = formDefRepository.getMainByFormKey(formKey);
		if (BeanUtils.isEmpty(formDefPo))
			return null;
		FormBoPo formBo = formDefRepository.getFormBoByFormId(formDefPo.getId());
		IFormbuilderStrategy formbuilderStrategy = FormbuilderStrategyFactory.get(formDefPo.getMode());
		if (BeanUtils.isNotEmpty(pkVo)) {
			pkVo.setPk(formbuilderStrategy.getPk(formBo.getBoCode(), formBo.getBoId()));
		}
		return formbuilderStrategy.getData(formBo.getBoCode(), formDefPo.getId());
	}

	/**
	 * Parses the layout JSON and returns its code property; json-lib's getString throws a
	 * JSONException when the key is absent, which the catch in getFormData reports.
	 */
	private String getCode(String formData) {
		JSONObject jsonObject = JSONObject.fromObject(formData);
		return jsonObject.getString("code");
	}

	/**
	 * Builds a FormRightsPo filter from the vo: the form key and scope key always, flow and node
	 * details for the NODE, FLOW and INST scopes, and the data-template key for the DATA scope.
	 * For example, getFormData supplies only dataTemplateKey, so a NODE request from there sets
	 * flowKey, nodeId and parentFlowKey to null. The per-user permission map is returned as a JSON
	 * object string.
	 */
	@SuppressWarnings("unchecked")
	private String getPermission(FormPermissionVo vo) {
		FormRightsPo po = new FormRightsPo();
		po.setFormKey(vo.getFormKey());
		po.setRightsType(vo.getRightsScope().key());
		Map<String, String> rightsMap = vo.getRightsMap();
		if (RightsScope.NODE.key().equals(po.getRightsType()) || RightsScope.FLOW.key().equals(po.getRightsType()) || RightsScope.INST.key().equals(po.getRightsType())) {
			po.setFlowKey(rightsMap.get("flowKey"));
			po.setNodeId(rightsMap.get("nodeId"));
			po.setParentFlowKey(rightsMap.get("parentFlowKey"));
		} else if (RightsScope.DATA.key().equals(po.getRightsType())) {
			po.setDataTemplateKey(rightsMap.get("dataTemplateKey"));
		}
		Map<String, Map<String, Object>> map = formRightsRepository.getPermissionByUserId(po, vo.getUserId());
		return JSONObject.fromObject(map).toString();
	}

}
