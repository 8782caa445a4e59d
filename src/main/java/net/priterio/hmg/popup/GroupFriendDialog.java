/*
 * Shows a group leaderboard member's profile in a borderless dialog and, for anyone other than the
 * signed-in user, loads that opponent's profile from the platform library to enable challenge,
 * heart gift and friend-request actions. The constructor must set the content view before looking
 * up views, then fills them from the cached leaderboard item through InitData, and only then
 * issues the network request whose callback refines visibility and wires the action buttons.
 * bAllowFriendRequest is written by that callback and read by the invite button's click handler. A
 * countdown loop driven by bCounting, mRemainTime and a Handler formats remaining seconds into the
 * remaining-time label.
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
import android.widget.TextView;
import android.widget.Toast;

import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.GameItemValueData;
import com.priterio.mbizlib.platformlib.data.GroupLeaderBoardData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import net.priterio.hmg.GroupActivity;
import net.priterio.hmg.GroupLeaderboardActivity;
import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceButton;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupFriendDialog extends Dialog implements DialogInterface.OnCancelListener {	
	/**
	 * Gate for the countdown loop: changeChallengeTime reschedules itself only while this is true,
	 * and onCancel clears it.
	 */
	private boolean bCounting = false;
	/**
	 * Caller-supplied flag; it decides whether the best-score row is shown and whether the
	 * challenge button can appear.
	 */
	private boolean bCanPlayChallenge = false;
	/**
	 * Remaining seconds shown by the countdown; changeChallengeTime decrements it by one on each
	 * tick.
	 */
	private int mRemainTime = 0;
	Handler hdrTicketRemainTime = new Handler();
	/**
	 * Formats the remaining seconds as a duration; the constructor sets it to UTC so no local
	 * offset is added.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	
	private int now_user_no = 0;
	/**
	 * Leaderboard row being shown; its opponent user number identifies the profile, challenge,
	 * ticket and friend-request targets.
	 */
	private GroupLeaderBoardData.GLeaderBoardItem group_item = null;	
	int max_user_count = -1;
	/**
	 * Group identifier sent with the challenge request and used to look up the fallback campaign
	 * URL.
	 */
	String group_no = "";
	
	Context context;
	
	/**
	 * Profile's "friendrequestyn" value; it stays empty until the profile response arrives, so
	 * friend requests are allowed before then.
	 */
	String bAllowFriendRequest = "";
	
	TextView tx_group_friend_nickname;
	
	TextView tx_max_score;
	View ll_bestscore_layout;
	
	ImageView btn_close;
	TextView pa_dialog_wincount;
	TextView pa_dialog_drawcount;
	TextView pa_dialog_losecount;
	
	View ll_bottom_buttons_back;
	
	ImageView pa_user_img;
	TypefaceButton btn_request_challenge; 
	
	View cover_request_remaintime; 
	TypefaceTextView txt_profile_remaintime;
	LinearLayout btn_profile_gift_heart; 
	

	ImageView iv_gift_heart_icon;
	TypefaceTextView tx_gift_heart_text;
	
	LinearLayout cover_match_point; 
	LinearLayout loading_progress; 
	ImageView iv_country_icon;
	TypefaceTextView win_hello_point;
	TypefaceTextView lose_hello_point;
	
	ImageView btn_invite_friend;
	
	public GroupFriendDialog(Context con, String groupno, GroupLeaderBoardData.GLeaderBoardItem _group_item, boolean canPlayChallenge) {
		super(con);
		context = con;
		group_no = groupno;
		group_item = _group_item;
		bCanPlayChallenge = canPlayChallenge;
		
		bAllowFriendRequest = "";
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 

		this.setContentView(R.layout.dialog_group_friend_info);
		
		// UTC so that the remaining seconds format as a plain duration
		TimeZone tz = TimeZone.getTimeZone("UTC");
		sdf.setTimeZone(tz);
		
		tx_group_friend_nickname = (TextView) findViewById(R.id.tx_group_friend_nickname);
		
		tx_max_score = (TextView) findViewById(R.id.tx_max_score);
		ll_bestscore_layout = findViewById(R.id.ll_bestscore_layout);		
		
		btn_close = (ImageView) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		pa_dialog_wincount = (TextView) findViewById(R.id.pa_dialog_wincount);
		pa_dialog_drawcount = (TextView) findViewById(R.id.pa_dialog_drawcount);
		pa_dialog_losecount = (TextView) findViewById(R.id.pa_dialog_losecount);
		
		ll_bottom_buttons_back = findViewById(R.id.ll_bottom_buttons_back);
		
		pa_user_img = (ImageView) findViewById(R.id.pa_user_img);
		btn_request_challenge = (TypefaceButton) findViewById(R.id.btn_profile_request_challenge); 
		
		cover_request_remaintime = (LinearLayout) findViewById(R.id.cover_request_remaintime);
		txt_profile_remaintime = (TypefaceTextView) findViewById(R.id.txt_profile_remaintime);
		btn_profile_gift_heart = (LinearLayout) findViewById(R.id.btn_profile_gift_heart);
		iv_gift_heart_icon = (ImageView) findViewById(R.id.iv_gift_heart_icon);
		tx_gift_heart_text = (TypefaceTextView) findViewById(R.id.tx_gift_heart_text);
		cover_match_point = (LinearLayout) findViewById(R.id.cover_match_point); 
		loading_progress = (LinearLayout) findViewById(R.id.loading_progress); 
		iv_country_icon = (ImageView) findViewById(R.id.iv_country_icon);
		win_hello_point = (TypefaceTextView) findViewById(R.id.win_hello_point);
		lose_hello_point = (TypefaceTextView) findViewById(R.id.lose_hello_point);
		
		// Hides the match-point area when the row's user number equals the encrypted number of the
		// signed-in user, i.e. the user is viewing their own entry.
		if( group_item.getOppoAppUserno().equals(EncodeUtil.httpEncrypt(UserAuthData.getAppUserNo())) ) 
		{
			cover_match_point.setVisibility(View.GONE);
		}
		
		btn_invite_friend = (ImageView)findViewById( R.id.btn_invite_friend );
		btn_invite_friend.setOnClickListener(new View.OnClickListener() {					

			@Override
			public void onClick(View v) {

					// Any value other than "2", including the initial empty string, lets the
					// request go out; "2" makes the button do nothing.
					if( !bAllowFriendRequest.equals("2") ) 
					{
						MbizPlatformLib.getInstance().friendRequest(new MbizResponseHandler() {

							@Override
							public void onCompleted(int errcode, JSONObject response) {

								// On success (errcode 1) the message is shown even if absent, as
								// optString yields an empty string; on failure a notice appears
								// only when the response carries "message".
								if (errcode == 1) 
								{
									UIUtils.showNoticeDialog(getContext(), getContext().getString(R.string.pa_title_notice), response.optString("message") );
								}
								else
								{
									if( response.has("message") ) 
									{
										UIUtils.showNoticeDialog(getContext(), getContext().getString(R.string.pa_title_notice), response.optString("message") );
									}
								}
							}
						}, group_item.getOppoAppUserno() );
					}
			}
		});
				
		
		// Fills the views from cached leaderboard data first, so the dialog has content while the
		// profile request is pending.
		InitData();
		
		// Own entry skips the network request; other users trigger getOpponentProfile with the
		// signed-in user's number and the opponent's number.
		if( !EncodeUtil.Encrypt(UserAuthData.getAppUserNo()).equals( group_item.getOppoAppUserno() ) ) 
		{
			try{
				// Spinner is shown and the action buttons hidden until the response; the callback
				// restores both whatever errcode it gets.
				loading_progress.setVisibility(View.VISIBLE);
				ll_bottom_buttons_back.setVisibility(View.GONE);
				
				MbizPlatformLib.getInstance().getOpponentProfile(new MbizResponseHandler()
				{
					@Override
					public void onCompleted(int errcode, JSONObject response) 
					{
						loading_progress.setVisibility(View.GONE);
						ll_bottom_buttons_back.setVisibility(View.VISIBLE);
						
						if(errcode == 1) 
						{
							// Item values from "itemdata" are stored in the instance returned by
							// GameItemValueData.getInstance(); errors here are only logged and do
							// not stop the profile handling below.
							final GameItemValueData itemvalue = GameItemValueData.getInstance();
							if(response != null) {
								try {
									if(response.has("itemdata")) {
										JSONObject jobj = response.getJSONObject("itemdata");

										ArrayList<String> strAry = new ArrayList<String>();
										itemvalue.setItemValue1(jobj.optString("itemvalue1"));
										itemvalue.setItemValue2(jobj.optString("itemvalue2"));
										itemvalue.setItemValue3(jobj.optString("itemvalue3"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							try {
								if( response.has("myprofile") ) 
								{
									JSONObject myprofile = response.getJSONObject("myprofile");
									if( myprofile != null ) 
									{
										cover_match_point.setVisibility(View.VISIBLE);
										// Reading this here makes later taps on the invite button
										// skip the friend request when the value is "2".
										bAllowFriendRequest = myprofile.optString("friendrequestyn");
										
										UIUtils.drawImage(iv_country_icon.getContext(), iv_country_icon, myprofile.optString("countryimg"), false);
										
										// With "2" the invite icon reflects the row's friendship:
										// "1" gives the friend icon, anything else the request
										// icon.
										if( bAllowFriendRequest.equals("2") ) 
										{
											if( group_item.getIsFriend().equals("1") )
											{
												btn_invite_friend.setBackgroundResource(R.drawable.icon_friend);
											}
											else
											{
												btn_invite_friend.setBackgroundResource(R.drawable.btn_rf_profile);
											}
										}
										
										// Challenge is offered only when the caller allowed it and
										// the response does not mark the group ended with
										// "isended" equal to "1"; a missing "isended" counts as
										// not ended.
										if(canPlayChallenge && !(response.has("isended") && response.optString("isended").equals("1")) ) 
										{
											btn_request_challenge.setVisibility(View.VISIBLE);
											cover_request_remaintime.setVisibility(View.GONE);
											
											btn_request_challenge.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													
													MbizPlatformLib.getInstance().gChallengeUserRequest(new MbizResponseHandler() {

														@Override
														public void onCompleted(int errcode, JSONObject response) {

															if( context != null ) { 
																// The challenge response is checked in order: ended
																// group, then a non-empty "canbeplay", then any
																// other case, which just shows the server message.
																if(response.has("isended") && response.optString("isended").equals("1")) 
																{
																	btn_request_challenge.setVisibility(View.GONE);
																	cover_request_remaintime.setVisibility(View.VISIBLE);
																	
																	txt_profile_remaintime.setText(getContext().getString(R.string.txt_group_now_ended));
																	
																	UIUtils.showNoticeDialog(getContext(), getContext().getString(R.string.pa_title_notice), response.optString("message"));
																	
																	// Records the ended state in the leaderboard data
																	// returned by GroupLeaderBoardData.getInstance(),
																	// besides switching this dialog to the ended label.
																	GroupLeaderBoardData.getInstance().setIsEnded("1");
																}
																else if (response.has("canbeplay") && !TextUtils.isEmpty(response.optString("canbeplay"))) 
																{
																	// "1" starts the game; any other non-empty value is
																	// shown as the no-ticket notice.
																	if (response.optString("canbeplay").equals("1")) {
																		
																		GameItemValueData itemvalue = GameItemValueData.getInstance();
																		if(response != null) {
																			try {
																				if(response.has("itemdata")) {
																					JSONObject jobj = response.getJSONObject("itemdata");

																					ArrayList<String> strAry = new ArrayList<String>();
																					itemvalue.setItemValue1(jobj.optString("itemvalue1"));
																					itemvalue.setItemValue2(jobj.optString("itemvalue2"));
																					itemvalue.setItemValue3(jobj.optString("itemvalue3"));
																				}
																			} catch (Exception e) {
																				e.printStackTrace();
																			}
																		}
																		
																		String gameUrl = "";
																		// Server-provided "gameurl" wins; when missing or
																		// empty the group's campaign URL for group_no is
																		// used instead.
																		if( response.has("gameurl") && !TextUtils.isEmpty(response.optString("gameurl")) )
																		{
																			gameUrl = response.optString("gameurl");
																		}
																		else
																		{
																			gameUrl = GameInfoData.getInstance().getGroupCampaignUrl(group_no);
																		}
																		
																		// The dialog expects its context to be a
																		// GroupActivity or a GroupLeaderboardActivity; any
																		// other context type fails the cast in the else
																		// branch.
																		if (context instanceof GroupActivity)
																			((GroupActivity) context).startGame(gameUrl, response.optString("competeno" ));
																		else
																			((GroupLeaderboardActivity) context).startGame(gameUrl, response.optString("competeno" ));
																		
																		// Closes the dialog once the game has been handed to
																		// the activity.
																		cancel();
																	}
																	else 
																	{
																		if(getContext() != null) {
																			UIUtils.showNoticeDialog(getContext(), getContext().getString(R.string.pa_title_notice), getContext().getString(R.string.pa_msg_no_ticket));
																		}
																	}
																}
																else 
																{
																	if(getContext() != null) {
																		UIUtils.showNoticeDialog(getContext(), getContext().getString(R.string.pa_title_notice), response.optString("message"));
																	}
																}
															}
														}
													}, group_no, group_item.getOppoAppUserno());
												}
											});
										}
										else 
										{
											// Not allowed or already ended: the button is replaced
											// by the remaining-time cover showing the ended text.
											btn_request_challenge.setVisibility(View.GONE);
											cover_request_remaintime.setVisibility(View.VISIBLE);
											
											txt_profile_remaintime.setText(getContext().getString(R.string.txt_group_now_ended));
										}
										
										
										// Server value "1" makes the heart button active; any
										// other or missing value leaves it visible but disabled,
										// overriding what InitData set.
										if( myprofile.has("ticketsendyn") && myprofile.optString("ticketsendyn").equals("1") ) 
										{
											btn_profile_gift_heart.setVisibility(View.VISIBLE);
											
											setHeartOnOff(btn_profile_gift_heart,tx_gift_heart_text,iv_gift_heart_icon, true);
											
											btn_profile_gift_heart.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													
													// Disabled before the request so repeated taps
													// cannot send twice; success keeps it off through
													// setHeartOnOff, failure re-enables it.
													btn_profile_gift_heart.setEnabled(false);
													MbizPlatformLib.getInstance().sendTicket(new MbizResponseHandler() {
							 							@Override
														public void onCompleted(int errcode, JSONObject response) {
							 								
						 									if (errcode == 1) 
						 									{
						 										setHeartOnOff(btn_profile_gift_heart,tx_gift_heart_text,iv_gift_heart_icon, false);
						 										
						 										try {
						 											// Any exception from building or showing the toast
						 											// is swallowed, so a successful send never fails
						 											// here.
						 											Toast.makeText(getContext(), getContext().getString(R.string.txt_sended_heart_message), Toast.LENGTH_SHORT).show();
																} catch (Exception e) {
																}
						 									}
						 									else
						 									{
						 										btn_profile_gift_heart.setEnabled(true);
						 										if( response.has("message") && context != null ) 
						 										{
						 											// Uses the constructor's context field, guarded
						 											// against null, rather than getContext.
						 											UIUtils.showNoticeDialog(context, context.getString(R.string.pa_title_notice), response.optString("message"));
						 										}
						 									}
							 							}
							 						}, group_item.getOppoAppUserno());
												}
											});
										}
										else 
										{
											btn_profile_gift_heart.setVisibility(View.VISIBLE);
											
											setHeartOnOff(btn_profile_gift_heart,tx_gift_heart_text,iv_gift_heart_icon, false);
										}
									}
								}
								else 
								{
									// Without "myprofile" none of the challenge, remaining-time or
									// heart controls are shown.
									btn_request_challenge.setVisibility(View.GONE);
									cover_request_remaintime.setVisibility(View.GONE);
									
									btn_profile_gift_heart.setVisibility(View.GONE);
								}
							} catch (JSONException e) { e.printStackTrace(); }
						}
					}
				}, UserAuthData.getAppUserNo(), group_item.getOppoAppUserno());
			} catch(Exception e) 
			{
				// If issuing the request throws, both the spinner and the action buttons stay
				// hidden.
				loading_progress.setVisibility(View.GONE);
				ll_bottom_buttons_back.setVisibility(View.GONE);
			}
		}
		else 
		{
			// Own entry shows the signed-in user's country image from UserInfoData instead of a
			// server response.
			UIUtils.drawImage(iv_country_icon.getContext(), iv_country_icon, UserInfoData.getInstance().getCountryImg(), false);
		}
	}
  
	/**
	 * Switches the heart button between its active and inactive look: enabled state, button
	 * background, text colour and icon are always changed together so they never disagree.
	 */
	public void setHeartOnOff(View btn_heart, TypefaceTextView heart_text, View heart_icon, boolean on_flg) 
	{
		if( on_flg ) 
		{
			btn_heart.setEnabled(true);
			btn_heart.setBackgroundResource(R.drawable.rect_line_mint_round);
			heart_text.setTextColor(Color.parseColor("#01a98f"));
			heart_icon.setBackgroundResource(R.drawable.icon_send_heart);
		}
		else
		{
			btn_heart.setEnabled(false);
			btn_heart.setBackgroundResource(R.drawable.rect_line_mint_round_off);
			heart_text.setTextColor(Color.parseColor("#137e73"));
			heart_icon.setBackgroundResource(R.drawable.icon_send_heart_disable);
		}
	} 
	
	/**
	 * Copies the cached leaderboard row into the views; a null group_item leaves them untouched.
	 */
	public void InitData() {
		// 예외처리가 없는 광범산처리를 진행한다. 그런관계로 trycatch로 감싼다.
		try {
	        if (group_item != null) {	
				tx_group_friend_nickname.setText(group_item.getNickName());
				
				pa_dialog_wincount.setText(group_item.getWins());
				pa_dialog_drawcount.setText(group_item.getDraws());
				pa_dialog_losecount.setText(group_item.getLoses());
				
				// Prefixes the configured points with a plus sign, e.g. a win value of 10 shows
				// "+10".
				win_hello_point.setText( "+"+ GameInfoData.getInstance().getGroupIfWinHelloPoint() );
				lose_hello_point.setText( "+"+ GameInfoData.getInstance().getGroupIfLoseHelloPoint() );				
				
				// Combines score and game title, e.g. a top score of 1200 and title "Run" give
				// "1200(Run)".
				tx_max_score.setText(group_item.getTopScore() + "("+GroupLeaderBoardData.getInstance().getGameTitle()+")");
				
				ll_bestscore_layout.setVisibility( bCanPlayChallenge ? View.VISIBLE : View.GONE  );
				
			    ImageLoader.getInstance().displayImage(group_item.getUserImg(), pa_user_img, MainActivity.options__challenge_circle);
			    
			    // A row whose ticket flag is "1" starts with the heart button disabled; the later
			    // profile response may change it.
			    if( group_item.getTicketSendYN().equals("1") )
			    {
					setHeartOnOff(btn_profile_gift_heart, tx_gift_heart_text, iv_gift_heart_icon, false);
			    }				
				
				// Friendship codes: "1" shows the friend icon, "2" the request icon, and any other
				// value hides the invite button.
				if( group_item.getIsFriend().equals("1") ) 
				{
					btn_invite_friend.setVisibility(View.VISIBLE);
					btn_invite_friend.setBackgroundResource( R.drawable.icon_friend );
				}
				else if( group_item.getIsFriend().equals("2") ) 
				{

					btn_invite_friend.setVisibility(View.VISIBLE);
					btn_invite_friend.setBackgroundResource( R.drawable.btn_rf_profile );
				}
				else
				{
					btn_invite_friend.setVisibility(View.GONE);
				}
	        }
		}
		catch (Exception e) {
				e.printStackTrace();
		}
		
		return;
	}
   
	/**
	 * Each call while bCounting is true schedules the next call one second later, then shows
	 * mRemainTime and decrements it; the first tick shows the starting value. Example: with
	 * mRemainTime 3725, new Date(3725000) formatted in UTC gives "01:02:05", and the next tick
	 * shows "01:02:04". Once bCounting is false the chain ends, as nothing is rescheduled.
	 */
	private void changeChallengeTime() {
        if(bCounting)
        {
        	hdrTicketRemainTime.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					changeChallengeTime();
				}
			},1000);
        	if(getContext() != null) 
        	{
        		txt_profile_remaintime.setText(String.format(getContext().getString(R.string.txt_profile_remain_time), sdf.format(new Date(mRemainTime*1000) ) ));
        	}
        	
        	mRemainTime--;
        }
    }

	@Override
	public void onCancel(DialogInterface dialog) {
		// Clearing the flag stops changeChallengeTime from posting its next tick.
		bCounting = false;
		
	}
}
