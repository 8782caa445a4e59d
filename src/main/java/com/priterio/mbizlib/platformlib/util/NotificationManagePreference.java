package com.priterio.mbizlib.platformlib.util;

/**
 * The stored notification state of the signed-in user: the pushes GCMIntentService keeps and the
 * message, mission and gift badge counts.
 */
public class NotificationManagePreference {

	private static final String[] KEYS = { "pyxis_notitications_challenge", "pyxis_notitications_other",
			"hmg_message", "hmg_mission", "hmg_gift" };

	public static void clearSettingPreference() {
		for (String key : KEYS) {
			PreferenceUtil.clearPreference(key);
		}
	}
}
