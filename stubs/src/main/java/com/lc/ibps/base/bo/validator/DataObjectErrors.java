// Stand-in for the business-object engine's validation errors: a Spring Errors over the data's fields.
package com.lc.ibps.base.bo.validator;

import java.util.HashMap;
import java.util.stream.Collectors;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.validation.MapBindingResult;

public class DataObjectErrors extends MapBindingResult {
	private static final long serialVersionUID = 1L;

	/** Resolves the messages; null to use each error's default message. */
	private final transient MessageSourceAccessor messages;

	public DataObjectErrors(MessageSourceAccessor messages) {
		super(new HashMap<>(), "dataObject");
		this.messages = messages;
	}

	/** The error messages, joined. */
	@Override
	public String toString() {
		return getAllErrors().stream().map(e -> messages == null ? e.getDefaultMessage() : messages.getMessage(e))
				.collect(Collectors.joining("; "));
	}
}
