/*
 * Requests one page of the global leaderboard for appuserno, using the same check, handler, log
 * and cached-load steps as the group requests.
 */
package com.priterio.mbizlib.manager;

import com.priterio.mbizlib.Consts;
import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.MbizHttpHandler;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.ValiedCheckUtil;
import com.priterio.mbizlib.http.HttpRequestManager;

public class ManagerForLeaderBoard {
    public static void loadLeaderBoard(MbizResponseHandler responseHandler, boolean is_cache, String appuserno, int listcount, int page){
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForLeaderBoard:loadLeaderBoard");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            sb.append("listcount").append("=").append(listcount).append("&");
            // listcount and page are appended as plain decimal ints without httpEncode, and page
            // is the last pair, so there is no trailing ampersand. For example, listcount 20 and
            // page 2 give appuserno=<encrypted>&listcount=20&page=2.
            sb.append("page").append("=").append(page);
            LogUtil.i("ManagerForLeaderBoard:loadLeaderBoard:url:https://api.gameserver.example/service/ssapi/getLeaderBoard.php?"+sb);
            HttpRequestManager.getInstance().load(Consts.CACHE_LEADERBOARD_GLOBAL, "https://api.gameserver.example/service/ssapi/getLeaderBoard.php", sb.toString(), is_cache, false, httpHandler);
        }
    }
}
