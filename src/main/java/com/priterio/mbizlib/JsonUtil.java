/*
 * Builds org.json objects for callers: it parses a string, or it makes a {returncode, message}
 * object of the kind MbizHttpHandler sends on failure.
 */
package com.priterio.mbizlib;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    private static final String RET_MSG = "message";
    private static final String RET_CODE = "returncode";

    /**
     * Returns null when the text is not valid JSON, so callers must check for null.
     */
    public static JSONObject StringToJsonObject(String data) {
        JSONObject result = null;
        try {
            result = new JSONObject(data);
        } catch (JSONException e1) { }

        return result;
    }

    public static JSONObject createResultJSON(int code, String msg) {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put(RET_CODE, code);
            result.put(RET_MSG, msg);
        } catch (JSONException e) {
            result = null;
        }

        return result;
    }

}
