/*
 * Shows a group's leaderboard screen. On create it builds a list whose header holds the campaign
 * image, titles and share row, binds an adapter to the GroupLeaderBoardData item list, and starts
 * a background fetch of the board for the group number taken from the intent. The view refresh
 * after a fetch is left to the DataChangedListener registered in onResume, which updates the
 * adapter, the empty-state covers, the campaign image and the header texts through InitMyData. A
 * settings button toggles a menu to edit the group, add members, invite or leave, and the start
 * button either requests a recommended challenge or offers a practice game that opens
 * GamePlayActivity. While resumed, a static background thread ticks once a second to count down
 * the next ticket and refresh the reset-period text, and ticket counts are polled from the server
 * and rescheduled from the returned idle time.
 */
package net.priterio.hmg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.DataChangedListener;
import com.priterio.mbizlib.platformlib.GCMReceivedListener;
import com.priterio.mbizlib.platformlib.GlobalUtil;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.MbizUIHandler;
import com.priterio.mbizlib.platformlib.ProfileChangedListener;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.GameItemValueData;
import com.priterio.mbizlib.platformlib.data.GroupFriendsData;
import com.priterio.mbizlib.platformlib.data.GroupLeaderBoardData;
import com.priterio.mbizlib.platformlib.data.GroupLeaderBoardData.GLeaderBoardItem;
import com.priterio.mbizlib.platformlib.data.GroupRoomData;
import com.priterio.mbizlib.platformlib.data.GroupRoomData.GroupRoomItem;
import com.priterio.mbizlib.platformlib.data.MaybeFriendData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.priterio.mbizlib.platformlib.manager.ManagerForFB;
import com.priterio.mbizlib.platformlib.manager.ManagerForGP;
import com.priterio.mbizlib.platformlib.manager.ManagerForVK;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import net.priterio.hmg.customs.MbizListView;
import net.priterio.hmg.customs.MbizListView.OnDetectScrollListener;
import net.priterio.hmg.data.GroupLeaderBoardListAdapter;
import net.priterio.hmg.data.MemberInfo;
import net.priterio.hmg.popup.AddFriendDialog;
import net.priterio.hmg.popup.AddFriendMaybeFriendDialog;
import net.priterio.hmg.popup.GroupFriendDialog;
import net.priterio.hmg.popup.GroupRoomDialog;
import net.priterio.hmg.popup.RequestChallengeDialog;
import net.priterio.hmg.popup.ShareDialog;
import net.priterio.hmg.ui.HmgButtonGreen;
import net.priterio.hmg.ui.TypefaceButton;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.MbizFunc;
import net.priterio.hmg.utils.TimeAgo;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupLeaderboardActivity extends FragmentActivity implements MbizUIHandler, OnClickListener {

	/**
	 * Request code for GamePlayActivity; onActivityResult matches it to refetch the leaderboard
	 * when a game returns.
	 */
	public int GAME_REQUEST_CODE = 101;
	
	public static boolean isSignining = false;
	RelativeLayout iv_leaderboard_statusbar;
	RelativeLayout rl_title_back;
	ImageView iv_title_back_color;
	ImageView iv_title_back_gradation;
	ImageView campaign_img;
	TextView tx_groub_leaderboard_title;
	TextView tx_list_title;
	TextView group_room_finish_notice;
	View layout_back;
	LinearLayout cover_no_friends;
	LinearLayout ll_share_back;
	MbizListView leaderboard_list;
	HmgButtonGreen btn_game_start;

	RelativeLayout layout_heart;
	Animation fade_in;
	Animation fade_out;

	LinearLayout ll_menu;
	TypefaceButton menu_edit_group;
	TypefaceButton menu_add_members;
	TypefaceButton menu_invite_friends;
	TypefaceButton menu_leave_this_group;
	
	ImageButton btn_setting;
	
	Handler handler = new Handler();
	/**
	 * Formats the ticket countdown as minutes and seconds. onCreate sets it to UTC so that a Date
	 * built from a count of seconds prints as elapsed time, not shifted by the local offset: 125
	 * seconds gives "02:05". Hours are not shown, so 3725 seconds also prints "02:05".
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
	TextView txt_ticketamt;
	
	/**
	 * Created on the main thread, so every runnable posted here touches views on the UI thread;
	 * onDestroy clears all its pending callbacks.
	 */
	Handler navigationHandler = new Handler();
	
	/**
	 * These flags are static, so they are shared by every instance of this screen.
	 * isLoadingRecommender blocks a second recommend request in StartGame and is cleared on the
	 * response, in onResume and on the no-network notice.
	 */
	public static boolean isClickingHeart = false;	
	public static boolean isClickedSetting = false;
	public static boolean isClickedMission = false;
	public static boolean isLoadingRecommender = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.group_room_leaderboard);

		TimeZone tz = TimeZone.getTimeZone("UTC");
		sdf.setTimeZone(tz);
		
		// -1 means no ticket countdown. The countdown thread only decrements values of zero or
		// more, and setIdleTime hides the timer bar for any negative value.
		idleTime = -1;
		
		// The screen is built only on a fresh start with the platform library present. A restore
		// from saved state, or a missing library, finishes the activity at once, and in that case
		// all view fields stay null.
		if ((savedInstanceState == null) && (MbizPlatformLib.getInstance() != null)) {

			iv_title_back_color = (ImageView) findViewById(R.id.iv_title_back_color);
			rl_title_back = (RelativeLayout) findViewById(R.id.rl_title_back);
			iv_leaderboard_statusbar = (RelativeLayout)findViewById(R.id.rl_title_back);
			tx_groub_leaderboard_title = (TextView) findViewById(R.id.tx_groub_leaderboard_title);
			tx_list_title = (TextView) findViewById(R.id.tx_list_title);
			// The delayed runnable reads tx_list_title when it runs, so after one second it
			// selects the header's text view assigned further down. That selected state is what a
			// TextView needs for marquee scrolling.
			navigationHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(tx_list_title != null) {
						tx_list_title.setSelected(true);
					}
				}
			}, 1000);
			
			group_room_finish_notice = (TextView) findViewById(R.id.group_room_finish_notice);
			cover_no_friends = (LinearLayout) findViewById(R.id.cover_no_friends);
			leaderboard_list = (MbizListView) findViewById(R.id.group_leaderboard_list);
			
			// The click listener subtracts one from the position to skip the header row.
			leaderboard_list.setOnItemClickListener(itemClickListener);
			
			// Touching the list closes the settings menu. Returning false leaves the touch to the
			// list, so scrolling and row clicks still work.
			leaderboard_list.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					MenuSelected(false);
					
					return false;
				}
			});
			leaderboard_list.setOnScrollListener(new OnScrollListener() {
			    private int priorFirst = -1;

			    @Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
			    	MenuSelected(false);
			    }

			    @Override
				public void onScroll(AbsListView absListView, int first, int visible, int total) {

			    	MenuSelected(false);
			    	
					try {

						if (first == 0) {

							int scrolly = 0;

							if (absListView.getChildCount() > 0) {
								View c = absListView.getChildAt(0);
								scrolly = -c.getTop() + absListView.getFirstVisiblePosition() * c.getHeight();
							}

							setTitleAlpha(scrolly);

						} else {

							setTitleAlpha(255);

						}

					} catch (Exception ex) {
						ex.printStackTrace();
						Log.d("error", "err:" + ex.getMessage());
					}

				}
			});
			

			//initial animation effect
			fade_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			// MenuSelected plays these two animations when it shows or hides the settings menu.
			fade_in.setDuration(200);

			fade_out = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			fade_out.setDuration(100);
			
			
			iv_title_back_gradation = (ImageView)findViewById(R.id.iv_title_back_gradation);
			
			// Header View

			View header = getLayoutInflater().inflate(R.layout.group_leaderboard_row_header, null, false);
			View footer = getLayoutInflater().inflate(R.layout.leaderboard_footer, null, false);
			txt_game_title = (TypefaceTextView) header.findViewById(R.id.txt_game_title);			
			txt_campaign_description = (TypefaceTextView) header.findViewById(R.id.txt_campaign_description);
						
			ll_share_back = (LinearLayout) header.findViewById(R.id.ll_share_back);
			ll_share_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowAddFriendDialog();
				}
			});
			
			// Both views are added before setAdapter, which ListView requires on platform versions
			// before 4.4.
			leaderboard_list.addHeaderView(header);
			leaderboard_list.addFooterView(footer);

			// tx_list_title is rebound to the header's text view, so the period text set later
			// goes into the scrolling header rather than the title bar.
			tx_list_title = (TextView) header.findViewById(R.id.tx_list_title);
			campaign_img = (ImageView) header.findViewById(R.id.campaign_img);
			ll_share_back = (LinearLayout) header.findViewById(R.id.ll_share_back);
			ll_share_back.setVisibility(View.VISIBLE);

			GroupLeaderBoardData.getInstance().getMainImg();

			// Draws the cached campaign image right away if one is known. The data listener in
			// onResume draws it again after a fetch.
			if (!TextUtils.isEmpty(GroupLeaderBoardData.getInstance().getMainImg())) {
				UIUtils.drawImage(this, campaign_img, GroupLeaderBoardData.getInstance().getMainImg(), false);
			}

			// Rows come from GroupLeaderBoardData's item list. Later refreshes only call
			// notifyDataSetChanged on this adapter.
			mAdapter = new GroupLeaderBoardListAdapter(this,
					R.layout.group_leaderboard_row, GroupLeaderBoardData
							.getInstance().getItems());
			leaderboard_list.setAdapter(mAdapter);

			// updownflg records the last scroll direction, true after scrolling down. It changes
			// only while no start-button animation is running.
			leaderboard_list
					.setOnDetectScrollListener(new OnDetectScrollListener() {

						@Override
						public void onUpScrolling() {
							if (updownflg == true) {
								if (!animating_flg) {
									updownflg = false;
								}
							}
						}

						@Override
						public void onDownScrolling() {

							if (updownflg == false) {
								if (!animating_flg) {
									updownflg = true;
								}
							}

						}
					});

			// Each scroll sets the title bar's colour layer and gradation layer from one offset
			// estimate. MbizFunc.TitleBackAlpha is given true for the colour layer and false for
			// the gradation layer.
			leaderboard_list.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					// Scroll offset estimate. On the first row it is how far the header has moved
					// up. Past the first row it assumes every row has the height of the first
					// visible child. For example, header 600, row 120, first visible item 3 and
					// top -40 give 600 + 240 + 40 = 880.
					int totaly;
					if (firstVisibleItem == 0) {
						if (view.getChildCount() > 0) {
							totaly = -view.getChildAt(0).getTop();
						} else {
							totaly = 0;
						}
					} else {
						totaly = header.getHeight()
								+ view.getChildAt(0).getHeight() * (firstVisibleItem - 1)
								- view.getChildAt(0).getTop();
					}

					iv_title_back_color.setAlpha(MbizFunc.TitleBackAlpha(totaly, true));
					iv_title_back_gradation.setAlpha(MbizFunc.TitleBackAlpha(totaly, false));
				}
			});

			// Every server call on this screen uses this group number. getStringExtra returns null
			// if the intent has no "groupno" extra.
			group_no = getIntent().getStringExtra("groupno");

			layout_back = findViewById(R.id.layout_back);
			layout_back.setOnClickListener(this);
				
			
			// game start
			btn_game_start = (HmgButtonGreen) findViewById(R.id.btn_game_start);
			btn_game_start.setIconVisiblity(true);
			btn_game_start.setTitle(getString(R.string.txt_signup_start));
			btn_game_start.setTitleSize(16);
			btn_game_start.setOnClickListener(this);
			
			ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
			menu_edit_group = (TypefaceButton) findViewById(R.id.menu_edit_group);
			menu_edit_group.setOnClickListener(this);
			
			menu_add_members = (TypefaceButton) findViewById(R.id.menu_add_members);
			menu_add_members.setOnClickListener(this);
			
			menu_invite_friends = (TypefaceButton) findViewById(R.id.menu_invite_friends);
			menu_invite_friends.setOnClickListener(this);
			
			menu_leave_this_group = (TypefaceButton) findViewById(R.id.menu_leave_this_group);
			menu_leave_this_group.setOnClickListener(this);
			
			
			
			// The settings button toggles the menu: it shows the menu when it is gone and hides it
			// otherwise.
			btn_setting = (ImageButton)findViewById(R.id.btn_setting);
			btn_setting.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				
					if(ll_menu.getVisibility() == View.GONE) {
						MenuSelected(true);
					} else {
						MenuSelected(false);
					}
				}
			});
			
			layout_heart = (RelativeLayout) findViewById(R.id.layout_heart);
            // The empty listener still makes the view clickable, so taps on the ticket area are
            // consumed and do nothing.
            layout_heart.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
			
			txt_ticketamt = (TextView)findViewById(R.id.txt_ticketamt);
			// Shows the cached ticket amount until getTicketCount or the profile listener supplies
			// a fresh one.
			txt_ticketamt.setText(MbizFunc.getNumberFormat(String.valueOf(UserInfoData.getInstance().getTicketAmt())));
			
			heart_time = (RelativeLayout)findViewById(R.id.heart_time);
			// The timer bar stays hidden until setIdleTime receives a countdown value of zero or
			// more.
			heart_time.setVisibility(View.GONE);
			txt_time_bar = (TypefaceTextView)findViewById(R.id.txt_time_bar);
			

			// The fetch runs off the UI thread and its result handler is empty. Updating the views
			// is left to the GroupLeaderBoardData listener.
			new Thread(new Runnable() {

				@Override
				public void run() {
					MbizPlatformLib.getInstance().getGroupLeaderBoard(new MbizResponseHandler() {

						@Override
						public void onCompleted(int resultCode, JSONObject result) {

						}
					}, group_no);

				}

			}).start();

		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Whatever was clicked, the menu is closed after the switch.
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_game_start:
			StartGame();
			break;
		case R.id.menu_edit_group:

			// Editing needs a login. Without one, the user gets the sign-in prompt instead.
			if (!MbizPlatformLib.isLoggedOn()) {
				UserSignin();
			} else {
				
				Intent intent = new Intent(this, GroupActivity.class);
				Bundle b = new Bundle();
				// An ended group (isEnded "1") opens GroupActivity in restart mode, otherwise in
				// edit mode. A RESULT_OK reply makes onActivityResult finish this screen.
				b.putInt("type", GroupLeaderBoardData.getInstance().getIsEnded().equals("1")? net.priterio.hmg.Consts.GROUP_RESTART :net.priterio.hmg.Consts.GROUP_EDIT);
				b.putString("groupno", group_no);
				intent.putExtras(b);
				startActivityForResult(intent, net.priterio.hmg.Consts.ACTIVITY_GROUP_ACTIVITY);
			}
			
			break;
		case R.id.menu_add_members:
			ShowAddFriendDialog();
			break;
		case R.id.menu_invite_friends: {
			
			ShareDialog dialog = new ShareDialog(this);
			// Gives the dialog a transparent window background, so only its own layout is drawn.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

			dialog.show();
			
			break;
		}
		case R.id.menu_leave_this_group:

            // The "no" button does nothing. The "yes" button unregisters using the group number
            // stored in GroupLeaderBoardData, not group_no.
            UIUtils.showConfirmDialog(GroupLeaderboardActivity.this, getString(R.string.pa_title_confirm), getString(R.string.msg_confirm_cancel_membership_group),
                    getString(R.string.pa_text_no), getString(R.string.pa_text_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {											
                                    MbizPlatformLib.getInstance().unregisterGroup(new MbizResponseHandler() {

                                        @Override
                                        public void onCompleted(int resultCode, JSONObject result) {
                                            try {

                                                String message = "";
                                                // A result code of 1 is treated as success by every
                                                // handler in this class.
                                                if (resultCode == 1) {
                                                    // On success the caller gets RESULT_OK, and the
                                                    // group list and game info are reloaded before this
                                                    // screen closes.
                                                    setResult(RESULT_OK);

                                                    // refresh group list
                                                    MbizPlatformLib.getInstance().getGroupList(null, false, false);
                    								GameInfoData.getInstance().loadData(false);

                                                    finish();

                                                } else {
                                                    // request failed
                                                    String msg = "";
                                                    // On failure the server's "message" is shown if
                                                    // present, otherwise a generic request-failed text.
                                                    if (result.has("message")) {
                                                        msg = result.optString("message");
                                                    } else {
                                                        msg = getApplicationContext().getString(R.string.msg_request_fail);
                                                    }

                                                    if (GroupLeaderboardActivity.this != null) {
                                                        message = getApplicationContext().getString(R.string.pa_title_notice);
                                                        UIUtils.showNoticeDialog(GroupLeaderboardActivity.this, message, msg);
                                                    }
                                                }
                                            } catch (Exception ex) {

                                            }
                                        }
                                    }, GroupLeaderBoardData.getInstance().getGroupno());							
                        }
                    });
				break;
		default:
			break;
		}
		
		MenuSelected(false);
		
	}

	/**
	 * Scans every leaderboard item without stopping early and returns true if any opponent user
	 * number equals the argument. For example, with items A, B, C and argument B, the flag is set
	 * at index 1 and C is still visited.
	 */
	public boolean isFixedCheck(String appupserno) {

		boolean flg = false;

		for (int i = 0; i < GroupLeaderBoardData.getInstance().getItems().size(); i++) {

			GLeaderBoardItem item = GroupLeaderBoardData.getInstance().getItems().get(i);

			if (item.getOppoAppUserno().equals(appupserno)) {
				flg = true;
			}

		}

		return flg;

	}

	/**
	 * Builds the member list from the leaderboard rows. Each number is checked against the same
	 * rows, so isFixedCheck returns true for every entry and all current members are passed as
	 * fixed.
	 */
	public void ShowAddFriendDialog() {

		ArrayList<MemberInfo> all_friends = new ArrayList<MemberInfo>();
		
		for (int i = 0; i < GroupLeaderBoardData.getInstance().getItems().size(); i++) {
			GLeaderBoardItem item = GroupLeaderBoardData
					.getInstance().getItems().get(i);

			MemberInfo info = new MemberInfo();
			info.setAppuserno(item.getOppoAppUserno());
			info.setIsFixed(isFixedCheck(item.getOppoAppUserno()));
			info.setNick(item.getNickName());
			info.setUserimg(item.getUserImg());
			all_friends.add(info);

		}
		
		
		// count the friends who are not yet group members
		final ArrayList<MemberInfo>  group_members = all_friends;
		int group_members_size = group_members.size();
		int friend_count = GroupFriendsData.getInstance().getItems().size();
		int fcount = friend_count;
		// The count drops once for every pair of member and friend with the same number. For
		// example, 5 friends and 3 members, 2 of whom are friends, leave 3, which opens
		// AddFriendDialog. If every friend is already a member the count reaches 0, which opens
		// the suggestion dialog instead.
		for (int j = 0; j < group_members_size; j++) {
			for (int i = 0; i < fcount; i++) {
				String list_appuserno = group_members.get(j).getAppuserno();
				String _appuserno = GroupFriendsData
						.getInstance().getItems().get(i).getAppuserno();
				if (_appuserno.equals(list_appuserno)) {
					friend_count--;
				}
			}
		}

		// With no friend left to add, suggested people are offered instead. Any exception while
		// building that dialog is swallowed, so nothing is shown.
		if (friend_count <= 0) {
			try {
			
				AddFriendMaybeFriendDialog dialog = new AddFriendMaybeFriendDialog(this, MaybeFriendData.getInstance().getMaybeFriendInfos());
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
				dialog.show();
			} catch(Exception e) {
				
			}
		} else {
			AddFriendDialog dialog = new AddFriendDialog(this, group_members);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
			dialog.show();
			// The listener is attached after show; it runs when the dialog reports the friends the
			// user picked.
			dialog.setOnAddFriendDialogListener(new AddFriendDialog.AddFriendDialogListener() {
				@Override
				public void AddFriendDialogResult(int resultCode, ArrayList<GroupFriendsData.GroupFrinedItem> list) {

					// updateGroup resends the whole group definition, so the current title,
					// comment, dates, campaign and invite setting are read here and sent
					// unchanged.
					final String groupno = group_no;
					final String title = GroupLeaderBoardData.getInstance().getGroupTitle();
					final String notice = GroupLeaderBoardData.getInstance().getGroupComment();
					final String startdate = GroupLeaderBoardData.getInstance().getStartDate();
					final String enddate = GroupLeaderBoardData.getInstance().getEndate();
					final String group_campaignno = GroupLeaderBoardData.getInstance().getGCampaignno();
					final String group_campaign_img =  GroupLeaderBoardData.getInstance().getMainImg();
					// The invite flag is parsed as an int, so a non-numeric value throws
					// NumberFormatException inside this callback.
					final int inviteyn = Integer.parseInt(GroupLeaderBoardData.getInstance().getInviteYN());
					// The new member list is the current members followed by the picked friends,
					// with no duplicate check. Gson writes each entry as an object holding its
					// appuserno field.
					ArrayList<FriendInfo> friends = new ArrayList<GroupLeaderboardActivity.FriendInfo>();
						
					for (MemberInfo item : group_members) {
						FriendInfo info = new FriendInfo();
						info.appuserno = item.getAppuserno();
						friends.add(info);
					}

					for (int i = 0; i < list.size(); i++ ) {
						FriendInfo info = new FriendInfo();
						info.appuserno = list.get(i).getAppuserno();
						friends.add(info);
					}
					
					
					// membercount is the combined size. For example, 3 members plus 2 picked
					// friends send a count of 5.
					final int membercount = friends.size();
					Gson gson = new Gson();
					final String friends_data = gson.toJson(friends);
					
					MbizPlatformLib.getInstance().updateGroup(new MbizResponseHandler() {

						@Override
						public void onCompleted(int resultCode, JSONObject result) {

							String message = "";
							if (resultCode == 1) {
								
								
								// On success, the cached room entry for this group is patched so
								// the group list shows the new count without a fetch. The title is
								// read again from GroupLeaderBoardData, while the other fields
								// come from the values captured above.
								for(GroupRoomItem item : GroupRoomData.getInstance().getItems()) {
									if(item.getGroupno().equals(groupno)) {
										
										item.setGroupTitle(GroupLeaderBoardData.getInstance().getGroupTitle());
										item.setGroupComment(notice);
										item.setStartDate(startdate);
										item.setEndDate(enddate);
										item.setMemberCount(String.valueOf(membercount));
										
										GroupRoomData.getInstance().updateItem();
									}
								}

								try {
									AdjustEvent event = new AdjustEvent("2nn6my");
									Adjust.trackEvent(event);
									FlurryAgent.logEvent("Edited_Group");
								} catch(Exception e) {
									
								}
					
								// Refetches the board and has GameInfoData's group listener
								// refresh the adapter; onDestroy clears that listener.
								MbizPlatformLib.getInstance().getGroupLeaderBoard(null, groupno);
								GameInfoData.getInstance().setGroupListener(new DataChangedListener() {
									@Override
									public void onDataChanged() {
										mAdapter.notifyDataSetChanged();
									}
								});
								
								
							} else {
								// request failed
								if (GroupLeaderboardActivity.this != null) {
									// On failure, the notice dialog finishes this screen when it
									// is dismissed.
									message = result.has("message")? result.optString("message") : getApplicationContext().getString(R.string.msg_request_fail);
									
									UIUtils.showNoticeDialog(GroupLeaderboardActivity.this, getApplicationContext().getString(R.string.pa_title_notice), message,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													finish();
												}
											});
								}
							}
						}
					}, groupno, group_campaignno, group_campaign_img, title, notice, startdate, enddate, inviteyn, membercount, friends_data, "");
				}
			});
		}
	}

	/**
	 * Clamps the offset to the range 0 to 255 and uses it as the alpha of a fixed dark red. An
	 * offset of 300 gives a fully opaque bar, and -10 gives a transparent one.
	 */
	private void setTitleAlpha(int scroll_y) {
		
		if (scroll_y < 0) {
			scroll_y = 0;
		}

		if (scroll_y > 255) {
			scroll_y = 255;
		}
		iv_title_back_color.setBackgroundColor(Color.argb(scroll_y, 125, 41, 41));
	}

	private int setListViewMargin(int value) {

		int margin = campaign_img.getHeight() + iv_leaderboard_statusbar.getHeight() - value; 
		
		if( margin < (iv_leaderboard_statusbar.getHeight() +  rl_title_back.getHeight())) {
			margin = iv_leaderboard_statusbar.getHeight() +  rl_title_back.getHeight();
		}
		
		return margin;
	}

	private int MaxMinCheck(int value) {
		int max_height = campaign_img.getHeight() - rl_title_back.getHeight();

		if (value < 0) {
			value = 0;
		}

		if (value > max_height) {
			value = max_height;
		}

		return -value;
	}

	private void showViews() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.appear_from_bottom);
		btn_game_start.startAnimation(anim);

		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				btn_game_start.setVisibility(View.VISIBLE);
				animating_flg = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				btn_game_start.setVisibility(View.VISIBLE);
				animating_flg = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				btn_game_start.setVisibility(View.VISIBLE);
			}
		});
	}

	private void hideViews() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.disappear_to_bottom);

		btn_game_start.startAnimation(anim);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				btn_game_start.setVisibility(View.GONE);
				animating_flg = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				btn_game_start.setVisibility(View.GONE);
				animating_flg = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				btn_game_start.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * More than one adapter row asks the server for a recommended challenge. One row or fewer
	 * offers practice mode.
	 */
	public void StartGame() {

		if(mAdapter.getCount() > 1) {
			
			if(!isLoadingRecommender) {
				
				// The flag is set before the request and cleared on any response. Taps made while
				// a request is pending are ignored, and the room dialog opens only on code 1.
				isLoadingRecommender = true;
				
				final String title = GroupLeaderBoardData.getInstance().getGroupTitle();
				final String gametitle = GroupLeaderBoardData.getInstance().getGameTitle();
				
				MbizPlatformLib.getInstance().gChallengeRecommend(new MbizResponseHandler() {
					
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						
						isLoadingRecommender = false;
						if (resultCode != 1) return;

                        GroupRoomDialog dialog = new GroupRoomDialog(GroupLeaderboardActivity.this, group_no, title, gametitle);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
                        dialog.show();
						
					}
				}, group_no);
			} 

			
		} else {
			// self practice
			UIUtils.showConfirmDialog(this, getString(R.string.txt_challenge_practice_mode_title),
					getString(R.string.txt_challenge_practice_mode_message), getString(R.string.str_cancel),
					getString(R.string.pa_txt_game_start).toUpperCase(),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							MbizPlatformLib.getInstance().gChallengeRandom(new MbizResponseHandler() {

							@Override
							public void onCompleted(int resultCode, JSONObject result) {
								
								// An ended group ("isended" "1") refreshes the cached group data
								// and shows the server message instead of starting a game.
								if(result.has("isended") && result.optString("isended").equals("1")) {
									MbizPlatformLib.getInstance().updateCacheForGroup("group");
									UIUtils.showNoticeDialog(GroupLeaderboardActivity.this, getString(R.string.pa_title_notice), result.optString("message"));

								} else {
									// "canbeplay" "1" stores the item values and launches the
									// game. Any other non-empty value means no ticket is left. A
									// missing or empty value shows the server message.
									if(result.has("canbeplay") && !TextUtils.isEmpty(result.optString("canbeplay"))) {
										if(result.optString("canbeplay").equals("1")) {
											
											GameItemValueData itemvalue = GameItemValueData.getInstance();
											if (result != null) {
												try {
													if (result.has("itemdata")) {
														JSONObject jobj = result.getJSONObject("itemdata");
														ArrayList<String> data = new ArrayList<String>();
														itemvalue.setItemValue1(jobj.optString("itemvalue1"));
														itemvalue.setItemValue2(jobj.optString("itemvalue2"));
														itemvalue.setItemValue3(jobj.optString("itemvalue3"));
													}
												} catch (Exception ex) {
													ex.printStackTrace();
												}
											}
											
											// Uses the server's "gameurl" when it is present and
											// non-empty, otherwise the campaign URL GameInfoData
											// holds for this group.
											String gameurl = result.has("gameurl") ? (!TextUtils.isEmpty(result.optString("gameurl"))? result.optString("gameurl") :  GameInfoData.getInstance().getGroupCampaignUrl(group_no)) : GameInfoData.getInstance().getGroupCampaignUrl(group_no);
											startGame(gameurl, result.optString("competeno"));
										} else {
											UIUtils.showNoticeDialog(GroupLeaderboardActivity.this, getString(R.string.pa_title_notice), getString(R.string.pa_msg_no_ticket));
										}
									} else {
										UIUtils.showNoticeDialog(GroupLeaderboardActivity.this, getString(R.string.pa_title_notice), result.optString("message"));
									}
								}
								
							}
						}, group_no);
					}
				});
			
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Passes onStart on to the Google Play manager.
		ManagerForGP.getInstance().onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registers this activity as the library's current activity and UI controller, so
		// library-driven onUpdateUI calls reach this screen.
		MbizPlatformLib.getInstance().setCurrentActivity(this);
		MbizPlatformLib.getInstance().setUIController(this);
		isLoadingRecommender = false;
		// initialized must be true before runHeartThread below. The new thread's loop checks it
		// first and would exit at once otherwise.
		initialized = true;
		
		MbizPlatformLib.getInstance().setGcmReceivedListener(gcmReceivedListener);
		UserInfoData.getInstance().setOnChangedProfileListener(profileChangedListener);
		
		GroupLeaderBoardData.getInstance().setListener(new DataChangedListener() {
			@Override
			public void onDataChanged() {
				// Each data change refreshes the rows. The no-friends cover and the no-data text
				// are shown only when the item list is empty.
				mAdapter.notifyDataSetChanged();

				if (GroupLeaderBoardData.getInstance().getItems().size() < 1) {
					cover_no_friends.setVisibility(View.VISIBLE);
				} else {
					cover_no_friends.setVisibility(View.GONE);
				}

				findViewById(R.id.txt_no_data).setVisibility(GroupLeaderBoardData.getInstance().getItems().size() == 0 ? View.VISIBLE : View.GONE);
				// Redraws the campaign image and fades it in once it is loaded. Returning false
				// from both Glide callbacks lets Glide put the image on the view itself.
				UIUtils.drawImage(GroupLeaderboardActivity.this, campaign_img, GroupLeaderBoardData.getInstance().getMainImg(), false, new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        try {
                            Animation anim = AnimationUtils.loadAnimation(GroupLeaderboardActivity.this, R.anim.fade_in_mainimage);
                            campaign_img.startAnimation(anim);
                        } catch (Exception e) {

                        }
                        return false;
                    }
                });

				InitMyData();
			}
		});
		
		// After 200 ms, refreshes the profile, cancels any scheduled ticket poll, and polls at
		// once if the user is logged in.
		navigationHandler.postDelayed(new Runnable() {			
			@Override
			public void run() {

				UserInfoData.getInstance().updateProfile();
				
				// Processing for GettingHeartCnt
				synchronized (runGetHeartCnt) {
					handler.removeCallbacks(runGetHeartCnt);
				}
				
				if (MbizPlatformLib.isLoggedOn()) {
					getTicketCount();
                }				
			}
		}, 200);

		runHeartThread();
	}

	@Override protected void onPause() { super.onPause();

		// Clearing initialized makes the countdown thread exit after its current sleep and turns
		// pending ticket polls and responses into no-ops. Listeners are removed so background
		// updates do not touch a paused screen.
		initialized = false;
		MbizPlatformLib.getInstance().setGcmReceivedListener(null);
		UserInfoData.getInstance().removeOnChangedProfileListener(profileChangedListener);
		GroupLeaderBoardData.getInstance().setListener(null);
	}

	@Override protected void onStop() { super.onStop(); }
	@Override protected void onDestroy() { super.onDestroy();
		// The timer views are static. They are released only if they still belong to this
		// instance, since a newer instance may have bound its own since then.
		GameInfoData.getInstance().setGroupListener(null);
		if (heart_time != null && heart_time.getContext() == this) {
			navigationHandler.removeCallbacksAndMessages(null);
			heart_time = null;
			txt_time_bar = null;
		}
	}
	@Override
	public void showPopupToChallengeFriend(String opponenno) { }
	@Override
	public void startCommand(int taskId, ArrayList<String> parameters) { }
	@Override
	public void onDisplayUI(int commandId, int[] parameters) { }

	/**
	 * The library sends UI commands here by id. Unknown ids are ignored.
	 */
	@Override
	public void onUpdateUI(int commandId, JSONObject result) {
		
		switch (commandId) {
		case Consts.Component.CPN_POPUP_TOAST:
			if (result != null && result.optString("message") != null) {
				UIUtils.showNoticeDialog(this, getString(R.string.pa_title_notice), result.optString("message"));
			}
			break;
		case Consts.Component.CPN_POPUP_NOTICE:
			if (result != null) {
				UIUtils.showNoticeDialog(this,  getString(R.string.pa_title_notice), result.optString("message"));
			}
			break;
		case Consts.Component.CPN_POPUP_NOTICE_NO_NETWORK:
			isLoadingRecommender = false;
			// A network failure also clears the recommend flag. After dismissal, finish is posted
			// so it runs after the dialog's click handling returns.
			UIUtils.showNoticeDialog(GroupLeaderboardActivity.this, getString(R.string.pa_title_notice), getString(R.string.pa_msg_no_network), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            });

			break;
		case Consts.Component.CPN_PROGRESSBAR_SHOW:
			UIUtils.showProgressBar(this);
			break;
		case Consts.Component.CPN_PROGRESSBAR_HIDE:
			UIUtils.closeProgressBar();
			break;
		default:
			break;
		}
	}

	/**
	 * These statics are shared by every instance. idleTime is the number of seconds until the next
	 * ticket, with -1 meaning none. idleLoopCnt counts ticks that found no timer view.
	 */
	private static int defaultTicketCnt = 0;
	private static Thread threadUpdateIdleTime = null;
	/**
	 * volatile so that the countdown thread sees the changes made on the UI thread.
	 */
	private static volatile boolean initialized = false;
	private static volatile int idleTime = -1;
	private static int idleLoopCnt = 0;
	
    @Override
    public boolean getIsInitialized() {
        return false;
    }

    @Override
    public void setIsInitialized(boolean isInitialized) {
    }

	GroupLeaderBoardListAdapter mAdapter;
	private String group_no ="";
	/**
	 * These values are compared with a row's isFriend field, where "3" marks the user's own row.
	 */
	final String FRIENDTYPE_FRIEND = "1";
	final String FRIENDTYPE_NOT_FRIEND = "2";
	final String FRIENDTYPE_ME = "3";
	boolean updownflg = false;
	boolean animating_flg = false;

	/**
	 * Fills the header from GroupLeaderBoardData. An ended group hides the start button and shows
	 * the finished notice only to the owner.
	 */
	public void InitMyData() {

		tx_groub_leaderboard_title.setText(GroupLeaderBoardData.getInstance().getGroupTitle());
		txt_game_title.setText(GroupLeaderBoardData.getInstance().getGameTitle());
		
		if(TextUtils.isEmpty(GroupLeaderBoardData.getInstance().getGroupComment())) {
			txt_campaign_description.setText("");
		} else {
			txt_campaign_description.setText(GroupLeaderBoardData.getInstance().getGroupComment());
		}
		
		// The period is stored in the static leaderboard_period, which UpdateLeaderboardPeriod
		// compares against so it sets the text only when it changes.
		leaderboard_period = getLeaderboardTitle(GroupLeaderBoardData.getInstance().getStartDate(),
				GroupLeaderBoardData.getInstance().getEndate());

		tx_list_title.setText(leaderboard_period);
		
		if (GroupLeaderBoardData.getInstance().getIsEnded().equals("1")) {
			btn_game_start.setVisibility(View.GONE);
			group_room_finish_notice.setVisibility(GroupLeaderBoardData.getInstance().getIsOwner().equals("1")? View.VISIBLE : View.GONE);
		} else{
			btn_game_start.setVisibility(View.VISIBLE);
			group_room_finish_notice.setVisibility(View.GONE);
		}
		
		
		for (int i = 0; i < GroupLeaderBoardData.getInstance().getItems().size(); i++) {
			if (GroupLeaderBoardData.getInstance().getItems().get(i).getIsFriend().equals(FRIENDTYPE_ME)) {
				GLeaderBoardItem item = GroupLeaderBoardData.getInstance().getItems().get(i);
				break;
			}
		}
	}
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View clickedView, int pos, long id) {
			int position = pos - 1;

			// header and footer rows have no leaderboard item
			if (position < 0 || position >= GroupLeaderBoardData.getInstance().getItems().size()) {
				return;
			}
			
			// The dialog gets the clicked row and whether the group is still running.
			GroupFriendDialog dialog = new GroupFriendDialog(GroupLeaderboardActivity.this, GroupLeaderboardActivity.this.group_no, GroupLeaderBoardData.getInstance().getItems().get(position), !GroupLeaderBoardData.getInstance().getIsEnded().equals("1") ? true : false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
			dialog.show();
			
			MenuSelected(false);
			
		}
	};
	
	/**
	 * Only appuserno is serialized by Gson for the updateGroup member list.
	 */
	private class FriendInfo {
		String appuserno = "";
	}

	/**
	 * Plays an animation only when the visibility actually changes, so repeated calls from scroll
	 * and touch events do nothing. ll_menu is null when onCreate took the finish path.
	 */
	public void MenuSelected(boolean isshow) {
		
		if(ll_menu != null) {
			
			if(isshow) {
				
				if(ll_menu.getVisibility() == View.GONE) {
					
					ll_menu.startAnimation(fade_in);
					ll_menu.setVisibility(View.VISIBLE);
					
				}
				
			} else {
				if(ll_menu.getVisibility() == View.VISIBLE) {
					
					ll_menu.startAnimation(fade_out);
					ll_menu.setVisibility(View.GONE);
					
				}
			}
		}
	}

	private static String leaderboard_period="";
	private static String tmp_period="";
	/**
	 * Called by the countdown thread once a second. It posts to the UI thread, recomputes the
	 * period, and sets the text only when it differs from the stored value.
	 */
	public void UpdateLeaderboardPeriod() {
		handler.post(new Runnable() {
			@Override
			public void run() {

				if(tx_list_title != null) {
					
					synchronized(tmp_period) {
						tmp_period = getLeaderboardTitle(GroupLeaderBoardData.getInstance().getStartDate(),	GroupLeaderBoardData.getInstance().getEndate());
						if(!leaderboard_period.equals(tmp_period)) {
							leaderboard_period = tmp_period;
							tx_list_title.setText(leaderboard_period);
						}						
					}
					
				}
			}
		});
	}

	public void UserSignin() {
        UIUtils.showSigninConfirmDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button opens LoginActivity. Its result comes back with the
                // login request code.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // User wants to sign in.
                    Intent intent = new Intent(GroupLeaderboardActivity.this, LoginActivity.class);
                    startActivityForResult(intent, net.priterio.hmg.Consts.ACTIVITY_LOGIN_ACTIVITY);
                }
            }
        });
    }

    @Override
    public void onAutoFillTelegramCode(String telegramCode) {

    }

    /**
     * An empty end date, one that cannot be converted, or an empty remaining time gives "". A
     * remaining time of "-1" shows the reset date instead of a countdown. Any exception leaves the
     * result at "".
     */
    public String getLeaderboardTitle(String startdate, String enddate) {
		
		String rtnDate = "";

		if (TextUtils.isEmpty(enddate)) {
			rtnDate = "";
		} else {

			try {

				Date edate = GlobalUtil.getConvertToLocalDate(enddate);

				if (edate == null) {
					rtnDate = "";

				} else {

					String remainDate = TimeAgo.getInstance(getApplicationContext()).timeUntil(edate);

					if (remainDate.equals("-1")) {
						rtnDate = String.format(getString(R.string.resets_leaderboard_date),
								GlobalUtil.getLocalDate2(getApplicationContext(), GlobalUtil.getConvertToLocalTime(enddate)));
					} else if(TextUtils.isEmpty(remainDate)) {
						rtnDate = "";
					} else {
						rtnDate = String.format(getString(R.string.resets_leaderboard), remainDate);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return rtnDate;
	}
	
	/**
	 * Shows the no-ticket notice on the UI thread and sets the static isClickingHeart when it is
	 * dismissed.
	 */
	public void userHasNoHeart() {

		navigationHandler.post(new Runnable() {
			@Override
			public void run() {
				// notice that no ticket is left
				UIUtils.showNoticeDialog(GroupLeaderboardActivity.this, getString(R.string.pa_title_notice), getString(R.string.pa_msg_no_ticket), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						isClickingHeart = true;

						navigationHandler.postDelayed(new Runnable() {
							public void run() {
							}
						}, 500);

					}
				});
			}
		});
	}
	
	public void startGame(final String gameUrl, final String competeno) {

		Intent intent = new Intent(this, GamePlayActivity.class);

		// append the group no to the game url
		intent.putExtra("gameUrl", gameUrl + "&groupno=" + group_no);
		intent.putExtra("competeNo", competeno);
		intent.putExtra("groupNo", group_no);

		startActivityForResult(intent, GAME_REQUEST_CODE);
		try {
			AdjustEvent event = new AdjustEvent("fy0wtw");
			Adjust.trackEvent(event);
			FlurryAgent.logEvent("Click_Group_Campaign");

			// consume one ticket locally
			int getTicketAmt = Integer.valueOf(UserInfoData.getInstance().getTicketAmt());
			getTicketAmt--;
			if (getTicketAmt < 0) {
				getTicketAmt = 0;
			}
			UserInfoData.getInstance().setTicketAmt(String.valueOf(getTicketAmt));
			UserInfoData.getInstance().updateProfile();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The VK SDK sees the result first. If it handles the result, nothing else does; otherwise
		// it is passed to Facebook, Google Play and this screen's own request codes.
		if (VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
			@Override public void onResult(VKAccessToken res) {
				ManagerForVK.getInstance().Share(GroupLeaderboardActivity.this, GroupLeaderboardActivity.this.getSupportFragmentManager(),
						GroupLeaderboardActivity.this.getString(R.string.app_name));
			}

			@Override public void onError(VKError error) {
				LogUtil.e(error.errorMessage);
			}
		})) {
			return;
		}
		

		super.onActivityResult(requestCode, resultCode, data);

		ManagerForFB.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
		ManagerForGP.getInstance().onActivityResult(requestCode, resultCode, data);
		
		// A successful group edit closes this screen, and a returning game triggers a fresh board
		// fetch.
		if (requestCode == net.priterio.hmg.Consts.ACTIVITY_GROUP_ACTIVITY) {// edit group
			if (resultCode == RESULT_OK) {
				finish();
			}
		} else if(requestCode == GAME_REQUEST_CODE) {
			
			// refresh
			new Thread(new Runnable() {

				@Override
				public void run() {
					MbizPlatformLib.getInstance().getGroupLeaderBoard(new MbizResponseHandler() {

						@Override
						public void onCompleted(int resultCode, JSONObject result) {

						}
					}, group_no);

				}

			}).start();
		}		
	}

	// runnable, handler for get getHeartCnt
	Runnable runGetHeartCnt = new Runnable() {
		public void run () {
			if (initialized )
				getTicketCount();
		}
	};

	public void runHeartThread() {
		// The thread is static and shared, and a new one starts only when none is alive.
		if (threadUpdateIdleTime == null || (threadUpdateIdleTime != null && !threadUpdateIdleTime.isAlive())) {

			idleLoopCnt = 0;

			threadUpdateIdleTime = new Thread(new Runnable() {
				@Override
				public void run () {

					while (initialized)
					{
						synchronized (GroupLeaderboardActivity.class) {
							// Decrements under the class lock and stops at -1. For example,
							// idleTime 3 shows 00:02, 00:01 and 00:00 on later ticks, and then -1
							// hides the bar.
							if ( idleTime >= 0 )
								idleTime--;
						}
						setIdleTime(idleTime);

						UpdateLeaderboardPeriod();
						
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
			});

			threadUpdateIdleTime.start();
		}
	}

	public void getTicketCount() {

		// Only code 1 with initialized still true updates anything.
		MbizPlatformLib.getInstance().getTicketCount(new MbizResponseHandler() {

			@Override
			public void onCompleted(int resultCode, JSONObject result) {
				
				if (resultCode != 1)
					return;

				if (initialized) {
					final JSONObject data = result;

					try {

						if ( data.has("myticketcount") ) {

							JSONObject myticket = data.getJSONObject("myticketcount");

							if ( myticket != null ) {

								String sidle = myticket.optString("pasttime");
								String defaulttime = myticket.optString("defaulttime");
								String defaultticketcount = myticket.optString("defaultticketcount");
                                String ticketcnt = myticket.optString("ticketamt");
								int idle = 0;
								// The time to the next ticket is defaulttime minus pasttime: 600
								// and 150 give 450 seconds. If either value is missing, neither
								// the countdown nor the ticket amount is updated.
								if (!TextUtils.isEmpty(defaulttime) && !TextUtils.isEmpty(sidle)) {
									idle = Integer.valueOf(defaulttime) - Integer.valueOf(sidle);
									try {
										setTicketTime(Integer.valueOf(defaultticketcount), Integer.valueOf(ticketcnt), idle);
									} catch(Exception e) {
										e.printStackTrace();
									}

								}
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		});

	}

	public void setTicketTime(final int defaultticketcount, final int ticketcnt, final int idlet) {

		// set data
		try {
				// Below the cap, the countdown starts and a poll is scheduled for when it ends. At
				// or above the cap there is no countdown.
				if (ticketcnt < defaultticketcount) {
					// when use idletime
					defaultTicketCnt = defaultticketcount;
					// A negative idle time becomes 1. postDelayed treats the negative delay as
					// none, so the next poll runs right away. An idle time of 0 schedules no poll,
					// and the bar hides on the next tick.
					synchronized (GroupLeaderboardActivity.class) { idleTime = (idlet < 0 ? 1 : idlet); }
					if (idleTime > 0 ) {
						handler.removeCallbacks(runGetHeartCnt);
						handler.postDelayed(runGetHeartCnt, idlet * 1000);
					}
				} else {
					// when use fixed time only;
					synchronized (GroupLeaderboardActivity.class) { idleTime = -1; }
				}
		} catch (Exception e) {
			e.printStackTrace();
		}

		handler.post(new Runnable() {
			public void run () {
                // Negative counts are shown and stored as 0.
                int _ticketcnt = ticketcnt;
                if (_ticketcnt < 0) 
                    _ticketcnt = 0;

                UserInfoData.getInstance().setTicketAmt(String.valueOf(_ticketcnt));
                txt_ticketamt.setText(MbizFunc.getNumberFormat(String.valueOf(_ticketcnt)));
			}
		});

	}

	/**
	 * Posts to the UI handler and then again to navigationHandler. Once onDestroy has released the
	 * timer views, more than 10 ticks without them clear initialized and end the thread.
	 */
	public void setIdleTime(final int second) {
		handler.post(new Runnable() {
			@Override
			public void run() {

				if(txt_time_bar == null) {
					idleLoopCnt++;
					if(idleLoopCnt > 10) {
						initialized = false;
					}
				} else {
					
					if ( second < 0 ) {
						navigationHandler.post(new Runnable() {
							@Override
							public void run () {
								txt_time_bar.setText(""); 
								txt_time_bar.invalidate();

								if(heart_time.getVisibility() == View.VISIBLE) {
									heart_time.setVisibility(View.GONE);
									heart_time.invalidate();
								}
							}
						});
					} else {
						navigationHandler.post(new Runnable() {
							@Override
							public void run () {
								// second * 1000 is int arithmetic, so the value stays exact only
								// up to about 2,147,483 seconds.
								txt_time_bar.setText(sdf.format(new Date(second * 1000)));
								txt_time_bar.invalidate();

								if(heart_time.getVisibility() != View.VISIBLE) {
									heart_time.setVisibility(View.VISIBLE);
									heart_time.invalidate();
								}
							}
						});
					}
					
				}
			}
		});

	}
	
	/**
	 * A push that updates tickets cancels any scheduled poll and polls at once, still gated by
	 * initialized.
	 */
	GCMReceivedListener gcmReceivedListener = new GCMReceivedListener() {
		@Override
		public void onPushReceived(boolean updateHeart, boolean updateNoticeCnt) {

			if (updateHeart) {
				try {
					synchronized (runGetHeartCnt) {
						handler.removeCallbacks(runGetHeartCnt);
					}
					handler.post(runGetHeartCnt);
				} catch (Exception e) {

				}
			}
		}
	};

	ProfileChangedListener profileChangedListener = new ProfileChangedListener() {
		@Override
		public void onChangedProfile(String nick, String userImg, String rank, String loginpoint, String achPo, String userLevel,
								 String wincount, String atoscore, String ticketamt, String hpoint) {

			// While logged in, negative amounts are shown as 0 and the ticket area is made
			// visible. A non-numeric amount throws and is swallowed, leaving the text as it was.
			// Logged out hides the ticket area.
			if(MbizPlatformLib.isLoggedOn()) {

				try {

					if (Integer.valueOf(ticketamt) < 0) {
						ticketamt = "0";
					}

					txt_ticketamt.setText(MbizFunc.getNumberFormat(ticketamt));
					layout_heart.setVisibility(View.VISIBLE);
				} catch (Exception e) {
				}

			} else {
				layout_heart.setVisibility(View.GONE);
			}
		}

		@Override
		public void onSetMarketVersion(String new_ver, String new_build_ver) {

		}
	};

	/**
	 * Shows the message in a custom layout as a long, full-width toast at the bottom of the
	 * screen.
	 */
	public void showCustomToast(View loutToastLayout, String message) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.toast_layout,	(ViewGroup) loutToastLayout.findViewById(R.id.toast_layout_root));

		TextView message_text = (TextView) layout.findViewById(R.id.tx_message);
		message_text.setText(message);

		Toast toast = new Toast(this);
		toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * Static so the countdown thread's posts reach whichever instance last bound them; onDestroy
	 * releases them only for its own instance.
	 */
	private static RelativeLayout heart_time;
	private static TypefaceTextView txt_time_bar;

	TypefaceTextView txt_campaign_description;
	TypefaceTextView txt_game_title;
		private RequestChallengeDialog randomChallengeDlg;
}
