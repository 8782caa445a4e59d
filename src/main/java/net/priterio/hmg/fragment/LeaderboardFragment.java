/*
 * Shows a leaderboard in a RecyclerView, with an optional friends-only filter, plus a countdown
 * until the next ticket refill and a button that requests a challenge recommendation.
 * LeaderboardData is loaded in onViewCreated; it then notifies leaderboardNotify, and
 * showLeaderboardList copies its entries into friend_lists, the list the adapter is bound to. In
 * onResume, a request posted after 200 ms fetches the ticket count, and setTicketTime stores the
 * remaining seconds in the static idleTime. A background thread then counts idleTime down once per
 * second and pushes mm:ss text to the bar through setIdleTime. The static initialized flag, set in
 * onResume and cleared in onDestroyView, keeps that thread and the refetch runnable alive only
 * while the view exists.
 */
package net.priterio.hmg.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterio.mbizlib.JsonUtil;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.GCMReceivedListener;
import com.priterio.mbizlib.platformlib.GlobalUtil;
import com.priterio.mbizlib.platformlib.LeaderboardChangedListener;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.ProfileChangedListener;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.GameItemValueData;
import com.priterio.mbizlib.platformlib.data.LeaderboardData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.SearchFriendActivity;
import net.priterio.hmg.data.LeaderboardViewAdapter;
import net.priterio.hmg.popup.PlayerProfileDialog;
import net.priterio.hmg.popup.RequestChallengeDialog;
import net.priterio.hmg.popup.ShareDialog;
import net.priterio.hmg.ui.HmgButtonGreen;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.MbizFunc;
import net.priterio.hmg.utils.TimeAgo;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link LeaderboardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LeaderboardFragment extends Fragment {

    private static final String TAG = "LeaderboardFragment";
    private static final String MY_FRIEND = "1";
    /**
     * Only meaningful after onCreate sets its zone to UTC; it formats a duration, not a clock
     * time.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
    /**
     * Static so the countdown thread's UI posts can reach it; onDestroyView nulls it, and
     * setIdleTime treats null as the view being gone.
     */
    private static RelativeLayout heart_time;
    private static TypefaceTextView txt_time_bar;
    TextView txt_ticketamt;

    HmgButtonGreen btn_game_start;

    Handler handler = new Handler();
    Handler navigationHandler = new Handler();

    /**
     * Static copy of the last position passed to moveToPosition.
     */
    static public int mMyRankingPosition = 0;
    LinearLayout rl_all_layout;
    ImageView iv_title_back_color;
    RelativeLayout rl_title_back;
    ImageView iv_title_back_gradation;
    RelativeLayout btn_arrow_back;
    ImageButton btn_search_friend;
    RelativeLayout layout_heart;

    boolean updownflg = false;
    boolean animating_flg = false;
    protected RecyclerView mRecyclerView;
    int mscroll_position = 0;
    private int firstVisibleInListview;
    int  scroll_up_flg = 0;          // 1:Scroll Down   2: Scroll Up   0:Initial Value

    private static String leaderboard_period = "";
    private static String tmp_period = "";

    /**
     * True while a recommendation request is outstanding, so repeated taps on the start button
     * send only one request; cleared by the response and in onResume.
     */
    public static boolean isLoadingRecommender = false;
    /**
     * Static filter state read by showLeaderboardList; true keeps only entries whose friend flag
     * equals MY_FRIEND.
     */
    private static boolean isShowFriend = false;

    /**
     * Protected Property(RecyclerView)
     */
    protected LayoutManagerType mCurrentLayoutManagerType;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Static and replaced by a new adapter each time onCreateView runs, so it always refers to the
     * adapter of the most recently created view.
     */
    protected static LeaderboardViewAdapter mAdapter;

    /**
     * The same list instance is handed to the adapter, so showLeaderboardList must clear and
     * refill it in place; assigning a new list would leave the adapter showing stale rows.
     */
    ArrayList<LeaderboardData.LeaderBoardInfo> friend_lists = new ArrayList<LeaderboardData.LeaderBoardInfo>();
    TypefaceTextView txt_no_data;

    public static LeaderboardFragment newInstance(String param1, String param2) {
        LeaderboardFragment fragment = new LeaderboardFragment();
        return fragment;
    }

    public LeaderboardFragment() {
        // Required empty public constructor
    }

    /**
     * Registered with LeaderboardData in onCreateView and cleared in onDestroyView; each data
     * change rebuilds the visible list from the current filter.
     */
    private LeaderboardChangedListener leaderboardNotify = new LeaderboardChangedListener() {
        @Override
        public void onDataChanged() {
            showLeaderboardList();
        }
    };

    /**
     * Forwards the nickname, image, rank, score and level fields to the adapter's own-user row;
     * the other profile fields are ignored. Registered in onResume and removed in onDestroyView.
     */
    private ProfileChangedListener profileChangedListener = new ProfileChangedListener() {
        @Override
        public void onChangedProfile(String nickname, String userimg, String rank, String level, String levelimg, String levelname, String wincount, String score, String ticketamt, String hpoint) {
            if(mAdapter != null){
                mAdapter.updateLeaderboard(userimg, rank, score, levelname, levelimg, nickname);
            }
        }
        @Override
        public void onSetMarketVersion(String version, String versioncode) {
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Date of N*1000 ms formatted in UTC reads as elapsed minutes and seconds whatever the
        // device zone is; for example 75 seconds formats as "01:15".
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @TargetApi(23)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        rootView.setTag(LeaderboardFragment.TAG);

        // Each newly created view starts from the unfiltered list, because the filter flag is
        // static and would otherwise carry over from a previous view.
        isShowFriend = false;

        rl_all_layout = (LinearLayout) rootView.findViewById(R.id.rl_all_layout);

        iv_title_back_color = (ImageView) rootView.findViewById(R.id.iv_title_back_color);
        rl_title_back = (RelativeLayout) rootView.findViewById(R.id.rl_title_back);
        iv_title_back_gradation = (ImageView) rootView.findViewById(R.id.iv_title_back_gradation);

        btn_arrow_back = (RelativeLayout) rootView.findViewById(R.id.btn_arrow_back);
        btn_arrow_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).backToFragment();
            }
        });

        btn_search_friend = (ImageButton) rootView.findViewById(R.id.btn_search_friend);
        btn_search_friend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchFriendActivity.class);
                startActivity(intent);
            }
        });

        final ImageView iv_filter_img = (ImageView) rootView.findViewById(R.id.iv_filter_img);
        rootView.findViewById(R.id.rl_view_friend_on_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the current filter; setToggle updates the switch image and refreshes the
                // list.
                setToggle(iv_filter_img, !isShowFriend);
            }
        });

        layout_heart = (RelativeLayout) rootView.findViewById(R.id.layout_heart);
        layout_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        txt_ticketamt = (TextView)rootView.findViewById(R.id.txt_ticketamt);
        // Shows the cached ticket amount until getTicketCount returns a fresh value.
        txt_ticketamt.setText(MbizFunc.getNumberFormat(String.valueOf(UserInfoData.getInstance().getTicketAmt())));

        heart_time = (RelativeLayout) rootView.findViewById(R.id.heart_time);
        // Kept hidden until setIdleTime receives a non-negative countdown.
        heart_time.setVisibility(View.GONE);
        txt_time_bar = (TypefaceTextView) rootView.findViewById(R.id.txt_time_bar);

        btn_game_start = (HmgButtonGreen) rootView.findViewById(R.id.btn_game_start);
        btn_game_start.setIconVisiblity(true);
        btn_game_start.setTitle(getString(R.string.txt_signup_start));
        btn_game_start.setTitleSize(16);
        btn_game_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no campaigns, a toast is shown instead; otherwise the first campaign's
                // title and game title travel to the challenge dialog.
                if(GameInfoData.getInstance().getCampaigns().size() > 0) {
                    if(isLoadingRecommender == false) {
                        isLoadingRecommender = true;
                        String title = "";
                        if(GameInfoData.getInstance().getCampaigns() != null && GameInfoData.getInstance().getCampaigns().size() > 0) {
                            title = GameInfoData.getInstance().getCampaigns().get(0).getTitle();
                        }
                        String gametitle = "";
                        if(GameInfoData.getInstance().getCampaigns() != null && GameInfoData.getInstance().getCampaigns().size() > 0) {
                            gametitle = GameInfoData.getInstance().getCampaigns().get(0).getGameTitle();
                        }
                        final String titleCopy = title;
                        final String gameTitleCopy = gametitle;

                        MbizPlatformLib.getInstance().getChallengeRecommendList2(new MbizResponseHandler() {
                            /**
                             * onCompleted is the callback function for getChallengeRecommendList2
                             * @param resultCode the result code (resultcode == 1 -> success)
                             * @param result the result data (JSONObject type)
                             */
                            @Override
                            public void onCompleted(int resultCode, JSONObject result) {
                                // The guard is cleared once the response arrives.
                                isLoadingRecommender = false;
                                if (result != null && resultCode == 1) {
                                    // canbeplay "1" means a challenge can start; item values from
                                    // "itemdata" are stored in the GameItemValueData singleton
                                    // before the dialog opens. Any other value shows the no-ticket
                                    // notice. A non-1 result code clears the guard and shows
                                    // nothing.
                                    if(result.optString("canbeplay").equals("1")) {
                                        GameItemValueData itemvalue = GameItemValueData.getInstance();
                                        if(result != null) {
                                            // get itemdata
                                            try {
                                                if(result.has("itemdata")) {
                                                    JSONObject jobj = result.getJSONObject("itemdata");
                                                    ArrayList<String> arr_ret = new ArrayList<String>();
                                                    itemvalue.setItemValue1(jobj.optString("itemvalue1"));
                                                    itemvalue.setItemValue2(jobj.optString("itemvalue2"));
                                                    itemvalue.setItemValue3(jobj.optString("itemvalue3"));
                                                }
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                        RequestChallengeDialog randomChallengeDlg = new RequestChallengeDialog(getActivity(), result, titleCopy, gameTitleCopy);
                                        randomChallengeDlg.show();
                                    }else{
                                        UIUtils.showNoticeDialog(getActivity(), getString(R.string.pa_title_notice), getString(R.string.pa_msg_no_ticket));
                                    }

                                }
                            }
                        });
                    }
                }else{
                    ((MainActivity) getActivity()).onUpdateUI(Consts.Component.CPN_POPUP_TOAST, JsonUtil.createResultJSON(2, getString(R.string.msg_no_game_exist)));
                }
            }
        });

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        //Add LayoutManager
        mLayoutManager = new LinearLayoutManager(getActivity());
        // Linear by default; a saved instance state can restore whichever type onSaveInstanceState
        // stored.
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        if (savedInstanceState != null) {
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState.getSerializable(KEY_LAYOUT_MANAGER);
        }
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        // Bound to friend_lists, which is empty until the first leaderboard notification or
        // onResume fills it.
        mAdapter = new LeaderboardViewAdapter(getActivity(), friend_lists);

        txt_no_data = (TypefaceTextView)rootView.findViewById(R.id.txt_no_data);
        // Registered only after the adapter and txt_no_data exist, because the callback's
        // showLeaderboardList uses both.
        LeaderboardData.getInstance().setListener(leaderboardNotify);

        return rootView;
    }

    /**
     * Slides the start button in from the bottom; animating_flg stays true for the whole animation
     * so the scroll listener won't change updownflg meanwhile.
     */
    private void showViews() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.appear_from_bottom);
        btn_game_start.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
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

    /**
     * Mirror of showViews that slides the button out and leaves it GONE, with the same
     * animating_flg bracketing.
     */
    private void hideViews() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.disappear_to_bottom);
        btn_game_start.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is attached here rather than in onCreateView, after the layout manager is
        // already in place.
        mRecyclerView.setAdapter(mAdapter);

        if (mRecyclerView.getLayoutManager() != null) {
            // Baseline for the first onScrolled comparison, so the first event can tell the
            // direction.
            firstVisibleInListview = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView's idle state; once scrolling stops, the direction resets
                // to its initial value.
                if(newState == 0) {
                    scroll_up_flg = 0;
                }
            }
        });
        // SET RecyclerView Scroll Listener
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // decide scroll up/down
                int currentFirstVisible = 0;
                if (mRecyclerView.getLayoutManager() != null) {
                    currentFirstVisible = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                }

                // Direction comes from the first visible item index rather than the sign of dy;
                // for example, going from index 4 to 6 marks a downward scroll. An unchanged index
                // keeps the previous flag.
                if (currentFirstVisible > firstVisibleInListview) {
                    scroll_up_flg = 1;
                } else if (currentFirstVisible < firstVisibleInListview) {
                    scroll_up_flg = 2;
                }
                firstVisibleInListview = currentFirstVisible;

                // Running total of vertical pixel offsets since the view was set up; it drives the
                // title background fade below.
                mscroll_position   +=dy;
                // updownflg changes only mid-list (scrollable both ways), only when dy and the
                // tracked direction agree, and never while an animation is running.
                if(recyclerView.canScrollVertically(-1) == true && recyclerView.canScrollVertically(1) == true) {
                    if (dy < 0 && scroll_up_flg == 2){
                        if(updownflg == false && animating_flg == false){
                            updownflg = true;
                        }
                    }else if(dy > 0 && scroll_up_flg == 1){
                        if(updownflg == true && animating_flg == false){
                            updownflg = false;
                        }
                    }
                }

                // The same accumulated offset feeds both title layers, with true selecting the
                // color layer's alpha and false the gradation layer's.
                iv_title_back_color.setAlpha(MbizFunc.TitleBackAlpha(mscroll_position, true));
                iv_title_back_gradation.setAlpha(MbizFunc.TitleBackAlpha(mscroll_position, false));
            }
        });

        // The load result arrives through leaderboardNotify, which fills the list.
        LeaderboardData.getInstance().loadLeaderboard(true);
    }


    /**
     * Clamps the offset to the 0–255 alpha range before tinting; for example 300 becomes fully
     * opaque 255 and -10 becomes fully transparent 0.
     */
    private void setTitleAlpha(int scroll_y) {
        if(scroll_y < 0){
            scroll_y = 0;
        }
        if(scroll_y > 255){
            scroll_y = 255;
        }
        iv_title_back_color.setBackgroundColor(Color.argb(scroll_y, 125, 41, 41));
    }

    private void showLeaderboardList(){
        if(isShowFriend) {
            friend_lists.clear();
            // Works on a shallow clone so the loop does not iterate the singleton's live list.
            ArrayList<LeaderboardData.LeaderBoardInfo> lists = (ArrayList<LeaderboardData.LeaderBoardInfo>)LeaderboardData.getInstance().getLeaderboardInfos().clone();
            for(LeaderboardData.LeaderBoardInfo info : lists){
                if(info.getIsFriend().equals(MY_FRIEND)){
                    friend_lists.add(info);
                }
            }
        }else{
            friend_lists.clear();
            friend_lists.addAll((ArrayList<LeaderboardData.LeaderBoardInfo>)LeaderboardData.getInstance().getLeaderboardInfos().clone());
        }

        // The empty-state text shows whenever the rebuilt list is empty, including when a
        // friends-only filter matches no entries.
        txt_no_data.setVisibility(friend_lists.size()==0?View.VISIBLE:View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The view's tag records which switch drawable is showing; the static filter flag is set
     * before the list is rebuilt so the rebuild uses the new state.
     */
    public void setToggle(ImageView view, boolean show){
        if(!show) {
            view.setTag(R.drawable.switch_off);
            view.setBackgroundResource(R.drawable.switch_off);
            isShowFriend = false;
        }else{
            view.setTag(R.drawable.switch_on);
            view.setBackgroundResource(R.drawable.switch_on);
            isShowFriend = true;
        }
        showLeaderboardList();
    }
    @Override
    public void onResume(){
        super.onResume();
        // Must be true before runHeartThread below, because the thread's loop exits as soon as
        // this flag is false.
        initialized = true;

        // Clears the double-tap guard in case an earlier recommendation request is still
        // outstanding.
        isLoadingRecommender = false;

        // After loading the profile, the push and profile listeners are registered, then
        // updateProfile pushes current values. The direct adapter update right after covers the
        // case where no change callback fires.
        UserInfoData.getInstance().loadProfile();

        MbizPlatformLib.getInstance().setGcmReceivedListener(gcmReceivedListener);
        UserInfoData.getInstance().setOnChangedProfileListener(profileChangedListener);

        UserInfoData.getInstance().updateProfile();
        showLeaderboardList();
        if(mAdapter != null) {
            mAdapter.updateLeaderboard(UserInfoData.getInstance().getUserImg(), UserInfoData.getInstance().getUserRanking(), UserInfoData.getInstance().getUserHelloScore(), UserInfoData.getInstance().getUserLevelName(), UserInfoData.getInstance().getUserLevelImage(), UserInfoData.getInstance().getUserNick());
        }
        // The share button inside a row opens ShareDialog with a transparent window background; a
        // tap anywhere else opens the profile of that row's player, if the row has data.
        mAdapter.setOnItemClickListener(new LeaderboardViewAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if(v.getId() == R.id.btn_share) {
                    // show share popup
                    ShareDialog dialog = new ShareDialog(getActivity());
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.show();
                }else{
                    LeaderboardData.LeaderBoardInfo obj = mAdapter.getItemData(position);
                    if (obj != null) {
                        PlayerProfileDialog profileDlg = new PlayerProfileDialog(getActivity(), obj);
                        profileDlg.show();
                    }
                }
            }
        });

        // Delayed 200 ms on navigationHandler, so onDestroyView can cancel it. Any pending refetch
        // on handler is removed first, so the fetch below replaces it rather than running beside
        // it.
        navigationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserInfoData.getInstance().updateProfile();
                synchronized(runGetHeartCnt) {
                    handler.removeCallbacks(runGetHeartCnt);
                }
                if (MbizPlatformLib.isLoggedOn()) {
                    getTicketCount();
                }
            }
        }, 200);

        // Starts the countdown thread unless one from an earlier resume is still alive.
        runHeartThread();
    }
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    private static final int SPAN_COUNT = 2;
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    /**
     * Keeps the first completely visible row when swapping managers; the cast also works when the
     * grid manager is installed, because GridLayoutManager extends LinearLayoutManager. On the
     * first call no manager is set yet, so the position is 0.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        if (mRecyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save currently selected layout manager.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag ends the countdown thread after its current sleep and makes
        // runGetHeartCnt and ticket responses do nothing.
        initialized = false;
        MbizPlatformLib.getInstance().setGcmReceivedListener(null);
        UserInfoData.getInstance().removeOnChangedProfileListener(profileChangedListener);
        LeaderboardData.getInstance().setListener(null);
        // Drops the delayed ticket fetch and any queued countdown UI updates, since those touch
        // views that are about to be nulled.
        navigationHandler.removeCallbacksAndMessages(null);
        heart_time = null;
        txt_time_bar = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void moveToPosition(int pos){
        mMyRankingPosition = pos;
        mRecyclerView.scrollToPosition(pos);
    }

    /**
     * Returns "" when enddate is empty, fails to convert or throws. A timeUntil result of "-1"
     * gives the reset message with the localized end date, an empty result gives the plain
     * leaderboard title, and anything else is formatted as the remaining time.
     */
    public String getLeaderboardTitle(String startdate, String enddate){
        Date edate = null;
        String rtnDate = "";

        if(TextUtils.isEmpty(enddate)){
            return "";
        }else{
            try {
                edate = GlobalUtil.getConvertToLocalDate(enddate);
                if(edate == null){
                    return "";
                }
                String remainDate = TimeAgo.getInstance(getActivity().getApplicationContext()).timeUntil(edate);
                if(remainDate.equals("-1")){
                    rtnDate = String.format(getString(R.string.resets_leaderboard_date), GlobalUtil.getLocalDate(getActivity().getApplicationContext(), GlobalUtil.getConvertToLocalTime(enddate)));
                }else{
                    if(TextUtils.isEmpty(remainDate)){
                        rtnDate = getString(R.string.txt_drawer_leaderboard);
                    }else {
                        rtnDate = String.format(getString(R.string.resets_leaderboard), remainDate);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return rtnDate;
    }
    public void UpdateLeaderboardPeriod(){
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private static Thread threadUpdateIdleTime = null;

    public void runHeartThread(){
        // The thread reference is static, so at most one countdown thread runs across fragment
        // instances; a new one starts only if none exists or the previous one has finished.
        if (threadUpdateIdleTime == null || !threadUpdateIdleTime.isAlive()) {
            idleLoopCnt = 0;
            threadUpdateIdleTime = new Thread(new Runnable() {
                public void run() {
                    while (initialized == true) {
                        synchronized (LeaderboardFragment.class) {
                            // Decrements under the class lock shared with setTicketTime, stopping
                            // at -1. For example, idleTime 3 shows 00:02, 00:01 and 00:00 on the
                            // following ticks, then -1 hides the bar, and it stays at -1 until the
                            // next refill time is set.
                            if (idleTime >= 0) {
                                idleTime--;
                            }
                            setIdleTime(idleTime);
                        }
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
    public void getTicketCount(){
        MbizPlatformLib.getInstance().getTicketCount(new MbizResponseHandler() {
            /**
             * onCompleted is the callback function for getTicketCount
             *
             * @param resultCode the result code (resultcode == 1 -> success)
             * @param result     the result data (JSONObject type)
             */
            @Override
            public void onCompleted(int resultCode, JSONObject result) {
                // Responses are ignored once the view is destroyed. The remaining refill time is
                // defaulttime minus pasttime; for example 600 and 150 give 450 seconds, shown as
                // 07:30.
                if (resultCode == 1 && initialized == true) {
                    try {
                        if (result.has("myticketcount")) {
                            JSONObject myticket = result.getJSONObject("myticketcount");
                            if (myticket != null) {
                                String sidle = myticket.optString("pasttime");
                                String defaulttime = myticket.optString("defaulttime");
                                String defaultticketcount = myticket.optString("defaultticketcount");
                                String ticketcnt = myticket.optString("ticketamt");
                                if (!TextUtils.isEmpty(defaulttime) && !TextUtils.isEmpty(sidle)) {
                                    int idle = Integer.valueOf(defaulttime) - Integer.valueOf(sidle);
                                    try {
                                        // Count strings that fail to parse are caught here, so the
                                        // countdown and label are then left unchanged.
                                        setTicketTime(Integer.valueOf(defaultticketcount), Integer.valueOf(ticketcnt), idle);
                                    }catch(Exception e){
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

    private static volatile int idleTime = -1;
    private static int idleLoopCnt = 0;
    private static int defaultTicketCnt = 0;
    /**
     * Below the default ticket count, the refill countdown is set and a refetch is scheduled for
     * when it ends. At or above it, idleTime becomes -1, which hides the bar.
     */
    public void setTicketTime(int defaultticketcount, final int ticketcnt, int idlet){
        try {
            synchronized (LeaderboardFragment.class) {
                if(ticketcnt < defaultticketcount) {
                    defaultTicketCnt = defaultticketcount;
                    idleTime = idlet;
                    // A negative remaining time still shows a 1-second countdown. The refetch uses
                    // the raw negative value, which Handler treats as no delay; for example idlet
                    // -5 gives idleTime 1 and an immediate fetch.
                    if(idleTime < 0){
                        idleTime = 1;
                    }
                    if (idleTime > 0) {
                        handler.removeCallbacks(runGetHeartCnt);
                        handler.postDelayed(runGetHeartCnt, idlet * 1000);
                    }
                }else{
                    idleTime = -1;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Runs on the handler's thread because the count can arrive from the network callback.
        // Negative counts are shown and cached as 0.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int count = ticketcnt;
                if(count < 0){
                    count = 0;
                }
                UserInfoData.getInstance().setTicketAmt(String.valueOf(count));
                txt_ticketamt.setText(MbizFunc.getNumberFormat(String.valueOf(count)));
            }
        });
    }
    /**
     * Static and volatile because the countdown thread reads it while the main thread sets and
     * clears it.
     */
    private static volatile boolean initialized = false;
    /**
     * Refetches the ticket count when a refill is due or a push arrives, but only while the view
     * is alive.
     */
    Runnable runGetHeartCnt = new Runnable() {
        @Override
        public void run() {
            if(initialized) {
                getTicketCount();
            }
        }
    };

    /**
     * When a push says tickets changed, any scheduled refetch is replaced by an immediate one.
     */
    GCMReceivedListener gcmReceivedListener = new GCMReceivedListener() {
        @Override
        public void onPushReceived(boolean bUpdateHeart, boolean bUpdateNotiCnt) {
            if(bUpdateHeart) {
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
    /**
     * The countdown thread calls this every second; all view work is posted so it runs on the
     * handlers' thread rather than the background thread.
     */
    public void setIdleTime(final int second){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null bar means onDestroyView has run. After more than 10 such ticks the flag
                // is cleared, which also stops a thread started by an instance that never resumed
                // again.
                if(txt_time_bar == null){
                    idleLoopCnt++;
                    if(idleLoopCnt > 10) {
                        initialized = false;
                    }
                }else{
                    // Negative means no countdown: the text is cleared and the bar hidden.
                    // Otherwise the seconds are formatted through the UTC mm:ss formatter and the
                    // bar made visible.
                    if(second < 0){
                        navigationHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                txt_time_bar.setText("");
                                txt_time_bar.invalidate();
                                if(heart_time.getVisibility() == View.VISIBLE) {
                                    heart_time.setVisibility(View.GONE);
                                    heart_time.invalidate();
                                }
                            }
                        });
                    }else{
                        navigationHandler.post(new Runnable() {
                            @Override
                            public void run() {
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
}
