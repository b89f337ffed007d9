/*
 * Maps the dataset write endpoints under /form/dataset: saving one dataset, removing by ids, and
 * moving datasets into a category.
 */
package com.lc.ibps.form.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;

/** Writes of datasets. */
@RestController
@RequestMapping("/form/dataset")
public interface IDatasetMgrService {
	@RequestMapping("/save")
	APIResult<Void> save(DatasetPo datasetPo);

	@RequestMapping("/remove")
	APIResult<Void> remove(String[] datasetIds) throws Exception;

	/**
	 * typeId is the category that every listed dataset is put into.
	 */
	@RequestMapping("/setCategory")
	APIResult<Void> setCategory(String typeId, String[] datasetIds) throws Exception;
}
