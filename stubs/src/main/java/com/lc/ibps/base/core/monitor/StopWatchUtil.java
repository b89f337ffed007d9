// Stand-in for the platform's step timer: timed steps per id, printed at the chosen level.
package com.lc.ibps.base.core.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;
import org.springframework.util.StopWatch;

public final class StopWatchUtil {
	private static final Logger LOG = LoggerFactory.getLogger(StopWatchUtil.class);
	private static final Map<String, StopWatch> WATCHES = new ConcurrentHashMap<>();
	private static final Map<String, Level> LEVELS = new ConcurrentHashMap<>();

	private StopWatchUtil() {}

	public static void initAndStartLocal(String id, Level level, String name, String task) {
		StopWatch watch = new StopWatch(name);
		WATCHES.put(id, watch);
		LEVELS.put(id, level);
		watch.start(task);
	}

	public static void stopAndStartNewLocal(String id, String name, String task) {
		StopWatch watch = WATCHES.get(id);
		if (watch == null) return;
		if (watch.isRunning()) watch.stop();
		watch.start(task);
	}

	public static void stopAndPrintLocal(String id, String name) {
		StopWatch watch = WATCHES.remove(id);
		Level level = LEVELS.remove(id);
		if (watch == null) return;
		if (watch.isRunning()) watch.stop();
		String text = watch.prettyPrint();
		switch (level) {
		case ERROR: LOG.error(text); break;
		case WARN: LOG.warn(text); break;
		case INFO: LOG.info(text); break;
		case TRACE: LOG.trace(text); break;
		default: LOG.debug(text);
		}
	}
}
