package com.lc.ibps.form.data.strategy;

import java.util.List;

import com.lc.ibps.form.data.persistence.entity.DatasetPo;
import com.lc.ibps.form.data.persistence.vo.DatasetTreeVo;

/** Builds the tree of a dataset of one type. */
public interface IDatasetBuilderStrategy {
	void setDatasetPo(DatasetPo datasetPo);

	/** A root node for the dataset, then one node per column. */
	List<DatasetTreeVo> getTree();
}
