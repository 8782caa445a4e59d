/*
 * Requests the move-ad game list: getListBmg asks ValiedCheckUtil whether a request may be made
 * for the handler, builds a URL-encoded query of user, group, app, country, ad type, level, score
 * and page values, logs the full URL, and passes it with the cache key Consts.CACHE_MOVERTLIST to
 * the shared HttpRequestManager. The caller's MbizResponseHandler is wrapped in an MbizHttpHandler
 * tagged with the method name, and that wrapper is what the load call receives.
 */
package com.priterio.mbizlib.manager;

import com.priterio.mbizlib.Consts;
import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.MbizHttpHandler;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.ValiedCheckUtil;
import com.priterio.mbizlib.http.HttpRequestManager;

public class ManagerForBMG {

	/**
	 * Requests the move ad game list.
	 */
	public static void getListBmg(final MbizResponseHandler handler, boolean isUseCache, String appuserno,
                                  String appgroupno, String appcode, String country, String adtype, String gamelevel, long pascore, int page) {
		// When the check fails, nothing is built or sent and the handler is not called here.
		if (ValiedCheckUtil.CanRequestDataToServer(handler)) {
			MbizHttpHandler mbizhttpHandler = new MbizHttpHandler(handler,"ManagerForBMG:getListBmg");
			StringBuffer buffer = new StringBuffer();

			buffer.append("appuserno").append("=").append(EncodeUtil.httpEncode(appuserno)).append("&");
			buffer.append("appgroupno").append("=").append(EncodeUtil.httpEncode(appgroupno)).append("&");
			buffer.append("appcode").append("=").append(EncodeUtil.httpEncode(appcode)).append("&");
			// Upper-casing with Locale.ROOT keeps the code independent of the device locale, so
			// "in" becomes "IN" and not a dotted capital I; a null country throws
			// NullPointerException before any request.
			buffer.append("country").append("=").append(EncodeUtil.httpEncode(country.toUpperCase(java.util.Locale.ROOT))).append("&");
			buffer.append("adtype").append("=").append(EncodeUtil.httpEncode(adtype)).append("&");
			buffer.append("gamelevel").append("=").append(EncodeUtil.httpEncode(gamelevel)).append("&");
			// pascore is a long appended as plain digits without encoding, whereas page goes
			// through httpEncode after conversion to a string.
			buffer.append("pascore").append("=").append(pascore).append("&");
			// The last pair has no trailing &, unlike the bodies built in the CTA requests.
			buffer.append("page").append("=").append(EncodeUtil.httpEncode(String.valueOf(page)));

			LogUtil.i("ManagerForBMG:getListBmg:url:" + ConstsUrls.MOVERT_GAME_URL + "?" + buffer);

			HttpRequestManager.getInstance()
					.load(Consts.CACHE_MOVERTLIST, ConstsUrls.MOVERT_GAME_URL, buffer.toString(),
							isUseCache, false, mbizhttpHandler);

		}
	}

}
