/*
 * Maps the code-generator template write endpoints under /codegen/template: remove, init,
 * setCategory and save.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.components.codegen.persistence.entity.TemplatePo;

/** 代码生成器模板（管理） */
@RestController
@RequestMapping("/codegen/template")
public interface ITemplateMgrService {
	@RequestMapping("/remove")
	APIResult<Void> remove(String[] ids);

	/**
	 * Takes no arguments.
	 */
	@RequestMapping("/init")
	APIResult<Void> init();

	/**
	 * typeId is the category that every listed template is put into.
	 */
	@RequestMapping("/setCategory")
	APIResult<Void> setCategory(String typeId, String[] templateIds);

	@RequestMapping("/save")
	APIResult<Void> save(TemplatePo templatePo);
}
