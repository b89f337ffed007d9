// Stand-in for the platform's query filter: column conditions, an optional page and sorts.
package com.lc.ibps.api.base.query;

import java.util.List;

public interface QueryFilter {
	/** A condition on one column. */
	class Condition {
		public final String column;
		public final Object value;
		public final QueryOP op;

		public Condition(String column, Object value, QueryOP op) {
			this.column = column;
			this.value = value;
			this.op = op;
		}
	}

	List<Condition> getConditions();

	/** Page number (from 1) and size, or null when unpaged. */
	int[] getPageBounds();

	/** Column and direction pairs. */
	List<String[]> getSorts();
}
