/*
 * Shows a group match-up popup that steps through the recommended opponents held in the
 * GChallengeRecommendData singleton and starts a game against the one on screen. now_user_no
 * indexes that shared list. InitData shows index 0 at construction, the right-arrow button
 * advances it through nextUser, and setUser copies the chosen entry into the views and into
 * oppoAppUserNo. The start button sends groupno and that oppoAppUserNo to gChallengeUserRequest.
 * The reply then decides between showing a notice and launching the game through the hosting
 * activity, after which the dialog cancels itself.
 */
package net.priterio.hmg.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GChallengeRecommendData;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.GameItemValueData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.priterio.hmg.GroupLeaderboardActivity;
import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceButton;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class GroupRoomDialog extends Dialog {
	
	Context context;
	TextView tx_group_title;
	TextView tx_group_game_title;
	ImageView btn_close;
	TextView tx_user_nickname;
	TextView pa_dialog_challenge_win_point;
	TextView pa_dialog_challenge_draw_point;
	TextView pa_dialog_challenge_lose_point;
	TypefaceTextView win_hello_point;
	TypefaceTextView lose_hello_point;
	ImageView iv_country_icon;
	TypefaceButton btn_right_arrow;
	ImageView pa_user_img;
	TypefaceButton btn_start_vs_game;
	/**
	 * Index into the shared recommendation list; it starts at 0 and nextUser keeps it within
	 * range.
	 */
	private int now_user_no		= 0;
	private String groupno		= null;
	/**
	 * Re-read from the list size on every nextUser call, so changes to the shared list are picked
	 * up. It stays -1 until the first call.
	 */
	int max_user_count           = -1;
	/**
	 * The opponent sent with the start request; setUser fills it, and it stays empty until a user
	 * is shown.
	 */
	private String  oppoAppUserNo		= "";
	private String  group_title			= "";
	private String  game_title			= "";
	public GroupRoomDialog(Context con,String _group_no,String _group_title,String _game_title) {
		super(con);

		context = con;

		groupno = _group_no;
		group_title = _group_title;
		game_title = _game_title;

		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_group_room_info);
		// Called after setContentView so the window spans the full width but is only as tall as
		// its content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		tx_group_title = (TextView) findViewById(R.id.tx_group_title);
		tx_group_game_title = (TextView) findViewById(R.id.tx_group_game_title);

		btn_close = (ImageView) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		tx_user_nickname = (TextView) findViewById(R.id.tx_user_nickname);
		pa_dialog_challenge_win_point = (TextView) findViewById(R.id.pa_dialog_challenge_win_point);
		pa_dialog_challenge_draw_point = (TextView) findViewById(R.id.pa_dialog_challenge_draw_point);
		pa_dialog_challenge_lose_point = (TextView) findViewById(R.id.pa_dialog_challenge_lose_point);
		win_hello_point = (TypefaceTextView) findViewById(R.id.win_hello_point);
		lose_hello_point = (TypefaceTextView) findViewById(R.id.lose_hello_point);
		iv_country_icon = (ImageView) findViewById(R.id.iv_country_icon);

		btn_right_arrow = (TypefaceButton) findViewById(R.id.btn_right_arrow);
		btn_right_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes true, so this arrow steps to the next user, wrapping from the last
				// to the first.
				nextUser(true);
			}
		});

		pa_user_img = (ImageView) findViewById(R.id.pa_user_img);

		btn_start_vs_game = (TypefaceButton) findViewById(R.id.btn_start_vs_game);
		btn_start_vs_game.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 그룹게임 대전할수 있는 상태인지 체크
				MbizPlatformLib.getInstance().gChallengeUserRequest(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if (context != null) {
							// For a group that has ended, the group cache is refreshed and the
							// server's message is shown instead of starting a game.
							if (result.has("isended") && result.optString("isended").equals("1")) {
								MbizPlatformLib.getInstance().updateCacheForGroup("group");
								UIUtils.showNoticeDialog(getContext(),  getContext().getString(R.string.pa_title_notice), result.optString("message"));
							}else{
								if (result.has("canbeplay") && !TextUtils.isEmpty(result.optString("canbeplay"))) {
									if (result.optString("canbeplay").equals("1")) {
										// Copies the three item values from itemdata into the
										// shared GameItemValueData. A missing itemdata leaves the
										// earlier values, and JSON errors are only printed, so the
										// game still starts.
										GameItemValueData itemvalue = GameItemValueData.getInstance();
										if (result != null) {
											try {
												if (result.has("itemdata")) {
													JSONObject jobj = result.getJSONObject("itemdata");

													List<String> tempItem = new ArrayList<String>();

													itemvalue.setItemValue1(jobj.optString("itemvalue1"));
													itemvalue.setItemValue2(jobj.optString("itemvalue2"));
													itemvalue.setItemValue3(jobj.optString("itemvalue3"));
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										String temp_gameurl = "";
										// Prefers the URL from the reply; if it is missing or
										// empty, falls back to the campaign URL stored for this
										// group.
										if (result.has("gameurl") && !TextUtils.isEmpty(result.optString("gameurl"))) {
											temp_gameurl = result.optString("gameurl");
										}else{
											temp_gameurl = GameInfoData.getInstance().getGroupCampaignUrl(groupno);
										}
										// MainActivity also receives groupno, while any other host
										// is cast to GroupLeaderboardActivity.
										if(context instanceof  MainActivity){
											((MainActivity) context).startGame(temp_gameurl, result.optString("competeno"),groupno);
										}else{
											((GroupLeaderboardActivity) context).startGame(temp_gameurl, result.optString("competeno"));
										}

										// Reached only after the game was started; every notice
										// branch leaves the dialog open.
										cancel();
									} else {
										// A canbeplay value other than 1 is reported as having no
										// ticket for this match.
										if(getContext() != null)
											UIUtils.showNoticeDialog(getContext(), getContext().getString(R.string.pa_title_notice), getContext().getString(R.string.pa_msg_no_ticket));
									}
								} else {
									// Without a canbeplay value, the server's own message is
									// shown.
									if(getContext() != null)
										UIUtils.showNoticeDialog(getContext(), getContext().getString(R.string.pa_title_notice), result.optString("message"));
								}
							}
						}
					}
				}, groupno, oppoAppUserNo);
			}
		});


		InitData();
	}

	public void InitData(){
		if(getContext() != null) {
			tx_group_title.setText(group_title);
			tx_group_game_title.setText(game_title);
		}

		// Starts empty so drawImage still runs when the list is null or empty. Otherwise the first
		// recommended user's country image is used.
		String country_img = "";
		if (GChallengeRecommendData.getInstance().getChallengeUserInfos() != null
				&& !GChallengeRecommendData.getInstance().getChallengeUserInfos().isEmpty()){
			country_img = GChallengeRecommendData.getInstance().getChallengeUserInfos().get(0).getCountryImg();
		}
		UIUtils.drawImage(iv_country_icon.getContext(),iv_country_icon, country_img, false);
		// A TextView runs a marquee only while selected, so this lets a long group title scroll if
		// the layout uses marquee ellipsizing.
		tx_group_title.setSelected(true);

		// now_user_no is still 0 here, so the first recommended user is shown.
		setUser(now_user_no);
	}
	/**
	 * Forward adds one and wraps past the end to 0; backward subtracts one and wraps below 0 to
	 * the last index. With 3 users, forward from 2 gives 3 >= 3, so 0, and backward from 0 gives
	 * -1, so 2. With an empty list, forward lands on 0 and backward on -1, and setUser's catch
	 * leaves the screen unchanged.
	 */
	public void nextUser(boolean is_next_flg){
		max_user_count = GChallengeRecommendData.getInstance().getChallengeUserInfos().size();
		if (is_next_flg) {
			++now_user_no;
			if (now_user_no >= max_user_count) {
				now_user_no = 0;
			}
		}else{
			--now_user_no;
			if (now_user_no < 0) {
				now_user_no = max_user_count - 1;
			}
		}

		setUser(now_user_no);
	}
	public void setUser(int no){
		try {
			// Any failure here, such as an index outside the list, is caught and printed. The
			// previously shown user and oppoAppUserNo then stay in place.
			GChallengeRecommendData.ChallengeUserInfo item = GChallengeRecommendData.getInstance().getChallengeUserInfos().get(no);
			if (item != null) {
				oppoAppUserNo = item.getOppoAppUserNo();

				tx_user_nickname.setText(item.getNickName());
				// Match points are fixed text; only the hello points come from GameInfoData, each
				// prefixed with a plus sign.
				pa_dialog_challenge_win_point.setText("+3");
				pa_dialog_challenge_draw_point.setText("+1");
				pa_dialog_challenge_lose_point.setText("0");

				win_hello_point.setText("+" + GameInfoData.getInstance().getGroupIfWinHelloPoint());
				lose_hello_point.setText("+" + GameInfoData.getInstance().getGroupIfLoseHelloPoint());

				// Replaces the country icon that InitData drew from the first user with this
				// user's own.
				UIUtils.drawImage(iv_country_icon.getContext(),iv_country_icon, item.getCountryImg(), false);

				ImageLoader.getInstance().displayImage(item.getUserImg(), pa_user_img, MainActivity.options__challenge_circle);

			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
