/*
 * Sends the two mission requests: fetching the mission list through HttpRequestManager's cached
 * loader under Consts.CACHE_MISSIONS, and claiming a mission reward through a direct
 * HttpConnection post. Both methods first ask ValiedCheckUtil whether a request may go out. They
 * then wrap the caller's MbizResponseHandler in an MbizHttpHandler tagged with the method name, so
 * results reach the caller only through that handler, never through a return value.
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

public class ManagerForMissions {
	public static void getMissions(final MbizResponseHandler responseHandler, boolean bUseCache, final String appuserno) {
		// When the check fails the method returns at once, so nothing is built, logged or sent.
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForMissions:getMissions");

		final StringBuffer params = new StringBuffer();
		params.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");

		LogUtil.i("ManagerForMissions:getMissions:URL=https://server.example/ssapi/getMissionNew.php?" + params);
		HttpRequestManager.getInstance().load(Consts.CACHE_MISSIONS, "https://server.example/ssapi/getMissionNew.php", params.toString(), bUseCache, false , handler );
	}

	public static void getRewardFromMission(final MbizResponseHandler responseHandler, final String appuserno, String missionno) {
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForMissions:getRewardFromMission");

		final StringBuffer params = new StringBuffer();
		params.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
		// The mission number goes out under the key missioncode and through plain httpEncode,
		// while appuserno goes through httpEncodeEncrypt.
		params.append("missioncode").append("=").append(EncodeUtil.httpEncode(missionno)).append("&");

		LogUtil.i("ManagerForMissions:getRewardFromMission:URL=https://server.example/ssapi/setMissionNew.php?" + params);
		HttpConnection httpCon = new HttpConnection(handler);
		httpCon.post("https://server.example/ssapi/setMissionNew.php", params.toString());
	}

}
