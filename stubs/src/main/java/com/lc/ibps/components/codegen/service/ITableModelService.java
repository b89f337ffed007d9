// Stand-in for the code generator's table model service.
package com.lc.ibps.components.codegen.service;

import com.lc.ibps.components.codegen.model.TableModel;

public interface ITableModelService {
	/** The model of a business object's table (here one table, named by the object's code). */
	TableModel getByBoId(String boId, boolean cascade);

	/** The model of a table, or null when there is none. */
	TableModel getByTableName(String tableName);
}
