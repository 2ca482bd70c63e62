// Stand-in for the Cauly SDK (com.fsn.cauly): a plain replacement so the adapter runs; not the real SDK.
package com.fsn.cauly;

public class Logger {
	public enum LogLevel {
		Debug, Warn
	}

	/**
	 * This does nothing in the stub, while the real call sets the SDK's log level.
	 */
	public static void setLogLevel(LogLevel level) {
	}
}
