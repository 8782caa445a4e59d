/*
 * Sends a KakaoTalk link message built from the share settings in GameInfoData. A lazily created
 * singleton gets its KakaoLink from the current activity's application context. If that step
 * throws KakaoParameterException, the error is logged and kakaoLink stays null. Each call to
 * sendKakaoTalkLink builds a new message from its flags, sends it through the current activity,
 * and hides the progress bar after one second, or at once on a KakaoParameterException.
 */
package com.priterio.mbizlib.platformlib.manager;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;
import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GameInfoData;

public class ManagerForKakaoTalk {

    private static ManagerForKakaoTalk instance = null;

    private KakaoLink kakaoLink;
    private KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;

    public ManagerForKakaoTalk(){
        try {
            kakaoLink = KakaoLink.getKakaoLink(MbizPlatformLib.currentActivity.getApplicationContext());
            kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
        } catch (KakaoParameterException e) {
            Log.e("error", e.getMessage());
        }
    }

    public static ManagerForKakaoTalk getInstance(){
        if(instance == null){
            // Created on first use. Clear() lets the next call build a new instance against the
            // activity current at that time.
            instance = new ManagerForKakaoTalk();
        }
        return instance;
    }

    public static void Clear(){
        instance = null;
    }

    public void sendKakaoTalkLink(boolean textType, boolean linkTypeApp, boolean linkTypeWeb, boolean imageType, boolean buttonTypeApp, boolean buttonTypeWeb){
        try {
            MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);

            // A new builder on each call keeps text, images or buttons from an earlier message out
            // of this one.
            kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();

            if(textType){
                kakaoTalkLinkMessageBuilder.addText(GameInfoData.getInstance().getShareMsg()) ;
            }

            // The image is added only when requested and a URL is configured, with 300 and 200
            // passed as its width and height.
            if(imageType && !TextUtils.isEmpty(GameInfoData.getInstance().getShareImgKakaotalk())){
                String kakaoImage =  GameInfoData.getInstance().getShareImgKakaotalk();
                this.kakaoTalkLinkMessageBuilder.addImage(kakaoImage, 300, 200);
            }

            // The app button wins when both button flags are set. The web button is used only when
            // buttonTypeApp is false, and its label comes from the "kakaolink_webbutton" string
            // resource with no URL.
            if(buttonTypeApp){
                this.kakaoTalkLinkMessageBuilder.addAppButton(GameInfoData.getInstance().getShareUrl()+"?s=kakaotalk");
            }else if(buttonTypeWeb){
                this.kakaoTalkLinkMessageBuilder.addWebButton(MbizPlatformLib.currentActivity.getString(MbizPlatformLib.getInstance().getResourceId(MbizPlatformLib.currentActivity, "kakaolink_webbutton", "string", MbizPlatformLib.currentActivity.getPackageName())), null);
            }
            // 전송
            kakaoLink.sendMessage(this.kakaoTalkLinkMessageBuilder.build(), MbizPlatformLib.currentActivity);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                }
            }, 1000);

        } catch (KakaoParameterException e) {
            // On a parameter error the bar is hidden immediately, because the delayed hide above
            // is never scheduled.
            MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
        }
    }
}
