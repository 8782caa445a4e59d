/*
 * Reads and writes single keys of the default SharedPreferences through static methods. Each call
 * looks up the preferences again from the stored application context, or from
 * MbizPlatformLib.currentActivity while none is set. Every write uses apply, which commits to disk
 * asynchronously; later reads in the same process already see the new value.
 */
package com.priterio.mbizlib.platformlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.priterio.mbizlib.platformlib.MbizPlatformLib;

/**
 * Static access to the app's default SharedPreferences. Until setContext is called, the current
 * activity of MbizPlatformLib serves as the context.
 */
public class PreferenceUtil {

	/**
	 * This holds the application context, never an activity, so it can outlive activities.
	 */
	private static Context context = null;

	public static void setContext(Context ctx) {
		context = ctx.getApplicationContext();
	}

	private static SharedPreferences preferences() {
		// The fallback activity must be non-null when no context was set.
		return PreferenceManager.getDefaultSharedPreferences(context != null ? context : MbizPlatformLib.currentActivity);
	}

	public static boolean hasPreference(String key) {
		return preferences().contains(key);
	}

	public static void clearPreference(String key) {
		preferences().edit().remove(key).apply();
	}

	/**
	 * A null value removes the key.
	 */
	public static void setStringPreference(String key, String value) {
		// Example: setStringPreference("k", null) deletes "k", after which
		// getStringPreference("k") gives null.
		if (value == null) {
			clearPreference(key);
		} else {
			preferences().edit().putString(key, value).apply();
		}
	}

	/**
	 * Null when the key is absent.
	 */
	public static String getStringPreference(String key) {
		return getStringPreference(key, null);
	}

	public static String getStringPreference(String key, String defaultValue) {
		// A key stored with another type makes getString throw ClassCastException. The typed
		// getters below act the same way.
		return preferences().getString(key, defaultValue);
	}

	public static void setIntPreference(String key, int value) {
		preferences().edit().putInt(key, value).apply();
	}

	public static int getIntPreference(String key) {
		return getIntPreference(key, 0);
	}

	public static int getIntPreference(String key, int defaultValue) {
		return preferences().getInt(key, defaultValue);
	}

	public static void setLongPreference(String key, long value) {
		preferences().edit().putLong(key, value).apply();
	}

	public static long getLongPreference(String key) {
		// Gives 0 when the key is absent.
		return preferences().getLong(key, 0);
	}

	public static void setBooleanPreference(String key, boolean value) {
		preferences().edit().putBoolean(key, value).apply();
	}

	public static boolean getBooleanPreference(String key) {
		return preferences().getBoolean(key, false);
	}
}
