/*
 * Maps the code-generator variable write endpoints under /codegen/variable: save, remove by ids
 * and refresh.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.components.codegen.persistence.entity.VariablePo;

/** 代码生成器变量（管理） */
@RestController
@RequestMapping("/codegen/variable")
public interface IVariableMgrService {
	@RequestMapping("/save")
	APIResult<Void> save(VariablePo variablePo);

	@RequestMapping("/remove")
	APIResult<Void> remove(String[] ids);

	/**
	 * refresh takes no arguments.
	 */
	@RequestMapping("/refresh")
	APIResult<Void> refresh();
}
