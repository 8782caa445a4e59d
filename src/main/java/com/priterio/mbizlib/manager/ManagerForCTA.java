/*
 * Sends CTA requests to two full addresses on a separate portal host: checkCta posts to
 * CTA_CHECK_URL and submitCtaCallback to CTA_CALLBACK_URL. Both take the same five values, gate on
 * ValiedCheckUtil, build the same encoded form body, log it, and post it through a new
 * HttpConnection instead of the cached HttpRequestManager path, with the caller's handler wrapped
 * in an MbizHttpHandler tagged by method name.
 */
package com.priterio.mbizlib.manager;

import java.util.Locale;

import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.MbizHttpHandler;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.ValiedCheckUtil;
import com.priterio.mbizlib.http.HttpConnection;

public class ManagerForCTA {

	public static void checkCta(final MbizResponseHandler handler, String ctano, String country, String appcode,
			String appuserno, String appgroupno) {
		if (ValiedCheckUtil.CanRequestDataToServer(handler)) {
			MbizHttpHandler mbizhttpHandler = new MbizHttpHandler(handler,"ManagerForCTA:checkCta");
			StringBuffer buffer = new StringBuffer();
			// Every pair ends in &, so the body carries a trailing one, e.g. ctano=7 through
			// appgroupno=2 gives "ctano=7&...&appgroupno=2&".
			buffer.append("ctano").append("=").append(EncodeUtil.httpEncode(ctano)).append("&");
			// Locale.ROOT makes the upper-casing locale-independent; a null country throws
			// NullPointerException and no post is made.
			buffer.append("country").append("=").append(EncodeUtil.httpEncode(country.toUpperCase(Locale.ROOT))).append("&");
			buffer.append("appcode").append("=").append(EncodeUtil.httpEncode(appcode)).append("&");
			buffer.append("appuserno").append("=").append(EncodeUtil.httpEncode(appuserno)).append("&");
			buffer.append("appgroupno").append("=").append(EncodeUtil.httpEncode(appgroupno)).append("&");
			LogUtil.i("ManagerForCTA:checkCta:url:" + ConstsUrls.CTA_CHECK_URL + "?" + buffer);
			// A fresh connection per call, with no cache key or cache flag, so every check reaches
			// the server.
			HttpConnection h = new HttpConnection(mbizhttpHandler);
			h.post(ConstsUrls.CTA_CHECK_URL, buffer.toString());
		}
	}

	public static void submitCtaCallback(final MbizResponseHandler handler, String ctano, String country, String appcode,
			String appuserno, String appgroupno) {
		if (ValiedCheckUtil.CanRequestDataToServer(handler)) {
			MbizHttpHandler mbizhttpHandler = new MbizHttpHandler(handler,"ManagerForCTA:submitCtaCallback");
			StringBuffer buffer = new StringBuffer();
			// Built exactly as in checkCta; only the target URL and log tag differ, so a change to
			// the fields must be made in both methods.
			buffer.append("ctano").append("=").append(EncodeUtil.httpEncode(ctano)).append("&");
			buffer.append("country").append("=").append(EncodeUtil.httpEncode(country.toUpperCase(Locale.ROOT))).append("&");
			buffer.append("appcode").append("=").append(EncodeUtil.httpEncode(appcode)).append("&");
			buffer.append("appuserno").append("=").append(EncodeUtil.httpEncode(appuserno)).append("&");
			buffer.append("appgroupno").append("=").append(EncodeUtil.httpEncode(appgroupno)).append("&");
			LogUtil.i("ManagerForCTA:submitCtaCallback:url:" + ConstsUrls.CTA_CALLBACK_URL + "?" + buffer);
			HttpConnection h = new HttpConnection(mbizhttpHandler);
			h.post(ConstsUrls.CTA_CALLBACK_URL, buffer.toString());
		}
	}

}
