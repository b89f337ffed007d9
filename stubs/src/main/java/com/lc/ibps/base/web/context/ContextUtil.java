// Stand-in for the sign-in service: the caller is named by the X-User-* request headers.
package com.lc.ibps.base.web.context;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public final class ContextUtil {
	private ContextUtil() {}

	public static class User {
		private final String id;
		private final String fullname;
		private final String email;

		public User(String id, String fullname, String email) {
			this.id = id;
			this.fullname = fullname;
			this.email = email;
		}
		public String getId() { return id; }
		public String getFullname() { return fullname; }
		public String getEmail() { return email; }
	}

	private static String header(String name) {
		RequestAttributes attrs = RequestContextHolder.getRequestAttributes();
		if (!(attrs instanceof ServletRequestAttributes)) return null;
		HttpServletRequest request = ((ServletRequestAttributes) attrs).getRequest();
		return request.getHeader(name);
	}

	public static String getCurrentUserId() {
		return header("X-User-Id");
	}

	public static User getCurrentUser() {
		return new User(getCurrentUserId(), header("X-User-Name"), header("X-User-Email"));
	}

	public static boolean isSuper() {
		return "true".equalsIgnoreCase(header("X-User-Super"));
	}
}
