/*
 * Reads and changes a user's settings on the backend. getMySetting fetches them through
 * HttpRequestManager.load with the caller's useCache flag. The four setters post one setting each,
 * through a new HttpConnection. Every method first checks CanRequestDataToServer, encrypts
 * appuserno and encodes the other values with httpEncode. The reply goes to the caller through an
 * MbizHttpHandler.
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

public class ManagerForSetting {

	/**
	 * 세팅 값 얻기
	 */
	public static void getMySetting(final MbizResponseHandler responseHandler,boolean useCache, String appuserno){
		
		if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
			final MbizHttpHandler callback = new MbizHttpHandler(responseHandler, "ManagerForSetting:getMySetting");
			StringBuffer sb = new StringBuffer();
			// This body holds a single pair with no trailing "&", unlike the other bodies, which
			// end in "&".
			sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno));

			LogUtil.i("ManagerForSetting:getMySetting:url:https://api.service.example/app/ssapi/getMySetting.php?" + sb);
			// Consts.CACHE_SETTING fills the id slot of load. Only this method in the file lets
			// the caller choose useCache.
			HttpRequestManager.getInstance().load(Consts.CACHE_SETTING, "https://api.service.example/app/ssapi/getMySetting.php", 
					sb.toString(), useCache, false, callback);
		}	
	}	
	
	/**
	 * 셋팅-친구요청 설정처리
	 */
	public static void SettingFriendRequest(final MbizResponseHandler responseHandler, String appuserno, String friendrequest){
		
		// Posts the friend-request setting as given. The value is not checked or translated here,
		// so the caller must pass the form the backend expects.
		if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
			final MbizHttpHandler callback = new MbizHttpHandler(responseHandler, "ManagerForSetting:SettingFriendRequest");
			StringBuffer sb = new StringBuffer();
			sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
			sb.append("friendrequest").append("=").append(EncodeUtil.httpEncode(friendrequest)).append("&");

			LogUtil.i("ManagerForSetting:SettingFriendRequest:url:https://api.service.example/app/ssapi/friendRequestSet.php?" + sb);
			// A new HttpConnection is created for each call, so one call shares no connection
			// state with another.
			HttpConnection httpCon = new HttpConnection(callback);
			httpCon.post("https://api.service.example/app/ssapi/friendRequestSet.php", sb.toString());
		}	
	}	
	
	/**
	 * 셋팅-자동동기화 설정처리
	 */
	public static void SettingAutoSyncFriend(final MbizResponseHandler responseHandler, String appuserno, String autosync){
	
		// Posts the auto-sync setting. It follows the same steps as SettingFriendRequest; only the
		// key and the URL differ.
		if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
			final MbizHttpHandler callback = new MbizHttpHandler(responseHandler, "ManagerForSetting:SettingAutoSyncFriend");
			StringBuffer sb = new StringBuffer();
			sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
			sb.append("autosync").append("=").append(EncodeUtil.httpEncode(autosync)).append("&");

			LogUtil.i("ManagerForSetting:SettingAutoSyncFriend:url:https://api.service.example/app/ssapi/autoSyncSet.php?" + sb);
			HttpConnection httpCon = new HttpConnection(callback);
			httpCon.post("https://api.service.example/app/ssapi/autoSyncSet.php", sb.toString());
		}	
	}	
	
	/**
	 * 셋팅-챌린지 요청 설정처리
	 */
	public static void SettingChallengeRequest(final MbizResponseHandler responseHandler, String appuserno, String challengereceive){
		
		// Posts the challenge-receive setting as an encoded string.
		if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
			final MbizHttpHandler callback = new MbizHttpHandler(responseHandler, "ManagerForSetting:SettingChallengeRequest");
			StringBuffer sb = new StringBuffer();
			sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
			sb.append("challengereceive").append("=").append(EncodeUtil.httpEncode(challengereceive)).append("&");

			LogUtil.i("ManagerForSetting:SettingChallengeRequest:url:https://api.service.example/app/ssapi/challengeRequestSet.php?" + sb);
			HttpConnection httpCon = new HttpConnection(callback);
			httpCon.post("https://api.service.example/app/ssapi/challengeRequestSet.php", sb.toString());
		}
	}

	/**
	 * 지역 설정
	 */
	public static void setLocale(final MbizResponseHandler responseHandler, String appuserno, String locale, String country){

		// Sends the locale and country as two separate fields. The callback tag is spelled
		// "SetLocale", with a capital S, as in the log line.
		if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
			final MbizHttpHandler callback = new MbizHttpHandler(responseHandler, "ManagerForSetting:SetLocale");
			StringBuffer sb = new StringBuffer();
			sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
			sb.append("locale").append("=").append(EncodeUtil.httpEncode(locale)).append("&");
			sb.append("country").append("=").append(EncodeUtil.httpEncode(country)).append("&");

			LogUtil.i("ManagerForSetting:SetLocale:url:https://api.service.example/app/ssapi/setLocale.php?" + sb);
			HttpConnection httpCon = new HttpConnection(callback);
			httpCon.post("https://api.service.example/app/ssapi/setLocale.php", sb.toString());
		}
	}

}
