/*
 * Sends coupon, point and voucher requests for a user. Each method builds a form body with the
 * user number encrypted, logs the URL and hands the reply to an MbizHttpHandler that wraps the
 * caller's handler. sendCoupon and setMyPoint go through HttpRequestManager.load, using ids from
 * Consts and the caller's useCache. registerCoupon posts through HttpConnection.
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

public class ManagerForSendCoupon {
	
	/**
	 * 쿠폰발송
	 */
	public static void sendCoupon(final MbizResponseHandler responseHandler,boolean useCache, 
									String appuserno, String notificationno,
									String mobileno, String email){
		
		if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
			final MbizHttpHandler callback = new MbizHttpHandler(responseHandler, "ManagerForSendCoupon:sendCoupon");
			StringBuffer sb = new StringBuffer();
			// Only appuserno is encrypted here; notificationno, mobileno and email are encoded as
			// plain text.
			sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
			sb.append("notificationno").append("=").append(EncodeUtil.httpEncode(notificationno)).append("&");
			sb.append("mobileno").append("=").append(EncodeUtil.httpEncode(mobileno)).append("&");
			sb.append("email").append("=").append(EncodeUtil.httpEncode(email)).append("&");
			
			LogUtil.i("ManagerForSendCoupon:senCoupon:url:https://api.service.example/app/ssapi/sendCoupon.php?" + sb);
			HttpRequestManager.getInstance().load(Consts.CACHE_SEND_COUPON, "https://api.service.example/app/ssapi/sendCoupon.php", 
					sb.toString(), useCache, false, callback);
		}
	}	
	
	/**
	 * 내 포인트 셋팅
	 */
	public static void setMyPoint(final MbizResponseHandler responseHandler,boolean useCache, 
									String appuserno, String spendpoint){
		
		if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
			final MbizHttpHandler callback = new MbizHttpHandler(responseHandler, "ManagerForSendCoupon:setMyPoint");
			StringBuffer sb = new StringBuffer();   
			sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
			// Unlike most fields in these files, spendpoint is encrypted as well as the user
			// number.
			sb.append("spendpoint").append("=").append(EncodeUtil.httpEncodeEncrypt(spendpoint)).append("&");
	
			LogUtil.i("ManagerForSendCoupon:setMyPoint:url:https://api.service.example/app/ssapi/setMyPoint.php?" + sb);
			// The id comes from Consts.CACHE_SET_MY_POINT, and the caller's useCache flag decides
			// whether load may use it.
			HttpRequestManager.getInstance().load(Consts.CACHE_SET_MY_POINT, "https://api.service.example/app/ssapi/setMyPoint.php", 
					sb.toString(), useCache, false, callback);
		}	
	}

	/**
	 * 쿠폰등록하기
	 */
	public static void registerCoupon(final MbizResponseHandler responseHandler, String appuserno, String vouchercode){

		// No CanRequestDataToServer check runs before this, so the voucher request is built and
		// posted on every call. The tag passed to the callback reads "sendCoupon" even though this
		// method is registerCoupon.
		final MbizHttpHandler callback = new MbizHttpHandler(responseHandler, "ManagerForSendCoupon:sendCoupon");
		StringBuffer sb = new StringBuffer();
		sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
		sb.append("vouchercode").append("=").append(EncodeUtil.httpEncode(vouchercode)).append("&");

		LogUtil.i("ManagerForSendCoupon:registerCoupon:url:https://api.service.example/app/ssapi/checkVoucher.php?" + sb);
		HttpConnection httpCon = new HttpConnection(callback);
		httpCon.post("https://api.service.example/app/ssapi/checkVoucher.php", sb.toString());

	}
}
