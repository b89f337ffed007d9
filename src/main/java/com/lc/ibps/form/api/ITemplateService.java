/*
 * Maps the code-generator template read endpoints under /codegen/template: a paged query, one
 * template by id, a checked list, and the templates of one category.
 */
package com.lc.ibps.form.api;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.components.codegen.persistence.entity.TemplatePo;

/** 代码生成器模板（查询） */
@RestController
@RequestMapping("/codegen/template")
public interface ITemplateService {
	@RequestMapping("/query")
	APIResult<APIPageList<TemplatePo>> query(APIRequest request);

	@RequestMapping("/get")
	APIResult<TemplatePo> get(String id);

	/**
	 * Returns the [{"key","name","checked"}] shape that TemplateBuilder.build produces from the
	 * same keys and key arguments.
	 */
	@RequestMapping("/templateList")
	APIResult<List<Map<String, String>>> templateList(String key, String keys);

	/**
	 * Filters the templates by category typeId.
	 */
	@RequestMapping("/templateByTypeListJson")
	APIResult<List<TemplatePo>> templateByTypeListJson(String typeId);
}
