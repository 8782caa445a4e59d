/*
 * Builds a profile popup for one group friend from a GroupFrinedItem. The constructor fills every
 * view once and wires the request-friend button to the listener given through
 * setOnItemClickListener. When the item's ticketSendYN flag is "1", the heart button sends a
 * ticket through MbizPlatformLib. setHeartOnOff switches that button between its active and off
 * look, both at setup and after a successful send. changeChallengeTime shares bCounting,
 * mRemainTime, sdf and txt_profile_remaintime with the constructor, and onCancel clears bCounting
 * so that loop stops rescheduling itself.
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
import com.priterio.mbizlib.platformlib.data.GroupFriendsData;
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

/**
 * Profile popup for one group friend. Back and close cancel it, the request-friend button forwards
 * the list position to its listener, and the heart button sends a ticket to this friend.
 */
public class GroupFriendListDialog extends Dialog implements android.view.View.OnClickListener, android.content.DialogInterface.OnCancelListener {
	/**
	 * Per instance: the listener set through setOnItemClickListener serves this dialog only.
	 */
	private GroupFriendListDialogClickListener myClickListener;
	public GroupFriendListDialog(Context context, final GroupFriendsData.GroupFrinedItem profile, final int position) {
		super(context);
		// A ColorDrawable of 0 is fully transparent, so only the layout's own backgrounds show
		// around the content.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_group_friendlist);
		// Routes back-key cancels and the cancel() calls in onClick to onCancel, which stops the
		// countdown loop.
		setOnCancelListener(this);

		// The countdown formats a seconds count as a Date, so the formatter must use UTC. With
		// UTC, 3725 seconds shows as 01:02:05; a local zone would add its offset to the hours.
		TimeZone tz = TimeZone.getTimeZone("UTC");
		sdf.setTimeZone(tz);

		final View layout_back = findViewById(R.id.ll_back);
		layout_back.setOnClickListener(this);
		final TypefaceTextView txt_name = (TypefaceTextView) findViewById(R.id.user_name);
		final TypefaceTextView txt_point = (TypefaceTextView) findViewById(R.id.pa_user_point);
		final TypefaceTextView txt_win = (TypefaceTextView) findViewById(R.id.pa_dialog_wincount);
		final TypefaceTextView txt_draw = (TypefaceTextView) findViewById(R.id.pa_dialog_drawcount);
		final TypefaceTextView txt_lose = (TypefaceTextView) findViewById(R.id.pa_dialog_losecount);
		final LinearLayout cover_match_point = (LinearLayout) findViewById(R.id.cover_match_point);
		final TypefaceTextView txt_win_point = (TypefaceTextView) findViewById(R.id.dialog_player_profile_win_point);
		final TypefaceTextView txt_lose_point = (TypefaceTextView) findViewById(R.id.dialog_player_profile_lose_point);
		final TypefaceButton btn_request_friend = (TypefaceButton) findViewById(R.id.btn_request_friend);

		final LinearLayout cover_request_remaintime = (LinearLayout) findViewById(R.id.cover_request_remaintime);
		txt_profile_remaintime = (TypefaceTextView) findViewById(R.id.txt_profile_remaintime);

		final LinearLayout btn_profile_gift_heart = (LinearLayout) findViewById(R.id.btn_profile_gift_heart);
		final ImageView iv_gift_heart_icon = (ImageView) findViewById(R.id.iv_gift_heart_icon);
		final TypefaceTextView tx_gift_heart_text = (TypefaceTextView) findViewById(R.id.tx_gift_heart_text);
		ImageView user_img    = (ImageView) findViewById(R.id.pa_user_img);
		ImageView level_img    = (ImageView) findViewById(R.id.level_img);
		ImageView iv_country_icon    = (ImageView) findViewById(R.id.iv_country_icon);

		ImageLoader.getInstance().displayImage(profile.getLevelimage(), level_img, MainActivity.options);
		ImageLoader.getInstance().displayImage(profile.getUserimg(), user_img, MainActivity.options__challenge_circle);
		ImageLoader.getInstance().displayImage(profile.getCountryImg(), iv_country_icon, MainActivity.options);

		txt_name.setText(profile.getNickname());

		txt_point.setText(profile.getHscore());
		txt_win.setText(profile.getWins());
		txt_draw.setText(profile.getDraws());
		txt_lose.setText(profile.getLoses());

		final String oppo_appuserno = profile.getAppuserno();
		btn_request_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the list position captured at construction so the owner knows which row
				// asked. The dismiss() that follows does not fire onCancel.
				myClickListener.onItemClick(position, v);
				dismiss();
			}
		});

		if (profile.getTicketSendYN().equals("1")){	// heart can be sent: enable the "GIFT HEART" button
			btn_profile_gift_heart.setVisibility(View.VISIBLE);
			setHeartOnOff(btn_profile_gift_heart, tx_gift_heart_text, iv_gift_heart_icon, true);
			btn_profile_gift_heart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (profile.getTicketSendYN().equals("1")){
						// Disabled before the request so further taps cannot send another ticket
						// while the reply is pending.
						btn_profile_gift_heart.setEnabled(false);
						MbizPlatformLib.getInstance().sendTicket(new MbizResponseHandler() {
							@Override
							public void onCompleted(int resultCode, JSONObject result) {
								// on success disable the 'btn_profile_gift_heart' button
								if(resultCode == 1){
									// Keeps the button disabled and dimmed, so no second heart can
									// be sent from this dialog.
									setHeartOnOff(btn_profile_gift_heart, tx_gift_heart_text, iv_gift_heart_icon, false);
									// Any exception from showing the toast is swallowed, so it
									// cannot disturb the state already set above.
									try {
										Toast.makeText(getContext(), getContext().getString(R.string.txt_sended_heart_message), Toast.LENGTH_SHORT).show();
									} catch (Exception e) {
									}
								}else{
									// On failure the button is enabled again so the user can
									// retry. The server's message is shown when the reply carries
									// one.
									btn_profile_gift_heart.setEnabled(true);
									if (result.has("message")) {
										if(context != null)
											UIUtils.showNoticeDialog(context, context.getString(R.string.pa_title_notice), result.optString("message"));
									}
								}
							}
						}, profile.getAppuserno());
					}
				}
			});
		}else{
			// When sending is not allowed the button still shows, but in its off look and with no
			// click listener.
			btn_profile_gift_heart.setVisibility(View.VISIBLE);
			setHeartOnOff(btn_profile_gift_heart, tx_gift_heart_text, iv_gift_heart_icon, false);
		}

		final ImageView btn_close = (ImageView) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
	}

	/**
	 * Sets enabled state, background, text color and icon together, so the heart button looks
	 * active exactly when it reacts to taps. on_flg true gives the mint style; false gives the off
	 * style.
	 */
	public void setHeartOnOff(View btn_heart ,TypefaceTextView heart_text, View heart_icon, boolean on_flg){
		if (on_flg){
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
	
	private boolean bCounting = false;
	private int mRemainTime = 0;
	Handler hdrTicketRemainTime = new Handler();
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	TypefaceTextView txt_profile_remaintime;
	/**
	 * Shows mRemainTime as HH:mm:ss, then lowers it by one, and posts its own next run one second
	 * later. For example, 65 shows 00:01:05 and then 00:01:04 a second later. Does nothing while
	 * bCounting is false.
	 */
	private void changeChallengeTime(){

		if (bCounting) {        // stops once the dialog is cancelled
			hdrTicketRemainTime.postDelayed(new Runnable() {
				@Override
				public void run() {
					changeChallengeTime();
				}
			}, 1000);

			if (getContext() != null) {
				txt_profile_remaintime.setText(
						String.format(getContext().getString(R.string.txt_profile_remain_time),
								sdf.format(new Date(mRemainTime * 1000))
						)
				);
			}
			mRemainTime--;
		}
	}

	@Override
	public void onClick(View v) {
		// Close and back both call cancel() rather than dismiss(), so onCancel runs and the
		// countdown stops.
		switch(v.getId()){
			case R.id.btn_close:
			case R.id.ll_back:
				cancel();
				break;
		}
	}

	/**
	 * Must be set before the request-friend button is tapped, because that click handler calls
	 * this listener directly.
	 */
	public void setOnItemClickListener(GroupFriendListDialogClickListener l) {
		myClickListener = l;
	}
	public interface GroupFriendListDialogClickListener {
		void onItemClick(int position, View v);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The next scheduled changeChallengeTime sees false and posts nothing more, which ends the
		// loop.
		bCounting = false;
	}
}
