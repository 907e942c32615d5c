package com.debug.logger;

import android.util.Log;

/**
 * Stand-in for an outside debug logger, which no registry serves: writes each message through
 * android.util.Log.
 */
public class Logger {

	private static Logger instance;

	public static Logger getInstance() {
		if (instance == null) {
			instance = new Logger();
		}
		return instance;
	}

	public void log(String message, LogConfig.Level level) {
		Log.d("debug." + level.name().toLowerCase(), message);
	}
}
