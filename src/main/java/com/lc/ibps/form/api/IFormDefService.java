/*
 * Maps the form-definition read endpoints under /form/def, the base path that IFormDefMgrService
 * also uses, so /saveVo, /remove, /exportForm, /importForm and /copy are already taken. Forms are
 * looked up by id (formDefId) or by key (formKey), and business objects by code, id or key.
 * Several endpoints take a mode string together with a business-object code.
 */
package com.lc.ibps.form.api;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import com.lc.ibps.api.form.vo.TableTreeVo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.vo.ScritpRequestVo;

/** 表单定义 查询接口。 */
@RestController
@RequestMapping("/form/def")
public interface IFormDefService {
	@RequestMapping("/query")
	APIResult<APIPageList<FormDefPo>> query(APIRequest request);
	@RequestMapping("/isFormKeyExists")
	APIResult<Boolean> isFormKeyExists(String formKey, String formDefId);
	/**
	 * Unlike get, this reads the form by key, and isCascade is passed straight through.
	 */
	@RequestMapping("/getMainByFormKey")
	APIResult<FormDefPo> getMainByFormKey(String formKey, boolean isCascade);
	@RequestMapping("/getFormBoByFormKey")
	APIResult<FormBoPo> getFormBoByFormKey(String formKey);
	@RequestMapping("/getFormBoByFormId")
	APIResult<FormBoPo> getFormBoByFormId(String formDefId);
	/**
	 * Takes the code and boDefId arguments of IFormbuilderStrategy.getPk, plus a mode.
	 */
	@RequestMapping("/getPk")
	APIResult<String> getPk(String boCode, String boDefId, String mode);
	/**
	 * Takes a form id and a business-object code together with two separate strings, buildMode and
	 * mode, and a template.
	 */
	@RequestMapping("/design")
	APIResult<String> design(String formDefId, String boCode, String buildMode, String mode, String template);
	/**
	 * Returns form data as a string; the following endpoints do the same by id or by key.
	 */
	@RequestMapping("/getBuildFormData")
	APIResult<String> getBuildFormData(String formDefId, String mode);
	@RequestMapping("/get")
	APIResult<FormDefPo> get(String formDefId);
	@RequestMapping("/getFormDataByFormDefId")
	APIResult<String> getFormDataByFormDefId(String formDefId);
	@RequestMapping("/getFormDataByFormKey")
	APIResult<String> getFormDataByFormKey(String formKey);
	@RequestMapping("/customDialog")
	APIResult<String> customDialog(String alias);
	/**
	 * The request type is named ScritpRequestVo, spelled as it stands.
	 */
	@RequestMapping("/getScriptValue")
	APIResult<Object> getScriptValue(ScritpRequestVo scritpRequestVo);
	@RequestMapping("/getTableList")
	APIResult<List<Map<String, String>>> getTableList(String tableName);
	@RequestMapping("/getFields")
	APIResult<String> getFields(String formKey);
	/**
	 * boCode and boDefId match the code and boDefId of IFormbuilderStrategy.buildTableTree, and
	 * the result has the same List<TableTreeVo> type.
	 */
	@RequestMapping("/buildTree")
	APIResult<List<TableTreeVo>> buildTree(String boCode, String mode, String boDefId);
	@RequestMapping("/genTemplate")
	APIResult<String> genTemplate(String formDefId, String mode);
	/**
	 * Returns a map rather than a string, unlike genTemplate above.
	 */
	@RequestMapping("/selectTableTemplate")
	APIResult<Map<String, Object>> selectTableTemplate(String boCode, String mode);
	@RequestMapping("/preCopy")
	APIResult<FormDefPo> preCopy(String formDefId);
	/**
	 * Checks a business object given both its id and its key.
	 */
	@RequestMapping("/isBindForm")
	APIResult<Boolean> isBindForm(String boId, String boKey);
	@RequestMapping("/findFormJsonByBo")
	APIResult<List<FormDefPo>> findFormJsonByBo(String boCode);
	@RequestMapping("/buildFormOptionData")
	APIResult<String> buildFormOptionData(FormDefPo formDefPo);
	@RequestMapping("/findBpmInstHisField")
	APIResult<List<FormFieldPo>> findBpmInstHisField();
	/**
	 * Takes a form key, whereas findBpmInstHisField takes no argument at all.
	 */
	@RequestMapping("/findFormOptionField")
	APIResult<List<FormFieldPo>> findFormOptionField(String formKey);
	/**
	 * rightsScope is passed as text in the form of the RightsScope keys form, flow, node, inst and
	 * data.
	 */
	@RequestMapping("/getFormData")
	APIResult<Map<String, Object>> getFormData(String formKey, String pk, String templateKey, String rightsScope);
}
