/*
 * Builds and sends the game server's challenge requests: starting a challenge, challenging a
 * friend, accepting one, fetching recommended or random opponents, reporting solo and group
 * scores, and listing received challenges. Each static method follows one path. It first asks
 * ValiedCheckUtil whether a server request may be made with the given response handler. It then
 * wraps that handler in an MbizHttpHandler labelled with a method tag, builds a form body of
 * name=value pairs in a StringBuffer, logs the address with the body, and sends it. The methods
 * share no state, so they can be called in any order, and results reach the caller only through
 * the handler.
 */
package com.priterio.mbizlib.manager;

import com.priterio.mbizlib.Consts;
import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.MbizHttpHandler;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.ValiedCheckUtil;
import com.priterio.mbizlib.http.HttpConnection;
import com.priterio.mbizlib.http.HttpRequestManager;

public class ManagerForChallenge {
    /**
     * Posts campaign, user, compete and queue numbers. appuserno goes through httpEncodeEncrypt
     * while the other three use plain httpEncode, and every pair is followed by "&", so the body
     * ends in "&". For example, with campaignno "7", competeno "3" and queueno "1", and if
     * httpEncode leaves digits unchanged, the body reads "campaignno=7&appuserno=<encrypted
     * value>&competeno=3&queueno=1&".
     */
    public static void requestChallenge(MbizResponseHandler responseHandler, String campaignno, String appuserno, String competeno, String queueno) {
        // When this check fails the method returns without making any request and, in this code,
        // without calling the handler.
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForChallenge:requestChallenge");
            StringBuffer buffer = new StringBuffer();
            buffer.append("campaignno").append("=").append(EncodeUtil.httpEncode(campaignno)).append("&");
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            buffer.append("competeno").append("=").append(EncodeUtil.httpEncode(competeno)).append("&");
            buffer.append("queueno").append("=").append(EncodeUtil.httpEncode(queueno)).append("&");
            // The log line shows the body as a query string, but the request itself is sent as a
            // POST body on the next line.
            LogUtil.i("ManagerForChallenge:requestChallenge:url:https://api.gameserver.example/ssapi/challengeRequest.php?" + buffer);
            new HttpConnection(handler).post("https://api.gameserver.example/ssapi/challengeRequest.php", buffer.toString());
        }
    }

    /**
     * Same pattern as requestChallenge but aimed at one opponent: only the caller's number is
     * encrypted, while the opponent's number and the campaign are plain-encoded.
     */
    public static void requestChallengeToFriend(MbizResponseHandler responseHandler, String appuserno, String oppoappuserno, String campaignno) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForChallenge:requestChallengeToFriend");
            StringBuffer buffer = new StringBuffer();
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            buffer.append("oppoappuserno").append("=").append(EncodeUtil.httpEncode(oppoappuserno)).append("&");
            buffer.append("campaignno").append("=").append(EncodeUtil.httpEncode(campaignno)).append("&");
            LogUtil.i("ManagerForChallenge:requestChallengeToFriend:url:https://api.gameserver.example/ssapi/challengeUserRequest.php?" + buffer);
            new HttpConnection(handler).post("https://api.gameserver.example/ssapi/challengeUserRequest.php", buffer.toString());
        }
    }

    /**
     * The notification number is sent next to the compete number; both are plain-encoded, and the
     * user number is encrypted.
     */
    public static void acceptChallenge(MbizResponseHandler responseHandler, String appuserno, String competeno, String notificationno) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForChallenge:acceptChallenge");
            StringBuffer buffer = new StringBuffer();
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            buffer.append("competeno").append("=").append(EncodeUtil.httpEncode(competeno)).append("&");
            buffer.append("notificationno").append("=").append(EncodeUtil.httpEncode(notificationno)).append("&");
            LogUtil.i("ManagerForChallenge:acceptChallenge:url:https://api.gameserver.example/ssapi/challengeUserAccept.php?" + buffer);
            new HttpConnection(handler).post("https://api.gameserver.example/ssapi/challengeUserAccept.php", buffer.toString());
        }
    }

    /**
     * Asks for opponent suggestions for a campaign; the fields are written user first, then
     * campaign, which is the reverse of the parameter order.
     */
    public static void challengeRecommendList(MbizResponseHandler responseHandler, String campaignno, String appuserno) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForChallenge:acceptChallenge");
            StringBuffer buffer = new StringBuffer();
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            buffer.append("campaignno").append("=").append(EncodeUtil.httpEncode(campaignno)).append("&");
            LogUtil.i("ManagerForChallenge:acceptChallenge:url:https://api.gameserver.example/ssapi/challengeRecommend.php?" + buffer);
            new HttpConnection(handler).post("https://api.gameserver.example/ssapi/challengeRecommend.php", buffer.toString());
        }
    }

    /**
     * Reports the score of a finished challenge. Both appuserno and gamescore pass through
     * httpEncodeEncrypt, so the score gets the same encoding as the user number, while competeno
     * stays plain-encoded.
     */
    public static void challengeResult(MbizResponseHandler responseHandler, String appuserno, String competeno, String gamescore) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForChallenge:challengeResult");
            StringBuffer buffer = new StringBuffer();
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            buffer.append("competeno").append("=").append(EncodeUtil.httpEncode(competeno)).append("&");
            buffer.append("gamescore").append("=").append(EncodeUtil.httpEncodeEncrypt(gamescore)).append("&");
            LogUtil.i("ManagerForChallenge:challengeResult:url:https://api.gameserver.example/ssapi/challengeResult.php?" + buffer);
            new HttpConnection(handler).post("https://api.gameserver.example/ssapi/challengeResult.php", buffer.toString());
        }
    }

    /**
     * Group variant of challengeResult: it sends the same fields plus groupno, inserted between
     * competeno and gamescore, and posts to the group result script.
     */
    public static void groupChallengeResult(MbizResponseHandler responseHandler, String appuserno, String competeno, String groupno, String gamescore) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForChallenge:challengeResult");
            StringBuffer buffer = new StringBuffer();
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            buffer.append("competeno").append("=").append(EncodeUtil.httpEncode(competeno)).append("&");
            buffer.append("groupno").append("=").append(EncodeUtil.httpEncode(groupno)).append("&");
            buffer.append("gamescore").append("=").append(EncodeUtil.httpEncodeEncrypt(gamescore)).append("&");
            LogUtil.i("ManagerForChallenge:groupChallengeResult:url:https://api.gameserver.example/ssapi/gChallengeResult.php?" + buffer);
            new HttpConnection(handler).post("https://api.gameserver.example/ssapi/gChallengeResult.php", buffer.toString());
        }
    }

    /**
     * Sends a single field, so unlike the other methods in this class the body has no trailing
     * "&".
     */
    public static void randomChallenge(MbizResponseHandler responseHandler, String appuserno) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForChallenge:randomChallenge");
            StringBuffer buffer = new StringBuffer();
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno));
            LogUtil.i("ManagerForChallenge:randomChallenge:url:https://api.gameserver.example/ssapi/challengeRandomUserList.php?" + buffer);
            new HttpConnection(handler).post("https://api.gameserver.example/ssapi/challengeRandomUserList.php", buffer.toString());
        }
    }

    /**
     * The only method here that goes through HttpRequestManager instead of a fresh HttpConnection.
     * The request is keyed by Consts.CACHE_CHALLENGELIST and useCache is passed on, so the
     * caller's flag, together with that manager, decides whether a stored answer may be used.
     */
    public static void getListRequestedChallenge(MbizResponseHandler responseHandler, boolean useCache, String appuserno) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForChallenge:getListRequestedChallenge");
            StringBuffer buffer = new StringBuffer();
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            LogUtil.i("ManagerForChallenge:getListRequestedChallenge:url:https://api.gameserver.example/ssapi/getRequestChallengeList.php?" + buffer);
            HttpRequestManager.getInstance().load(Consts.CACHE_CHALLENGELIST, "https://api.gameserver.example/ssapi/getRequestChallengeList.php", buffer.toString(), useCache, false, handler);
        }
    }
}
