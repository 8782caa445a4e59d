/*
 * Shows a share dialog whose buttons each send an invite or share message through a different
 * channel, then close the dialog. The constructor inflates the layout, looks up every button,
 * fills in the invite text from the shared GameInfoData singleton and routes every click to this
 * class's onClick. onClick compares the clicked view against the stored fields, runs the matching
 * share call and logs an Adjust event and a Flurry event. Opening the dialog is logged the same
 * way. The SMS path builds its own intent; the other channels go through the platform library's
 * manager singletons.
 */
package net.priterio.hmg.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.flurry.android.FlurryAgent;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.manager.ManagerForFB;
import com.priterio.mbizlib.platformlib.manager.ManagerForKakaoTalk;
import com.priterio.mbizlib.platformlib.manager.ManagerForNativeShare;
import com.priterio.mbizlib.platformlib.manager.ManagerForVK;

import net.priterio.hmg.GroupLeaderboardActivity;
import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceTextView;

public class ShareDialog extends Dialog implements View.OnClickListener {
    
    Context mcontext;
    /**
     * One button per share channel, all handled by the single onClick below.
     */
    ImageButton sns_facebook, sns_kakaotalk, sns_whatsapp, sns_vk, sns_gplus, sns_sms, sns_twitter;
    ImageView btn_exit;
    TypefaceTextView txt_invite_detail;

