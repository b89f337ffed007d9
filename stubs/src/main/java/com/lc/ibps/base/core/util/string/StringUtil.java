// Stand-in for the platform's string helpers.
package com.lc.ibps.base.core.util.string;

public final class StringUtil {
	private StringUtil() {}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isNotBlank(String s) {
		return s != null && !s.isBlank();
	}
}
