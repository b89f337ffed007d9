// Stand-in for the code generator's table model: a table's name, comment and columns.
package com.lc.ibps.components.codegen.model;

import com.lc.ibps.base.framework.table.model.Table;

public class TableModel extends Table {
}
