/*
 * Requests the game's campaign and app information from the server in one cached call. getGameInfo
 * first checks ValiedCheckUtil. It then builds a form body from the app id, encrypted user number,
 * locale, app version and package name. It passes that body to the shared HttpRequestManager under
 * Consts.CACHE_GAMEINFO with the caller's useCache flag, and the answer arrives through the
 * wrapped handler.
 */
package com.priterio.mbizlib.manager;

import com.priterio.mbizlib.Consts;
import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.MbizHttpHandler;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.ValiedCheckUtil;
import com.priterio.mbizlib.http.HttpRequestManager;

public class ManagerForGameInfo {
    public static void getGameInfo(MbizResponseHandler responseHandler, boolean useCache, String locale, String appVersion, String appuserno, String appid, String packagename) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForGameInfo:getGameInfo");
            StringBuffer buffer = new StringBuffer();
            buffer.append("appid").append("=").append(EncodeUtil.httpEncode(appid)).append("&");
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            // The locale argument is sent under the field name "country".
            buffer.append("country").append("=").append(EncodeUtil.httpEncode(locale)).append("&");
            buffer.append("appversion").append("=").append(EncodeUtil.httpEncode(appVersion)).append("&");
            // This is the last pair, so no trailing "&" is appended and the body does not end in a
            // separator.
            buffer.append("packagename").append("=").append(EncodeUtil.httpEncode(packagename));
            LogUtil.i("ManagerForGameInfo:getGameInfo:URL=https://api.gameserver.example/ssapi/campaignList1.php?" + buffer);
            HttpRequestManager.getInstance().load(Consts.CACHE_GAMEINFO, "https://api.gameserver.example/ssapi/campaignList1.php", buffer.toString(), useCache, false, handler);
        }
    }
}
