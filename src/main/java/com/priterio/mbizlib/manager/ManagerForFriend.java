/*
 * Builds and sends the game server's friend requests: listing friends and pending requests;
 * sending, accepting and deleting friend requests; syncing friends from outside accounts or an
 * email list; fetching a player's profile; sending a ticket; inviting players; and fetching
 * recommended friends. Every method first asks ValiedCheckUtil whether a request may be made with
 * the response handler, and otherwise does nothing. It then wraps that handler in a tagged
 * MbizHttpHandler and builds a form body in a StringBuffer. Finally it either posts the body
 * through a new HttpConnection or hands it to the shared HttpRequestManager with a cache key.
 * There are no fields, so calls are independent and results come back only through the handler.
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

public class ManagerForFriend {
    /**
     * Cached list call: the body holds only the user number, and the request is keyed by
     * Consts.CACHE_MYFRIEND with the caller's useCache flag. Unlike the challenge methods,
     * appuserno here uses plain httpEncode, not httpEncodeEncrypt.
     */
    public static void myFriend(MbizResponseHandler responseHandler, boolean useCache, String appuserno) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForFriend:myFriend");
            StringBuffer buffer = new StringBuffer();
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncode(appuserno)).append("&");
            LogUtil.i("ManagerForFriend:myFriend:url:https://api.gameserver.example/ssapi/getMyFriends.php?" + buffer);
            HttpRequestManager.getInstance().load(Consts.CACHE_MYFRIEND, "https://api.gameserver.example/ssapi/getMyFriends.php", buffer.toString(), useCache, false, handler);
        }
    }

    /**
     * Sends the pair as appuserno and opponentuserno; the field name sent differs from the
     * parameter name oppoUserno.
     */
    public static void sendFriendRequest(MbizResponseHandler responseHandler, String appuserno, String oppoUserno) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForFriend:sendFriendRequest");
            StringBuffer buffer = new StringBuffer();
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncode(appuserno)).append("&");
            buffer.append("opponentuserno").append("=").append(EncodeUtil.httpEncode(oppoUserno)).append("&");
            LogUtil.i("ManagerForFriend:sendFriendRequest:url:https://api.gameserver.example/ssapi/friendRequest.php?" + buffer);
            new HttpConnection(handler).post("https://api.gameserver.example/ssapi/friendRequest.php", buffer.toString());
        }
    }

    /**
     * The body is built exactly as in sendFriendRequest; only the script posted to and the handler
     * tag differ.
     */
    public static void acceptFriend(MbizResponseHandler responseHandler, String appuserno, String oppoUserno) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForFriend:acceptFriend");
            StringBuffer buffer = new StringBuffer();
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncode(appuserno)).append("&");
            buffer.append("opponentuserno").append("=").append(EncodeUtil.httpEncode(oppoUserno)).append("&");
            LogUtil.i("ManagerForFriend:acceptFriend:url:https://api.gameserver.example/ssapi/friendAccept.php?" + buffer);
            new HttpConnection(handler).post("https://api.gameserver.example/ssapi/friendAccept.php", buffer.toString());
        }
    }

    /**
     * Sends the same two fields again, posted to the delete script.
     */
    public static void deleteFriend(MbizResponseHandler responseHandler, String appuserno, String opponentUserno) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForFriend:deleteFriend");
            StringBuffer buffer = new StringBuffer();
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncode(appuserno)).append("&");
            buffer.append("opponentuserno").append("=").append(EncodeUtil.httpEncode(opponentUserno)).append("&");
            LogUtil.i("ManagerForFriend:deleteFriend:URL=https://api.gameserver.example/ssapi/friendDelete.php?" + buffer);
            new HttpConnection(handler).post("https://api.gameserver.example/ssapi/friendDelete.php", buffer.toString());
        }
    }

    /**
     * Sends an account type, its account id and a data payload for friend syncing. Only appuserno
     * passes through EncodeUtil, while accounttype, data and useraccount are appended exactly as
     * given. accounttype must not be null, because equals is called on it below and would throw a
     * NullPointerException.
     */
    public static void AutoSyncFriend(MbizResponseHandler responseHandler, String appuserno, String accounttype, String useraccount, String data, String limit, String offset) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForFriend:AutoSyncFriend");
            StringBuffer buffer = new StringBuffer();
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncode(appuserno)).append("&");
            buffer.append("accounttype").append("=").append(accounttype).append("&");
            buffer.append("data").append("=").append(data).append("&");
            buffer.append("useraccount").append("=").append(useraccount).append("&");
            // Paging parameters are sent for every account type except "1"
            if(!accounttype.equals("1")) {
                // For accounttype "2" with limit "50" and offset "0", the body gains
                // "listlimit=50&offset=0&" after useraccount; for "1" it ends at the
                // "useraccount=...&" pair.
                buffer.append("listlimit").append("=").append(limit).append("&");
                buffer.append("offset").append("=").append(offset).append("&");
            }

            LogUtil.i("ManagerForFriend:AutoSyncFriend:url:https://api.gameserver.example/ssapi/autoSyncFriend.php?" + buffer);
            new HttpConnection(handler).post("https://api.gameserver.example/ssapi/autoSyncFriend.php", buffer.toString());
        }
    }

    /**
     * Profile lookup for another player: the caller's number is encrypted and the other player's
     * number is plain-encoded; this is a direct post, not a cached load.
     */
    public static void getPlayerProfile(MbizResponseHandler responseHandler, String appuserno, String oppoappuserno) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForFriend:getPlayerProfile");
            StringBuffer buffer = new StringBuffer();
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            buffer.append("oppoappuserno").append("=").append(EncodeUtil.httpEncode(oppoappuserno)).append("&");
            LogUtil.i("ManagerForFriend:getPlayerProfile:url:https://api.gameserver.example/ssapi/getPlayerProfile.php?" + buffer);
            new HttpConnection(handler).post("https://api.gameserver.example/ssapi/getPlayerProfile.php", buffer.toString());
        }
    }

    /**
     * Builds the same body as getPlayerProfile but posts it to the ticket script.
     */
    public static void sendTicket(MbizResponseHandler responseHandler, String appuserno, String oppoappuserno) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForFriend:sendTicket");
            StringBuffer buffer = new StringBuffer();
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            buffer.append("oppoappuserno").append("=").append(EncodeUtil.httpEncode(oppoappuserno)).append("&");
            LogUtil.i("ManagerForFriend:sendTicket:url:https://api.gameserver.example/ssapi/sendTicket.php?" + buffer);
            new HttpConnection(handler).post("https://api.gameserver.example/ssapi/sendTicket.php", buffer.toString());
        }
    }

    /**
     * Both numbers are plain-encoded, and the last pair has no trailing "&", unlike most bodies in
     * this class.
     */
    public static void InvitePAFriend(MbizResponseHandler responseHandler, String appuserno, String frienduserno) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForFriend:InvitePAFriend");
            StringBuffer buffer = new StringBuffer();
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncode(appuserno)).append("&");
            buffer.append("frienduserno").append("=").append(EncodeUtil.httpEncode(frienduserno));
            LogUtil.i("ManagerForFriend:InvitePAFriend:URL=https://api.gameserver.example/ssapi/inviteGameFriend.php?" + buffer);
            new HttpConnection(handler).post("https://api.gameserver.example/ssapi/inviteGameFriend.php", buffer.toString());
        }
    }

    /**
     * Invites by account type and a unique id rather than by user number; as in AutoSyncFriend,
     * accounttype and uniqueId are appended without EncodeUtil.
     */
    public static void InviteNonePAFriend(MbizResponseHandler responseHandler, String appuserno, String accounttype, String uniqueId) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForFriend:InviteNonePAFriend");
            StringBuffer buffer = new StringBuffer();
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncode(appuserno)).append("&");
            buffer.append("accounttype").append("=").append(accounttype).append("&");
            buffer.append("uniqueid").append("=").append(uniqueId).append("&");
            LogUtil.i("ManagerForFriend:InviteNonePAFriend:URL=https://api.gameserver.example/ssapi/invitePAFriend.php?" + buffer);
            new HttpConnection(handler).post("https://api.gameserver.example/ssapi/invitePAFriend.php", buffer.toString());
        }
    }

    /**
     * Cached list of pending friend requests, keyed by Consts.CACHE_MYFRIENDREQUEST; the body and
     * its encoding match myFriend.
     */
    public static void myFriendRequest(MbizResponseHandler responseHandler, boolean useCache, String appuserno) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForFriend:myFriendRequest");
            StringBuffer buffer = new StringBuffer();
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncode(appuserno)).append("&");
            LogUtil.i("ManagerForFriend:myFriendRequest:url:https://api.gameserver.example/ssapi/getRequestFriendList.php?" + buffer);
            HttpRequestManager.getInstance().load(Consts.CACHE_MYFRIENDREQUEST, "https://api.gameserver.example/ssapi/getRequestFriendList.php", buffer.toString(), useCache, false, handler);
        }
    }

    /**
     * The email list is appended as given, without EncodeUtil, right after the plain-encoded user
     * number.
     */
    public static void AutoSyncFriendAfterSignup(MbizResponseHandler responseHandler, String appuserno, String emaillist) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForFriend:AutoSyncFriendAfterSignup");
            StringBuffer buffer = new StringBuffer();
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncode(appuserno)).append("&");
            buffer.append("emaillist").append("=").append(emaillist).append("&");
            LogUtil.i("ManagerForFriend:AutoSyncFriendAfterSignup:url:https://api.gameserver.example/ssapi/syncFriendContacts.php?" + buffer);
            new HttpConnection(handler).post("https://api.gameserver.example/ssapi/syncFriendContacts.php", buffer.toString());
        }
    }

    public static void FriendRecommend(MbizResponseHandler responseHandler, String appuserno, boolean useCache) {
        if(ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForFriend:FriendRecommend");
            StringBuffer buffer = new StringBuffer();
            // Concatenating "" turns the value into a String, so a null appuserno is encrypted as
            // the text "null" rather than passed on as null.
            buffer.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno + "")).append("&");
            // Cached load keyed by Consts.CACHE_RECOMMEND_FRIEND, and unlike the other methods
            // this one writes no log line before sending. In this method's parameters useCache
            // comes after appuserno, the reverse of the order in myFriend and myFriendRequest.
            HttpRequestManager.getInstance().load(Consts.CACHE_RECOMMEND_FRIEND, "https://api.gameserver.example/ssapi/friendRecommend.php", buffer.toString(), useCache, false, handler);
        }
    }
}
