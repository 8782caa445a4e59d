/*
 * Callback receiving an int source code and a JSON response object.
 */
package com.priterio.mbizlib;

import org.json.JSONObject;

public interface MbizResponseHandler {

	public void onCompleted(int initiatedSource, JSONObject responseObj);
}
