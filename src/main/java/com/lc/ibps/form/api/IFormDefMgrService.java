/*
 * Maps the form-definition write endpoints under /form/def: save from a request VO, remove by ids,
 * export, import from an uploaded file, and copy.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.vo.FormDefRequestVo;

/** 表单定义 管理接口。 */
@RestController
@RequestMapping("/form/def")
public interface IFormDefMgrService {
	@RequestMapping("/saveVo")
	APIResult<Void> saveVo(FormDefRequestVo dataTemplateRequestVo);
	@RequestMapping("/remove")
	APIResult<Void> remove(String[] formDefIds);
	/**
	 * Has no return value, unlike every other endpoint here, so nothing comes back as an
	 * APIResult.
	 */
	@RequestMapping("/exportForm")
	void exportForm(String[] formDefIds);
	/**
	 * The import arrives as a multipart file upload.
	 */
	@RequestMapping("/importForm")
	APIResult<Void> importForm(MultipartFile file);
	@RequestMapping("/copy")
	APIResult<Void> copy(FormDefPo formDefPo);
}
