/*
 * Lets a user view, edit or delete a group. Group details come from the GroupLeaderBoardData
 * singleton, and the ownership and invite flags come from GroupEditData. Owners get editable
 * fields and everyone else gets read-only texts. onCreate finds every view and attaches the
 * listeners, and only then calls initData, which replaces the defaults with the stored group
 * values and builds the member list. Saving goes through MbizPlatformLib.updateGroup and deleting
 * through deleteGroup. Either one, when it succeeds, returns RESULT_OK with a BUTTON_KEY extra and
 * finishes.
 */
package net.priterio.hmg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.GlobalUtil;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GroupEditData;
import com.priterio.mbizlib.platformlib.data.GroupFriendsData;
import com.priterio.mbizlib.platformlib.data.GroupLeaderBoardData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.priterio.hmg.popup.LoadingProgressDialog;
import net.priterio.hmg.utils.MbizFunc;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class EditGroupActivity extends Activity {

    private RecyclerView mRecyclerViewGroupFriends;
    private static RecyclerView.Adapter mAdapterGroupFriends;
    private LinearLayoutManager mLayoutManagerGroupFriends;

    ImageView campaign_image;
    TextView tx_campaign_title;
    TextView tx_campaign_status;
    Button btn_addfriend;
    Button btn_before_game_history;

    Button btn_delete_group;
    Button btn_set_group_enter;
    Button btn_friend_all_check;

    View checkbox_bg;

    View rl_top_save_button;

    /**
     * Starts as the whole friend list from GroupFriendsData and is replaced in initData by the
     * current members; the save handler counts and serializes whatever this holds at click time.
     */
    ArrayList<GroupFriendsData.GroupFrinedItem> edit_group_friend_data = null;
    /**
     * Friends who are already group members, built in initData in leaderboard order;
     * CheckGroupFriend always places these first in a merged list.
     */
    ArrayList<GroupFriendsData.GroupFrinedItem> defaultFriendDatas = null;

    View btn_profile_arrow_back;

    CheckBox checkbox;

    // final
    private final String OWNER = "1";
    /**
     * Compared with GroupEditData.getIsOwner(). initData switches to read-only only for NOT_OWNER,
     * while the edit gestures require OWNER exactly, so any third value shows editable fields that
     * ignore taps.
     */
    private final String NOT_OWNER = "2";
    /**
     * Compared with GroupEditData.getInviteYN(); the save handler sends the checkbox as the ints 1
     * and 2, matching these codes.
     */
    private final String INVITE_YES = "1";
    private final String INVITE_NO = "2";

    // item
    EditText etx_group_room_name;
    EditText etx_group_room_notice;
    EditText etx_group_room_leaderboard_start;
    EditText etx_group_room_leaderboard_end;
    ScrollView scroll_view;
    View rl_leaderboard_start;
    View rl_leaderboard_end;

    // read-only views for non-owners
    TextView txt_group_room_name;
    TextView txt_group_room_notice;
    TextView txt_group_room_leaderboard_start;
    TextView txt_group_room_leaderboard_end;

    /**
     * Labels for the D-day dialog from R.array.group_leaderboard_start; the same index picks a day
     * count in GetLeaderBoardEndDate.
     */
    String[] leaderboard_start_str;

    // group detail data
    GroupLeaderBoardData leaderboarddata;

    // data temp
    private int mYear = 2000, mMonth = 1, mDay = 1;
    /**
     * Index 2 into both the start labels and the end-day table, so the first end date is 7 days
     * out; initData later overwrites both fields.
     */
    final int DEFAULT_DATE_TYPE = 2;
    /**
     * One listener instance is shared by every picker that OpenDatePickerDialog opens.
     */
    DateSetListener _datePickerDialogCallback = new DateSetListener();
    /**
     * Stores the last pick in mYear, mMonth and mDay so the next picker reopens on it; until the
     * first pick those fields keep their initial values.
     */
    private class DateSetListener implements DatePickerDialog.OnDateSetListener
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            mYear = year;
            // DatePicker months are zero-based, so adding 1 keeps mMonth one-based;
            // OpenDatePickerDialog subtracts 1 when reopening.
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;

            // The numbers are not zero-padded: picking March 5 gives text ending in "-3-5", which
            // is shorter than 10 characters, so getEndDate uses the whole text.
            String day_str = mYear + "-" + mMonth + "-" + mDay;
            etx_group_room_leaderboard_end.setText(day_str);
        }
    }

    /**
     * Taken from the "groupno" intent extra and sent with both the update and the delete request.
     */
    private String groupno = "";
    /**
     * Sent to updateGroup as the string "1".
     */
    int group_campaignno = 1;

    /**
     * Created lazily by showProgressBar and kept so that later calls can check isShowing.
     */
    public LoadingProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_group);

        // A saved state means the system is recreating the activity; that case and a missing
        // platform instance both end in finish() instead of rebuilding the screen.
        if(savedInstanceState == null && MbizPlatformLib.getInstance() != null) {
                // Registers this activity with the platform library; onResume repeats the call.
                MbizPlatformLib.getInstance().setCurrentActivity(this);

                groupno = getIntent().getStringExtra("groupno");
                leaderboarddata = GroupLeaderBoardData.getInstance();

                // header
                campaign_image = (ImageView) findViewById(R.id.campaign_image);
                tx_campaign_title = (TextView) findViewById(R.id.tx_campaign_title);
                tx_campaign_status = (TextView) findViewById(R.id.tx_campaign_status);

                // init data
                edit_group_friend_data = GroupFriendsData.getInstance().getItems();
                leaderboard_start_str = getResources().getStringArray(R.array.group_leaderboard_start);

                // before_game_history
                btn_before_game_history = (Button) findViewById(R.id.btn_before_game_history);

                // 이전기록 없을경우 안보이게한다.
                if (GroupEditData.getInstance().get_lastdata_Items() == null || GroupEditData.getInstance().get_lastdata_Items().size() == 0) {
                    btn_before_game_history.setVisibility(View.GONE);
                }

                btn_before_game_history.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    Intent intent = new Intent(EditGroupActivity.this, BeforeGameHistoryActivity.class);
                    startActivity(intent);
                    }
                });

                // back buton
                btn_profile_arrow_back = findViewById(R.id.btn_profile_arrow_back);
                btn_profile_arrow_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Finishes without setResult, so the caller gets the default
                        // RESULT_CANCELED and no BUTTON_KEY.
                        finish();
                    }
                });

                // top right button
                rl_top_save_button = findViewById(R.id.rl_top_save_button);
                rl_top_save_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // add friend button
                btn_addfriend = (Button) findViewById(R.id.btn_addfriend);
                btn_addfriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens unless the user is NOT_OWNER and invites are INVITE_NO. An owner,
                        // or any member when invites are allowed, passes.
                        if (!GroupEditData.getInstance().getIsOwner().equals(NOT_OWNER) || !GroupEditData.getInstance().getInviteYN().equals(INVITE_NO))
                            ShowAddFriendDialog();
                    }
                });



                txt_group_room_name = (TextView) findViewById(R.id.txt_group_room_name);
                txt_group_room_notice = (TextView) findViewById(R.id.txt_group_room_notice);
                txt_group_room_leaderboard_start = (TextView) findViewById(R.id.txt_group_room_leaderboard_start);
                txt_group_room_leaderboard_end = (TextView) findViewById(R.id.txt_group_room_leaderboard_end);

                // set enter_group
                btn_set_group_enter = (Button) findViewById(R.id.btn_set_group_enter);
                btn_set_group_enter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name is checked before the notice, so if both are empty only the
                        // name prompt appears; the request goes out only when both have text.
                        if (etx_group_room_name.getText().length() == 0) {
                            UIUtils.showNoticeDialog(EditGroupActivity.this,
                                    getApplicationContext().getString(R.string.pa_title_notice),
                                    getString(R.string.txt_input_group_room_name));
                        } else if (etx_group_room_notice.getText().length() == 0) {
                            UIUtils.showNoticeDialog(EditGroupActivity.this,
                                    getApplicationContext().getString(R.string.pa_title_notice),
                                    getString(R.string.txt_input_group_room_notice));
                        } else {

                            String grouptitle = etx_group_room_name.getText().toString();
                            String groupcomment = etx_group_room_notice.getText().toString();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                            Date date = new Date();

                            // The start is the current local time in "yyyy-MM-dd HH:mm", sent as
                            // it is, while the end goes through the server-time conversion.
                            String start_date = dateFormat.format(date);
                            // Index 11 in "yyyy-MM-dd HH:mm" is where the time begins, so this
                            // passes only "HH:mm". getEndDate then joins it to the date part of
                            // the end field, and the result goes out in server time with seconds,
                            // as the server reads it.
                            String end_date = GlobalUtil.getConvertToServerTime(getEndDate(dateFormat.format(date).substring(11)) + ":00");
                            // A checked box sends 1 and an unchecked box sends 2.
                            int inviteyn = checkbox.isChecked() ? 1 : 2;
                            // The count and the JSON both come from the list that initData built,
                            // so they always agree.
                            int member_count = edit_group_friend_data.size();
                            String member_data = getFriendJson();


                            // Empty string when no member carries the marker that getMyRanking
                            // looks for.
                            String my_ranking = getMyRanking();

                            // When the platform instance is gone, nothing is sent and the screen
                            // stays open.
                            if(MbizPlatformLib.getInstance() != null)
                                MbizPlatformLib.getInstance().updateGroup(new MbizResponseHandler() {
                                @Override
                                public void onCompleted(int status, JSONObject result) {
                                    // Read before the try so the catch block can show the same
                                    // message.
                                    String message = result.optString("message");
                                    try {
                                        if (status == 1) {
                                            // Reuses the launching intent as the result data; the
                                            // caller tells save from delete by the BUTTON_KEY
                                            // value.
                                            Intent intent = getIntent();
                                            Bundle extras = new Bundle();
                                            extras.putInt("BUTTON_KEY", Consts.BUTTON_ID_EDIT_GROUP_SAVE);
                                            intent.putExtras(extras);

                                            setResult(RESULT_OK, intent);

                                            EditGroupActivity.this.finish();
                                        } else {
                                            UIUtils.showNoticeDialog(EditGroupActivity.this, getApplicationContext().getString(R.string.pa_title_notice), message);
                                        }
                                    } catch (Exception e) {
                                        // Any exception while building the result falls back to
                                        // showing the server message.
                                        UIUtils.showNoticeDialog(EditGroupActivity.this, getApplicationContext().getString(R.string.pa_title_notice), message);
                                    }
                                }
                            }, groupno, group_campaignno + "", "", grouptitle, groupcomment, start_date, end_date, inviteyn, member_count, member_data, my_ranking);
                        }
                    }
                });

                // delete_group
                btn_delete_group = (Button) findViewById(R.id.btn_delete_group);
                btn_delete_group.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request goes out on the first tap and carries only groupno.
                        MbizPlatformLib.getInstance().deleteGroup(new MbizResponseHandler() {
                            @Override
                            public void onCompleted(int status, JSONObject result) {
                                // Finishes with 1004 only when the delete succeeds; otherwise the
                                // server message is shown.
                                if (status != 1) {
                                    UIUtils.showNoticeDialog(EditGroupActivity.this, getApplicationContext().getString(R.string.pa_title_notice), result.optString("message"));
                                    return;
                                }
                                Intent intent = getIntent();
                                Bundle extras = new Bundle();
                                extras.putInt("BUTTON_KEY", Consts.BUTTON_ID_EDIT_GROUP_DELETE);
                                intent.putExtras(extras);

                                setResult(RESULT_OK, intent);

                                EditGroupActivity.this.finish();
                            }
                        }, groupno);
                    }
                });

                // All Check
                btn_friend_all_check = (Button) findViewById(R.id.btn_add_all_myfriends);

                // Uses the same rule as the add-friend tap check, so the button is visible exactly
                // when adding friends is allowed.
                if (!GroupEditData.getInstance().getIsOwner().equals(NOT_OWNER) || !GroupEditData.getInstance().getInviteYN().equals(INVITE_NO))
                    btn_friend_all_check.setVisibility(View.VISIBLE);
                else
                    btn_friend_all_check.setVisibility(View.GONE);

                btn_friend_all_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // edit views
                etx_group_room_name = (EditText) findViewById(R.id.edt_group_room_name);
                scroll_view = (ScrollView) findViewById(R.id.scroll_view);
                etx_group_room_notice = (EditText) findViewById(R.id.edt_group_notice);
                etx_group_room_notice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // Matches the IME Done action or a hardware Enter key; event can be null
                        // for soft-keyboard actions, hence the null check before getKeyCode.
                        if (actionId == EditorInfo.IME_ACTION_DONE
                                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            MbizFunc.hideSoftKeyboard(EditGroupActivity.this, etx_group_room_notice);
                            // After the keyboard closes, scrolls the ScrollView to its bottom.
                            scroll_view.fullScroll(View.FOCUS_DOWN);
                            handled = true;
                        }
                        // Returning false for any other action leaves it to the editor's default
                        // handling.
                        return handled;
                    }
                });

                etx_group_room_leaderboard_start = (EditText) findViewById(R.id.etx_group_room_leaderboard_start);
                // Default label index 2, paired with the 7-day default end date set below;
                // initData replaces both.
                etx_group_room_leaderboard_start.setText(leaderboard_start_str[2]);
                etx_group_room_leaderboard_start.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {


                        // Only OWNER opens the dialog, and acting only on ACTION_UP gives one
                        // dialog per tap instead of one per DOWN or MOVE event.
                        if (GroupEditData.getInstance().getIsOwner().equals(OWNER)) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                ShowGroupLeaderboardStart();
                            }
                        }

                        // Returning false lets the EditText handle the touch as usual after the
                        // dialog opens.
                        return false;
                    }
                });

                rl_leaderboard_start = findViewById(R.id.rl_leaderboard_start);
                rl_leaderboard_end = findViewById(R.id.rl_leaderboard_end);

                etx_group_room_leaderboard_end = (EditText) findViewById(R.id.etx_group_room_leaderboard_end);
                // GetLeaderBoardEndDate(2) reads LEADER_BOARD_END[2] = 7, so the default end lies
                // 7 days ahead.
                etx_group_room_leaderboard_end.setText(GetLeaderBoardEndDate(DEFAULT_DATE_TYPE));
                etx_group_room_leaderboard_end.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (GroupEditData.getInstance().getIsOwner().equals(OWNER)) {
                            OpenDatePickerDialog();
                        }
                    }
                });

                checkbox = (CheckBox) findViewById(R.id.checkbox);

                checkbox_bg = findViewById(R.id.checkbox_bg);
                checkbox_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only OWNER can toggle the box; for anyone else a tap on the background
                        // does nothing, and initData also makes the checkbox non-focusable for
                        // NOT_OWNER.
                        if (GroupEditData.getInstance().getIsOwner().equals(OWNER)) {
                            if (checkbox.isChecked()) {
                                checkbox.setChecked(false);
                            } else {
                                checkbox.setChecked(true);
                            }
                        }
                    }
                });

                // friends list
                mRecyclerViewGroupFriends = (RecyclerView) findViewById(R.id.rcv_group_friends);

                // use a linear layout manager
                mLayoutManagerGroupFriends = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                // A horizontal, non-reversed list of group friends.
                mRecyclerViewGroupFriends.setLayoutManager(mLayoutManagerGroupFriends);
                mRecyclerViewGroupFriends.setItemAnimator(new DefaultItemAnimator());

                // Must run last because initData writes into views found above, such as the
                // checkbox and rl_leaderboard_end, which would still be null earlier.
                initData();

        }else{
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each return to the foreground, for example after BeforeGameHistoryActivity, so
        // the library's current activity points here again.
        MbizPlatformLib.getInstance().setCurrentActivity(this);
    }

    public void initData() {

        tx_campaign_title.setText(leaderboarddata.getGroupTitle());
        // "1" shows the ended label; any other value, including an empty one, shows the
        // in-progress label.
        if (leaderboarddata.getIsEnded().equals("1")) {
            tx_campaign_status.setText(getString(R.string.txt_group_now_ended));
        } else {
            tx_campaign_status.setText(getString(R.string.txt_group_now_playing));
        }

        // Universal Image Loader fills the image asynchronously using the display options in
        // MainActivity.options.
        ImageLoader.getInstance().displayImage(leaderboarddata.getMainImg(), campaign_image, MainActivity.options);

        etx_group_room_name.setText(leaderboarddata.getGroupTitle());
        etx_group_room_notice.setText(leaderboarddata.getGroupComment());
        // These replace the defaults written in onCreate, so the stored group dates win over the
        // 7-day default.
        etx_group_room_leaderboard_start.setText(leaderboarddata.getStartDate());
        etx_group_room_leaderboard_end.setText(leaderboarddata.getEndate());

        txt_group_room_name.setText(leaderboarddata.getGroupTitle());
        txt_group_room_notice.setText(leaderboarddata.getGroupComment());
        txt_group_room_leaderboard_start.setText(leaderboarddata.getStartDate());
        txt_group_room_leaderboard_end.setText(leaderboarddata.getEndate());

        if (leaderboarddata.getInviteYN().equals("1")) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);
        }

        // NOT_OWNER swaps the editable fields for the read-only texts. INVISIBLE, unlike GONE,
        // keeps each hidden view's layout space, so the screen does not shift between the two
        // modes.
        if (GroupEditData.getInstance().getIsOwner().equals(NOT_OWNER)) {
            etx_group_room_name.setVisibility(View.INVISIBLE);
            etx_group_room_notice.setVisibility(View.INVISIBLE);
            rl_leaderboard_start.setVisibility(View.INVISIBLE);
            rl_leaderboard_end.setVisibility(View.INVISIBLE);

            txt_group_room_name.setVisibility(View.VISIBLE);
            txt_group_room_notice.setVisibility(View.VISIBLE);
            txt_group_room_leaderboard_start.setVisibility(View.VISIBLE);
            txt_group_room_leaderboard_end.setVisibility(View.VISIBLE);

            checkbox.setFocusable(false);
        } else {
            etx_group_room_name.setVisibility(View.VISIBLE);
            etx_group_room_notice.setVisibility(View.VISIBLE);
            rl_leaderboard_start.setVisibility(View.VISIBLE);
            rl_leaderboard_end.setVisibility(View.VISIBLE);

            txt_group_room_name.setVisibility(View.INVISIBLE);
            txt_group_room_notice.setVisibility(View.INVISIBLE);
            txt_group_room_leaderboard_start.setVisibility(View.INVISIBLE);
            txt_group_room_leaderboard_end.setVisibility(View.INVISIBLE);
        }

        // For each leaderboard item, finds the first friend with the same appuserno. Items with no
        // matching friend are skipped, so leaderboard items A, B and C, with only A and C among
        // the friends, give [A, C].
        int friend_count = leaderboarddata.getItems().size();
        defaultFriendDatas = new ArrayList<GroupFriendsData.GroupFrinedItem>();

        int all_friend_count = GroupFriendsData.getInstance().getItems().size();

        for (int i = 0; i < friend_count; i++) {
            String appuserno = leaderboarddata.getItems().get(i).getOppoAppUserno();

            for (int j = 0; j < all_friend_count; j++) {
                if (appuserno.equals(GroupFriendsData.getInstance().getItems().get(j).getAppuserno())) {
                    defaultFriendDatas.add(GroupFriendsData.getInstance().getItems().get(j));
                    break;
                }
            }

        }

        // After this, both fields refer to the same list object, so a change through one is seen
        // through the other.
        edit_group_friend_data = defaultFriendDatas;
    }

    /**
     * Scans the group members in order and returns the ranking of the first one whose
     * getIsFriend() is "3"; an empty member list or no match returns "".
     */
    public String getMyRanking() {
        String my_ranking = "";

        for (int i = 0; i < GroupEditData.getInstance().getGroupMembers().size(); i++) {
            if (GroupEditData.getInstance().getGroupMembers().get(i).getIsFriend().equals("3")) {
                my_ranking = GroupEditData.getInstance().getGroupMembers().get(i).getRanking();
                break;
            }
        }

        return my_ranking;
    }

    /**
     * Opens at mYear, mMonth - 1 and mDay, converting back to DatePicker's zero-based month, and
     * wraps the context in the Holo light dialog theme.
     */
    public void OpenDatePickerDialog() {
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog dpd = new DatePickerDialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar)
                , _datePickerDialogCallback, mYear, mMonth - 1, mDay);

        // The minimum is the current moment, so earlier days cannot be picked.
        dpd.getDatePicker().setMinDate(calendar.getTimeInMillis());
        dpd.show();
    }

    /**
     * Keeps only the date part of the end field and appends the given time. A field of the form
     * "yyyy-MM-dd HH:mm" gives its first 10 characters plus " " plus time; a picker value like
     * "...-3-5" or any text of 10 or fewer characters is used whole; an empty field gives " " plus
     * time.
     */
    public String getEndDate(String time) {
        String date = "";

        if (etx_group_room_leaderboard_end.getText().length() > 10) {
            date = etx_group_room_leaderboard_end.getText().toString().substring(0, 10) + " " + time;
        } else {
            date = etx_group_room_leaderboard_end.getText() + " " + time;
        }

        return date;
    }

    /**
     * Builds a bracketed list of "nickname":"appuserno" pairs. Friends A/11 and B/22 give
     * ["A":"11","B":"22"]. The closing bracket is added only with the last entry, so for an empty
     * list the lone "[" is replaced by "".
     */
    public String getFriendJson() {
        String data_string = "[";

        for (int i = 0; i < edit_group_friend_data.size(); i++) {

            if (i == edit_group_friend_data.size() - 1) {
                data_string += "\"" + edit_group_friend_data.get(i).getNickname() + "\":\"" + edit_group_friend_data.get(i).getAppuserno() + "\"]";
            } else {
                data_string += "\"" + edit_group_friend_data.get(i).getNickname() + "\":\"" + edit_group_friend_data.get(i).getAppuserno() + "\",";
            }
        }

        if (edit_group_friend_data.size() == 0) {
            data_string = "";
        }

        return data_string;
    }

    public void ShowAddFriendDialog() {
    }

    /**
     * Returns the current members followed by each entry of list whose appuserno is not among
     * them. Members [1,2] and list [2,3,3] give [1,2,3,3], because entries are compared only
     * against the members and repeats within list are all kept.
     */
    public ArrayList<GroupFriendsData.GroupFrinedItem> CheckGroupFriend(ArrayList<GroupFriendsData.GroupFrinedItem> list) {
        // select data for update
        ArrayList<GroupFriendsData.GroupFrinedItem> add_datas = new ArrayList<GroupFriendsData.GroupFrinedItem>();

        for (int i = 0; i < defaultFriendDatas.size(); i++) {
            add_datas.add(defaultFriendDatas.get(i));
        }

        for (int i = 0; i < list.size(); i++) {
            boolean same_flg = false;

            // The inner loop does not stop at a match; once the flag is set it simply stays true.
            for (int j = 0; j < defaultFriendDatas.size(); j++) {
                if (defaultFriendDatas.get(j).getAppuserno().equals(list.get(i).getAppuserno())) {
                    same_flg = true;
                }
            }

            if (same_flg == false) {
                add_datas.add(list.get(i));
            }
        }

        return add_datas;
    }

    private void ShowGroupLeaderboardStart() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Each label is drawn in R.layout.dday_row inside its text_dday TextView.
        final ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, R.layout.dday_row, R.id.text_dday, leaderboard_start_str);


        builder.setTitle("D-day Choice");
        builder.setAdapter(mAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The chosen index sets the start label and recomputes the end date from the same
                // index, so the two fields stay paired.
                etx_group_room_leaderboard_start.setText(leaderboard_start_str[which]);
                // which must be 0 to 5 to index the six-entry day table; a seventh label would
                // throw ArrayIndexOutOfBoundsException here.
                etx_group_room_leaderboard_end.setText(GetLeaderBoardEndDate(which));

                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();

        dialog.show();
    }

    private String GetLeaderBoardEndDate(int which) {
        int[] LEADER_BOARD_END = {1, 3, 7, 14, 21, 28};

        // Maps the index to a day count: 0 gives 1, 1 gives 3, 2 gives 7, 3 gives 14, 4 gives 21
        // and 5 gives 28. For example, which = 3 passes 14, together with true, to
        // MbizFunc.setOperationDate.
        return MbizFunc.setOperationDate(true, LEADER_BOARD_END[which]);
    }

    //--- progressbar control
    public void showProgressBar(Context mContext) {
        // Creates a dialog only when none exists or the previous one is no longer showing, so
        // repeated calls do not stack dialogs; any exception while showing is caught and dropped.
        try {
            if (progressDialog == null) {
                progressDialog = LoadingProgressDialog.show(mContext, "", "", true, true, null);
            } else if (!progressDialog.isShowing()) {
                progressDialog = LoadingProgressDialog.show(mContext, "", "", true, true, null);
            }

            // The cancel listener is empty, so cancelling only closes the dialog.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        } catch (Exception e) {
        }
    }

    public void closeProgressBar() {
        // Dismisses but keeps the reference; the next showProgressBar sees !isShowing and creates
        // a fresh dialog, and any exception from dismiss is dropped.
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

}
