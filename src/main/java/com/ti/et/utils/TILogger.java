package com.ti.et.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging of the library, written through java.util.logging with one logger for each source.
 */
public final class TILogger {

	private TILogger() {
	}

	public static void logInfo(String source, String message) {
		// logp names the source as the record's class and leaves the method null, so records do
		// not show the class inferred from the call stack.
		Logger.getLogger(source).logp(Level.INFO, source, null, message);
	}

	public static void logWarning(String source, String message) {
		Logger.getLogger(source).logp(Level.WARNING, source, null, message);
	}

	/**
	 * Details are written at a finer level, so the default configuration leaves them out.
	 */
	public static void logDetail(String source, String message) {
		// FINE is below INFO, the default level of java.util.logging.
		Logger.getLogger(source).logp(Level.FINE, source, null, message);
	}

	public static void logError(String source, String message) {
		Logger.getLogger(source).logp(Level.SEVERE, source, null, message);
	}

	public static void logError(String source, String message, Throwable t) {
		// The throwable goes into the record, so its stack trace is written along with the
		// message.
		Logger.getLogger(source).logp(Level.SEVERE, source, null, message, t);
	}
}
