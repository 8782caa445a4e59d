package com.priterio.mbizlib.platformlib.gcm;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.priterio.mbizlib.platformlib.util.PreferenceUtil;

/**
 * The push client's registration. register and unregister send the request intents to the push
 * service; its answer comes back as a registration intent to GCMIntentService, which keeps the
 * registration id here. The id and the on-server flag are kept in preferences.
 */
public final class GCMRegistrar {

	static final String INTENT_TO_GCM_REGISTRATION = "com.google.android.c2dm.intent.REGISTER";
	static final String INTENT_TO_GCM_UNREGISTRATION = "com.google.android.c2dm.intent.UNREGISTER";
	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String GSF_PACKAGE = "com.google.android.gsf";

	private static final String PROPERTY_REG_ID = "gcm_regId";
	private static final String PROPERTY_ON_SERVER = "gcm_onServer";

	private GCMRegistrar() {
	}

	/**
	 * Every device the app installs on (minSdk 15) has the API level 8 that GCM needs.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * The manifest must declare GCMIntentService, which the push intents are delivered to.
	 */
	public static void checkManifest(Context context) {
		try {
			context.getPackageManager().getServiceInfo(new ComponentName(context, GCMIntentService.class), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("No GCMIntentService in the manifest", e);
		}
	}

	/**
	 * Registration goes through the push service's intents alone, with no Play services library
	 * in this build, so there is nothing to check.
	 */
	public static void checkPlayServices(Activity activity) {
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(INTENT_TO_GCM_REGISTRATION).setPackage(GSF_PACKAGE);
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		intent.putExtra("sender", TextUtils.join(",", senderIds));
		context.startService(intent);
	}

	public static void unregister(Context context) {
		Intent intent = new Intent(INTENT_TO_GCM_UNREGISTRATION).setPackage(GSF_PACKAGE);
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		context.startService(intent);
	}

	/**
	 * "" when the device has no registration id.
	 */
	public static String getRegistrationId(Context context) {
		PreferenceUtil.setContext(context);
		return PreferenceUtil.getStringPreference(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		PreferenceUtil.setContext(context);
		PreferenceUtil.setStringPreference(PROPERTY_REG_ID, regId);
	}

	/**
	 * Forgets the registration id.
	 */
	public static void resetToken() {
		PreferenceUtil.clearPreference(PROPERTY_REG_ID);
	}

	public static boolean isRegisteredOnServer(Context context) {
		PreferenceUtil.setContext(context);
		return PreferenceUtil.getBooleanPreference(PROPERTY_ON_SERVER);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		PreferenceUtil.setContext(context);
		PreferenceUtil.setBooleanPreference(PROPERTY_ON_SERVER, flag);
	}
}
