/*
 * Shows a suggested friend's profile from a MaybeFriendInfo and offers two actions. The friend
 * button passes the list position, user number and request state to the listener set through
 * setOnItemClickListener, then dismisses; that listener must be set before the button is tapped.
 * The heart button is active only when the profile allows sending: it calls sendTicket on the
 * server and switches to its off state on success. Closing through the close or back view cancels
 * the dialog, and onCancel stops the countdown driven by changeChallengeTime.
 */
package net.priterio.hmg.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.MaybeFriendData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceButton;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class MaybeFriendDialog extends Dialog implements View.OnClickListener ,DialogInterface.OnCancelListener
{
	/**
	 * Gate for the countdown loop in changeChallengeTime; once false, the next tick neither
	 * updates the text nor reposts itself.
	 */
	private boolean bCounting = false;	
	private int mRemainTime = 0;	// 초
	/**
	 * Per instance, so setOnItemClickListener replaces the listener for this dialog only.
	 */
	private MaybeFriendDialogClickListener myClickListener;
	Handler hdrTicketRemainTime = new Handler();
	/**
	 * Formats a seconds count as a duration; the constructor sets it to UTC so a value of 0 prints
	 * 00:00:00 whatever the device time zone.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	TypefaceTextView txt_profile_remaintime;
	public interface MaybeFriendDialogClickListener{
		void onItemClick(int position,String user,boolean isRquest,View v);
	}
	private boolean isRequest = false;
	public MaybeFriendDialog (final Context context,final MaybeFriendData.MaybeFriendInfo profile,final int position)
	{
		super(context);
		// Color 0 is fully transparent, so only the layout's own background is drawn around the
		// content.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_maybe_friend);
		setOnCancelListener( this );
		
		TimeZone tz = TimeZone.getTimeZone("UTC");
		sdf.setTimeZone(tz);

		//========================================
		// init control
		//========================================
		View layout_back = findViewById(R.id.ll_back);
		layout_back.setOnClickListener( this );
		
		TypefaceTextView txt_name = (TypefaceTextView) findViewById(R.id.user_name);

		TypefaceTextView txt_point = (TypefaceTextView) findViewById(R.id.pa_user_point);
		TypefaceTextView txt_win = (TypefaceTextView) findViewById(R.id.pa_dialog_wincount);
		TypefaceTextView txt_draw = (TypefaceTextView) findViewById(R.id.pa_dialog_drawcount);
		TypefaceTextView txt_lose = (TypefaceTextView) findViewById(R.id.pa_dialog_losecount);
		LinearLayout layout_match_point = (LinearLayout) findViewById(R.id.cover_match_point);
		TypefaceTextView txt_hscore = (TypefaceTextView) findViewById(R.id.dialog_player_profile_win_point);
		TypefaceTextView tx_sygmoid_count= (TypefaceTextView) findViewById(R.id.dialog_player_profile_lose_point);
		TypefaceButton btn_request_friend = (TypefaceButton) findViewById(R.id.btn_request_friend);
		LinearLayout cover_request_remaintime = (LinearLayout) findViewById(R.id.cover_request_remaintime);
		txt_profile_remaintime = (TypefaceTextView) findViewById(R.id.txt_profile_remaintime);
		
		final LinearLayout btn_profile_gift_heart=(LinearLayout) findViewById(R.id.btn_profile_gift_heart);
		final ImageView iv_gift_heart_icon=(ImageView) findViewById(R.id.iv_gift_heart_icon);
		final TypefaceTextView tx_gift_heart_text=(TypefaceTextView) findViewById(R.id.tx_gift_heart_text);

		ImageView user_img = (ImageView) findViewById(R.id.pa_user_img);
		ImageView level_img = (ImageView) findViewById(R.id.level_img);
		ImageView country_img = (ImageView) findViewById(R.id.iv_country_icon);
		
		
		ImageLoader.getInstance().displayImage(profile.getLeveIimage(),level_img,MainActivity.options);
		ImageLoader.getInstance().displayImage(profile.getUserimg(),user_img,MainActivity.options__challenge_circle);
		ImageLoader.getInstance().displayImage(profile.getCountryImg(),country_img,MainActivity.options);
		txt_name.setText(profile.getNickname());
		txt_point.setText(profile.getHScore());
		txt_win.setText(profile.getWins());
		txt_draw.setText(profile.getDraws());
		txt_lose.setText(profile.getLoses());
		
		// A flag of "1" keeps the button as laid out, and any other value restyles it as an
		// add-friend button; the same flag is handed to the listener on tap.
		isRequest = profile.getIsRequestYN().equals("1");
		if (!isRequest) 
		{
			btn_request_friend.setBackgroundResource(R.drawable.rect_mint_round);
			btn_request_friend.setText(context.getString(R.string.txt_add_friend));
		}
		profile.getAppUserNo();
		
		btn_request_friend.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Returns the position given to the constructor unchanged, together with the
				// profile's user number.
				myClickListener.onItemClick(position,profile.getAppUserNo(),isRequest,v);
				dismiss();
			}
		});
		
		
		if (profile.getTicketSendYN().equals("1")) {
			btn_profile_gift_heart.setVisibility( View.VISIBLE );
			setHeartOnOff(btn_profile_gift_heart, tx_gift_heart_text, iv_gift_heart_icon, true);
			
			btn_profile_gift_heart.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(profile.getTicketSendYN().equals("1"))
					{
						// Disabled before the request so a second tap cannot send another heart
						// while the first is pending; success keeps it disabled through
						// setHeartOnOff, and failure enables it again.
						btn_profile_gift_heart.setEnabled(false);
						MbizPlatformLib.getInstance().sendTicket(new MbizResponseHandler() {
							@Override
							public void onCompleted(int returnCode, JSONObject retValue) {
								if(returnCode == 1) {
									setHeartOnOff(btn_profile_gift_heart, tx_gift_heart_text, iv_gift_heart_icon, false);
									// Any exception thrown while showing the toast is ignored, so
									// the heart's off state stays applied.
									try {
										Toast.makeText(MaybeFriendDialog.this.getContext(), MaybeFriendDialog.this.getContext().getString(R.string.txt_sended_heart_message), Toast.LENGTH_SHORT).show();
									} catch (Exception e) {}
									
								} else {
									btn_profile_gift_heart.setEnabled(true);
									// A failure is explained to the user only when the reply
									// carries a message field and the constructor's context is
									// set.
									if(retValue.has("message"))
									{
										if(context != null) {
											UIUtils.showNoticeDialog(context, context.getString(R.string.pa_title_notice), retValue.optString("message"));
										}
									}
								}
								
							}
						} ,profile.getAppUserNo() );
					}
				}
			});
		
		}else {
			// When sending is not allowed, the heart is still shown, in its off state and without
			// a click listener.
			btn_profile_gift_heart.setVisibility( View.VISIBLE );
			setHeartOnOff(btn_profile_gift_heart, tx_gift_heart_text, iv_gift_heart_icon, false);
			
		}
		

		
		
		final ImageView btn_close = (ImageView) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
	
	
	}


	/**
	 * Applies one of two looks to the heart button, its label and its icon; off also disables the
	 * button, so the same call both restyles it and blocks taps.
	 */
	public void setHeartOnOff(View btn_heart,TypefaceTextView heart_text,View heart_icon,boolean on_flg) {
		
		if (on_flg) {
			btn_heart.setEnabled(true);
			btn_heart.setBackgroundResource( R.drawable.rect_line_mint_round);
			heart_text.setTextColor(Color.parseColor("#01a98f"));
			heart_icon.setBackgroundResource( R.drawable.icon_send_heart);
		}
		else {
			btn_heart.setEnabled(false);
			btn_heart.setBackgroundResource( R.drawable.rect_line_mint_round_off);
			heart_text.setTextColor(Color.parseColor("#137e73"));
			heart_icon.setBackgroundResource( R.drawable.icon_send_heart_disable);
		}
		
	}
	private void changeChallengeTime() {
		if (bCounting) {
			// Posts the next tick before updating, so the loop repeats every second until
			// bCounting turns false.
			hdrTicketRemainTime.postDelayed(new Runnable() {

				@Override
				public void run() {
					changeChallengeTime();
				}
			}, 1000);
			if (getContext() != null) {
				// Seconds become milliseconds for Date and are printed through the UTC formatter;
				// for example 3725 seconds shows as 01:02:05.
				txt_profile_remaintime.setText(String.format(
						getContext().getString(
								R.string.txt_profile_remain_time),
								sdf.format(new Date(mRemainTime * 1000))));
			}
			mRemainTime--;
		}
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.btn_close:
		case R.id.ll_back:
			// Uses cancel rather than dismiss, so onCancel runs and stops the countdown; the
			// friend button dismisses instead.
			cancel();
			break;
		}
		
	}
	
	public void setOnItemClickListener(MaybeFriendDialogClickListener listener){
		myClickListener = listener;
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		// Stops the countdown; a tick already posted still runs once but returns at the bCounting
		// check.
		bCounting=false;
	}
}
