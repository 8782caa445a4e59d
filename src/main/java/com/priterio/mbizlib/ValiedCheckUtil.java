package com.priterio.mbizlib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Static checks for intents, network state and server JSON responses.
 */
public final class ValiedCheckUtil {

    /**
     * resolveIntent
     *
     * @param con    Context
     * @param intent Intent
     * @return true if an activity can handle the intent
     */
    public static final boolean resolveIntent(Context con, Intent intent) {

        // With flags 0 the lookup is not limited to default-category activities; null means
        // nothing can handle the intent.
        final ResolveInfo resolveInfo = con.getPackageManager().resolveActivity(intent, 0);

        return resolveInfo != null;
    }

    /**
     * Checks whether the internet is available; if not, the handler is
     * notified with a "no network" result.
     *
     * @param responseHandler responseHandler
     * @return MbizLib.isInternetAvailable
     */
    public static final boolean CanRequestDataToServer(MbizResponseHandler responseHandler) {

        if (MbizLib.isInternetAvailable) {
            return true;
        }


        // A null handler gets no callback, so the false return is then the only signal.
        if (responseHandler != null) {
            responseHandler.onCompleted(ResultCode.ERROR,
                    JsonUtil.createResultJSON(ResultCode.NETWORK_ISNOT_AVAILABLE, MbizLib.getResourceString("pa_msg_no_network", "string")));
        }

        return false;
    }

    /**
     * Checks whether the result, or its "signin"/"signup" part, contains "returncode"
     *
     * @param obj JsonObject
     * @return The result contain returncode ?
     */
    public static final boolean isValiedReturnResult(JsonObject obj) {

        boolean iResult = false;

        // A top-level returncode wins. Otherwise only signin is examined when present, even if
        // signup also exists. Either part must be a JSON object, or the cast throws.
        if (!obj.has("returncode")) {
            if (obj.has("signin")) {
                iResult = ((JsonObject) obj.get("signin")).has("returncode");
            } else if (obj.has("signup")) {
                iResult = ((JsonObject) obj.get("signup")).has("returncode");
            }
        } else {
            iResult = true;
        }

        return iResult;

    }

    /**
     * Get the searched return valied JsonObject results,
     * if not contain "returncode", this will return null
     *
     * @param result String
     * @return JsonObject
     */
    public static final JsonObject GetValiedResult(String result) {

        JsonObject returnResult = null;

        if (TextUtils.isEmpty(result)) {
            return returnResult;
        }

        // Text before the first brace is dropped, e.g. OK{"returncode":0} parses as
        // {"returncode":0}. With no brace the whole string is parsed.
        int index = result.indexOf("{");

        if (index < 0) {
            index = 0;
        }

        result = result.substring(index, result.length());

        JsonElement json = null;

        // A parse failure gives null rather than an exception.
        try {

            json = new JsonParser().parse(result);

        } catch (Exception e) {
            return returnResult;
        }

        // Arrays and primitives also give null, as does an object without returncode.
        if ((json != null) && json.isJsonObject()) {
            returnResult = json.getAsJsonObject();
            if (!isValiedReturnResult(returnResult)) {
                returnResult = null;
            }
        }
        return returnResult;
    }
}
