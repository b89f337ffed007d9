// Stand-in for the business-object engine's data object exception (validation failures).
package com.lc.ibps.base.bo.exception;

public class DataObjectException extends BoBaseException {
	private static final long serialVersionUID = 1L;

	public DataObjectException(String message) {
		super(message);
	}
}
