/*
 * Builds and sends one user's profile and account requests: reading the profile and ticket count,
 * checking a nickname, setting or changing passwords and details, uploading a photo, switching
 * friend invites and withdrawing. Every method keeps the same order of steps. It runs the
 * ValiedCheckUtil.CanRequestDataToServer gate, wraps the caller's handler in an MbizHttpHandler
 * with a method tag, builds a form string of key=value pairs and writes a log line. It then calls
 * either HttpRequestManager.load, which takes a cache key and the caller's bUseCache, or an
 * uncached HttpConnection. Responses arrive only through the handler, since every method returns
 * void.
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

public class ManagerForMyProfile {

	public static void getMyProfile(final MbizResponseHandler responseHandler, boolean bUseCache, final String appuserno) {
		// If the gate refuses, the method returns here before the handler is even created; the
		// same early exit opens every method below.
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForMyProfile:getMyProfile");

		final StringBuffer params = new StringBuffer();
		// The body is a single pair with no trailing '&'; methods that add more pairs end each one
		// with '&', so the exact shape of the string differs from method to method.
		params.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno));

		LogUtil.i("ManagerForMyProfile:getMyProfile:url:https://server.example/ssapi/getProfile.php?" + params);
		// Under the Consts.CACHE_MYPROFILE key, the caller's bUseCache decides whether
		// HttpRequestManager may use its cache; the fifth argument, false, is the flag that
		// getNotifyList turns into bDumpToFile.
		HttpRequestManager.getInstance().load(Consts.CACHE_MYPROFILE, "https://server.example/ssapi/getProfile.php", params.toString(), bUseCache , false, handler);
	}

	public static void checkDuplicatedNickname(final MbizResponseHandler responseHandler, final String nickname) {
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForMyProfile:checkDuplicatedNickname");

		final StringBuffer params = new StringBuffer();
		// Only the nickname is sent, through plain httpEncode and with no appuserno, so this check
		// can run without any user number.
		params.append("nickname").append("=").append(EncodeUtil.httpEncode(nickname));

		LogUtil.i("ManagerForMyProfile:checkDuplicatedNickname:url:https://server.example/ssapi/dupCheckNick.php?"
				+ params);
		HttpConnection httpCon = new HttpConnection(handler);
		httpCon.post("https://server.example/ssapi/dupCheckNick.php", params.toString());
	}

	public static void setPassword(final MbizResponseHandler responseHandler, final String appuserno, final String passwd, final String email) {
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForMyProfile:setPassword");

		final StringBuffer params = new StringBuffer();
		// appuserno and password go through httpEncodeEncrypt while email goes through plain
		// httpEncode; every pair, the last included, ends with '&'.
		params.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
		params.append("password").append("=").append(EncodeUtil.httpEncodeEncrypt(passwd)).append("&");
		params.append("email").append("=").append(EncodeUtil.httpEncode(email)).append("&");

		// parameters carry the password, so they are not logged
		LogUtil.i("ManagerForMyProfile:setPassword:url:https://server.example/ssapi/setPassword.php");
		HttpConnection httpCon = new HttpConnection(handler);
		httpCon.post("https://server.example/ssapi/setPassword.php", params.toString());
	}

	public static void withdrawal(final MbizResponseHandler responseHandler, boolean bUseCache, final String appuserno) {
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForMyProfile:withdrawal");

		final StringBuffer params = new StringBuffer();
		params.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno));

		LogUtil.i("ManagerForMyProfile:withdrawal:url:https://server.example/ssapi/setUnregister.php?" + params);
		// The load is keyed by the literal 104 rather than a Consts name, and getMyTicketCount
		// passes the same 104; the caller's bUseCache is passed on unchanged for this request too.
		HttpRequestManager.getInstance().load(104, "https://server.example/ssapi/setUnregister.php", params.toString(), bUseCache , false, handler);
	}

	public static void setSettingReceiveFriendInvites(final MbizResponseHandler responseHandler, final String appuserno, final String friendrequestyn) {
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForMyProfile:SettingReceiveFriendInvites");

		final StringBuffer params = new StringBuffer();
		params.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
		// friendrequestyn is passed through httpEncode exactly as given; no value check is made
		// here, so whatever string the caller supplies is sent.
		params.append("friendrequestyn").append("=").append(EncodeUtil.httpEncode(friendrequestyn));

		LogUtil.i("ManagerForMyProfile:SettingReceiveFriendInvites:url:https://server.example/ssapi/setFriendRequest.php?" + params);
		HttpConnection httpCon = new HttpConnection(handler);
		httpCon.post("https://server.example/ssapi/setFriendRequest.php", params.toString());
	}

	public static void getMyTicketCount(final MbizResponseHandler responseHandler, boolean bUseCache, final String appuserno) {
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForMyProfile:getMyTicketCount");

		final StringBuffer params = new StringBuffer();
		params.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno));

		LogUtil.i("ManagerForMyProfile:getMyTicketCount:url:https://server.example/ssapi/getMyTicketCount.php?" + params);
		// Same literal key 104 as withdrawal, so the two loads hand HttpRequestManager identical
		// key numbers.
		HttpRequestManager.getInstance().load(104, "https://server.example/ssapi/getMyTicketCount.php", params.toString(), bUseCache , false, handler);
	}

	public static void uploadPhoto(final MbizResponseHandler responseHandler, final String appuserno, final String myPhoto) {
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForMyProfile:uploadPhoto");

		StringBuffer params = new StringBuffer();
		params.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
		// The photo string is appended with no encoding, and the same myPhoto is passed again as
		// the third argument to HttpConnection.uploadPhoto, so it travels both inside params and
		// on its own.
		params.append("photo").append("=").append(myPhoto);

		LogUtil.i("ManagerForMyProfile:uploadPhoto:url:https://server.example/ssapi/uploadPhoto.php?" + params);

		HttpConnection httpCon = new HttpConnection(handler);
		httpCon.uploadPhoto("https://server.example/ssapi/uploadPhoto.php", params.toString(), myPhoto );
	}

	public static void updateUserInfo(final MbizResponseHandler responseHandler, final String appuserno,
			final String nickname, final String currentpasswd, final String newpasswd, final String gender, final String birthday, final String email) {
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForMyProfile:updateUserInfo");

		final StringBuffer params = new StringBuffer();
		params.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
		params.append("nickname").append("=").append(EncodeUtil.httpEncode(nickname)).append("&");

		// A password is included only when it has more than 3 characters: currentpasswd "abc" is
		// left out, while "abcd" is sent; for null or shorter values the request carries no
		// password field at all.
		if( null != currentpasswd && currentpasswd.length() > 3 ) {
			params.append("currentpasswd").append("=").append(EncodeUtil.httpEncodeEncrypt(currentpasswd)).append("&");
		}
		if( null != newpasswd && newpasswd.length() > 3 ) {
			params.append("newpasswd").append("=").append(EncodeUtil.httpEncodeEncrypt(newpasswd)).append("&");
		}
		// gender, birthday and email are each added only when non-null and non-empty, so an empty
		// string omits the field rather than sending an empty value; nickname, by contrast, is
		// appended unconditionally.
		if( null != gender && gender.length() > 0 ) {
			params.append("gender").append("=").append(EncodeUtil.httpEncode(gender)).append("&");
		}
		if( null != birthday && birthday.length() > 0 ) {
			params.append("birthday").append("=").append(EncodeUtil.httpEncode(birthday)).append("&");
		}
		if( null != email && email.length() > 0 ) {
			params.append("email").append("=").append(EncodeUtil.httpEncode(email)).append("&");
		}

		// parameters may carry passwords, so they are not logged
		LogUtil.i("ManagerForMyProfile:updateUserInfo:url:https://server.example/ssapi/updateUserInfo.php");
		HttpConnection httpCon = new HttpConnection(handler);
		httpCon.post("https://server.example/ssapi/updateUserInfo.php", params.toString());
	}

	public static void updateUserPassword(final MbizResponseHandler responseHandler, final String appuserno,
			final String nickname, final String currentpasswd, final String newpasswd, final String gender, final String birthday, final String email) {

		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForMyProfile:updateUserPassword");

		final StringBuffer params = new StringBuffer();
		params.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
		params.append("nickname").append("=").append(EncodeUtil.httpEncode(nickname)).append("&");

		// Unlike updateUserInfo, a password is added whenever it is non-null, even when empty or
		// shorter than 4 characters; otherwise the fields match updateUserInfo one for one and go
		// to the same endpoint.
		if( null != currentpasswd ) {
			params.append("currentpasswd").append("=").append(EncodeUtil.httpEncodeEncrypt(currentpasswd)).append("&");
		}
		if( null != newpasswd ) {
			params.append("newpasswd").append("=").append(EncodeUtil.httpEncodeEncrypt(newpasswd)).append("&");
		}
		if( null != gender && gender.length() > 0 ) {
			params.append("gender").append("=").append(EncodeUtil.httpEncode(gender)).append("&");
		}
		if( null != birthday && birthday.length() > 0 ) {
			params.append("birthday").append("=").append(EncodeUtil.httpEncode(birthday)).append("&");
		}
		if( null != email && email.length() > 0 ) {
			params.append("email").append("=").append(EncodeUtil.httpEncode(email)).append("&");
		}

		// parameters carry passwords, so they are not logged
		LogUtil.i("ManagerForMyProfile:updateUserInfo:url:https://server.example/ssapi/updateUserInfo.php");
		HttpConnection httpCon = new HttpConnection(handler);
		httpCon.post("https://server.example/ssapi/updateUserInfo.php", params.toString());
	}
}
