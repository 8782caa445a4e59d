/*
 * Callbacks for a UI layer: init flag, per-service display and update requests, telegram code
 * autofill, challenge popup, and string-parameter commands.
 */
package com.priterio.mbizlib.platformlib;

import java.util.ArrayList;

import org.json.JSONObject;

public interface MbizUIHandler {
    boolean getIsInitialized();

    void setIsInitialized(boolean value);

    void onDisplayUI(int serviceId, int[] requestParam);

    void onUpdateUI(int serviceId, JSONObject jsonData);

    void onAutoFillTelegramCode(String telegramCode);

    void showPopupToChallengeFriend(String telegramMsg);

    void startCommand(int cmd, ArrayList<String> arrStrParam);
}
