/*
 * Handles account creation, account lookup and terms-acceptance updates against the backend.
 * getSignup uses its own Handler to parse the raw reply. It strips anything before the first "{",
 * unwraps a "signin" or "signup" object, and reports SUCCESS only when returncode is "100". In
 * every case it passes the whole reply to the caller as a JSONObject. findUserAccount and checkTnc
 * post through HttpConnection and leave reply handling to MbizHttpHandler. Every method runs only
 * if CanRequestDataToServer accepts the handler.
 */
package com.priterio.mbizlib.manager;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.JsonUtil;
import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.MbizHttpHandler;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.ResultCode;
import com.priterio.mbizlib.ValiedCheckUtil;
import com.priterio.mbizlib.http.HttpConnection;

import org.json.JSONObject;

public class ManagerForSignupAndSignin {

    /**
     * 회원가입
     */

    public static void getSignup(final MbizResponseHandler responseHandler, String deviceid, String appid, String authkey, String uniqueid, String accounttype, String accesstoken, String accesskey,
                                 String username, String nickname, String userpwd, String recommender, String gender, String birthday, String imgurl, String ostype, String osversion, String macaddr, String mcc, String mnc,
                                 String hman, String hmod, String hwid, String hhei, String country, String mode, String email, String locale, String referrer, String downloadtype){

        // Many fields are sent, but only uniqueid and the password are encrypted; the rest are
        // just URL-encoded.
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            // new Handler() with no Looper binds to the calling thread's Looper. getSignup must
            // therefore run on a thread that has one, and onCompleted is called on that thread.
            final Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    String errorMsg;
                    // Only the DID_ERROR and DID_SUCCEED message codes are handled; any other
                    // msg.what is ignored.
                    switch (msg.what) {
                        case HttpConnection.DID_ERROR:
                            errorMsg = "Http error:" + msg.obj;
                            if (responseHandler != null) {
                                // The error message is placed as-is inside hand-built JSON text
                                // with returncode "2".
                                responseHandler.onCompleted(ResultCode.ERROR, JsonUtil.StringToJsonObject("{\"returncode\":\"2\",\"message\":\"" + errorMsg + "\"}"));
                            }
                            break;
                        case HttpConnection.DID_SUCCEED:
                            if (responseHandler != null) {
                                String data = (String) msg.obj;
                                // skip any leading bytes before the JSON body
                                while (!data.isEmpty() && !data.startsWith("{")) {
                                    data = data.substring(1);
                                }
                                LogUtil.i("ManagerForSignupAndSignin:getSignup:data=" + data);
                                JsonObject resultData = ValiedCheckUtil.GetValiedResult(data);
                                boolean answered = false;
                                try {
                                    if (resultData != null) {
                                        // "signin" is checked before "signup". If neither key is
                                        // present, returncode is read from the top level.
                                        if (resultData.has("signin")) {
                                            resultData = resultData.get("signin").getAsJsonObject();
                                        } else if (resultData.has("signup")) {
                                            resultData = resultData.get("signup").getAsJsonObject();
                                        }

                                        // Gson's get returns null for a missing key, so a reply
                                        // with no returncode throws here. The catch block then
                                        // reports an error, because answered is still false.
                                        String returncode=resultData.get("returncode").getAsString();
                                        // The caller gets the whole stripped reply, not the
                                        // unwrapped signin or signup object. If this parse fails,
                                        // the error path runs instead.
                                        JSONObject result = new JSONObject(data);
                                        answered = true;
                                        // Only the exact string "100" counts as success. Any other
                                        // code, such as "2", goes to the caller as ERROR with the
                                        // same full JSON.
                                        if(returncode.equals("100")){ //  성공적이면
                                            responseHandler.onCompleted(ResultCode.SUCCESS, result);
                                        } else {
                                            responseHandler.onCompleted(ResultCode.ERROR, result);
                                        }
                                    }
                                    else {
                                         answered = true;
                                         // This covers the case where GetValiedResult returned
                                         // null for the reply text.
                                         responseHandler.onCompleted(ResultCode.ERROR, JsonUtil.createResultJSON(ResultCode.ERROR, "Response data is not valied"));
                                    }
                                } catch (Exception e) {
                                    // A callback that throws is not called a second time.
                                    errorMsg = "Parser exception:" + e;
                                    if (!answered)
                                        responseHandler.onCompleted(ResultCode.ERROR, JsonUtil.StringToJsonObject("{\"returncode\":\"2\",\"message\":\"" + errorMsg + "\"}"));
                                }
                            }
                            break;
                    }
                }
            };

            // Unlike the other methods, the body is sent to the handler defined above instead of
            // to an MbizHttpHandler.
            StringBuffer sb = new StringBuffer();
            sb.append("deviceid").append("=").append(EncodeUtil.httpEncode(deviceid)).append("&");
            sb.append("appid").append("=").append(EncodeUtil.httpEncode(appid)).append("&");
            sb.append("uniqueid").append("=").append(EncodeUtil.httpEncodeEncrypt(uniqueid)).append("&");
            sb.append("accounttype").append("=").append(EncodeUtil.httpEncode(accounttype)).append("&");
            sb.append("username").append("=").append(EncodeUtil.httpEncode(username)).append("&");
            sb.append("nickname").append("=").append(EncodeUtil.httpEncode(nickname)).append("&");
            // The password goes out under the key "passwd" and is encrypted like uniqueid.
            sb.append("passwd").append("=").append(EncodeUtil.httpEncodeEncrypt(userpwd)).append("&");
            sb.append("recommendnick").append("=").append(EncodeUtil.httpEncode(recommender)).append("&");
            sb.append("gender").append("=").append(EncodeUtil.httpEncode(gender)).append("&");
            sb.append("birthday").append("=").append(EncodeUtil.httpEncode(birthday)).append("&");
            sb.append("userimg").append("=").append(EncodeUtil.httpEncode(imgurl)).append("&");
            sb.append("ostype").append("=").append(EncodeUtil.httpEncode(ostype)).append("&");
            sb.append("osversion").append("=").append(EncodeUtil.httpEncode(osversion)).append("&");
            sb.append("macaddr").append("=").append(EncodeUtil.httpEncode(macaddr)).append("&");
            sb.append("mcc").append("=").append(EncodeUtil.httpEncode(mcc)).append("&");
            sb.append("mnc").append("=").append(EncodeUtil.httpEncode(mnc)).append("&");

            sb.append("hman").append("=").append(EncodeUtil.httpEncode(hman)).append("&");
            sb.append("hmod").append("=").append(EncodeUtil.httpEncode(hmod)).append("&");
            sb.append("hwid").append("=").append(EncodeUtil.httpEncode(hwid)).append("&");
            sb.append("hhei").append("=").append(EncodeUtil.httpEncode(hhei)).append("&");
            sb.append("country").append("=").append(EncodeUtil.httpEncode(country)).append("&");
            sb.append("mode").append("=").append(EncodeUtil.httpEncode(mode)).append("&");
            sb.append("email").append("=").append(EncodeUtil.httpEncode(email)).append("&");


            sb.append("locale").append("=").append(EncodeUtil.httpEncode(locale)).append("&");
            sb.append("referrer").append("=").append(EncodeUtil.httpEncode(referrer)).append("&");
            sb.append("downloadtype").append("=").append(EncodeUtil.httpEncode(downloadtype)).append("&");

            // Only the URL is logged here. The body is not appended, unlike in the other requests.
            LogUtil.i("ManagerForSignupAndSignin:getSignup:URL=https://api.service.example/app/ssapi/createAccountGuest.php");

            HttpConnection httpCon = new HttpConnection(handler);
            httpCon.post("https://api.service.example/app/ssapi/createAccountGuest.php", sb.toString());
        }
    }

    /**
     * 비밀번호 변경에 전송되기와 관련한 정보
     * @param responseHandler
     * @param nick
     * @param email
     */
    public static void findUserAccount(final MbizResponseHandler responseHandler, String nick,String email){
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            // The callback and the log use the tag "resetPassword", although the request goes to
            // findInfo.php.
            final MbizHttpHandler callback = new MbizHttpHandler(responseHandler, "ManagerForSignupAndSignin:resetPassword");
            StringBuffer sb = new StringBuffer();
            // Here it is the email, not a user number, that is encrypted; the nickname stays
            // plain.
            sb.append("email").append("=").append(EncodeUtil.httpEncodeEncrypt(email)).append("&");
            // The last pair has no trailing "&", and the same holds for ischecktnc in checkTnc.
            sb.append("nickname").append("=").append(EncodeUtil.httpEncode(nick));

            LogUtil.i("ManagerForSignupAndSignin:resetPassword:url:https://api.service.example/app/ssapi/findInfo.php?" + sb);
            HttpConnection httpCon = new HttpConnection(callback);
            httpCon.post("https://api.service.example/app/ssapi/findInfo.php", sb.toString());
        }
    }

    /**
     * tnc 유저 업데이트
     * @param responseHandler
     * @param appuserno
     * @param nickname
     * @param recommender
     * @param checkTnc
     */
    public static void checkTnc(final MbizResponseHandler responseHandler, String appuserno, String nickname, String recommender, String checkTnc) {

        // Sends the nickname, the recommender nickname and the terms flag for an existing user in
        // a single POST.
        if (ValiedCheckUtil.CanRequestDataToServer(responseHandler)) {
            final MbizHttpHandler callback = new MbizHttpHandler(responseHandler, "ManagerForSignupAndSignin:checkTnc");
            StringBuffer sb = new StringBuffer();
            sb.append("appuserno").append("=").append(EncodeUtil.httpEncodeEncrypt(appuserno)).append("&");
            sb.append("nickname").append("=").append(EncodeUtil.httpEncode(nickname)).append("&");
            sb.append("recommendnick").append("=").append(EncodeUtil.httpEncode(recommender)).append("&");
            sb.append("ischecktnc").append("=").append(EncodeUtil.httpEncode(checkTnc));

            LogUtil.i("ManagerForSignupAndSignin:checkTnc:url:https://api.service.example/app/ssapi/updateExtraInfo.php?" + sb);
            HttpConnection httpCon = new HttpConnection(callback);
            httpCon.post("https://api.service.example/app/ssapi/updateExtraInfo.php", sb.toString());
        }
    }



}
