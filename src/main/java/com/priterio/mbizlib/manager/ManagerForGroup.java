/*
 * Builds and sends the friend, group and group-challenge requests to the game server's ssapi PHP
 * endpoints, with one static method per endpoint. Every method follows the same order. It asks
 * ValiedCheckUtil whether a request may be made, then wraps the caller's MbizResponseHandler in an
 * MbizHttpHandler tagged with the class and method name. It then builds a form-encoded parameter
 * string, logs it, and hands it off. Most methods go through the HttpRequestManager singleton with
 * a per-endpoint cache key and the caller's is_cache flag, while createGroup, unregisterGroup and
 * gChallengeAccept post through a fresh HttpConnection instead. Every method returns void, so
 * results reach the caller only through the handler.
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

/**
 * Holds only static request builders and keeps no fields, so each call builds its own handler and
 * parameter buffer and shares nothing with other calls.
 */
public class ManagerForGroup {
    /**
     * Requests the friend list for appuserno. The parameter string is a single pair,
     * appuserno=<encrypted value>&, with the trailing ampersand that every group builder leaves in
     * place. If CanRequestDataToServer returns false, this method logs nothing and sends nothing.
     */
    public static void friendList(MbizResponseHandler responseHandler, boolean is_cache, String appuserno) {
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForGroup:friendList");
            StringBuffer sb = new StringBuffer();
            // In every method of this class, appuserno goes through httpEncodeEncrypt while all
            // other parameters go through plain httpEncode, so the caller's own id is the one
            // value treated differently.
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            LogUtil.i("ManagerForGroup:friendList:url:https://api.gameserver.example/service/ssapi/getFriendList.php?" + sb);
            // The first argument to load is a named Consts cache key for this endpoint. The
            // parameter string is passed separately from the endpoint, and the "?" appears only in
            // the logged text.
            HttpRequestManager.getInstance().load(Consts.CACHE_GROUP_FRIEND_LIST, "https://api.gameserver.example/service/ssapi/getFriendList.php", sb.toString(), is_cache, false, httpHandler);
        }
    }

    /**
     * Sends appuserno and friend_appuserno to friendDelete.php. The Java argument friend_appuserno
     * goes on the wire as friendappuserno, so any edit must keep the wire name rather than the
     * argument name.
     */
    public static void friendDelete(MbizResponseHandler responseHandler, boolean is_cache, String appuserno, String friend_appuserno) {
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForGroup:friendDelete");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            sb.append("friendappuserno").append("=").append(EncodeUtil.httpEncode(friend_appuserno)).append("&");
            LogUtil.i("ManagerForGroup:friendDelete:url:https://api.gameserver.example/service/ssapi/friendDelete.php?" + sb);
            HttpRequestManager.getInstance().load(Consts.CACHE_GROUP_FRIEND_DELETE, "https://api.gameserver.example/service/ssapi/friendDelete.php", sb.toString(), is_cache, false, httpHandler);
        }
    }

    /**
     * Has the same two-pair layout as friendDelete, appuserno then friendappuserno, and differs
     * only in endpoint, log tag and cache key. The two parameter layouts therefore match.
     */
    public static void friendAccept(MbizResponseHandler responseHandler, boolean is_cache, String appuserno, String friend_appuserno) {
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForGroup:friendAccept");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            sb.append("friendappuserno").append("=").append(EncodeUtil.httpEncode(friend_appuserno)).append("&");
            LogUtil.i("ManagerForGroup:friendAccept:url:https://api.gameserver.example/service/ssapi/friendAccept.php?" + sb);
            HttpRequestManager.getInstance().load(Consts.CACHE_GROUP_FRIEND_ACCEPT, "https://api.gameserver.example/service/ssapi/friendAccept.php", sb.toString(), is_cache, false, httpHandler);
        }
    }

    /**
     * Calls getGroupGame.php with the same one-pair appuserno string as friendList, through the
     * cached loader.
     */
    public static void getGroupGame(MbizResponseHandler responseHandler, boolean is_cache, String appuserno) {
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForGroup:getGroupGame");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            LogUtil.i("ManagerForGroup:getGroupGame:url:https://api.gameserver.example/service/ssapi/getGroupGame.php?" + sb);
            HttpRequestManager.getInstance().load(Consts.CACHE_GROUP_GROUP_GAME, "https://api.gameserver.example/service/ssapi/getGroupGame.php", sb.toString(), is_cache, false, httpHandler);
        }
    }

    /**
     * Creates a group from seven pairs in a fixed order: appuserno (encrypted), gcampaignno,
     * title, comment, enddate, inviteyn and friendappuserno. Unlike most methods here, it bypasses
     * HttpRequestManager and posts the body through a new HttpConnection, with no cache key
     * involved.
     */
    public static void createGroup(MbizResponseHandler responseHandler, boolean is_cache, String appuserno, String gcampaignno, String title, String comment, String enddate, int inviteyn, String friendappuserno) {
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForGroup:createGroup");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            sb.append("gcampaignno").append("=").append(EncodeUtil.httpEncode(gcampaignno)).append("&");
            sb.append("title").append("=").append(EncodeUtil.httpEncode(title)).append("&");
            sb.append("comment").append("=").append(EncodeUtil.httpEncode(comment)).append("&");
            sb.append("enddate").append("=").append(EncodeUtil.httpEncode(enddate)).append("&");
            // inviteyn is an int, so it is turned into decimal text before encoding. For example,
            // 1 becomes "1" and the pair reads inviteyn=1&.
            sb.append("inviteyn").append("=").append(EncodeUtil.httpEncode(inviteyn + "")).append("&");
            sb.append("friendappuserno").append("=").append(EncodeUtil.httpEncode(friendappuserno)).append("&");
            LogUtil.i("ManagerForGroup:createGroup:url:https://api.gameserver.example/service/ssapi/createGroup.php?" + sb);
            // A new HttpConnection is created for each call and posted to at once. The same body
            // string that was just logged is sent as the POST body.
            new HttpConnection(httpHandler).post("https://api.gameserver.example/service/ssapi/createGroup.php", sb.toString());
        }
    }

    /**
     * Takes createGroup's parameters with groupno inserted second, giving the order appuserno,
     * groupno, gcampaignno, title, comment, enddate, inviteyn, friendappuserno. Unlike
     * createGroup, it goes through HttpRequestManager.load with a cache key and the is_cache flag.
     */
    public static void updateGroup(MbizResponseHandler responseHandler, boolean is_cache, String appuserno, String groupno, String gcampaignno, String title, String comment, String enddate, int inviteyn, String friendappuserno) {
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForGroup:updateGroup");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            sb.append("groupno").append("=").append(EncodeUtil.httpEncode(groupno)).append("&");
            sb.append("gcampaignno").append("=").append(EncodeUtil.httpEncode(gcampaignno)).append("&");
            sb.append("title").append("=").append(EncodeUtil.httpEncode(title)).append("&");
            sb.append("comment").append("=").append(EncodeUtil.httpEncode(comment)).append("&");
            sb.append("enddate").append("=").append(EncodeUtil.httpEncode(enddate)).append("&");
            sb.append("inviteyn").append("=").append(EncodeUtil.httpEncode(inviteyn + "")).append("&");
            sb.append("friendappuserno").append("=").append(EncodeUtil.httpEncode(friendappuserno)).append("&");
            LogUtil.i("ManagerForGroup:updateGroup:url:https://api.gameserver.example/service/ssapi/updateGroup.php?" + sb);
            HttpRequestManager.getInstance().load(Consts.CACHE_GROUP_UPDATE_GROUP, "https://api.gameserver.example/service/ssapi/updateGroup.php", sb.toString(), is_cache, false, httpHandler);
        }
    }

    /**
     * Calls getGroupList.php with the one-pair appuserno string through the cached loader.
     */
    public static void getGroupList(MbizResponseHandler responseHandler, boolean is_cache, String appuserno) {
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForGroup:getGroupList");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            LogUtil.i("ManagerForGroup:getGroupList:url:https://api.gameserver.example/service/ssapi/getGroupList.php?" + sb);
            HttpRequestManager.getInstance().load(Consts.CACHE_GROUP_GET_GROUP_LIST, "https://api.gameserver.example/service/ssapi/getGroupList.php", sb.toString(), is_cache, false, httpHandler);
        }
    }

    /**
     * Sends appuserno and groupno to the unRegistGroup.php endpoint, whose script name differs
     * from the method name. Like createGroup, it posts through a fresh HttpConnection instead of
     * the cached loader.
     */
    public static void unregisterGroup(MbizResponseHandler responseHandler, boolean is_cache, String appuserno, String groupno) {
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForGroup:unregisterGroup");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            sb.append("groupno").append("=").append(EncodeUtil.httpEncode(groupno)).append("&");
            LogUtil.i("ManagerForGroup:unregisterGroup:url:https://api.gameserver.example/service/ssapi/unRegistGroup.php?" + sb);
            new HttpConnection(httpHandler).post("https://api.gameserver.example/service/ssapi/unRegistGroup.php", sb.toString());
        }
    }

    /**
     * Sends two pairs to getGroupLeaderBoard.php, giving appuserno=<encrypted>&groupno=<encoded>&,
     * with groupno only encoded and not encrypted.
     */
    public static void getGroupLeaderBoard(MbizResponseHandler responseHandler, boolean is_cache, String appuserno, String groupno) {
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForGroup:getGroupLeaderBoard");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            sb.append("groupno").append("=").append(EncodeUtil.httpEncode(groupno)).append("&");
            LogUtil.i("ManagerForGroup:getGroupLeaderBoard:url:https://api.gameserver.example/service/ssapi/getGroupLeaderBoard.php?" + sb);
            HttpRequestManager.getInstance().load(Consts.CACHE_GROUP_GET_GROUP_LEADERBOARD, "https://api.gameserver.example/service/ssapi/getGroupLeaderBoard.php", sb.toString(), is_cache, false, httpHandler);
        }
    }

    /**
     * Uses the same two-pair appuserno and groupno layout as getGroupLeaderBoard, sent to
     * gChallengeRecommend.php under its own cache key.
     */
    public static void gChallengeRecommend(MbizResponseHandler responseHandler, boolean is_cache, String appuserno, String groupno) {
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForGroup:gChallengeRecommend");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            sb.append("groupno").append("=").append(EncodeUtil.httpEncode(groupno)).append("&");

            LogUtil.i("ManagerForGroup:gChallengeRecommend:url:https://api.gameserver.example/service/ssapi/gChallengeRecommend.php?" + sb);
            HttpRequestManager.getInstance().load(Consts.CACHE_G_CHALLENGE_RECOMMEND, "https://api.gameserver.example/service/ssapi/gChallengeRecommend.php", sb.toString(), is_cache, false, httpHandler);
        }
    }

    /**
     * Adds a third pair, oppoappuserno. Although it is a user id, it is only encoded, like every
     * id other than the caller's own appuserno.
     */
    public static void gChallengeUserRequest(MbizResponseHandler responseHandler, boolean is_cache, String appuserno, String groupno, String oppoappuserno) {
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForGroup:gChallengeUserRequest");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            sb.append("groupno").append("=").append(EncodeUtil.httpEncode(groupno)).append("&");
            sb.append("oppoappuserno").append("=").append(EncodeUtil.httpEncode(oppoappuserno)).append("&");

            LogUtil.i("ManagerForGroup:gChallengeUserRequest:url:https://api.gameserver.example/service/ssapi/gChallengeUserRequest.php?" + sb);
            HttpRequestManager.getInstance().load(Consts.CACHE_G_CHALLENGE_USER_REQUEST, "https://api.gameserver.example/service/ssapi/gChallengeUserRequest.php", sb.toString(), is_cache, false, httpHandler);
        }
    }

    /**
     * Sends four pairs in order, appuserno, groupno, competeno and notificationno, to the
     * gChallengeUserAccept.php endpoint, whose name differs from the method name. It posts through
     * a new HttpConnection as createGroup does.
     */
    public static void gChallengeAccept(MbizResponseHandler responseHandler, boolean is_cache, String appuserno, String groupno, String competeno, String notificationno) {
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForGroup:gChallengeAccept");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            sb.append("groupno").append("=").append(EncodeUtil.httpEncode(groupno)).append("&");
            sb.append("competeno").append("=").append(EncodeUtil.httpEncode(competeno)).append("&");
            sb.append("notificationno").append("=").append(EncodeUtil.httpEncode(notificationno)).append("&");

            LogUtil.i("ManagerForGroup:gChallengeAccept:url:https://api.gameserver.example/service/ssapi/gChallengeUserAccept.php?" + sb);
            new HttpConnection(httpHandler).post("https://api.gameserver.example/service/ssapi/gChallengeUserAccept.php", sb.toString());
        }
    }

    /**
     * Sends appuserno and groupno to gChallengeRandom.php through the cached loader.
     */
    public static void gChallengeRandom(MbizResponseHandler responseHandler, boolean is_cache, String appuserno, String groupno) {
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForGroup:gChallengeRandom");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            sb.append("groupno").append("=").append(EncodeUtil.httpEncode(groupno)).append("&");

            LogUtil.i("ManagerForGroup:gChallengeRandom:url:https://api.gameserver.example/service/ssapi/gChallengeRandom.php?" + sb);
            // The cache key here is the literal 133 rather than a named Consts entry, so a search
            // for Consts names will not find this call.
            HttpRequestManager.getInstance().load(133, "https://api.gameserver.example/service/ssapi/gChallengeRandom.php", sb.toString(), is_cache, false, httpHandler);
        }
    }

    /**
     * Sends only appuserno and groupno to editGroup.php. The edited fields themselves are carried
     * by updateGroup, not by this method.
     */
    public static void editGroup(MbizResponseHandler responseHandler, boolean is_cache, String appuserno, String groupno) {
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForGroup:editGroup");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            sb.append("groupno").append("=").append(EncodeUtil.httpEncode(groupno)).append("&");
            LogUtil.i("ManagerForGroup:editGroup:url:https://api.gameserver.example/service/ssapi/editGroup.php?" + sb);
            HttpRequestManager.getInstance().load(Consts.CACHE_GROUP_EDIT_GROUP, "https://api.gameserver.example/service/ssapi/editGroup.php", sb.toString(), is_cache, false, httpHandler);
        }
    }

    /**
     * Sends appuserno and groupno to deleteGroup.php through the cached loader.
     */
    public static void deleteGroup(MbizResponseHandler responseHandler, boolean is_cache, String appuserno, String groupno) {
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForGroup:deleteGroup");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            sb.append("groupno").append("=").append(EncodeUtil.httpEncode(groupno)).append("&");
            LogUtil.i("ManagerForGroup:deleteGroup:url:https://api.gameserver.example/service/ssapi/deleteGroup.php?" + sb);
            // Like gChallengeRandom, this passes a literal cache key, 129, instead of a Consts
            // name.
            HttpRequestManager.getInstance().load(129, "https://api.gameserver.example/service/ssapi/deleteGroup.php", sb.toString(), is_cache, false, httpHandler);
        }
    }

    /**
     * Sends appuserno and the nickname text, passed through httpEncode, to searchFriend.php.
     * Matches come back only through the handler.
     */
    public static void searchFriend(MbizResponseHandler responseHandler, boolean is_cache, String appuserno, String nickname) {
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForGroup:searchFriend");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            sb.append("nickname").append("=").append(EncodeUtil.httpEncode(nickname)).append("&");
            LogUtil.i("ManagerForGroup:searchFriend:url:https://api.gameserver.example/service/ssapi/searchFriend.php?" + sb);
            HttpRequestManager.getInstance().load(Consts.CACHE_GET_SEARCH_FRIEND, "https://api.gameserver.example/service/ssapi/searchFriend.php", sb.toString(), is_cache, false, httpHandler);
        }
    }

    /**
     * Here the argument is already named friendappuserno, matching the wire name used by
     * friendDelete and friendAccept.
     */
    public static void friendRequest(MbizResponseHandler responseHandler, boolean is_cache, String appuserno, String friendappuserno) {
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForGroup:friendRequest");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            sb.append("friendappuserno").append("=").append(EncodeUtil.httpEncode(friendappuserno)).append("&");
            LogUtil.i("ManagerForGroup:friendRequest:url:https://api.gameserver.example/service/ssapi/friendRequest.php?" + sb);
            HttpRequestManager.getInstance().load(Consts.CACHE_FRIEND_REQUEST, "https://api.gameserver.example/service/ssapi/friendRequest.php", sb.toString(), is_cache, false, httpHandler);
        }
    }

    /**
     * Uses the same two-pair layout as friendRequest, posted to friendCancel.php with its own
     * cache key.
     */
    public static void friendCancel(MbizResponseHandler responseHandler, boolean is_cache, String appuserno, String friendappuserno) {
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForGroup:friendCancel");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            sb.append("friendappuserno").append("=").append(EncodeUtil.httpEncode(friendappuserno)).append("&");
            LogUtil.i("ManagerForGroup:friendCancel:url:https://api.gameserver.example/service/ssapi/friendCancel.php?" + sb);
            HttpRequestManager.getInstance().load(Consts.CACHE_FRIEND_CANCEL, "https://api.gameserver.example/service/ssapi/friendCancel.php", sb.toString(), is_cache, false, httpHandler);
        }
    }

    /**
     * Sends appuserno together with inviter_nick, which goes on the wire under the name
     * recommendnick.
     */
    public static void setRecommendNick(MbizResponseHandler responseHandler, boolean is_cache, String appuserno, String inviter_nick) {
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler httpHandler = new MbizHttpHandler(responseHandler, "ManagerForGroup:setRecommendNick");
            StringBuffer sb = new StringBuffer();
            // appuserno + "" turns a null appuserno into the text "null" before encryption,
            // whereas the other methods pass appuserno straight to httpEncodeEncrypt.
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno + "")).append("&");
            sb.append("recommendnick").append("=").append(EncodeUtil.httpEncode(inviter_nick)).append("&");
            LogUtil.i("ManagerForGroup:setRecommendNick:url:https://api.gameserver.example/service/ssapi/setRecommendNick.php?" + sb);
            HttpRequestManager.getInstance().load(Consts.CACHE_SET_RECOMMEND_NICK, "https://api.gameserver.example/service/ssapi/setRecommendNick.php", sb.toString(), is_cache, false, httpHandler);
        }
    }
}
