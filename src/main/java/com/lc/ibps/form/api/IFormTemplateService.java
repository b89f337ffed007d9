/*
 * Maps the form-template read endpoints under /form/template: a paged query, a template's content,
 * and the whole template.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormTemplatePo;

/** Reads of form templates. */
@RestController
@RequestMapping("/form/template")
public interface IFormTemplateService {
	@RequestMapping("/query")
	APIResult<APIPageList<FormTemplatePo>> query(APIRequest request);

	/**
	 * Returns only the template's content as a string, while get returns the whole FormTemplatePo.
	 */
	@RequestMapping("/getContent")
	APIResult<String> getContent(String formTemplateId);

	@RequestMapping("/get")
	APIResult<FormTemplatePo> get(String formTemplateId);
}
