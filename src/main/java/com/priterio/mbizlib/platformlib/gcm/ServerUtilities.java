/*
 * Sends the device's push registration state to the server through MbizLib.setPushId. On result
 * code 1 it records the outcome in the GCMRegistrar registered-on-server flag, which
 * GCMIntentService checks before unregistering. Both methods report every result code to the Task
 * they were given.
 */
package com.priterio.mbizlib.platformlib.gcm;

import android.content.Context;
import android.text.TextUtils;

import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.taskscheduler.Task;

import org.json.JSONObject;

public final class ServerUtilities {
	/**
	 * Register this account/device pair within the server.
	 */
	public static void register(final Context context, String regId, final Task task ) {
		// An empty registration id sends nothing, so this call never sets the task's status.
		if ( !TextUtils.isEmpty(regId) ) {
			MbizLib.setPushId(
					new MbizResponseHandler() {
						@Override
						public void onCompleted(int resultCode, JSONObject jsonResponse) {
							task.setTaskStatusByResultCode(resultCode, jsonResponse);
							// Only result code 1 counts as success; other codes leave the flag
							// unchanged.
							if (resultCode == 1) {
								GCMRegistrar.setRegisteredOnServer(context, true);
							}
						}
					}
					, UserAuthData.getAppUserNo()
					, "1"
					, regId);
		}

	}

	/**
	 * Unregister this account/device pair within the server.
	 */
	public static void unregister(final MbizResponseHandler platformHandler, final Context context, final Task task) {
		// Uses the same user number and second argument "1" as register, but passes the literal
		// "1" where register passes the registration id.
		MbizLib.setPushId(
				   new MbizResponseHandler() {

					   @Override
					   public void onCompleted(int resultCode, JSONObject jsonResponse) {
						   task.setTaskStatusByResultCode(resultCode, jsonResponse);
						  if (resultCode == 1) {
							  GCMRegistrar.setRegisteredOnServer(context, false); // forcely set unregistering status.
						  }
						   // The caller's handler, when given, runs after the task and the flag
						   // are updated.
						   if (platformHandler != null) {
							   platformHandler.onCompleted(resultCode, jsonResponse);
						   }
					   }
				   }
				   , UserAuthData.getAppUserNo()
				   , "1"
				   , "1");
	}

}
