// Stand-in for the platform's id generator: increasing numeric ids, unique within this process.
package com.lc.ibps.base.framework.id;

import java.util.concurrent.atomic.AtomicLong;

public final class UniqueIdUtil {
	private static final AtomicLong LAST = new AtomicLong();

	private UniqueIdUtil() {}

	public static String getId() {
		long now = System.currentTimeMillis() * 1000;
		return String.valueOf(LAST.updateAndGet(last -> Math.max(last + 1, now)));
	}
}
