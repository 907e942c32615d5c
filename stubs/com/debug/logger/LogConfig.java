package com.debug.logger;

/**
 * Stand-in for an outside debug logger's settings, which no registry serves: only the levels
 * that the SDK calls.
 */
public class LogConfig {

	public enum Level {
		DEBUG
	}
}
