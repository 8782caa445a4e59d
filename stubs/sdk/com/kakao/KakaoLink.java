// Stand-in for the Kakao SDK's com.kakao.KakaoLink (KakaoLink v1): sendMessage opens the
// kakaolink: URI that the builder made with an ACTION_VIEW intent, which KakaoTalk handles.
package com.kakao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class KakaoLink {

    private final Context context;

    private KakaoLink(Context context) {
        this.context = context;
    }

    public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
        return new KakaoLink(context);
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder(context.getPackageName());
    }

    /**
     * Throws when no app (KakaoTalk) takes the link.
     */
    public void sendMessage(String linkMessage, Context context) throws KakaoParameterException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkMessage));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new KakaoParameterException("KakaoTalk is not installed");
        }
        context.startActivity(intent);
    }
}
