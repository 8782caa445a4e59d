/*
 * Gates all output on Consts.DEBUG. The Log methods use the "MbizLib" tag, except i(tag, message),
 * which uses the caller's tag. The Log methods also skip null or empty messages. The println
 * family writes to standard output with a "MbizLib - " prefix, and printlnStackTrace dumps the
 * current thread's frames through println.
 */
package com.priterio.mbizlib;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

	/**
	 * Only static methods are used, so instances are never created.
	 */
	private LogUtil() { }

	private static final String LOG_PREFIX = "MbizLib";

	public static void d(final String message) {
		if (Consts.DEBUG && !TextUtils.isEmpty(message)) {
			Log.d(LOG_PREFIX, message);
		}
	}

	public static void d(final String message, final Throwable e) {
		if (Consts.DEBUG && !TextUtils.isEmpty(message)) {
			Log.d(LOG_PREFIX, message, e);
		}
	}

	public static void v(final String message) {
		if (Consts.DEBUG && !TextUtils.isEmpty(message)) {
			Log.v(LOG_PREFIX, message);
		}
	}

	public static void v(final String message, final Throwable e) {
		if (Consts.DEBUG && !TextUtils.isEmpty(message)) {
			Log.v(LOG_PREFIX, message, e);
		}
	}

	public static void i(final String message) {
		if (Consts.DEBUG && !TextUtils.isEmpty(message)) {
			Log.i(LOG_PREFIX, message);
		}
	}
	
	/**
	 * Logs under the caller's tag rather than LOG_PREFIX, but only while DEBUG is on.
	 */
	public static void i(final String tag, final String message) {
		if (Consts.DEBUG && !TextUtils.isEmpty(message)) {
			Log.i(tag, message);
		}
	}

	public static void i(final String message, final Throwable e) {
		if (Consts.DEBUG && !TextUtils.isEmpty(message)) {
			Log.i(LOG_PREFIX, message, e);
		}
	}

	public static void w(final String message) {
		if (Consts.DEBUG && !TextUtils.isEmpty(message)) {
			Log.w(LOG_PREFIX, message);
		}
	}

	public static void w(final String message, final Throwable e) {
		if (Consts.DEBUG && !TextUtils.isEmpty(message)) {
			Log.w(LOG_PREFIX, message, e);
		}
	}

	public static void e(final String message) {
		if (Consts.DEBUG && !TextUtils.isEmpty(message)) {
			Log.e(LOG_PREFIX, message);
		}
	}

	public static void e(final String message, final Throwable e) {
		if (Consts.DEBUG && !TextUtils.isEmpty(message)) {
			Log.e(LOG_PREFIX, message, e);
		}
	}

    /**
     * Unlike the Log methods, there is no empty check here. A null message prints as "MbizLib -
     * null".
     */
    public static void println(final String message) {
		if (Consts.DEBUG) {
			System.out.println(LOG_PREFIX + " - " + message);
		}
	}

	public static void println(final int message) {
		if (Consts.DEBUG) {
			System.out.println(LOG_PREFIX + " - " + message);
		}
	}

	public static void println(final boolean message) {
		if (Consts.DEBUG) {
			System.out.println(LOG_PREFIX + " - " + message);
		}
	}

	public static void println(final Object message) {
		if (Consts.DEBUG) {
			System.out.println(LOG_PREFIX + " - " + message);
		}
	}

	/**
	 * Each frame passes through println, which adds the prefix again, so a line reads "MbizLib -
	 * MbizLib - <filter> <frame>". The filter is only text placed before each frame.
	 */
	public static void printlnStackTrace(final String filter) {
		if (Consts.DEBUG) {
			for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
				println(LOG_PREFIX + " - " + filter + " " + element);
			}
		}
	}
}
