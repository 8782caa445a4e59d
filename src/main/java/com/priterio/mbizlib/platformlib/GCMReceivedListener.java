/*
 * One-method callback interface whose method receives two boolean flags.
 */
package com.priterio.mbizlib.platformlib;

public interface GCMReceivedListener {
	public void onPushReceived(boolean is_challenge, boolean is_mission_or_complete);
}