    public ShareDialog(Context context) {
        super(context);
        mcontext = context;
        // Window features must be requested before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);

        sns_facebook = (ImageButton)findViewById(R.id.sns_facebook);
        sns_kakaotalk = (ImageButton)findViewById(R.id.sns_kakaotalk);
        sns_whatsapp = (ImageButton)findViewById(R.id.sns_whatsapp);
        sns_vk = (ImageButton)findViewById(R.id.sns_vk);
        sns_gplus = (ImageButton)findViewById(R.id.sns_gplus);
        sns_sms = (ImageButton)findViewById(R.id.sns_sms);
        sns_twitter = (ImageButton)findViewById(R.id.sns_twitter);
        // The Twitter button is hidden from the start, so its onClick branch runs only while it is
        // visible.
        sns_twitter.setVisibility(View.GONE);
        btn_exit = (ImageView)findViewById(R.id.btn_close);
        txt_invite_detail = (TypefaceTextView)findViewById(R.id.txt_invite_detail);
        // The invite text comes from the GameInfoData singleton, so that data must be loaded
        // before the dialog is built.
        txt_invite_detail.setText(GameInfoData.getInstance().getInvite_detail());
        
        sns_facebook.setOnClickListener(this);
        sns_kakaotalk.setOnClickListener(this);
        sns_whatsapp.setOnClickListener(this);
        sns_vk.setOnClickListener(this);
        sns_gplus.setOnClickListener(this);
        sns_sms.setOnClickListener(this);
        sns_twitter.setOnClickListener(this);
        btn_exit.setOnClickListener(this);

        // Tracking runs inside a catch-all so an analytics failure never stops the dialog from
        // opening.
        try{
            AdjustEvent event = new AdjustEvent("v6yn1o");
            Adjust.trackEvent(event);
            FlurryAgent.logEvent("Open_Sharing_Dialog");
        } catch (Exception e){}

        showHideShareBtns();
    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity against the fields set in the constructor.
        if (v == btn_exit) {
            dismiss();
        }else if (v == sns_facebook) {
            ManagerForFB.getInstance().postStatusUpdate();

            try{
                AdjustEvent event = new AdjustEvent("vwhy7p");
                Adjust.trackEvent(event);
                FlurryAgent.logEvent("Sharing_On_Facebook");
            } catch (Exception e){}
        }else if (v == sns_kakaotalk) {
            // The six boolean flags are passed as they stand to the KakaoTalk manager.
            ManagerForKakaoTalk.getInstance().sendKakaoTalkLink(true, true, true, true, true, true);

            try{
                AdjustEvent event = new AdjustEvent("eg1c8m");
                Adjust.trackEvent(event);
                FlurryAgent.logEvent("Sharing_On_KakaoTalk");
            } catch (Exception e){}

        }else if (v == sns_whatsapp) {
            // The getInstance result is discarded; the share itself goes through the static
            // shareHMG call.
            ManagerForNativeShare.getInstance();
            ManagerForNativeShare.shareHMG(mcontext, 0);

            try{
                AdjustEvent event = new AdjustEvent("ndes8i");
                Adjust.trackEvent(event);
                FlurryAgent.logEvent("Sharing_On_WhatsApp");
            } catch (Exception e){}

        }else if (v == sns_vk) {
            // VK sharing needs an activity and its support FragmentManager. Any context that is
            // not a GroupLeaderboardActivity is cast to MainActivity, so this button requires the
            // dialog to be built from one of those two activities.
            ManagerForVK.getInstance().Share((mcontext instanceof GroupLeaderboardActivity)?
                    (GroupLeaderboardActivity)mcontext : (MainActivity)mcontext,
                    (mcontext instanceof GroupLeaderboardActivity)?
                            ((GroupLeaderboardActivity)mcontext).getSupportFragmentManager() :
                    ((MainActivity)mcontext).getSupportFragmentManager(),
                    getContext().getString(R.string.app_name));

            try{
                AdjustEvent event = new AdjustEvent("q782ks");
                Adjust.trackEvent(event);
                FlurryAgent.logEvent("Sharing_On_VK");    
            } catch (Exception e){}

        }else if (v == sns_gplus) {
            MbizPlatformLib.getInstance()
            .inviteFriendGP("uniqueid","position");

            try{
                AdjustEvent event = new AdjustEvent("heioxy");
                Adjust.trackEvent(event);
                FlurryAgent.logEvent("Sharing_On_GooglePlus");      
            } catch (Exception e){}

        }else if (v == sns_sms) {
            // Telephony.Sms.getDefaultSmsPackage exists only from API 19 onward, so older devices
            // take the sms: URI path instead.
            if(Build.VERSION.SDK_INT >= 19) {
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(mcontext);

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The text is the share message, a space, then the share URL with "?s=sms"
                // appended. The pre-19 branch leaves that suffix off.
                sendIntent.putExtra(Intent.EXTRA_TEXT, GameInfoData.getInstance().getShareMsg() + " " + GameInfoData.getInstance().getShareUrl() + "?s=sms");

                if (defaultSmsPackageName!= null) {// Can be null in case that there is no default, then the user would be able to choose
                    // any app that support this intent.
                    sendIntent.setPackage(defaultSmsPackageName);
                }
                mcontext.startActivity(sendIntent);


            } else {
                // For early versions, open the SMS app with the message body.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                // The bare "sms:" URI has no recipient, so the user chooses one in the SMS app.
                // The body is passed through the "sms_body" extra.
                sendIntent.setData(Uri.parse("sms:"));
                sendIntent.putExtra("sms_body", GameInfoData.getInstance().getShareMsg() + " " + GameInfoData.getInstance().getShareUrl());
                mcontext.startActivity(sendIntent);
            }

            try{
                AdjustEvent event = new AdjustEvent("9mt767");
                Adjust.trackEvent(event);
                FlurryAgent.logEvent("Sharing_On_SMS");    
            } catch (Exception e){}

        }else if (v == sns_twitter) {
            ManagerForNativeShare.getInstance();
            ManagerForNativeShare.shareHMG(mcontext, 3);

            try{
                AdjustEvent event = new AdjustEvent("brqyk3");
                Adjust.trackEvent(event);
                FlurryAgent.logEvent("Sharing_On_Twitter");           
            } catch (Exception e){}
        }   

        // Every branch falls through to here, so any click closes the dialog once its share call
        // has returned.
        dismiss();

    }
    
    /**
     * Called once at the end of the constructor, after all listeners are wired.
     */
    private void showHideShareBtns(){}
}
