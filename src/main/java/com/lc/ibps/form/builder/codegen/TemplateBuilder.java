/*
 * Lists templates with a flag that marks which ones appear in a comma-separated key list.
 */
package com.lc.ibps.form.builder.codegen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.components.codegen.persistence.entity.TemplatePo;

/**
 * 代码模板列表构建
 */
public class TemplateBuilder {

	/**
	 * 模板列表 [{"key","name","checked"}]，checked 为 "true" 时模板 key 在 keys（逗号分隔）中。
	 */
	public static List<Map<String, String>> build(List<TemplatePo> templateList, String keys, String key) {
		// A null keys counts as empty. Keys are matched whole, with case and spaces kept: for "a,
		// b", template "a" is checked but "b" is not, because the split gives " b".
		List<String> checkedKeys = Arrays.asList((keys == null ? "" : keys).split(","));
		List<Map<String, String>> rs = new ArrayList<>();
		for (TemplatePo po : templateList) {
			Map<String, String> map = new HashMap<>();
			map.put("key", po.getKey());
			map.put("name", po.getName());
			// The flag is stored as the string "true" or "false".
			map.put("checked", String.valueOf(checkedKeys.contains(po.getKey())));
			rs.add(map);
		}
		return rs;
	}
}
