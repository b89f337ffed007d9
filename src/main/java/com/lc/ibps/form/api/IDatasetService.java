/*
 * Declares the dataset read endpoints under /form/dataset, the same base path as
 * IDatasetMgrService, so any path added here must not repeat /save, /remove or /setCategory. The
 * endpoints return the data sources, paged dataset queries, a single dataset by id or by key, a
 * dataset's column tree, and table, view and column lists for a DatasetVo being edited.
 */
package com.lc.ibps.form.api;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import com.lc.ibps.base.datasource.config.entity.DataSourceVo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.DatasetTreeVo;
import com.lc.ibps.form.vo.DatasetVo;

/** Reads of datasets, their data sources, tables and columns. */
@RestController
@RequestMapping("/form/dataset")
public interface IDatasetService {
	@RequestMapping("/queryDataSource")
	APIResult<APIPageList<DataSourceVo>> queryDataSource();

	@RequestMapping("/query")
	APIResult<APIPageList<DatasetPo>> query(APIRequest request) throws Exception;

	/**
	 * Looks a dataset up by key rather than id and returns its nodes as a list.
	 */
	@RequestMapping("/buildTree")
	APIResult<List<DatasetTreeVo>> buildTree(String datasetKey) throws Exception;

	/**
	 * Looks up by id; getByKey below takes the dataset's key instead.
	 */
	@RequestMapping("/get")
	APIResult<DatasetPo> get(String datasetId) throws Exception;

	@RequestMapping("/getByKey")
	APIResult<DatasetPo> getByKey(String datasetKey) throws Exception;

	@RequestMapping("/getAllDataSourceVo")
	APIResult<List<DataSourceVo>> getAllDataSourceVo() throws Exception;

	@RequestMapping("/tableOrViewList")
	APIResult<List<Map<String, String>>> tableOrViewList(DatasetVo datasetVo);

	/**
	 * Takes the same key as buildTree but returns the tree as a single String.
	 */
	@RequestMapping("/getDatasetTree")
	APIResult<String> getDatasetTree(String datasetKey) throws Exception;

	@RequestMapping("/validate")
	APIResult<String> validate(DatasetVo datasetVo);

	/**
	 * columnList and findColumnList both take a DatasetVo and return name-keyed string maps.
	 */
	@RequestMapping("/columnList")
	APIResult<List<Map<String, String>>> columnList(DatasetVo datasetVo);

	@RequestMapping("/findColumnList")
	APIResult<List<Map<String, String>>> findColumnList(DatasetVo datasetVo);
}
