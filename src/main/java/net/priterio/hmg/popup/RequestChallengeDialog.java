/*
 * Presents one challenge opponent at a time from a server result, letting the user step to the
 * next opponent, start a challenge against the shown one, or close. The constructor inflates a
 * full-screen transparent layout, blocks other popups through AppManager, and posts fillData so
 * the JSON is parsed after construction returns. fillData builds lstChallenger and calls
 * displayOpponent, which advances the static currentOppo index. onClick reads that index to send
 * REQUEST_CHALLENGE with the shown opponent's compete and queue numbers, while the close button
 * and the back key run finalized to clear the list and the AppManager flags. The popup flag is
 * restored in onDismiss and onCancel.
 */
package net.priterio.hmg.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.priterio.mbizlib.notificationscheduler.AppManager;
import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.UILApplication;
import net.priterio.hmg.data.GameOpponentData;
import net.priterio.hmg.ui.TypefaceButton;
import net.priterio.hmg.ui.TypefaceTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestChallengeDialog extends Dialog implements
        android.view.View.OnClickListener,
        android.content.DialogInterface.OnCancelListener,
        android.content.DialogInterface.OnDismissListener
{

    Context                   mContext;

    private LinearLayout cover_scoreinfo;
    private LinearLayout cover_nouser;
    private ImageView btnExit;
    private LinearLayout ll_nickname_layout;
    private RelativeLayout rl_levelimage_layout;
    private LinearLayout cover_pointinfo;
    private TypefaceButton btnOther;
    private TypefaceButton btnPlay;
    private ImageView userPhoto;
    private ImageView levelPhoto;
    private TypefaceTextView tx_campaign_title;
    private TypefaceTextView tx_campaign_game_title;
    private TypefaceTextView opponent_name;
    private TypefaceTextView winpoint;
    private TypefaceTextView losepoint;
    ImageView iv_country_icon;

    TypefaceTextView win_hello_point;
    TypefaceTextView lose_hello_point;

    private ArrayList<GameOpponentData> lstChallenger   = new ArrayList<GameOpponentData>();
    /**
     * Static, so every instance of this dialog shares it; -1 means no opponent shown yet, and
     * displayOpponent advances it before reading, so the first opponent shown is index 0.
     */
    private static int                  currentOppo     = -1;                                 // 현재
                                                                                               // 대상
    private String                      title           = "";
    private String                      gametitle       = "";

    /**
     * Held so the posted Runnable can pass it to fillData after the constructor finishes.
     */
    public JSONObject                   resultData;

    public RequestChallengeDialog(Context context, JSONObject result, String _title,String _gametitle) {
        super(context);
        this.mContext = context;
        this.resultData = result;
        this.title = _title;
        this.gametitle = _gametitle;
        setCanceledOnTouchOutside(false);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_challenge_with_random_user);
        // Blocks other popups while this dialog is up; onDismiss and onCancel set it back to true.
        AppManager.setAvailableShowPopup(false);
        setOnDismissListener(this);

        cover_scoreinfo = (LinearLayout) findViewById(R.id.cover_scoreinfo);
        cover_nouser = (LinearLayout) findViewById(R.id.cover_nouser);

        btnExit = (ImageView) findViewById(R.id.btn_close);
        btnExit.setOnClickListener(this);

        ll_nickname_layout = (LinearLayout) findViewById(R.id.ll_nickname_layout);
        rl_levelimage_layout = (RelativeLayout) findViewById(R.id.rl_levelimage_layout);
        cover_pointinfo = (LinearLayout) findViewById(R.id.cover_pointinfo);

        btnOther = (TypefaceButton)findViewById(R.id.pa_dialog_random_challenge_btn_other);
        btnOther.setOnClickListener(this);

        btnPlay = (TypefaceButton) findViewById(R.id.pa_dialog_random_challenge_btn_play);
        btnPlay.setOnClickListener(this);

        userPhoto = (ImageView) findViewById(R.id.pa_dialog_random_challenge_img_user_photo);

        levelPhoto = (ImageView) findViewById(R.id.pa_dialog_challenge_level);

        tx_campaign_title = (TypefaceTextView) findViewById(R.id.tx_campaign_title);
        tx_campaign_game_title = (TypefaceTextView) findViewById(R.id.tx_campaign_game_title);
        opponent_name = (TypefaceTextView) findViewById(R.id.pa_dialog_challenge_txt_opponent_name);
        winpoint = (TypefaceTextView) findViewById(R.id.pa_dialog_challenge_win_point);
        losepoint = (TypefaceTextView) findViewById(R.id.pa_dialog_challenge_lose_point);

        iv_country_icon = (ImageView) findViewById(R.id.iv_country_icon);

        win_hello_point = (TypefaceTextView) findViewById(R.id.win_hello_point);
        lose_hello_point = (TypefaceTextView) findViewById(R.id.lose_hello_point);

        // The static index would otherwise carry the last position from a previous instance: with
        // 5 opponents and a leftover 2, the first display would show index 3 instead of 0.
        currentOppo = -1; // 현재 대상 초기화.
        // Posting defers parsing and view filling to a later turn of the current thread's message
        // loop, after the constructor has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                RequestChallengeDialog.this.fillData(resultData);
            }
        }); // 결과 처리.

    }

    /**
     * Rebuilds the opponent list from result.challengeuserlist.challengedata; missing keys leave
     * it empty and show the no-opponent view. Absent fields become "" via optString. A JSON
     * exception is logged, empties the list and skips displayOpponent, leaving the layout as
     * inflated.
     */
    public void fillData(JSONObject result) {
        // The list can be null here because finalized and onCancel set it to null, so it is
        // recreated before reuse.
        if (lstChallenger == null) {
            lstChallenger = new ArrayList<GameOpponentData>();
        }
        lstChallenger.clear();

        try {
            if (result.has("challengeuserlist")) {
                JSONObject objCompete = result.getJSONObject("challengeuserlist");

                if (objCompete != null) {
                    if (objCompete.has("challengedata")) {
                        JSONArray lstObj = objCompete.getJSONArray("challengedata");
                        if (lstObj != null) {
                            for (int i = 0; i < lstObj.length(); i++) {
                                // getJSONObject throws if an array element is not an object, which
                                // lands in the catch and discards any entries already added.
                                JSONObject jsonBmg = lstObj.getJSONObject(i);
                                GameOpponentData data = new GameOpponentData();

                                data.setCompeteno(jsonBmg.optString("competeno"));
                                data.setOppoappuserno(jsonBmg.optString("oppoappuserno"));
                                data.setQueueno(jsonBmg.optString("queueno"));
                                data.setCampaignno(jsonBmg.optString("campaignno"));
                                data.setNickname(jsonBmg.optString("nickname"));
                                data.setUserimg(jsonBmg.optString("userimg"));
                                data.setBonusscore(jsonBmg.optString("bonusscore"));
                                data.setLevelName(jsonBmg.optString("leveltitle"));
                                data.setLevelPhoto(jsonBmg.optString("levelimage"));
                                data.setWinpoints(jsonBmg.optString("winhscore"));
                                data.setLosepoints(jsonBmg.optString("losehscore"));
                                data.setGamescore(jsonBmg.optString("gamescore"));
                                data.setCountryImg(jsonBmg.optString("countryimg"));
                                lstChallenger.add(data);
                            }

                        }
                    }
                }

            }

            // Called inside the try, so an exception thrown while filling the views is also caught
            // and clears the list.
            displayOpponent();
        } catch (Exception e) {
            e.printStackTrace();
            lstChallenger.clear();
        }
    }

    /**
     * Shows the next opponent in lstChallenger, wrapping to the first, or the no-opponent layout
     * when the list is empty. With 3 opponents and currentOppo starting at -1, successive calls
     * show indexes 0, 1, 2, 0. Win and lose points come from the opponent, while the hello points
     * come from GameInfoData and are the same for every opponent.
     */
    private void displayOpponent() {

        // With zero or one opponent there is nothing to step to, so the next-opponent button is
        // hidden.
        if (lstChallenger.size() <= 1) {
            btnOther.setVisibility(View.GONE);
        }

        tx_campaign_title.setText("[" + title + "]");
        tx_campaign_game_title.setText(gametitle);

        if (lstChallenger.size() > 0) {
            currentOppo++;
            if (currentOppo < 0) {
                currentOppo = 0;
            }

            ll_nickname_layout.setVisibility(View.VISIBLE);
            rl_levelimage_layout.setVisibility(View.VISIBLE);
            cover_scoreinfo.setVisibility(View.VISIBLE);
            cover_nouser.setVisibility(View.GONE);

            // Wraps past the last index back to 0; for example, with size 3 an index of 3 becomes
            // 0.
            if (currentOppo > (lstChallenger.size() - 1)) {
                currentOppo = 0;
            }

            GameOpponentData data = lstChallenger.get(currentOppo);

            if (data != null) {
                // Win points get a leading plus sign; lose points are shown exactly as received.
                winpoint.setText("+" + data.getWinpoints());
                losepoint.setText(data.getLosepoints());

                opponent_name.setText(data.getNickname());

                win_hello_point.setText("+" + GameInfoData.getInstance().getIfWinHelloPoint());
                lose_hello_point.setText("+" + GameInfoData.getInstance().getIfLoseHelloPoint());
                // Images load asynchronously through ImageLoader; the user photo uses
                // MainActivity's circular challenge options, and the level and country icons use
                // its shared default options.
                ImageLoader.getInstance().displayImage(data.getUserimg(), userPhoto,
                        MainActivity.options__challenge_circle);
                ImageLoader.getInstance().displayImage(data.getLevelPhoto(), levelPhoto, MainActivity.options);
                ImageLoader.getInstance().displayImage(data.getCountryImg(), iv_country_icon, MainActivity.options);

                // 이미지 애니메이션 처리.
                Animation fadeOut = new AlphaAnimation(1, 0.5f); // Change alpha
                                                                 // from fully
                                                                 // visible to
                                                                 // half
                fadeOut.setInterpolator(new AccelerateInterpolator()); // and
                                                                       // make
                                                                       // the
                                                                       // animation
                                                                       // starts
                                                                       // slowly
                fadeOut.setDuration(300);

                Animation fadeIn = new AlphaAnimation(0.5f, 1); // Change alpha
                                                                // from half
                                                                // to fully
                                                                // visible
                fadeIn.setInterpolator(new DecelerateInterpolator());
                fadeIn.setDuration(500);
                // false lets the added fade-in keep its own decelerate interpolator instead of one
                // shared by the set, taking the photo from half to full opacity.
                AnimationSet animation = new AnimationSet(false);
                animation.addAnimation(fadeIn);
                animation.setRepeatCount(1);
                userPhoto.startAnimation(animation); // Start animation

            }

        } else {
            // 등록된 상대가 없습니다.
            ll_nickname_layout.setVisibility(View.GONE);
            rl_levelimage_layout.setVisibility(View.GONE);
            cover_scoreinfo.setVisibility(View.GONE);
            cover_nouser.setVisibility(View.VISIBLE);
            cover_pointinfo.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage("drawable://2130837921",
                    userPhoto, MainActivity.options__challenge_circle);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnOther.getId()) {
            displayOpponent();
            
            // Casts mContext to MainActivity to reach the analytics tracker, so the dialog must be
            // built with a MainActivity context; the event is sent only when the tracker is
            // non-null.
            if (((UILApplication) ((MainActivity) mContext).getApplication()).getTracker() != null) {
                Tracker t = ((UILApplication) ((MainActivity) mContext).getApplication()).getTracker();
    
                t.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("click").setLabel("next_opponent")
                        .build());
            }
        }
        else if (v.getId() == btnExit.getId()) {
            // Exit cancels and then runs finalized, which may show the main screen; the play path
            // below cancels without running finalized.
            cancel();
            finalized();
        }
        else
        if (v.getId() == btnPlay.getId()) {

            // With no opponents the parameter list is sent empty; otherwise it holds the current
            // opponent's competeno and then its queueno, in that order.
            ArrayList<String> params = new ArrayList<String>();
            if (lstChallenger.size() > 0) {
                // currentOppo points at the opponent last shown by displayOpponent, which has run
                // at least once whenever the list is non-empty.
                GameOpponentData item = lstChallenger.get(currentOppo);

                params.add(item.getCompeteno());
                params.add(item.getQueueno());

            }

            MbizPlatformLib.getInstance().getUIController().startCommand(Consts.Action.REQUEST_CHALLENGE, params);
            
            if (((UILApplication) ((MainActivity) mContext).getApplication()).getTracker() != null) {
                Tracker t = ((UILApplication) ((MainActivity) mContext).getApplication()).getTracker();
    
                t.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("click").setLabel("game_play")
                        .build());
            }
            
            cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) // 백버튼.
        {

            cancel();
            finalized();
        }

        // Returns true for every key code, so all key-down events are consumed here, not just
        // back.
        return true;
    }

    /**
     * Releases the opponent list and clears the in-challenge flag. The main screen is shown only
     * when the challenge did not start from a game; otherwise the from-game flag is reset and the
     * method returns.
     */
    private void finalized() {

        if (lstChallenger != null) {
            lstChallenger.clear();
            lstChallenger = null;
        }

        AppManager.isInChallengeProcess = false;

        if (AppManager.isChallengeFromGame) { // 게임에서 들어온 경우.
            AppManager.isChallengeFromGame = false;
            return;
        }

        MbizPlatformLib.getInstance().getUIController().startCommand(Consts.Action.MAIN_SCREEN_SHOW, null);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Restores the popup flag and drops the list; a later fillData recreates it through its
        // null check.
        AppManager.setAvailableShowPopup(true);

        lstChallenger.clear();
        lstChallenger = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every close, since cancel also ends in a dismiss, so other popups are re-enabled
        // however the dialog goes away.
        AppManager.setAvailableShowPopup(true);
    }

}
