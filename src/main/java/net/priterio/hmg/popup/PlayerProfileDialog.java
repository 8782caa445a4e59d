/*
 * Shows another player's leaderboard profile in a title-less dialog: it fills name, scores and
 * images from the LeaderBoardInfo passed in, then, unless the profile is the signed-in user's own,
 * asks the platform library for opponent details. That asynchronous reply stores item values,
 * shows country and match-point previews, and chooses between a challenge button and a countdown,
 * and between an enabled or disabled heart-gift button. The countdown runs on a Handler that
 * re-posts changeChallengeTime each second while bCounting is true, and cancelling the dialog
 * clears bCounting. Challenge and gift taps each make a further platform call whose result starts
 * a game or calls userHasNoHeart through MainActivity, or shows a toast or notice dialog.
 */
package net.priterio.hmg.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.GameItemValueData;
import com.priterio.mbizlib.platformlib.data.LeaderboardData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceButton;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerProfileDialog extends Dialog implements android.view.View.OnClickListener, DialogInterface.OnCancelListener {
	TypefaceTextView user_topscore;
	private static PlayerProfileDialogClickListener myClickListener;
	/**
	 * Gate for the countdown loop: set when the server reports no challenge is available now,
	 * cleared by onCancel.
	 */
	private boolean bCounting = false;
	/**
	 * Seconds left before a challenge may be requested again; lowered by one on each tick.
	 */
	private int mRemainTime = 0;
	Handler hdrTicketRemainTime = new Handler();
	/**
	 * Formats a seconds count as a clock time; the UTC zone set in the constructor makes 3725
	 * seconds show as 01:02:05 on any device.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Holds the server's "friendrequestyn" value; "2" switches the friend icon to the friend
	 * image.
	 */
	String bAllowFriendRequest = "";
	TypefaceTextView txt_profile_remaintime;
	public PlayerProfileDialog(final Context context,final LeaderboardData.LeaderBoardInfo profile) {
		super(context);	
		
		// Clears the window's default background so only the layout's own drawing shows around the
		// content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_userprofile);
		setOnCancelListener(this);
		// Without UTC, the Date built from a seconds count would be shifted by the device's offset
		// and the countdown would show wrong hours.
		TimeZone tz = TimeZone.getTimeZone("UTC");
		sdf.setTimeZone(tz);
		View layout_back = findViewById(R.id.ll_back);
		layout_back.setOnClickListener(this);
		final LinearLayout loading_progress = (LinearLayout) findViewById(R.id.loading_progress);
		TypefaceTextView txt_name = (TypefaceTextView) findViewById(R.id.user_name);
		TypefaceTextView txt_point = (TypefaceTextView) findViewById(R.id.pa_user_point);
		TypefaceTextView txt_topscore = (TypefaceTextView) findViewById(R.id.user_topscore);
		TypefaceTextView txt_win = (TypefaceTextView) findViewById(R.id.pa_dialog_wincount);
		TypefaceTextView txt_draw = (TypefaceTextView) findViewById(R.id.pa_dialog_drawcount);
		TypefaceTextView txt_lose = (TypefaceTextView) findViewById(R.id.pa_dialog_losecount);
		final LinearLayout cover_match_point = (LinearLayout) findViewById(R.id.cover_match_point);
		final TypefaceTextView txt_win_point = (TypefaceTextView) findViewById(R.id.dialog_player_profile_win_point);
		final TypefaceTextView txt_lose_point = (TypefaceTextView) findViewById(R.id.dialog_player_profile_lose_point);
		final TypefaceButton btn_request_challenge = (TypefaceButton) findViewById(R.id.btn_profile_request_challenge);
		final LinearLayout cover_request_remaintime= (LinearLayout) findViewById(R.id.cover_request_remaintime);
		txt_profile_remaintime= (TypefaceTextView) findViewById(R.id.txt_profile_remaintime);
		final LinearLayout btn_profile_gift_heart = (LinearLayout) findViewById(R.id.btn_profile_gift_heart);
		final ImageView iv_gift_heart_icon = (ImageView) findViewById(R.id.iv_gift_heart_icon);
		final TypefaceTextView tx_gift_heart_text = (TypefaceTextView) findViewById(R.id.tx_gift_heart_text);
		ImageView user_img= (ImageView) findViewById(R.id.pa_user_img);
		ImageView level_img= (ImageView) findViewById(R.id.level_img);
		final ImageView iv_isfriend_icon  = (ImageView) findViewById(R.id.iv_isfriend_icon);
		final ImageView iv_country_icon  = (ImageView) findViewById(R.id.iv_country_icon);
		
		ImageLoader.getInstance().displayImage(profile.getLevelImg(), level_img, MainActivity.options);
		ImageLoader.getInstance().displayImage(profile.getUserImg(), user_img, MainActivity.options__challenge_circle);
		
		LinearLayout ll_button_layout=(LinearLayout)findViewById(R.id.ll_button_layout);
		
		final TypefaceTextView win_hello_point = (TypefaceTextView) findViewById(R.id.win_hello_point);
		final TypefaceTextView lose_hello_point = (TypefaceTextView)findViewById(R.id.lose_hello_point);
		
		txt_name.setText(profile.getUserName());
		txt_point.setText(profile.getHscore());
		// Top score followed by the current game title in parentheses.
		txt_topscore.setText(profile.getTopscore()+"("+LeaderboardData.getInstance().getGameTitle()+")");
		txt_win.setText(profile.getWinCount());
		txt_draw.setText(profile.getDrawCount());
		txt_lose.setText(profile.getLoseCount());
		// Only the value "1" counts as a friend; for any other value the next line hides the icon,
		// so its background is not seen.
		if(profile.getIsFriend().equals("1")){
			iv_isfriend_icon.setBackgroundResource(R.drawable.icon_friend);
		}else{
			iv_isfriend_icon.setBackgroundResource(R.drawable.btn_rf_profile);
		}
		iv_isfriend_icon.setVisibility(profile.getIsFriend().equals("1")?View.VISIBLE:View.GONE);
		final ImageView btn_close = (ImageView) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		// The profile's user number is compared with the encrypted form of the signed-in user's
		// number; on a match the action buttons and friend icon are hidden and the fetch below is
		// skipped.
		if(profile.getAppUserNo().equals(EncodeUtil.Encrypt(UserAuthData.getAppUserNo()))){
			ll_button_layout.setVisibility(View.GONE);
			iv_isfriend_icon.setVisibility(View.GONE);
		}
		if(!(EncodeUtil.Encrypt(UserAuthData.getAppUserNo()).equals(profile.getAppUserNo()))){
		try {
			loading_progress.setVisibility(View.VISIBLE);
			// Sends the signed-in user's number as held and the profile's number as received; the
			// spinner stays visible until this callback runs.
			MbizPlatformLib.getInstance().getOpponentProfile(new MbizResponseHandler(){
				@Override
				public void onCompleted(int resultCode, JSONObject result) {
					// The spinner is hidden whatever the result; on any code other than 1 nothing
					// else on screen changes.
					loading_progress.setVisibility(View.GONE);
					if(resultCode == 1) {
						 //먼저 아이템데이터를 구한다.
							 GameItemValueData itemvalue= GameItemValueData.getInstance();
							 if(result != null) {
									try {
										if(result.has("itemdata")) {
											// optString returns an empty string for a missing key,
											// so an absent item value becomes "" rather than
											// failing.
											JSONObject jobj = result.getJSONObject("itemdata");
											ArrayList<String>	itemdata = new ArrayList<String>();
											itemvalue.setItemValue1(jobj.optString("itemvalue1"));
											itemvalue.setItemValue2(jobj.optString("itemvalue2"));
											itemvalue.setItemValue3(jobj.optString("itemvalue3"));
										}
									}catch(Exception e) {
										e.printStackTrace();
									}
								}
						 try {
							// With no "myprofile" object in the reply, the challenge button,
							// countdown and heart button are all hidden by the else branch.
							if(result != null && result.has("myprofile")) {
								JSONObject myprofile = result.getJSONObject("myprofile");
								if(myprofile!=null){
								bAllowFriendRequest = myprofile.optString("friendrequestyn");
								UIUtils.drawImage(iv_country_icon.getContext(), iv_country_icon, myprofile.optString("countryimg"),false);
								if(bAllowFriendRequest.equals("2")){
									iv_isfriend_icon.setBackgroundResource(R.drawable.icon_friend);
								}
								// The win change is shown with a leading "+", the lose change
								// exactly as the server sends it.
								txt_win_point.setText("+"+myprofile.optString("winhscore"));
								txt_lose_point.setText(myprofile.optString("losehscore"));
								win_hello_point.setText("+"+GameInfoData.getInstance().getIfWinHelloPoint());
								lose_hello_point.setText("+"+GameInfoData.getInstance().getIfLoseHelloPoint());
								cover_match_point.setVisibility(View.VISIBLE);
								// "challengeyn" equal to "1" shows the challenge button; any other
								// value or a missing key shows the countdown instead.
								if(myprofile.has("challengeyn")&&myprofile.optString("challengeyn").equals("1")){
									 //Request Challenge Button Visible.
									btn_request_challenge.setVisibility(View.VISIBLE);
									cover_request_remaintime.setVisibility(View.GONE);
									btn_request_challenge.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											MbizPlatformLib.getInstance().requestChallengeToFriend(new MbizResponseHandler(){
												@Override
												public void onCompleted(
														int resultCode,
														JSONObject result) {
													if(resultCode==1){
														// "canbeplay" of "1" cancels the dialog and starts
														// the game with the returned "competeno"; any other
														// non-empty value cancels and calls userHasNoHeart;
														// missing or empty shows the server message.
														// Cancelling also stops the countdown through
														// onCancel.
														if(result.has("canbeplay") && !TextUtils.isEmpty(result.optString("canbeplay"))){
															if(result.optString("canbeplay").equals("1")){
																PlayerProfileDialog.this.cancel();
																((MainActivity)context).startGame(GameInfoData.getInstance().getMainCampaignUrl(), result.optString("competeno"),"");
															}else{
																PlayerProfileDialog.this.cancel();
																((MainActivity)context).userHasNoHeart();
															}
														}else{
															if(context != null ) {
																UIUtils.showNoticeDialog( context,context.getString(R.string.pa_title_notice), result.optString("message") );	
															}
														}
													}else{
														if(context != null ) {
															UIUtils.showNoticeDialog( context,context.getString(R.string.pa_title_notice), result.optString("message") );	
														}
													}
												}},profile.getAppUserNo(),GameInfoData.getInstance().getCampaignNo());
										}
									});
								}else{
									btn_request_challenge.setVisibility(View.GONE);
									cover_request_remaintime.setVisibility(View.VISIBLE);
									bCounting  = true;
									// A missing or empty "remaintime" gives 0, which shows
									// 00:00:00 once and then ends the countdown.
									mRemainTime = myprofile.has("remaintime") && !TextUtils.isEmpty(myprofile.optString("remaintime"))?Integer.valueOf(myprofile.optString("remaintime")):0;
									// The first tick is posted to the handler, so it runs on the
									// handler's thread after this callback returns.
									hdrTicketRemainTime.post(new Runnable() {
										@Override
										public void run() {
											changeChallengeTime();
										}
									});
								}
								// "ticketsendyn" of "1" shows an enabled heart with a send action;
								// otherwise the heart stays visible but disabled, with its click
								// listener removed.
								if(myprofile.has("ticketsendyn") && myprofile.optString("ticketsendyn").equals("1")){
									btn_profile_gift_heart.setVisibility(View.VISIBLE);
									setHeartOnOff(btn_profile_gift_heart,tx_gift_heart_text,iv_gift_heart_icon,true);
									btn_profile_gift_heart.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											// Disabled at once so repeated taps send nothing more
											// while the request is pending; it is enabled again
											// only on failure.
											btn_profile_gift_heart.setEnabled(false);
											MbizPlatformLib.getInstance().sendTicket(new MbizResponseHandler(){
												@Override
												public void onCompleted(int resultCode, JSONObject result) {
													if(resultCode == 1){
														// After a successful send the heart stays in its
														// disabled style.
														PlayerProfileDialog.this.setHeartOnOff(btn_profile_gift_heart,tx_gift_heart_text,iv_gift_heart_icon,false);
														try
												    	  {
												    		  // Duration 0 is Toast.LENGTH_SHORT; any exception
												    		  // from showing the toast is ignored.
												    		  Toast.makeText(PlayerProfileDialog.this.getContext(), PlayerProfileDialog.this.getContext().getString(R.string.txt_sended_heart_message), 0).show();
												    	  }
												    	  catch (Exception ex){}
													}else{
														btn_profile_gift_heart.setEnabled(true);
														// A failure shows a notice only when the reply
														// carries a "message" key.
														if(result.has("message"))
															UIUtils.showNoticeDialog(context,context.getString(R.string.pa_title_notice), result.optString("message"));
													}
												}
											},profile.getAppUserNo());
										}
									});
								}else{
									btn_profile_gift_heart.setVisibility(View.VISIBLE);
									setHeartOnOff(btn_profile_gift_heart,tx_gift_heart_text,iv_gift_heart_icon,false);
									btn_profile_gift_heart.setOnClickListener(null);
								}
								}
							}else{
								btn_request_challenge.setVisibility(View.GONE);
								cover_request_remaintime.setVisibility(View.GONE);
								btn_profile_gift_heart.setVisibility(View.GONE);
							}
						}catch(JSONException e) {
							e.printStackTrace();
						}
						 
					}
				}
				},UserAuthData.getAppUserNo(), profile.getAppUserNo());
			
		} catch (Exception e) {
			
		}
		}
	}
	/**
	 * Switches the heart button's enabled state, background, text colour and icon together; true
	 * gives the active mint style, false the dimmed one.
	 */
	public void setHeartOnOff(View btn_heart,TypefaceTextView heart_text,View heart_icon,boolean on_flg){
		if(on_flg){
			btn_heart.setEnabled(true);
			btn_heart.setBackgroundResource(R.drawable.rect_line_mint_round);
			heart_text.setTextColor(Color.parseColor("#01a98f"));
			heart_icon.setBackgroundResource(R.drawable.icon_send_heart);
		}else{
			btn_heart.setEnabled(false);
			btn_heart.setBackgroundResource(R.drawable.rect_line_mint_round_off);
			heart_text.setTextColor(Color.parseColor("#137e73"));
			heart_icon.setBackgroundResource(R.drawable.icon_send_heart_disable);
		}
	}
	/**
	 * One tick of the countdown. While bCounting is set, it schedules the next tick 1000 ms ahead,
	 * shows the current value, then decrements it. For example, 3725 shows "01:02:05" and leaves
	 * 3724. Ticking ends once zero has been shown, or when bCounting is cleared.
	 */
	private void changeChallengeTime(){
		if(bCounting && mRemainTime >= 0){
				hdrTicketRemainTime.postDelayed(new Runnable() {
				@Override
				public void run() {
					changeChallengeTime();
				}}, 1000);
			if(getContext()!=null)
			txt_profile_remaintime.setText(String.format(getContext().getString(R.string.txt_profile_remain_time),sdf.format(new Date(mRemainTime*1000)))); 
			 mRemainTime--;
		}
	}
	@Override
	public void onClick(View v) {
		// Image View OnClick Event property
		switch(v.getId()) {
			// Both the back area and the close button cancel rather than dismiss, so onCancel runs
			// and stops the countdown.
			case R.id.ll_back:	
			case R.id.btn_close:
				cancel();
				break;
			default:
					break;
			}
	}
	@Override
	public void onCancel(DialogInterface dialog) {
	// The tick already posted still runs once, but it sees the flag cleared and schedules no
	// further tick.
	bCounting=false;
	}
	
	/**
	 * Callback type for item clicks, kept through setOnItemClickListener.
	 */
	public interface PlayerProfileDialogClickListener {
		public void onItemClick(View v);
	}
	/**
	 * The listener is kept in a static field, so the latest call from any instance replaces it for
	 * all of them.
	 */
	public void setOnItemClickListener(PlayerProfileDialogClickListener listener) {
		myClickListener = listener;
	}
	
}
