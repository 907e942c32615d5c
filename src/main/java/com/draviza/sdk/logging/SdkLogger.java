/*
 * Callers take the lazily created shared instance and pass a channel, message, level and category;
 * the level alone decides the priority written.
 */
package com.draviza.sdk.logging;

import android.util.Log;

/**
 * SDK wide logger: writes each message through android.util.Log, the channel as tag, at the
 * level's priority.
 */
public class SdkLogger {

	public enum LogLevel {
		DEBUG(Log.DEBUG), INFO(Log.INFO), ERROR(Log.ERROR);

		/**
		 * One of Log's priority constants, for example Log.ERROR for ERROR, so logcat filters by
		 * priority see SDK messages at the matching level.
		 */
		private final int priority;

		LogLevel(int priority) {
			this.priority = priority;
		}
	}

	public enum LogCategory {
		LOCAL, ALL
	}

	private static SdkLogger instance;

	private SdkLogger() {
	}

	/**
	 * Created on the first call; every later call returns the same object.
	 */
	public static SdkLogger getInstance() {
		if (instance == null) {
			instance = new SdkLogger();
		}

		return instance;
	}

	public void log(String channel, String message, LogLevel level, LogCategory category) {
		Log.println(level.priority, channel, message);
	}
}
