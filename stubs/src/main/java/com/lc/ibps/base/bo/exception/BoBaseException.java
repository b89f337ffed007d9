// Stand-in for the business-object engine's base exception.
package com.lc.ibps.base.bo.exception;

import com.lc.ibps.base.core.exception.BaseException;

public class BoBaseException extends BaseException {
	private static final long serialVersionUID = 1L;

	public BoBaseException(String message) {
		super(message);
	}
}
