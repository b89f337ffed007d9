package com.lc.ibps.form.data.persistence.vo;

import com.lc.ibps.api.form.vo.TableTreeVo;

/** A node of a dataset's tree: the dataset itself, or one of its columns. */
public class DatasetTreeVo extends TableTreeVo {
	public DatasetTreeVo(String id, String parentId, String name, String label, String type) {
		super(id, parentId, name, label, type);
	}
}
