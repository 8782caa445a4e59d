// Stand-in for the Kakao SDK's com.kakao.KakaoParameterException (KakaoLink v1): a link that
// cannot be built or sent.
package com.kakao;

public class KakaoParameterException extends Exception {

    public KakaoParameterException(String message) {
        super(message);
    }
}
