/*
 * Shows one screen for creating a group, or for viewing, editing, restarting, leaving or deleting
 * an existing one, picked by the "type" intent extra. onCreate wires the views and two horizontal
 * lists backed by group_campaigns and group_members. In create mode it fills them locally;
 * otherwise it loads the group on a worker thread, fills them from GroupEditData and calls init
 * again. init decides which inputs, read-only labels and buttons are visible from create mode and
 * the owner, ended and invite flags. The date controls keep endDate in "yyyy-MM-dd HH:mm" form,
 * and SaveGroup converts it to server time and sends it with the member list as JSON to
 * CreateGroup or updateGroup.
 */
package net.priterio.hmg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.DataChangedListener;
import com.priterio.mbizlib.platformlib.GlobalUtil;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.GroupEditData;
import com.priterio.mbizlib.platformlib.data.GroupFriendsData;
import com.priterio.mbizlib.platformlib.data.GroupGameData;
import com.priterio.mbizlib.platformlib.data.GroupLeaderBoardData;
import com.priterio.mbizlib.platformlib.data.GroupRoomData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import net.priterio.hmg.data.HmgCampaignAdapter;
import net.priterio.hmg.data.MemberInfo;
import net.priterio.hmg.data.NewGroupFriendsCardViewAdapter;
import net.priterio.hmg.popup.AddFriendDialog;
import net.priterio.hmg.popup.GroupFriendDialog;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.MbizFunc;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class GroupActivity extends Activity implements View.OnClickListener
{
	/**
	 * Mode taken from the "type" extra: Consts.GROUP_CREATE builds a new group, and every other
	 * value is handled as an existing group whose details come from GroupEditData.
	 */
	int create_type;
	private RecyclerView mRecyclerViewHmg;
	private LinearLayoutManager  mLayoutManagerHmg;
	TypefaceTextView  txt_action_button;
	TypefaceTextView txt_activity_title;
	Button btn_before_game_history, btn_set_group_enter, btn_delete_group, btn_friend_all_check;
	Button btn_addfriend;
	EditText etx_group_room_name;
	EditText etx_group_room_notice;
	EditText etx_group_room_leaderboard_start;
	EditText etx_group_room_leaderboard_end;
	TypefaceTextView txt_invitation_chkbutton_guide, tx_select_minigame;
	private RecyclerView mRecyclerViewGroupFriends;
	private LinearLayoutManager  mLayoutManagerGroupFriends;
	String groupno;
	String campaignno;
	View checkbox_bg, rl_top_right_button;
	CheckBox checkbox;
	private NewGroupFriendsCardViewAdapter mAdapterGroupFriends;
	private HmgCampaignAdapter mAdapterHmg;
	/**
	 * Index into the day table in GetLeaderBoardEndDate and into the start labels; index 2 maps to
	 * 7 days, so a new group ends a week from now unless the user picks otherwise.
	 */
	final int DEFAULT_DATE_TYPE = 2;
	LinearLayout btn_addfriend_cover;
	LinearLayout btn_withdrawer_group;
	DateFormat dateFormatLocale;

    /**
     * Members shown in the friends list; entries marked fixed came from the server or are the
     * creator, unfixed ones were added on this screen and can be removed by tapping.
     */
    ArrayList<MemberInfo> group_members = new ArrayList<>();
    /**
     * Campaigns shown in the mini-game list; filled only when creating or when an ended group is
     * loaded, and at most one entry is expected to be selected.
     */
    ArrayList<GameInfoData.HmgCampaign> group_campaigns = new ArrayList<>();
    public static int GAME_REQUEST_CODE = 101;

	TypefaceTextView txt_group_room_name;
	TypefaceTextView txt_group_notice;
	TypefaceTextView txt_group_start;
	TypefaceTextView txt_group_finish;

	RelativeLayout ll_hello_game_group;
    RelativeLayout rl_leaderboard_start; // 리더보드 시작
    RelativeLayout rl_leaderboard_end; // 리더보드 End
    View btn_profile_arrow_back;
    ScrollView scroll_view;
	private ImageView campaign_img, campaign_image;
	TypefaceTextView tx_campaign_title;
	TypefaceTextView tx_campaign_status;
	/**
	 * Cleared to null here and never assigned in the shown code.
	 */
	GroupRoomData.GroupRoomItem roomInfo = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group);
		// Cleared so setEndDateFormat falls back to the current time of day until a group's start
		// date has been parsed.
		groupStartHour = "";
		// Device's short date format; every date shown to the user goes through it, while the
		// server-bound strings use the fixed patterns declared further down.
		dateFormatLocale =  android.text.format.DateFormat.getDateFormat(this);

  		// The screen is built only on a fresh start with the platform singleton present; a restore
  		// from saved state or a missing library ends the activity in the else branch.
  		if (savedInstanceState == null && MbizPlatformLib.getInstance() != null) {
			MbizPlatformLib.getInstance().setCurrentActivity(this);

			Intent intent = getIntent();
            // With no "type" extra the screen opens in create mode; groupno and campaignno may be
            // null, and campaignno is only used to preselect a campaign.
            create_type = intent.getIntExtra("type", Consts.GROUP_CREATE);
            groupno = intent.getStringExtra("groupno");
            campaignno = intent.getStringExtra("campaignno");

			txt_activity_title = (TypefaceTextView)findViewById(R.id.txt_activity_title);

            rl_top_right_button = findViewById(R.id.rl_top_right_button);
            rl_top_right_button.setOnClickListener(this);
            txt_action_button = (TypefaceTextView) findViewById(R.id.txt_action_button);

			mRecyclerViewHmg = (RecyclerView) findViewById(R.id.rcv_group_game);
			mLayoutManagerHmg = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
			mRecyclerViewHmg.setLayoutManager(mLayoutManagerHmg);

			mAdapterHmg = new HmgCampaignAdapter( group_campaigns, true );
			mRecyclerViewHmg.setAdapter(mAdapterHmg);

			mRecyclerViewHmg.setItemAnimator(new DefaultItemAnimator());

			// Redraws the campaign list when GameInfoData reports a change; onDestroy sets this
			// listener back to null so the shared singleton stops calling into a finished
			// activity.
			GameInfoData.getInstance().setGroupListener(new DataChangedListener() {
				@Override
				public void onDataChanged() {
					mAdapterHmg.notifyDataSetChanged();
				}
			});

			mAdapterHmg.setOnItemClickListener(new HmgCampaignAdapter.MyClickListener() {
				@Override
				public void onItemClick(final int position, View v) {
					// Single selection: the tapped position is marked and every other campaign
					// unmarked, e.g. tapping position 2 of four leaves only index 2 selected
					// before the list redraws.
					for(int i = 0; i < group_campaigns.size(); i++)
					{
						if( i == position )
						{
							group_campaigns.get(i).setIsSelected(true);
						}
						else
						{
							group_campaigns.get(i).setIsSelected(false);
						}
					}
					mAdapterHmg.notifyDataSetChanged();
				}
			});

			mRecyclerViewGroupFriends = (RecyclerView) findViewById(R.id.rcv_group_friends);
			mLayoutManagerGroupFriends = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
			mRecyclerViewGroupFriends.setLayoutManager(mLayoutManagerGroupFriends);
			mRecyclerViewGroupFriends.setItemAnimator(new DefaultItemAnimator());

			mAdapterGroupFriends = new NewGroupFriendsCardViewAdapter(group_members);
			mRecyclerViewGroupFriends.setAdapter(mAdapterGroupFriends);

			mAdapterGroupFriends.setOnItemClickListener(new NewGroupFriendsCardViewAdapter.MyClickListener() {
				@Override
				public void onItemClick(final int position, View v) {
					// Locked on group_members, the same lock the add-friend callback takes, so a
					// removal and an addition do not interleave on the list.
					synchronized (group_members) {
						if (group_members.get(position).isFixed()) {
							// Member numbers are stored encrypted, as the creator entry shows, so
							// the current user's number is encrypted before comparing; tapping
							// your own card does nothing.
							if (!group_members.get(position).getAppuserno().equals(EncodeUtil.Encrypt(UserAuthData.getAppUserNo()))) {
								// The last argument is true only for an existing group that has
								// not ended; in create mode or for an ended group the dialog gets
								// false.
								GroupFriendDialog dialog = new GroupFriendDialog(GroupActivity.this,
										groupno,
										GroupLeaderBoardData.getInstance().getUserItem(group_members.get(position).getAppuserno()),
										create_type == Consts.GROUP_CREATE || GroupEditData.getInstance().getIsEnded().equals("1") ? false : true);
								dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
								dialog.show();
							}
						} else {
							// Unfixed members are friends picked during this visit, so tapping one
							// simply drops it from the list instead of opening a profile.
							group_members.remove(position);
							mAdapterGroupFriends.notifyDataSetChanged();
                            if (create_type == Consts.GROUP_CREATE) {
                                // In create mode the add-all button is shown again once only the
                                // creator is left in the list.
                                btn_friend_all_check.setVisibility(group_members.size() < 2 ? View.VISIBLE : View.GONE);
                            }
						}
					}
				}
			});

			ll_hello_game_group = (RelativeLayout) findViewById(R.id.ll_hello_game_group);
			campaign_image = (ImageView) findViewById(R.id.campaign_image);
			tx_select_minigame = (TypefaceTextView)findViewById(R.id.tx_select_minigame);
			tx_campaign_title = (TypefaceTextView)findViewById(R.id.tx_campaign_title);
			tx_campaign_status = (TypefaceTextView)findViewById(R.id.tx_campaign_status);

            btn_before_game_history = (Button) findViewById(R.id.btn_before_game_history);
            btn_before_game_history.setOnClickListener(this);

            leaderboard_start_str = getResources().getStringArray(R.array.group_leaderboard_start);

            btn_profile_arrow_back = findViewById(R.id.btn_profile_arrow_back);
            btn_profile_arrow_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					finish();
                }
            });

			btn_addfriend_cover = (LinearLayout)findViewById(R.id.btn_addfriend_cover);
			btn_addfriend = (Button) findViewById(R.id.btn_addfriend);
			btn_addfriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowAddFriendDialog();
				}
			});

			btn_set_group_enter = (Button) findViewById(R.id.btn_set_group_enter);
			btn_set_group_enter.setOnClickListener(this);
			btn_delete_group = (Button) findViewById(R.id.btn_delete_group);
			btn_delete_group.setOnClickListener(this);

			btn_withdrawer_group = (LinearLayout) findViewById(R.id.btn_withdrawer_group);
			btn_withdrawer_group.setOnClickListener(this);

			btn_friend_all_check = (Button) findViewById(R.id.btn_add_all_myfriends);
			// The add-all button is hidden whenever the cached friend list is empty, since there
			// would be nothing to add.
			btn_friend_all_check.setVisibility(GroupFriendsData.getInstance().getItems().size() == 0 ? View.GONE : View.VISIBLE);
			btn_friend_all_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Works on a copy of the friend cache; each friend whose appuserno is not yet
					// a member is added as an unfixed member, and bChangedMembers is set so
					// onDestroy can send the change.
					ArrayList<GroupFriendsData.GroupFrinedItem> temp_friend = new ArrayList<>();
					temp_friend.addAll(GroupFriendsData.getInstance().getItems());
					for( GroupFriendsData.GroupFrinedItem item : temp_friend )
					{
						boolean add = false;
						for( MemberInfo info : group_members )
						{
							if( info.getAppuserno().equals(item.getAppuserno()))
							{
								add = true;
								break;
							}
						}
						if( !add )
						{
							MemberInfo infodata  = new MemberInfo();
							infodata.setAppuserno(item.getAppuserno());
							infodata.setNick(item.getNickname());
							infodata.setUserimg(item.getUserimg());
							infodata.setIsFixed(false);
							group_members.add(infodata);
							bChangedMembers = true;
						}
					}
					btn_friend_all_check.setVisibility(View.GONE);
					mAdapterGroupFriends.notifyDataSetChanged();
				}
			});

			rl_leaderboard_start = (RelativeLayout) findViewById(R.id.rl_leaderboard_start);
            rl_leaderboard_end = (RelativeLayout)findViewById(R.id.rl_leaderboard_end);
            etx_group_room_name = (EditText) findViewById(R.id.edt_group_room_name);

            etx_group_room_notice = (EditText) findViewById(R.id.edt_group_notice);
            // The notice field gets a Done action so the listener below can close the keyboard
            // instead of inserting a line break.
            etx_group_room_notice.setImeOptions(EditorInfo.IME_ACTION_DONE);
            scroll_view = (ScrollView) findViewById(R.id.scroll_view);
            etx_group_room_notice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Done or Enter hides the keyboard and scrolls to the bottom of the form,
                    // where the remaining controls sit, and reports the action as handled.
                    if (actionId == EditorInfo.IME_ACTION_DONE || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						MbizFunc.hideSoftKeyboard(GroupActivity.this, etx_group_room_notice);
						scroll_view.fullScroll(ScrollView.FOCUS_DOWN);
                        handled = true;
                    }
                    return handled;
                }
            });

            etx_group_room_leaderboard_start = (EditText) findViewById(R.id.etx_group_room_leaderboard_start);
            // Start label index 2 is paired with DEFAULT_DATE_TYPE, also 2, at the end field
            // below, so the default label and default end date describe the same 7-day period.
            etx_group_room_leaderboard_start.setText(leaderboard_start_str[2]);   // 7일 디폴트 셋팅
            etx_group_room_leaderboard_start.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The start picker opens only on finger release and only when creating or when
                    // the loaded group has ended; returning false lets the EditText still process
                    // the touch.
                    if( event.getAction() == MotionEvent.ACTION_UP && (create_type == Consts.GROUP_CREATE || GroupEditData.getInstance().getIsEnded().equals("1") ) )
                    {
                        ShowGroupLeaderboardStart();
                    }
                    return false;
                }
            });
            etx_group_room_leaderboard_end = (EditText) findViewById(R.id.etx_group_room_leaderboard_end);
            // Besides returning the locale text shown here, GetLeaderBoardEndDate stores the
            // server-form end in endDate, so a save without touching the dates still has an end.
            etx_group_room_leaderboard_end.setText(GetLeaderBoardEndDate(DEFAULT_DATE_TYPE));
            etx_group_room_leaderboard_end.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenDatePickerDialog();
                }
            });

            txt_invitation_chkbutton_guide = (TypefaceTextView) findViewById(R.id.txt_invitation_chkbutton_guide);
            checkbox = (CheckBox) findViewById(R.id.checkbox);
            checkbox_bg = findViewById(R.id.checkbox_bg);
            // Tapping the surrounding area flips the checkbox; SaveGroup later turns checked into
            // invite flag 1 and unchecked into 2.
            checkbox_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkbox.isChecked()) {
                        checkbox.setChecked(false);
                    } else {
                        checkbox.setChecked(true);
                    }
                }
            });

            txt_group_room_name = (TypefaceTextView)findViewById(R.id.txt_group_room_name);
            txt_group_notice = (TypefaceTextView)findViewById(R.id.txt_group_notice);
            txt_group_start = (TypefaceTextView)findViewById(R.id.txt_group_start);
            txt_group_finish = (TypefaceTextView)findViewById(R.id.txt_group_finish);

			// Runs the visibility rules now; for existing groups it is called again after the
			// group data loads, because those rules read the owner, ended and invite flags.
			init();

            if( create_type == Consts.GROUP_CREATE )
            {
				// Works on a clone of the cached campaigns so the removals below do not change
				// GameInfoData's own list.
				group_campaigns.addAll((ArrayList<GameInfoData.HmgCampaign>)GameInfoData.getInstance().getHmgCampaigns().clone());
				// Walks backwards so remove(i) never shifts an element that has not been checked
				// yet.
				for( int i = group_campaigns.size() - 1; i >= 0; i-- )
				{
					// Campaigns whose gtype is "2" are not offered for a new group.
					if( group_campaigns.get(i).getGtype().equals("2") )
						group_campaigns.remove(i);
				}

				// The creator is added first as a fixed member with an encrypted user number, so
				// the new group always lists at least one member.
				MemberInfo  infodata = new MemberInfo();
				infodata.setAppuserno(EncodeUtil.Encrypt(UserAuthData.getAppUserNo()));
				infodata.setNick(UserInfoData.getInstance().getUserNick());
				infodata.setUserimg(UserInfoData.getInstance().getUserImg());
				infodata.setIsFixed(true);
				group_members.add(infodata);

				for( GameInfoData.HmgCampaign campaign : group_campaigns )
					campaign.setIsSelected(false);

				// A campaignno passed in the intent preselects the matching campaign; if none
				// matches, nothing is selected.
				if( !TextUtils.isEmpty(campaignno) )
				{
					for( GameInfoData.HmgCampaign campaign : group_campaigns )
					{
						if( campaign.getGcampaignno().equals(campaignno) )
							campaign.setIsSelected(true);
					}
				}
				else
				{
					// Without a campaignno the first remaining campaign is preselected; an empty
					// list leaves nothing selected.
					if( group_campaigns.size() == 1 )
						group_campaigns.get(0).setIsSelected(true);
					else if( group_campaigns.size() > 0)
						group_campaigns.get(0).setIsSelected(true);
				}

				mAdapterHmg.notifyDataSetChanged();
            } else {
                // The group request runs on a worker thread; on success its UI work is posted
                // through a Handler instead of touching views directly from the callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
						MbizPlatformLib.getInstance().getGroupInfo(new MbizResponseHandler() {
							@Override
							public void onCompleted(int resultCode, JSONObject result){
								// Only resultCode 1 fills the screen; any other result leaves the
								// defaults set during onCreate in place.
								if( resultCode == 1 ) {
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The campaign header shows the group's main image and
                                            // the title of its first mini-game, or an empty title
                                            // when the group has none.
                                            ImageLoader.getInstance().displayImage(GroupEditData.getInstance().getMainImg(), campaign_image, MainActivity.options_round);
                                            if( GroupEditData.getInstance().get_hmg_Items().size() > 0 ) {
                                                tx_campaign_title.setText(GroupEditData.getInstance().get_hmg_Items().get(0).getTitle());
                                            } else {
                                                tx_campaign_title.setText("");
                                            }

                                            if( GroupEditData.getInstance().getIsEnded().equals("1") ) {
                                                tx_campaign_status.setText(getString(R.string.txt_group_now_ended));
                                            } else {
                                                tx_campaign_status.setText(getString(R.string.txt_group_now_playing));
                                            }

                                            etx_group_room_name.setText(GroupEditData.getInstance().getGroupTitle());
                                            etx_group_room_notice.setText(GroupEditData.getInstance().getGroupComment());
                                            // Passing true stores the start hour in
                                            // groupStartHour, which setEndDateFormat reuses so a
                                            // newly picked end date keeps the group's start time
                                            // of day.
                                            etx_group_room_leaderboard_start.setText(strToLocaleDate(GroupEditData.getInstance().getStartDate(), true));
                                            etx_group_room_leaderboard_end.setText(strToLocaleDate(GroupEditData.getInstance().getEndate(), false));
                                            // The end date shown is the one saved; an ended group keeps the new period's end.
                                            Date end = GlobalUtil.getConvertToLocalDate(GroupEditData.getInstance().getEndate());
                                            if( end != null && !GroupEditData.getInstance().getIsEnded().equals("1") )
                                                endDate = dayFormat.format(end) + " " + hourFormat.format(end);
                                            txt_group_room_name.setText(GroupEditData.getInstance().getGroupTitle());
                                            txt_group_notice.setText(GroupEditData.getInstance().getGroupComment());
                                            txt_group_start.setText(strToLocaleDate(GroupEditData.getInstance().getStartDate(), true));
                                            txt_group_finish.setText(strToLocaleDate(GroupEditData.getInstance().getEndate(), false));

                                            checkbox.setChecked(GroupEditData.getInstance().getInviteYN().equals("1"));

											// Members loaded from the server are added as fixed,
											// so tapping them opens the friend dialog rather than
											// removing them.
											ArrayList<GroupEditData.GLeaderBoardItem> items = GroupEditData.getInstance().getGroupMembers();
											for (GroupEditData.GLeaderBoardItem item : items) {
												MemberInfo infodata = new MemberInfo();
												infodata.setAppuserno(item.getOppoAppUserno());
												infodata.setNick(item.getNickName());
												infodata.setUserimg(item.getUserImg());
												infodata.setIsFixed(true);
												group_members.add(infodata);
											}

											mAdapterGroupFriends.notifyDataSetChanged();

											// For an ended group the list is rebuilt from the
											// group's own mini-games so a restart can choose among
											// them; the current gcampaignno is preselected,
											// otherwise the first entry is.
											if( GroupEditData.getInstance().getIsEnded().equals("1") )
                                            {
                                                group_campaigns.clear();
                                                for( GroupEditData.HmgData hmg : GroupEditData.getInstance().get_hmg_Items() )
                                                {
                                                    GameInfoData.HmgCampaign hmgCampaign = new GameInfoData.HmgCampaign();
                                                    hmgCampaign.setGcampaignno(hmg.getGroupCampaignno());
                                                    hmgCampaign.setTitle(hmg.getTitle());
                                                    hmgCampaign.setDescription(hmg.getDescription());
                                                    hmgCampaign.setThumbnail(hmg.getThumbnail());
                                                    hmgCampaign.setRegistdate(hmg.getRegistDate());
                                                    hmgCampaign.setGameurl(hmg.getGameUrl());
                                                    hmgCampaign.setIsSelected(GroupEditData.getInstance().getGcampaignno().equals(hmg.getGroupCampaignno()));
                                                    group_campaigns.add(hmgCampaign);
                                                }

                                                boolean bSelected = false;
                                                for(GameInfoData.HmgCampaign data : group_campaigns){
                                                    if( data.isSelected() ){
                                                        bSelected = true;
                                                        break;
                                                    }
                                                }

                                                if( !bSelected && group_campaigns.size() > 0 )
                                                    group_campaigns.get(0).setIsSelected(true);
                                                mAdapterHmg.notifyDataSetChanged();
                                            }
											// Second pass of the visibility rules, now that the
											// owner, ended and invite flags have been loaded.
											init();
                                        }
                                    });
                                }
							}

						}, groupno);

                    }
                }).start();
            }
        } else
        {
            finish();
        }
    }

    /**
     * Guard against sending the same save twice; set by the save buttons and cleared by the save
     * callbacks, by the early returns in SaveGroup, and on resume.
     */
    private boolean bSavingGroup = false;
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the guard whenever the screen returns to the foreground lets the save buttons
        // work again after the activity was paused.
        bSavingGroup = false;
    }

	public void init()
	{
		// Create mode: editable name, notice and dates, the campaign picker, add-friend controls
		// and the invite checkbox; delete, history and withdraw are hidden.
		if( create_type == Consts.GROUP_CREATE ) {
			txt_action_button.setText(getString(R.string.txtgroup_room_setting_ok));
			tx_select_minigame.setText(getString(R.string.txt_select_minigame));
			txt_activity_title.setText(getString(R.string.str_txt_new_group_title));
			mRecyclerViewHmg.setVisibility(View.VISIBLE);
			ll_hello_game_group.setVisibility(View.GONE);
			btn_delete_group.setVisibility(View.GONE);
			btn_before_game_history.setVisibility(View.GONE);
			btn_set_group_enter.setText(getString(R.string.txtgroup_room_setting_ok));
			etx_group_room_leaderboard_start.setEnabled(true);
			btn_friend_all_check.setVisibility(GroupFriendsData.getInstance().getItems().size() == 0 ? View.GONE : View.VISIBLE);
			btn_addfriend_cover.setVisibility(View.VISIBLE);
			btn_withdrawer_group.setVisibility(View.GONE);
			checkbox_bg.setVisibility(View.VISIBLE);
			txt_invitation_chkbutton_guide.setVisibility(View.VISIBLE);

			etx_group_room_name.setVisibility(View.VISIBLE);
			etx_group_room_notice.setVisibility(View.VISIBLE);
			rl_leaderboard_start.setVisibility(View.VISIBLE);
			rl_leaderboard_end.setVisibility(View.VISIBLE);

			txt_group_room_name.setVisibility(View.GONE);
			txt_group_notice.setVisibility(View.GONE);
			txt_group_start.setVisibility(View.GONE);
			txt_group_finish.setVisibility(View.GONE);
		} else {
            /* 종료되지 않은 그룹인 경우와 종료된 그룹인 경우로 나뉨*/
			if( GroupEditData.getInstance().getIsEnded().equals("1") ) {
				txt_action_button.setText( getString(R.string.str_txt_restart) );
				txt_action_button.setVisibility(GroupEditData.getInstance().getIsOwner().equals("1") ? View.VISIBLE : View.INVISIBLE);
				mRecyclerViewHmg.setVisibility(View.VISIBLE);
                ll_hello_game_group.setVisibility(View.GONE);
                txt_activity_title.setText(getString(R.string.str_txt_new_group_title));
			} else {
				if( GroupEditData.getInstance().getIsOwner().equals("1") ) {
					txt_action_button.setVisibility(View.VISIBLE);
					txt_action_button.setText( getString(R.string.str_txt_save) );
				} else {
					txt_action_button.setVisibility(View.INVISIBLE);
				}
                mRecyclerViewHmg.setVisibility(View.GONE);
                ll_hello_game_group.setVisibility(View.VISIBLE);
				txt_activity_title.setText(GroupEditData.getInstance().getIsOwner().equals("1") ?
						getString(R.string.str_txt_edit_group_title) : getString(R.string.str_txt_info_group_title));
            }

            tx_select_minigame.setText(getString(R.string.txt_hellominigame));

			btn_delete_group.setVisibility(GroupEditData.getInstance().getIsOwner().equals("1") ? View.VISIBLE : View.GONE);
			// The history button appears only when the group has previous results to show.
			btn_before_game_history.setVisibility(GroupEditData.getInstance().get_lastdata_Items().size() == 0 ? View.GONE : View.VISIBLE);
            if( GroupEditData.getInstance().getIsOwner().equals("1") ) {
                btn_set_group_enter.setVisibility(View.VISIBLE);
                btn_set_group_enter.setText( GroupEditData.getInstance().getIsEnded().equals("1") ?
                        getString(R.string.str_txt_restart) : getString(R.string.str_txt_save) );
            } else {
                btn_set_group_enter.setVisibility(View.GONE);
            }

            // The start field is editable only when the group has ended, i.e. on a restart; a
            // running group keeps its stored start.
            etx_group_room_leaderboard_start.setEnabled( GroupEditData.getInstance().getIsEnded().equals("1") );
			// Add-all is shown to the owner or to anyone when invites are allowed; the check right
			// after overrides it to hidden when the friend cache is empty, so their order matters.
			btn_friend_all_check.setVisibility(
                    (!GroupEditData.getInstance().getIsOwner().equals("1")
                            && !GroupEditData.getInstance().getInviteYN().equals("1")) ? View.GONE : View.VISIBLE);
			if (GroupFriendsData.getInstance().getItems().size() == 0)
				btn_friend_all_check.setVisibility(View.GONE);
			btn_addfriend_cover.setVisibility(
                    (!GroupEditData.getInstance().getIsOwner().equals("1")
                            && !GroupEditData.getInstance().getInviteYN().equals("1")) ? View.GONE : View.VISIBLE);
			// Only non-owners can leave the group and only the owner sees the invite checkbox.
			btn_withdrawer_group.setVisibility(GroupEditData.getInstance().getIsOwner().equals("1") ? View.GONE : View.VISIBLE);
            checkbox_bg.setVisibility(GroupEditData.getInstance().getIsOwner().equals("1") ? View.VISIBLE : View.GONE);

            txt_invitation_chkbutton_guide.setVisibility(
                    (!GroupEditData.getInstance().getIsOwner().equals("1")
                            && !GroupEditData.getInstance().getInviteYN().equals("1")) ? View.GONE : View.VISIBLE);
            txt_invitation_chkbutton_guide.setGravity( !GroupEditData.getInstance().getIsOwner().equals("1") ?
                    Gravity.CENTER : Gravity.LEFT );

			// The owner gets editable inputs; other members see the same values in read-only
			// labels.
			if( GroupEditData.getInstance().getIsOwner().equals("1") )
			{
				etx_group_room_name.setVisibility(View.VISIBLE);
				etx_group_room_notice.setVisibility(View.VISIBLE);
				rl_leaderboard_start.setVisibility(View.VISIBLE);
				rl_leaderboard_end.setVisibility(View.VISIBLE);

				txt_group_room_name.setVisibility(View.GONE);
				txt_group_notice.setVisibility(View.GONE);
				txt_group_start.setVisibility(View.GONE);
				txt_group_finish.setVisibility(View.GONE);
			}
			else
			{
				etx_group_room_name.setVisibility(View.GONE);
				etx_group_room_notice.setVisibility(View.GONE);
				rl_leaderboard_start.setVisibility(View.GONE);
				rl_leaderboard_end.setVisibility(View.GONE);

				txt_group_room_name.setVisibility(View.VISIBLE);
				txt_group_notice.setVisibility(View.VISIBLE);
				txt_group_start.setVisibility(View.VISIBLE);
				txt_group_finish.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Serialisation holder for the member list sent to the server; Gson turns a list of them into
	 * an array like [{"appuserno":"…"}].
	 */
	private class FriendInfo
	{
		String appuserno = "";
	}
	/**
	 * Set when members are added on this screen; tap removals do not touch it. onDestroy reads it
	 * to decide whether to send an update.
	 */
	private boolean bChangedMembers = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null adapter means onCreate finished early without building the screen, so there is
		// nothing to release or save.
		if (mAdapterGroupFriends == null)
			return;
		// Drops the listeners held by the shared data objects so they no longer reference this
		// activity.
		GameInfoData.getInstance().setGroupListener(null);
		mAdapterGroupFriends.setOnItemClickListener(null);

		// A server update is sent only from an existing group, by a non-owner, when the invite
		// flag is "1" and members were added on this screen. In every other case
		// only the local group cache is refreshed.
		if( create_type == Consts.GROUP_CREATE || GroupEditData.getInstance().getIsOwner().equals("1") ||
				!GroupEditData.getInstance().getInviteYN().equals("1") || !bChangedMembers ) {
			/// 아무런 변경도 하지 않은 경우에는 서버 업데이트를 하지 않는다.
			MbizPlatformLib.getInstance().updateCacheForGroup("group");
		} else {
			// A null view marks this as an automatic save, so SaveGroup's update path skips the
			// restart toast and logs the edit event.
			SaveGroup(null, true);
		}
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_before_game_history:
                // Opens the previous-results screen for this group, passing groupno in the extras.
                Intent intent = new Intent(this, BeforeGameHistoryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("groupno", groupno);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
			case R.id.btn_set_group_enter:
			case R.id.rl_top_right_button:
			{
				// Both the bottom button and the top-right action save; the guard drops repeated
				// taps while a request is in flight.
				if( !bSavingGroup  ) {
					bSavingGroup = true;
					SaveGroup(v, true);
				}
			}
            break;
			case R.id.btn_delete_group:
			{
				// Asks for confirmation first; the "no" handler is empty, so only "yes" sends the
				// delete request.
				UIUtils.showConfirmDialog(this, getString(R.string.pa_title_confirm), getString(R.string.msg_confirm_delete_group),
						getString(R.string.pa_text_no),
						getString(R.string.pa_text_yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only a successful delete reloads the data and closes with
								// RESULT_OK; otherwise the server message is shown.
								MbizPlatformLib.getInstance().deleteGroup(new MbizResponseHandler() {
									@Override
									public void onCompleted(int resultCode, JSONObject result) {
										if (resultCode != 1) {
											UIUtils.showNoticeDialog(GroupActivity.this, getApplicationContext().getString(R.string.pa_title_notice), result.optString("message"));
											return;
										}
										GameInfoData.getInstance().loadData(false);
										MbizPlatformLib.getInstance().getGroupList(null, false, false);

										setResult(RESULT_OK);
										finish();
									}
								}, groupno);
							}
						});
			}
			break;
			case R.id.btn_withdrawer_group:
			{
				UIUtils.showConfirmDialog(this, getString(R.string.pa_title_confirm),
						getString(R.string.msg_confirm_cancel_membership_group),
						getString(R.string.pa_text_no),
						getString(R.string.pa_text_yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Leaving the group closes the screen with RESULT_OK on success;
								// otherwise the server message, or a generic failure text, is
								// shown and any exception is swallowed.
								MbizPlatformLib.getInstance().unregisterGroup(new MbizResponseHandler() {
									@Override
									public void onCompleted(int resultCode, JSONObject result) {
										try {
											if (resultCode == 1) {
												setResult(RESULT_OK);
												finish();
											} else {
												String message = result.has("message") ? result.optString("message") : getApplicationContext().getString(R.string.msg_request_fail);
												if (GroupActivity.this != null) {
													UIUtils.showNoticeDialog(GroupActivity.this, getApplicationContext().getString(R.string.pa_title_notice), message);
												}
											}
										} catch (Exception e) {

										}
									}
								}, groupno);
							}
                        });
            }
            break;
        }
    }

	/**
	 * Turns a stored date into "<locale date> HH:mm" via GlobalUtil's local conversion; an
	 * unparsable value gives "". With isStartDate it also records the hour, e.g. a 09:15 start
	 * sets groupStartHour to "09:15".
	 */
	public String strToLocaleDate(String date, boolean isStartDate)
	{
		String rtnDate = "";
		try {
			Date dt = GlobalUtil.getConvertToLocalDate(date);
			if( dt == null )
				rtnDate = "";
			else {
				if( isStartDate )
					groupStartHour = hourFormat.format(dt);
				rtnDate = dateFormatLocale.format(dt) + " " + hourFormat.format(dt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnDate;
	}

	/**
	 * Expects "yyyy-MM-dd HH:mm:ss", as built by DateSetListener, and returns only the locale date
	 * part; on a parse failure it returns "". When creating or restarting, it also resets
	 * groupStartHour to the current time.
	 */
	public String strToLocaleDateOnly(String date)
	{
		String rtnDate = "";
		try {
			Date dt = dateFormat.parse(date);
			if( create_type == Consts.GROUP_CREATE || GroupEditData.getInstance().getIsEnded().equals("1") )
			{
				groupStartHour = hourFormat.format(new Date());
			}
			rtnDate = dateFormatLocale.format(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return rtnDate;
	}

	/**
	 * Starts the game screen for this group; "&groupno=" is appended, so gameUrl is expected to
	 * already carry a query string.
	 */
	public void startGame(String gameUrl, String competeno) {
        Intent intent = new Intent(this, GamePlayActivity.class);
        intent.putExtra("gameUrl", gameUrl + "&groupno=" + groupno);
        intent.putExtra("competeNo", competeno);
        intent.putExtra("groupNo", groupno);
        startActivityForResult(intent, GAME_REQUEST_CODE);

        try {
            // Records the launch with the analytics libraries; failures there are caught together
            // with the ticket update.
            AdjustEvent event = new AdjustEvent("fy0wtw");
            Adjust.trackEvent(event);
            FlurryAgent.logEvent("Click_Group_Campaign");
            // Decrements the locally cached ticket count and floors it at zero, e.g. "0" stays
            // "0"; a non-numeric count throws and is caught, leaving the profile unchanged.
            int getTicketAmt = Integer.valueOf(UserInfoData.getInstance().getTicketAmt()) - 1;
            if(getTicketAmt < 0) {
                getTicketAmt = 0;
            }
            UserInfoData.getInstance().setTicketAmt(String.valueOf(getTicketAmt));
            UserInfoData.getInstance().updateProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void SaveGroup(final View v, final boolean bAfterFinish )
	{
		// Creating requires a selected campaign. Editing takes the campaign from the group's first
		// mini-game (a restart, the one picked in the list), or sends "" if it has none.
		final GameInfoData.HmgCampaign selected_campaign = GameInfoData.getInstance().getSelectedCampaign();
		// A new group cannot be saved without a selected campaign; the guard is cleared so the
		// user can try again after choosing one.
		if( create_type == Consts.GROUP_CREATE && selected_campaign == null )
		{
			UIUtils.showNoticeDialog(this, getApplicationContext().getString(R.string.pa_title_notice), getString(R.string.txt_input_group_room_minigame));
			bSavingGroup = false;
			return;
		}

		// Non-owners of an existing group skip the name check because they cannot edit it;
		// everyone else needs a name with a non-space character, e.g. "   " fails and shows the
		// notice in the else branch.
		if( (create_type != Consts.GROUP_CREATE && !GroupEditData.getInstance().getIsOwner().equals("1")) ||
				(!TextUtils.isEmpty(etx_group_room_name.getText().toString()) && etx_group_room_name.getText().toString().trim().length() != 0) )
		{
			String title, notice, sdate, edate;
			int ivyn;

			// Non-owners resend the stored title, notice, dates and invite flag, so their save
			// changes only the member list; an empty invite flag becomes 0.
			if( create_type != Consts.GROUP_CREATE && !GroupEditData.getInstance().getIsOwner().equals("1"))
			{
				title = GroupEditData.getInstance().getGroupTitle();
				notice = GroupEditData.getInstance().getGroupComment();
				sdate = GroupEditData.getInstance().getStartDate();
				edate = GroupEditData.getInstance().getEndate();
				ivyn = TextUtils.isEmpty(GroupEditData.getInstance().getInviteYN()) ? 0 : Integer.valueOf(GroupEditData.getInstance().getInviteYN());
			}
			else {
				title = etx_group_room_name.getText().toString();
				notice = etx_group_room_notice.getText().toString();
				// A new or restarted group starts now; a running group keeps its stored start.
				if( create_type == Consts.GROUP_CREATE || GroupEditData.getInstance().getIsEnded().equals("1") )
				{
					sdate = dateFormat.format(new Date());
				}
				else
				{
					sdate = GroupEditData.getInstance().getStartDate();
				}

				try {
					edate = endDate;
				} catch (Exception e) {
					edate = "";
				}
				// Invite flag is 1 when the checkbox is checked and 2 when it is not.
				ivyn = checkbox.isChecked() ? 1 : 2;
			}

			// ":00" supplies the seconds missing from the "yyyy-MM-dd HH:mm" end form, e.g. "…
			// 14:30" becomes "… 14:30:00" before GlobalUtil converts it to server time.
			final String 	startdate = GlobalUtil.getConvertToServerTime(sdate + ":00");
			final String 	enddate = GlobalUtil.getConvertToServerTime(edate + ":00");
			final int inviteyn = ivyn;
			// Count includes every entry in group_members, so the creator and fixed members are
			// counted along with friends added here.
			final int membercount = group_members.size();
			ArrayList<FriendInfo> friends = new ArrayList<>();
			for( MemberInfo item : group_members )
            {
                FriendInfo info = new FriendInfo();
                info.appuserno = item.getAppuserno();
                friends.add(info);
            }

            String friends_data = new Gson().toJson(friends);

			String campaignno = "";
			String campaignimg = "";
			if( create_type == Consts.GROUP_CREATE )
			{
				campaignno = selected_campaign.getGcampaignno();
                campaignimg = selected_campaign.getThumbnail();
            }
			else
			{
				if( GroupEditData.getInstance().get_hmg_Items().size() > 0 )
				{
					campaignno = GroupEditData.getInstance().get_hmg_Items().get(0).getGroupCampaignno();
					campaignimg = GroupEditData.getInstance().get_hmg_Items().get(0).getThumbnail();
				}
				// For an existing group the first mini-game is the default, but a selected entry
				// in group_campaigns, filled only for ended groups, replaces it; the last selected
				// one found wins.
				for( GameInfoData.HmgCampaign campaign : group_campaigns )
				{
					if( campaign.isSelected() )
					{
						campaignno = campaign.getGcampaignno();
						campaignimg = campaign.getThumbnail();
					}
				}
			}

			final String title_ok = title;
			final String notice_ok = notice;
			final String group_campaignno = campaignno;
			final String group_campaign_img = campaignimg;

			// Create path: on success a local room item is built from the sent values so the group
			// list shows the new group without a refetch.
			if( create_type == Consts.GROUP_CREATE ) {
				MbizPlatformLib.getInstance().CreateGroup(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						try {
							bSavingGroup = false;
							if (resultCode == 1) {
                                try {
                                    AdjustEvent event = new AdjustEvent("2v9ce1");
                                    Adjust.trackEvent(event);
                                    FlurryAgent.logEvent("Create_Group");
                                } catch (Exception e) {

                                }

								GroupRoomData.GroupRoomItem item = new GroupRoomData.GroupRoomItem();

								// The new group number comes from the response, or "0" when the
								// response does not include it.
								item.setGroupno(result.has("groupno") ? result.optString("groupno") : "0");
								item.setGroupTitle(title_ok);
								item.setGroupComment(notice_ok);
								item.setStartDate(startdate);
								item.setEndDate(enddate);
								item.setMemberCount(String.valueOf(membercount));
								item.setMainImg(group_campaign_img);
								item.setOwnerImage(UserInfoData.getInstance().getUserImg());
								item.setOwnerNick(UserInfoData.getInstance().getUserNick());
								item.setRanking("0");

								// Adds the room to the cached list and reloads game info before
								// closing; on failure the message is shown and the screen stays
								// open.
								GroupRoomData.getInstance().addItem( item );
								GameInfoData.getInstance().loadData(false);
								finish();
							} else {
								String message = result.has("message") ? result.optString("message") : getApplicationContext().getString(R.string.msg_request_fail);
								UIUtils.showNoticeDialog(GroupActivity.this, getApplicationContext().getString(R.string.pa_title_notice), message);
							}
						} catch (Exception e) {

						}

					}
				}, group_campaignno, group_campaign_img, title_ok, notice_ok, startdate,
						enddate, inviteyn, membercount, friends_data);
			}
			else
			{
				// Update path: the guard is cleared first, then on success every cached room with
				// this groupno is patched with the values just sent.
				MbizPlatformLib.getInstance().updateGroup(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						bSavingGroup = false;
						if (resultCode == 1) {
							ArrayList<GroupRoomData.GroupRoomItem> items = GroupRoomData.getInstance().getItems();
							for (GroupRoomData.GroupRoomItem item : items) {
								if (item.getGroupno().equals(groupno)) {
									item.setGroupTitle(title_ok);
									item.setGroupComment(notice_ok);
									item.setStartDate(startdate);
									item.setEndDate(enddate);
									item.setMemberCount(String.valueOf(membercount));
								}
							}

							// The restart toast and restart event fire only for a button-triggered
							// save of an ended group; all other successful updates log the edit
							// event.
							if (v != null && GroupEditData.getInstance().getIsEnded().equals("1")) {
								showCustomToast(v, getString(R.string.str_txt_restart_description));

                                try {
                                    AdjustEvent event = new AdjustEvent("5cg3xd");
                                    Adjust.trackEvent(event);
                                    FlurryAgent.logEvent("Restarted_Group");
                                } catch (Exception e) {

                                }
							} else {
                                try {
                                    AdjustEvent event = new AdjustEvent("2nn6my");
                                    Adjust.trackEvent(event);
                                    FlurryAgent.logEvent("Edited_Group");
                                } catch (Exception e) {

                                }
							}

							// Requests a fresh leaderboard for the group, with no response
							// handler, before closing.
							MbizPlatformLib.getInstance().getGroupLeaderBoard(null, groupno);

							finish();
						} else {
							if( GroupActivity.this != null ) {
								String message = result.has("message") ? result.optString("message") : getApplicationContext().getString(R.string.msg_request_fail);
								// On failure the notice dialog's button closes the screen as well.
								UIUtils.showNoticeDialog(GroupActivity.this, getApplicationContext().getString(R.string.pa_title_notice), message, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								});
							}
						}
					}
				}, groupno, group_campaignno, group_campaign_img, title_ok, notice_ok, startdate, enddate, inviteyn, membercount, friends_data, "");
			}
		} else {
			UIUtils.showNoticeDialog(this, getApplicationContext().getString(R.string.pa_title_notice), getString(R.string.txt_input_group_room_name));
			bSavingGroup = false;
		}
	}

	/**
	 * Handles the end-date picker: it stores the picked day, rebuilds endDate for the server and
	 * shows the locale form in the end field.
	 */
	private class DateSetListener implements DatePickerDialog.OnDateSetListener {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// When creating or restarting, the start field is reset to the "now" text, since those
			// saves start at the current time.
			if( create_type == Consts.GROUP_CREATE || create_type == Consts.GROUP_RESTART )
			{
				etx_group_room_leaderboard_start.setText(getString(R.string.txt_now_time));
			}

			mYear = year;
			// DatePicker months are zero-based, so one is added; month and day are zero-padded,
			// e.g. month index 2 becomes "03" and day 5 becomes "05".
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			String date = new StringBuilder().append(mYear).append("-")
					.append((mMonth < 10) ? "0" + mMonth : mMonth ).append("-")
					.append((mDay < 10) ? "0" + mDay : mDay).append(" ").append("00:00:00").toString();

			// endDate becomes "yyyy-MM-dd HH:mm", using groupStartHour when set and otherwise the
			// current time of day.
			endDate = setEndDateFormat( new StringBuilder().append(mYear).append("-")
					.append((mMonth < 10) ? "0" + mMonth : mMonth ).append("-")
					.append((mDay < 10) ? "0" + mDay : mDay).toString());
			etx_group_room_leaderboard_end.setText( setEndDateFormat(strToLocaleDateOnly(date)));
		}
	}

	/**
	 * Initial picker position until the user chooses a day; after that it reopens on the last
	 * chosen day.
	 */
	private int mYear = 2000;
	private int mMonth = 1;
	private int mDay = 1;

	DateSetListener _datePickerDialogCallback = new DateSetListener();

	public void OpenDatePickerDialog()
	{
		Calendar c = Calendar.getInstance();

			// mMonth is one-based here, so one is subtracted to get the zero-based month
			// DatePickerDialog expects.
			DatePickerDialog dpd = new DatePickerDialog(
					new ContextThemeWrapper(GroupActivity.this,
							android.R.style.Theme_Holo_Light_Dialog_NoActionBar),
                    _datePickerDialogCallback,
                    mYear, mMonth - 1, mDay);

            // earliest selectable end date is tomorrow
            dpd.getDatePicker().setMinDate(c.getTimeInMillis() + (1000 * 60 * 60 * 24));
			dpd.show();
	}

	/**
	 * Rebinds the member list to a new adapter over group_members.
	 */
	public void setFriends()
	{
		ArrayList<GroupFriendsData.GroupFrinedItem> list = new ArrayList<>();
		int count = GroupGameData.getInstance().get_friend_Items().size();
		for( int i = 0; i < count; i++)
		{
			GroupGameData.FriendData mdata = GroupGameData.getInstance().get_friend_Items().get(i);
			GroupFriendsData.GroupFrinedItem item = new GroupFriendsData.GroupFrinedItem();

			item.setHscore(mdata.getHscore());
			item.setUserno(mdata.getAppuserno());
			item.setLevelimage(mdata.getLevelimage());
			item.setUserimg(mdata.getUserimg());
			item.setAppuserno(mdata.getAppuserno());
			item.setDraws(mdata.getDraws());
			item.setLevels(mdata.getLevels());
			item.setLeveltitle(mdata.getLeveltitle());
			item.setLoses(mdata.getLoses());
			item.setNickname(mdata.getNickname());
			item.setPlays(mdata.getPlays());
			item.setRegistDate(mdata.getRegistDate());
			item.setWins(mdata.getWins());

			list.add(item);
		}

		mAdapterGroupFriends = new NewGroupFriendsCardViewAdapter(group_members);
		mRecyclerViewGroupFriends.setAdapter(mAdapterGroupFriends);
	}

	/**
	 * Builds a long, full-width toast at the bottom of the screen from toast_layout and puts the
	 * message into its text view.
	 */
	public void showCustomToast(View view, String message) {
		Context context = getApplicationContext();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_layout,
				(ViewGroup) view.findViewById(R.id.toast_layout_root));

		TextView message_text = (TextView) layout.findViewById(R.id.tx_message);
		message_text.setText(message);

		Toast toast = new Toast(GroupActivity.this);
		toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

    /**
     * Offers only friends that are not yet members; if every cached friend is already in the
     * group, a short toast says so instead of opening the dialog.
     */
    public void ShowAddFriendDialog()
    {
        // Clones the friend cache so removing existing members below does not change the shared
        // list.
        ArrayList<GroupFriendsData.GroupFrinedItem> listdata =
                (ArrayList<GroupFriendsData.GroupFrinedItem>)GroupFriendsData.getInstance().getItems().clone();

        ArrayList<GroupFriendsData.GroupFrinedItem> tempdata = new ArrayList<>();
        for( MemberInfo info : group_members )
        {
            for( int i = 0; i < listdata.size(); i++ )
            {
                if( info.getAppuserno().equals( listdata.get(i).getAppuserno()) )
                {
                    tempdata.add(listdata.get(i));
                }
            }
        }
        // Existing members are collected first and removed in one call, so the list is not
        // modified while it is being indexed.
        listdata.removeAll(tempdata);
        tempdata.clear();

        if( listdata.size() == 0 ){
            try {
                Toast.makeText(GroupActivity.this, getString(R.string.msg_no_more_friend), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }
        } else {
            AddFriendDialog dialog = new AddFriendDialog(GroupActivity.this,
                    group_members);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.show();

            dialog.setOnAddFriendDialogListener(new AddFriendDialog.AddFriendDialogListener() {
                @Override
                public void AddFriendDialogResult(int resultCode, ArrayList<GroupFriendsData.GroupFrinedItem> list) {
                    // Each friend returned by the dialog is added as an unfixed member and marks
                    // bChangedMembers; the list is not checked for duplicates here.
                    synchronized (group_members) {
                        for (GroupFriendsData.GroupFrinedItem item : list) {
                            MemberInfo infodata = new MemberInfo();
                            infodata.setAppuserno(item.getAppuserno());
                            infodata.setNick(item.getNickname());
                            infodata.setUserimg(item.getUserimg());
                            infodata.setIsFixed(false);
                            group_members.add(infodata);
                            bChangedMembers = true;
                        }
                    }

                    if( create_type == Consts.GROUP_CREATE )
                        btn_friend_all_check.setVisibility(group_members.size() >= 1 ? View.GONE : View.VISIBLE);
                    mAdapterGroupFriends.notifyDataSetChanged();
                }
            });
        }
    }

	/**
	 * Period labels loaded from resources in onCreate; label i corresponds to entry i of the day
	 * table in GetLeaderBoardEndDate.
	 */
	String[] leaderboard_start_str;
	/**
	 * Lists the period labels; picking one sets the start label and recomputes both the shown end
	 * date and endDate for that period.
	 */
	private void ShowGroupLeaderboardStart()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(GroupActivity.this);
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(GroupActivity.this,R.layout.dday_row, R.id.text_dday, leaderboard_start_str);
		builder.setAdapter(mAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
                etx_group_room_leaderboard_start.setText(leaderboard_start_str[which]);
                etx_group_room_leaderboard_end.setText(GetLeaderBoardEndDate(which));
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

    /**
     * which must be 0 to 5; any other index throws ArrayIndexOutOfBoundsException. For example,
     * which 3 means 14 days: endDate gets that day in yyyy-MM-dd form, and the locale form is
     * returned, each with the start hour appended.
     */
    private String GetLeaderBoardEndDate(int which){
		int[] day = { 1, 3, 7, 2 * 7, 3 * 7, 4 * 7 };
		endDate = setEndDateFormat(getEndOperationDate(true, day[which]));
        return setEndDateFormat(setOperationDate(true, day[which]));
    }

	String 	groupStartHour = "";
	/**
	 * Appends a time of day to a date string: groupStartHour when one has been parsed, otherwise
	 * the current HH:mm, so with a 09:15 start every end date ends in "09:15".
	 */
	public String setEndDateFormat(String dt) {
		if(TextUtils.isEmpty(groupStartHour)) {
			return dt + " " + hourFormat.format(new Date());
		}
		return dt + " " + groupStartHour;
	}

    /**
     * Offsets today by value days, forward when mode is true and backward otherwise, and formats
     * the result in the device's locale for display.
     */
    public String setOperationDate(boolean mode, int value) {
        String rtnDate;
        Calendar cal = Calendar.getInstance();
        if (mode == true) {
            cal.add(Calendar.DATE, value);
        } else {
            cal.add(Calendar.DATE, -value);
        }
        rtnDate = dateFormatLocale.format(cal.getTime());
        return rtnDate;
    }

	/**
	 * Fixed patterns in the default locale: dateFormat parses and builds full timestamps,
	 * dayFormat builds the date part of endDate, and hourFormat builds the HH:mm part.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");

	/**
	 * Server-bound end date in "yyyy-MM-dd HH:mm" form, written by GetLeaderBoardEndDate,
	 * DateSetListener and the group load, and read by SaveGroup.
	 */
	String endDate = "";
    String endOperationDate = "";

    /**
     * Same day offset as setOperationDate, but formatted as yyyy-MM-dd so SaveGroup can convert
     * the result to server time.
     */
    public String getEndOperationDate(boolean mode, int value) {
        String rtnDate;
        GregorianCalendar cal = new GregorianCalendar();
        if (mode == true) {
            cal.add(Calendar.DATE, value);
        } else {
            cal.add(Calendar.DATE, -value);
        }
        rtnDate = dayFormat.format(cal.getTime());
        return rtnDate;
    }
}
