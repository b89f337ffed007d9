/*
 * Starts the Spring Boot application, scanning every package under com.lc.ibps for components, and
 * registers a message accessor bean.
 */
package com.lc.ibps.form;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * 表单服务启动类
 */
@SpringBootApplication(scanBasePackages = "com.lc.ibps")
public class FormProviderApplication {

	public static void main(String[] args) {
		SpringApplication.run(FormProviderApplication.class, args);
	}

	/** The messages that the business-object validation errors resolve. */
	@Bean
	public MessageSourceAccessor messageSourceAccessor(MessageSource messageSource) {
		// Wraps the context's MessageSource, so callers can resolve a message by its code without
		// passing a locale each time.
		return new MessageSourceAccessor(messageSource);
	}

}
