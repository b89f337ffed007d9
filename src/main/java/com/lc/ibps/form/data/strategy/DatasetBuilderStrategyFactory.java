/*
 * Maps a dataset type key to a new strategy instance, so the DatasetPo set on one strategy is
 * never shared with another call.
 */
package com.lc.ibps.form.data.strategy;

import com.lc.ibps.api.form.constants.DatasetType;
import com.lc.ibps.base.core.exception.BaseException;

public final class DatasetBuilderStrategyFactory {
	private DatasetBuilderStrategyFactory() {}

	/** A new strategy for the dataset type. */
	public static IDatasetBuilderStrategy get(String type) {
		if (DatasetType.TABLE.key().equals(type)) return new TableDatasetBuilderStrategy();
		if (DatasetType.VIEW.key().equals(type)) return new ViewDatasetBuilderStrategy();
		if (DatasetType.SQL.key().equals(type)) return new SqlDatasetBuilderStrategy();
		if (DatasetType.THIRD_PARTY.key().equals(type)) return new ThirdPartyDatasetBuilderStrategy();
		// Keys are compared case-sensitively, so null, "TABLE" or an unknown key throws.
		throw new BaseException("未知的数据集类型：" + type);
	}
}
