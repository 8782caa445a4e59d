// Stand-in for Samsung In-App Purchase v4's com.samsung.android.sdk.iap.lib.vo.ErrorVo (an error
// code, 0 for none, and its message).
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {

    private final int mErrorCode;
    private final String mErrorString;

    public ErrorVo(int errorCode, String errorString) {
        mErrorCode = errorCode;
        mErrorString = errorString;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String dump() {
        return "ErrorCode    : " + mErrorCode + "\n" + "ErrorString  : " + mErrorString;
    }
}
