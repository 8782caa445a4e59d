/*
 * Builds and sends the requests for a user's notifications, gifts, purchases, push registration
 * and referrer, each through the same steps: gate check, handler wrap, form string and log line.
 * The two paged list methods, getNotifyList and getGiftList, go through HttpRequestManager.load
 * with their own Consts cache keys and switch from caching to file dumping once past the first
 * page. Every other method posts straight through HttpConnection. setNotify and setNotifyList
 * share one endpoint but send different fields, and results reach the caller only through the
 * MbizResponseHandler wrapped in each MbizHttpHandler.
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

public class ManagerForNotify {

	public static void setNotify(final MbizResponseHandler responseHandler, final String appuserno, final String mode, final String noticeno, final String noticetype) {
		// A refused gate check ends the call here with no request, as in every method of this
		// class.
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForNotify:setNotify");

		final StringBuffer params = new StringBuffer();
		params.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
		// mode, noticeno and noticetype are appended exactly as given, with no EncodeUtil call,
		// whereas getNotifyCount passes its mode through httpEncodeEncrypt; the last pair here has
		// no trailing '&'.
		params.append("mode").append("=").append(mode).append("&");
		params.append("noticeno").append("=").append(noticeno).append("&");
		params.append("noticetype").append("=").append(noticetype);

		LogUtil.i("ManagerForNotify:setNotify:url:https://server.example/ssapi/setNotification.php?" + params);
		HttpConnection httpCon = new HttpConnection(handler);
		httpCon.post("https://server.example/ssapi/setNotification.php", params.toString());
	}

	public static void getNotifyCount(final MbizResponseHandler responseHandler, final String appuserno, final String mode) {
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForNotify:getNotifyCount");

		final StringBuffer params = new StringBuffer();
		params.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
		params.append("mode").append("=").append(EncodeUtil.httpEncodeEncrypt(mode));

		LogUtil.i("ManagerForNotify:getNotifyCount:url:https://server.example/ssapi/getNotiCount.php?" + params);
		// No cache key is involved, so each call goes out through HttpConnection, unlike the two
		// paged list methods.
		HttpConnection httpCon = new HttpConnection(handler);
		httpCon.post("https://server.example/ssapi/getNotiCount.php", params.toString());
	}

	public static void getNotifyList(final MbizResponseHandler responseHandler, boolean bUseCache, final String appuserno, final int listcount, final int page) {
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForNotify:getNotifyList");

		final StringBuffer params = new StringBuffer();
		// ""+appuserno turns a null appuserno into the text "null" before encoding, and
		// ""+listcount and ""+page turn the ints into decimal text, so listcount 20 becomes the
		// string "20" before httpEncode.
		params.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(""+appuserno)).append("&");
		params.append("listcount").append("=").append(EncodeUtil.httpEncode(""+listcount)).append("&");
		params.append("page").append("=").append(EncodeUtil.httpEncode(""+page)).append("&");

		// bDumpToFile starts false and changes only in the paging branch below; it is passed as
		// load's fifth argument.
		boolean bDumpToFile = false;
		LogUtil.i("ManagerForNotify:getNotifyList:url:https://server.example/ssapi/getNotification4.php?" + params);

		// From page 2 on, the caller's bUseCache is overridden to false and bDumpToFile is set to
		// true, while page 1, 0 or a negative page keeps the caller's choice with no dump. For
		// example, page 1 with bUseCache true is loaded with caching allowed under
		// Consts.CACHE_MESSAGE_NOTI, while page 3 is loaded with caching off and dumping on
		// whatever the caller passed.
		if( page > 1 ) {
			bUseCache = false;
			bDumpToFile = true;
		}

		HttpRequestManager.getInstance().load(Consts.CACHE_MESSAGE_NOTI, "https://server.example/ssapi/getNotification4.php", params.toString(), bUseCache, bDumpToFile, handler);
	}

	public static void getGiftList(final MbizResponseHandler responseHandler, boolean bUseCache, final String appuserno, final int listcount, final int page) {
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForNotify:getGiftList");

		final StringBuffer params = new StringBuffer();
		params.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(""+appuserno)).append("&");
		params.append("listcount").append("=").append(EncodeUtil.httpEncode(""+listcount)).append("&");
		params.append("page").append("=").append(EncodeUtil.httpEncode(""+page)).append("&");

		boolean bDumpToFile = false;
		LogUtil.i("ManagerForNotify:getGiftList:url:https://server.example/ssapi/getGift.php?" + params);

		// Same paging rule as getNotifyList: a page above 1 turns the cache off and the dump on,
		// here under the Consts.CACHE_MESSAGE_GIFT key.
		if( page > 1 ) {
			bUseCache = false;
			bDumpToFile = true;
		}

		HttpRequestManager.getInstance().load(Consts.CACHE_MESSAGE_GIFT, "https://server.example/ssapi/getGift.php", params.toString(), bUseCache, bDumpToFile, handler);
	}

	public static void setGiftList(final MbizResponseHandler responseHandler, final String appuserno, final int giftno) {
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForNotify:setGiftList");

		final StringBuffer params = new StringBuffer();
		params.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(""+appuserno)).append("&");
		// giftno becomes decimal text and then goes through httpEncodeEncrypt, while
		// setPurchaseList sends purchaseno through plain httpEncode.
		params.append("giftno").append("=").append(EncodeUtil.httpEncodeEncrypt(""+giftno)).append("&");

		LogUtil.i("ManagerForNotify:setGiftList:url:https://server.example/ssapi/setGift.php?" + params);
		HttpConnection httpCon = new HttpConnection(handler);
		httpCon.post("https://server.example/ssapi/setGift.php", params.toString());
	}

	public static void getPurchaseList(final MbizResponseHandler responseHandler, final String appuserno) {
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForNotify:getPurchaseList");

		final StringBuffer params = new StringBuffer();
		// Only appuserno is sent, and the list is posted without the cache key or paging that
		// getGiftList uses.
		params.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(""+appuserno)).append("&");

		LogUtil.i("ManagerForNotify:getPurchaseList:url:https://server.example/ssapi/getPurchase.php?" + params);

		HttpConnection httpCon = new HttpConnection(handler);
		httpCon.post("https://server.example/ssapi/getPurchase.php", params.toString());
	}

	public static void setPurchaseList(final MbizResponseHandler responseHandler, final String appuserno, final int purchaseno) {
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForNotify:setPurchaseList");

		final StringBuffer params = new StringBuffer();
		params.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(""+appuserno)).append("&");
		params.append("purchaseno").append("=").append(EncodeUtil.httpEncode(""+purchaseno)).append("&");

		LogUtil.i("ManagerForNotify:setPurchaseList:url:https://server.example/ssapi/setPurchase.php?" + params);
		HttpConnection httpCon = new HttpConnection(handler);
		httpCon.post("https://server.example/ssapi/setPurchase.php", params.toString());
	}

	public static void setNotifyList(final MbizResponseHandler responseHandler, final String appuserno,
			final String notificationno) {
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForNotify:setNotifyList");

		final StringBuffer params = new StringBuffer();
		params.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
		// Posts to the same endpoint as setNotify but with only appuserno and notificationno, the
		// latter through httpEncode, and with no mode or notice fields.
		params.append("notificationno").append("=").append(EncodeUtil.httpEncode(notificationno)).append("&");

		LogUtil.i("ManagerForNotify:setNotifyList:url:https://server.example/ssapi/setNotification.php?" + params);
		HttpConnection httpCon = new HttpConnection(handler);
		httpCon.post("https://server.example/ssapi/setNotification.php", params.toString());
	}

	public static void setPushId(final MbizResponseHandler responseHandler, String appuserno, String ostype, String pushid) {
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForNotify:setPushId");

		final StringBuffer params = new StringBuffer();
		params.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
		// ostype and pushid are appended as given with no encoding; only appuserno is passed
		// through EncodeUtil.
		params.append("ostype").append("=").append(ostype).append("&");
		params.append("pushid").append("=").append(pushid);

		LogUtil.i("ManagerForNotify:setPushId:url:https://server.example/ssapi/setPushId.php?" + params);
		HttpConnection httpCon = new HttpConnection(handler);
		httpCon.post("https://server.example/ssapi/setPushId.php", params.toString());
	}

	public static void setReferrer(final MbizResponseHandler responseHandler, final String referrer) {
		if( false == ValiedCheckUtil.CanRequestDataToServer(responseHandler) ) {
			return;
		}

		MbizHttpHandler handler = new MbizHttpHandler(responseHandler, "ManagerForNotify:setReferrer");

		final StringBuffer params = new StringBuffer();
		// The only pair is referrer, appended as given with no encoding, so this request carries
		// no user number.
		params.append("referrer").append("=").append( referrer ).append( "&" );

		LogUtil.i("ManagerForNotify:setReferrer:url:https://server.example/ssapi/setRefer.php?" + params);
		HttpConnection httpCon = new HttpConnection(handler);
		httpCon.post("https://server.example/ssapi/setRefer.php", params.toString());
	}
}
