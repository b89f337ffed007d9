/*
 * Maps the form-template write endpoints under /form/template: save, saveVo and removal by ids.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.vo.DataTemplateRequestVo;

/** Writes of form templates. */
@RestController
@RequestMapping("/form/template")
public interface IFormTemplateMgrService {
	/**
	 * save takes raw string data, whereas saveVo takes a structured DataTemplateRequestVo.
	 */
	@RequestMapping("/save")
	APIResult<Void> save(String data);

	@RequestMapping("/saveVo")
	APIResult<Void> saveVo(DataTemplateRequestVo dataTemplateRequestVo);

	@RequestMapping("/remove")
	APIResult<Void> remove(String[] formTemplateIds);
}
