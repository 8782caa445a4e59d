/*
 * Turns HttpConnection result messages into one onCompleted call on a MbizResponseHandler.
 * DID_ERROR reports ERROR, carrying "HTTP_ERROR_504" when the message text is that (ignoring
 * case), and the msg_request_fail resource text otherwise. DID_SUCCEED checks the body with
 * ValiedCheckUtil: returncode 100 gives SUCCESS with the parsed body, another code gives ERROR
 * with the body, and a null check result gives ERROR with the fail text. The responseHandler field
 * is cleared after each result, so later messages are ignored.
 */
package com.priterio.mbizlib;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.priterio.mbizlib.http.HttpConnection;

public class MbizHttpHandler extends Handler {

	public MbizHttpHandler(final MbizResponseHandler responseHandler, final String tagMessage) {
		this.responseHandler = responseHandler;
		this.tagMes = tagMessage;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
        	case HttpConnection.DID_ERROR: {
				if(responseHandler != null) {
					try {
						String strMsg = (String) msg.obj;
						// msg.obj must be a String. A null or non-String value throws, and control
						// goes to the catch below.
						if (strMsg.equalsIgnoreCase("HTTP_ERROR_504")) {
							takeResponseHandler().onCompleted(ResultCode.ERROR,
									JsonUtil.createResultJSON(ResultCode.ERROR, "HTTP_ERROR_504"));
							responseHandler = null;
						} else {
							takeResponseHandler().onCompleted(ResultCode.ERROR,
									JsonUtil.createResultJSON(ResultCode.ERROR,
											MbizLib.getResourceString("msg_request_fail", "string")));
							responseHandler = null;
						}
					} catch (Exception e) {
						// This fires only if the failure came before takeResponseHandler cleared
						// the field. If onCompleted itself threw, the field is already null, so no
						// second callback is made.
						if (responseHandler != null)
						responseHandler.onCompleted(ResultCode.ERROR,
								JsonUtil.createResultJSON(ResultCode.ERROR,
										MbizLib.getResourceString("msg_request_fail", "string")));
						responseHandler = null;
					}
				}
        	} 	break;
        	case HttpConnection.DID_SUCCEED: {           		
        		String jsonCont = (String)msg.obj;
        		if(responseHandler != null) {
                    // A null result is reported as a request failure.
                    JsonObject outOfErrorJson = ValiedCheckUtil.GetValiedResult(jsonCont);
                    try {
                        if (outOfErrorJson == null)
							takeResponseHandler().onCompleted(ResultCode.ERROR,
									JsonUtil.createResultJSON(ResultCode.ERROR,
											MbizLib.getResourceString("msg_request_fail", "string")));
                        else if (outOfErrorJson.get("returncode").getAsInt() == 100)
							takeResponseHandler().onCompleted(ResultCode.SUCCESS,
                                    JsonUtil.StringToJsonObject(jsonCont.replace("http://graph.facebook.com/", "https://graph.facebook.com/")));
                        else
							takeResponseHandler().onCompleted(ResultCode.ERROR,
									JsonUtil.StringToJsonObject(jsonCont));
                    } catch (Exception e) {
                        if (Consts.DEBUG)
                            e.printStackTrace();

						// Reached when returncode is missing or not numeric, before the handler is
						// taken. It is skipped if the callback itself threw.
						if (responseHandler != null)
						responseHandler.onCompleted(ResultCode.ERROR,
								JsonUtil.createResultJSON(ResultCode.ERROR,
										MbizLib.getResourceString("msg_request_fail", "string")));
                    } finally {
						// Clears the field even if the fallback callback throws, so this handler
						// never reports twice.
						responseHandler = null;
                    }
        		}
        	}	break;
    		default:
    			break;
        }
	}
	
	/**
	 * Reads and clears the field before the callback runs, so a callback that throws or posts
	 * another message cannot be called a second time.
	 */
	private MbizResponseHandler takeResponseHandler() {
		final MbizResponseHandler handler = responseHandler;
		responseHandler = null;
		return handler;
	}

	MbizResponseHandler responseHandler;
	String tagMes;
}
