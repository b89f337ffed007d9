/*
 * Saves a data object model as an active record after two optional checks, each switched on
 * through the "attrs" object of the model's form-options JSON. A version-conflict check runs only
 * for a model that already has an id and whose "conflict" attribute is "Y". Field validation runs
 * unless the model asks to skip it or the "validated" attribute holds some value other than "Y".
 * Either check stops the save by throwing, and every failure leaves save() as a BaseException.
 */
package com.lc.ibps.form.tx.service;

import com.lc.ibps.api.base.constants.DataStatus;
import com.lc.ibps.base.bo.domain.BoInstance;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.exception.DataObjectException;
import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.bo.validator.DataObjectErrors;
import com.lc.ibps.base.bo.validator.DataObjectValidator;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Service;
import org.springframework.validation.Errors;

@Service
public class BoInstanceTxService {
	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Resource
	private BoInstanceRepository boInstanceRepository;
	@Autowired
	private DataObjectValidator dataObjectValidator;
	@Resource
	private MessageSourceAccessor messages;

	/**
	 * 保存数据。
	 * 
	 * @param dataObject
	 * @return
	 */
	public BoResultVo save(DataObjectModel dataObject) {
		log.debug("Try to save data object model.");
		BoResultVo resultVo = null;
		try {
			// 是否开启了版本冲突的检测
			if (StringUtil.isNotBlank(dataObject.getId()) && isOpenConflict(dataObject.getFormOptions())) {
				// The conflict compares the stored version with the version the page submitted.
				// For example, page version 3 against stored version 4 throws, while a page
				// version of 0 skips the comparison.
				int version = dataObject.getVersion();
				// 页面提交的数据版本
				int pageVersion = dataObject.getPageVersion();
				if (pageVersion != 0 && BeanUtils.isNotEmpty(version) && pageVersion != version) {
					throw new BoBaseException("版本发生变化，数据已经被修改！");
				}
			}
			// 是否开启了验证
			if (isOpenFormValidate(dataObject)) {
				// DataObjectErrors collects the validator's field errors, and any error stops the
				// save before a BO instance is created.
				Errors errors = new DataObjectErrors(messages);
				dataObjectValidator.validate(dataObject, errors);
				if (errors.hasErrors()) {
					throw new DataObjectException(errors.toString());
				}
			}

			BoInstance boInstance = boInstanceRepository.newInstance();
			// 设置数据状态为正常
			dataObject.setDataStatus(DataStatus.ACTIVED.getValue());
			resultVo = boInstance.saveDataObjectModel(dataObject.getSaveMode(), dataObject, new String[0]);
		} catch (Exception e) {
			// The version and validation exceptions thrown above are also caught here, so callers
			// always receive BaseException as the outer type.
			throw new BaseException(e);
		}
		return resultVo;
	}

	/**
	 * 是否开启了版本冲突检测。
	 * 
	 * @param formOptions
	 * @return
	 */
	private boolean isOpenConflict(String formOptions) {
		// Conflict detection is off unless the form options contain an "attrs" object whose
		// "conflict" value equals "Y", ignoring case.
		if (JsonUtil.isEmpty(formOptions)) {
			return false;
		}
		JSONObject jsonObject = JSONObject.fromObject(formOptions);
		JSONObject attrs = JsonUtil.getJSONobject(jsonObject, "attrs");
		if (JsonUtil.isEmpty(attrs)) {
			return false;
		}

		String conflict = JsonUtil.getString(attrs, "conflict");
		if (JsonUtil.isNotEmpty(conflict) && "Y".equalsIgnoreCase(conflict)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否开启表单验证。
	 * 
	 * @param dataObject
	 * @return
	 */
	private boolean isOpenFormValidate(DataObjectModel dataObject) {
		// Validation is on by default once form options exist. It is off for a missing model, a
		// model with the skip flag set, empty form options, or a "validated" value other than "Y".
		if(BeanUtils.isEmpty(dataObject)) return false;
		
		if(dataObject.getSkipFormValidation()) return false;
		
		String formOptions = dataObject.getFormOptions();
		if (JsonUtil.isEmpty(formOptions)) {
			return false;
		}
		JSONObject jsonObject = JSONObject.fromObject(formOptions);
		JSONObject attrs = JsonUtil.getJSONobject(jsonObject, "attrs");
		if (JsonUtil.isEmpty(attrs)) {// 为空时默认开启验证
			return true;
		}
		
		String validated = JsonUtil.getString(attrs, "validated");
		if (!JsonUtil.isEmpty(validated) && !"Y".equalsIgnoreCase(validated)) {
			return false;
		}
		return true;
	}
}
