// Stand-in for the Kakao SDK's com.kakao.KakaoTalkLinkMessageBuilder (KakaoLink v1): collects
// text, image and button into a kakaolink://send URI for KakaoLink.sendMessage.
package com.kakao;

import android.net.Uri;

public class KakaoTalkLinkMessageBuilder {

    private final Uri.Builder uri;

    KakaoTalkLinkMessageBuilder(String appPackage) {
        uri = new Uri.Builder().scheme("kakaolink").authority("send").appendQueryParameter("app", appPackage);
    }

    public void addText(String text) throws KakaoParameterException {
        if (text == null || text.length() == 0) {
            throw new KakaoParameterException("text is empty");
        }
        uri.appendQueryParameter("text", text);
    }

    public void addImage(String src, int width, int height) throws KakaoParameterException {
        uri.appendQueryParameter("image", src)
                .appendQueryParameter("image_width", String.valueOf(width))
                .appendQueryParameter("image_height", String.valueOf(height));
    }

    public void addAppButton(String url) throws KakaoParameterException {
        uri.appendQueryParameter("app_button", url);
    }

    /**
     * url may be null: the button then has only its label.
     */
    public void addWebButton(String text, String url) throws KakaoParameterException {
        uri.appendQueryParameter("web_button", text);
        if (url != null) {
            uri.appendQueryParameter("web_button_url", url);
        }
    }

    public String build() throws KakaoParameterException {
        return uri.build().toString();
    }
}
