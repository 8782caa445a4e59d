/*
 * Wraps the purchase and ticket calls to the backend. Each method sends a request only if
 * ValiedCheckUtil.CanRequestDataToServer accepts the response handler. It then builds a
 * form-encoded body in which appuserno is always encrypted with httpEncodeEncrypt and every other
 * value goes through httpEncode. The reply reaches the caller through an MbizHttpHandler that
 * wraps the caller's MbizResponseHandler. Three methods send through HttpRequestManager.load,
 * which takes the caller's useCache flag. hellostorePurchase posts directly through
 * HttpConnection.
 */
package com.priterio.mbizlib.manager;

import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.MbizHttpHandler;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.ValiedCheckUtil;
import com.priterio.mbizlib.http.HttpConnection;
import com.priterio.mbizlib.http.HttpRequestManager;

public class ManagerForPurchase {


    /**
     * Asks for one page of the ticket shop list. When the validity check fails, the method returns
     * without sending anything or calling the handler from here.
     */
    public static void ticketShopList(final MbizResponseHandler responseHandler,boolean useCache, String appUserNo, int listCount, int page){
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            final MbizHttpHandler callback = new MbizHttpHandler(responseHandler, "ManagerForPurchase:ticketShopList");
            StringBuffer sb = new StringBuffer();
            // Every key=value pair ends with "&", so the finished body always has a trailing "&".
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appUserNo)).append("&");
            // The ints are turned into text before encoding. With listCount=20 and page=1 this
            // appends "listcount=20&page=1&".
            sb.append("listcount").append("=").append(EncodeUtil.httpEncode(String.valueOf(listCount))).append("&");
            sb.append("page").append("=").append(EncodeUtil.httpEncode(String.valueOf(page))).append("&");

            // Logs the full URL with the body appended, so the encrypted user number and the other
            // values show up in the info log.
            LogUtil.i("ManagerForPurchase:ticketShopList:url:https://api.service.example/app/ssapi/getChargeNew.php?" + sb);
            // The first argument is a numeric id: 114 here, and 115 and 116 in the two ticket
            // calls below. useCache is passed on unchanged; the false argument is the same in all
            // three calls.
            HttpRequestManager.getInstance().load(114, "https://api.service.example/app/ssapi/getChargeNew.php",
                    sb.toString(), useCache, false, callback);
        }
    }
    /**
     * Sends a store purchase together with the receiver's mobile number and email, each as a plain
     * encoded field.
     */
    public static void hellostorePurchase(final MbizResponseHandler responseHandler, boolean useCache, String appUserNo, String storeNo, String storeHistoryNo, String receiverMobileNo, String receiverEmailAddress){
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            final MbizHttpHandler callback = new MbizHttpHandler(responseHandler, "ManagerForPurchase:hellostorePurchase");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appUserNo)).append("&");
            sb.append("storeno").append("=").append(EncodeUtil.httpEncode(storeNo)).append("&");
            sb.append("storehistoryno").append("=").append(EncodeUtil.httpEncode(storeHistoryNo)).append("&");
            sb.append("mobileno").append("=").append(EncodeUtil.httpEncode(receiverMobileNo)).append("&");
            sb.append("email").append("=").append(EncodeUtil.httpEncode(receiverEmailAddress)).append("&");

            LogUtil.i("ManagerForPurchase:hellostorePurchase:url:https://api.service.example/app/ssapi/storePurchase.php?" + sb);
            // Goes straight through a new HttpConnection as a POST rather than through
            // HttpRequestManager.load, so the caller's useCache value plays no part here.
            HttpConnection httpCon = new HttpConnection(callback);
            httpCon.post("https://api.service.example/app/ssapi/storePurchase.php", sb.toString());
        }
    }

    /**
     * Starts a ticket purchase for one shop. The reply comes back through the same wrapped
     * callback as the other methods.
     */
    public static void ticketPurchase(final MbizResponseHandler responseHandler, boolean useCache, String appUserNo, String shopNo){
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            final MbizHttpHandler callback = new MbizHttpHandler(responseHandler, "ManagerForPurchase:ticketPurchase");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appUserNo)).append("&");
            sb.append("shopno").append("=").append(EncodeUtil.httpEncode(shopNo)).append("&");

            LogUtil.i("ManagerForPurchase:ticketPurchase:url:https://api.service.example/app/ssapi/ticketPurchase.php?" + sb);
            HttpRequestManager.getInstance().load(115, "https://api.service.example/app/ssapi/ticketPurchase.php",
                    sb.toString(), useCache, false, callback);
        }
    }

    /**
     *채권 구매 갱신하기
     */
    public static void ticketPurchaseComplete(final MbizResponseHandler responseHandler, boolean useCache, String appuserno, String purchaseno, String purchasecode){
        // Sends the purchase number and purchase code to complete a ticket purchase. The tag given
        // to the callback names this method.
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            final MbizHttpHandler callback = new MbizHttpHandler(responseHandler, "ManagerForPurchase:ticketPurchaseComplete");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            sb.append("purchaseno").append("=").append(EncodeUtil.httpEncode(purchaseno)).append("&");
            sb.append("purchasecode").append("=").append(EncodeUtil.httpEncode(purchasecode)).append("&");

            LogUtil.i("ManagerForPurchase:ticketPurchaseComplete:url:https://api.service.example/app/ssapi/ticketPurchaseComplete.php?" + sb);
            HttpRequestManager.getInstance().load(116, "https://api.service.example/app/ssapi/ticketPurchaseComplete.php",
                    sb.toString(), useCache, false, callback);
        }
    }

}
