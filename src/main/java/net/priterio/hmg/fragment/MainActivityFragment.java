/*
 * Builds the home screen's campaign rows: a paged main campaign list with arrow buttons and page
 * dots, a capped row of extra campaigns with its own dots, a group campaign row and a second row
 * whose side arrows fade in after a drag and fade out after a delay. Every adapter reads its list
 * from the GameInfoData singleton. drawCampaignList re-syncs the adapters, section visibility and
 * the splash; it runs on each resume and whenever GameInfoData fires the listener registered in
 * onViewCreated and removed in onDestroyView. Item taps are routed by login state and by the
 * tapped child view to sign-in, web pages, guides, group screens or a game start. Recommendation
 * requests are guarded by isLoadingRecommender so that a second one is not sent while one is
 * pending.
 */
package net.priterio.hmg.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.flurry.android.FlurryAgent;
import com.priterio.mbizlib.JsonUtil;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.GameDataChangedListener;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.ProfileChangedListener;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.GameItemValueData;
import com.priterio.mbizlib.platformlib.data.GroupRoomData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;

import java.util.ArrayList;

import net.priterio.hmg.BMGCampaignGuideActivity;
import net.priterio.hmg.CampaignGuideActivity;
import net.priterio.hmg.GamePlayActivity;
import net.priterio.hmg.GroupActivity;
import net.priterio.hmg.GroupLeaderboardActivity;
import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.WebViewActivity;
import net.priterio.hmg.data.ExtraCampaignAdapter;
import net.priterio.hmg.data.GroupCampaignAdapter;
import net.priterio.hmg.data.HmgCampaignAdapter;
import net.priterio.hmg.data.MainCampaignAdapter;
import net.priterio.hmg.popup.GroupRoomDialog;
import net.priterio.hmg.popup.RequestChallengeDialog;
import net.priterio.hmg.ui.TypefaceButton;
import net.priterio.hmg.utils.MbizFunc;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class MainActivityFragment extends Fragment {

    /**
     * Static flag, shared by every instance, set while a challenge recommendation request is
     * pending so repeated taps do not send another one. Each reply clears it, and onResume also
     * clears it so that a reply that never arrived cannot block later taps.
     */
    public static boolean isLoadingRecommender = false;



    /**
     * View references looked up in onCreateView; drawCampaignList toggles their visibility.
     */
    private ScrollView scv_main;
    private ImageView iv_main_banner_image;
    private LinearLayout campaigns_extra;
    private LinearLayout campaigns_group;
    private LinearLayout campaigns_hmg;

    private TypefaceButton tx_bmg_seemore_button,tx_my_group_seemore_button;

    private RecyclerView mRecyclerMain;
    /**
     * The adapters and swipe buttons are static so that the static fade-out runnables below can
     * reach them without a fragment instance; each onCreateView overwrites them.
     */
    private static RecyclerView.Adapter mAdapterMain;
    private LinearLayoutManager mLayoutManagerMain;
    private RecyclerView mRecyclerViewGroup;
    private static RecyclerView.Adapter mAdapterGroup;
    private LinearLayoutManager mLayoutManagerGroup;
    private static ImageButton swipe_l_group_campaign;
    private static ImageButton swipe_r_group_campaign;

    private RecyclerView mRecyclerViewHmg;
    private static RecyclerView.Adapter mAdapterHmg;
    private LinearLayoutManager mLayoutManagerHmg;
    private static ImageButton swipe_l_hmg_campaign;
    private static ImageButton swipe_r_hmg_campaign;

    private RecyclerView mRecyclerViewExtra;
    private static RecyclerView.Adapter mAdapterExtra;
    private LinearLayoutManager mLayoutManagerExtra;

    private RelativeLayout main_campaign;
    /**
     * Arrow buttons of the main campaign list; MainCampaignTopEndCheck and drawCampaignList decide
     * which of them shows.
     */
    private LinearLayout btn_left_arrow,btn_right_arrow;

    /**
     * True from the start of the group arrows' fade-in until the end of their fade-out, so while
     * the arrows are on screen. While it is set, taps and drags only postpone the hide instead of
     * starting a new fade-in.
     */
    private boolean isRunningAniFadeIn=false;
    /**
     * Same flag for the second row's arrows, used with aniHandlerHmg and the Hmg animations.
     */
    private boolean isRunningAniFadeInHmg=false;
    /**
     * Each row has its own handler so that clearing one row's pending fade-out does not cancel the
     * other's.
     */
    Handler aniHandler = new Handler();
    Handler aniHandlerHmg = new Handler();
    /**
     * Running sum of the horizontal dx values reported by the main list's scroll listener, in
     * pixels. The arrows and page dots divide it by the screen width to find the current page; for
     * example, two full swipes on a 1080-pixel screen give 2160, which is page 2.
     */
    private int mainCampaignTotalScrolled =0;
    /**
     * Same running pixel sum for the extra campaign row, read by BMGCampaignIndicator.
     */
    private int bmgCampaignTotalScrolled =0;

    /**
     * Loaded anew in each onCreateView; the listeners attached there drive the show, hold and hide
     * cycle of the arrows.
     */
    static Animation animFadein;
    static Animation animFadeOut;
    static Animation animFadeinHmg;
    static Animation animFadeOutHmg;


    /**
     * Containers that the two indicator methods empty and refill with dot views.
     */
    private LinearLayout ll_indicator_layout, ll_bmg_indicator_layout;

    /**
     * Set by ACTION_MOVE in the group row's touch listener and cleared on ACTION_UP, so only a
     * drag brings the arrows in and a plain tap does not.
     */
    public static boolean bMoved = false;
    public static boolean bMovedHmg = false;


    /**
     * Posted on aniHandler one second after the fade-in ends, or two seconds after a drag while
     * the arrows show. The fade-out's end listener then hides both buttons.
     */
    static Runnable runFadeOut = new Runnable() {
        @Override
        public void run() {
            swipe_l_group_campaign.startAnimation(animFadeOut);
            swipe_r_group_campaign.startAnimation(animFadeOut);
        }
    };

    /**
     * Second-row counterpart, posted on aniHandlerHmg.
     */
    static Runnable runFadeOutHmg = new Runnable() {
        @Override
        public void run() {
            swipe_l_hmg_campaign.startAnimation(animFadeOutHmg);
            swipe_r_hmg_campaign.startAnimation(animFadeOutHmg);
        }
    };


    /**
     * Request code for games launched from the group flow; the extra campaign launch passes
     * MainActivity.GAME_REQUEST_CODE instead.
     */
    public int GAME_REQUEST_CODE = 101;
    /**
     * Redraws the campaign lists when the game data changes.
     */
    private GameDataChangedListener gameDataNotify = new GameDataChangedListener() {
        // Updates the host activity's event title before redrawing. The cast means the fragment
        // must be hosted by MainActivity.
        @Override
        public void onGameDataChanged() {
            ((MainActivity)getActivity()).setEventTitle(GameInfoData.getInstance().getMainCampaignTitle());
            drawCampaignList();
        }
    };

    /**
     * Registered with UserInfoData in onViewCreated and removed in onDestroyView; neither callback
     * changes the screen.
     */
    ProfileChangedListener profileChangedListener = new ProfileChangedListener() {
        @Override
        public void onChangedProfile(String nickname, String userimg, String rank, String level, String levelimg, String levelname, String wincount, String score, String ticketamt, String hpoint) {
            if(MbizPlatformLib.isLoggedOn() && mAdapterMain != null){
            }
        }

        @Override
        public void onSetMarketVersion(String version,String versioncode) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        View v = inflater.inflate(R.layout.fragment_main, container, false);

        // Separate Animation objects per row, so each row's listener and timing run on their own
        // even though the same anim resources are loaded.
        animFadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        animFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        animFadeinHmg = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        animFadeOutHmg = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

        // Fade-in start makes both group arrows visible and marks them shown; fade-in end
        // schedules the fade-out.
        animFadein.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                swipe_l_group_campaign.setVisibility(View.VISIBLE);
                swipe_r_group_campaign.setVisibility(View.VISIBLE);
                isRunningAniFadeIn=true;
            }
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Clearing pending callbacks first leaves only one pending fade-out, so the
                // one-second hold restarts instead of several hides stacking up.
                aniHandler.removeCallbacksAndMessages(null);
                aniHandler.postDelayed(runFadeOut, 1000);
            }
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
        animFadeOut.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // The flag stays true during the fade-out, so a tap or drag in this window
                // reschedules runFadeOut rather than starting a fresh fade-in.
                isRunningAniFadeIn=true;
            }
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Clearing the flag only after the fade-out finishes lets the next drag start a
                // new fade-in.
                isRunningAniFadeIn=false;
                swipe_l_group_campaign.setVisibility(View.GONE);
                swipe_r_group_campaign.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        // The same show, hold and hide cycle for the second row, using its own handler, flag and
        // runnable.
        animFadeinHmg.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                swipe_l_hmg_campaign.setVisibility(View.VISIBLE);
                swipe_r_hmg_campaign.setVisibility(View.VISIBLE);
                isRunningAniFadeInHmg=true;
            }
            @Override
            public void onAnimationEnd(Animation animation)
            {
                aniHandlerHmg.removeCallbacksAndMessages(null);
                aniHandlerHmg.postDelayed(runFadeOutHmg, 1000);
            }
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
        animFadeOutHmg.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                isRunningAniFadeInHmg=true;
            }
            @Override
            public void onAnimationEnd(Animation animation)
            {
                isRunningAniFadeInHmg=false;
                swipe_l_hmg_campaign.setVisibility(View.GONE);
                swipe_r_hmg_campaign.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });

        mRecyclerMain = (RecyclerView)v.findViewById(R.id.rcv_main_campaigns);
        // use a linear layout manager
        mLayoutManagerMain = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerMain.setLayoutManager(mLayoutManagerMain);
        // On every scroll frame, updates the pixel offset and page dots; when the list comes to
        // rest, it also recomputes which arrow buttons apply.
        mRecyclerMain.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dx is positive when moving toward later items and negative when moving back, so
                // the sum follows the current position rather than the distance travelled.
                mainCampaignTotalScrolled = mainCampaignTotalScrolled + dx;
                MainCampaignIndicator();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Arrow visibility is updated only at rest, using the first item that is
                // completely on screen.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    LinearLayoutManager manaManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    int firstCompletelyVisibleItemPosition = manaManager.findFirstCompletelyVisibleItemPosition();
                    MainCampaignTopEndCheck(firstCompletelyVisibleItemPosition);
                }
            }
        });

        iv_main_banner_image = (ImageView)v.findViewById(R.id.iv_main_banner_image);
        iv_main_banner_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-in users get the last event page in WebViewActivity with its title and
                // URL from GameInfoData; anyone else is sent to sign-in.
                if(MbizPlatformLib.isLoggedOn()){
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", GameInfoData.getInstance().getLastEventTitle());
                    intent.putExtra("url", GameInfoData.getInstance().getLastEventUrl());
                    startActivity(intent);
                }else{
                    ((MainActivity)getActivity()).UserSignin();
                }
            }
        });

        // The main adapter wraps GameInfoData's campaign list directly; drawCampaignList does not
        // replace it.
        mAdapterMain = new MainCampaignAdapter(getActivity(),GameInfoData.getInstance().getCampaigns());
        mRecyclerMain.setAdapter(mAdapterMain);
        ((MainCampaignAdapter)mAdapterMain).setOnItemClickListener(new MainCampaignAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if(MbizPlatformLib.getInstance().isLoggedOn()){
                    // Dispatches on the id of the tapped child view. The start button or card body
                    // starts a game, the two detail links open the campaign guide, and the
                    // leaderboard link goes to the leaderboard; other ids do nothing.
                    switch (v.getId()){
                        case R.id.btn_game_start:case R.id.main_campaign_layout:
                            StartGame(position);
                            break;
                        case R.id.ll_see_details:case R.id.campaign_read_more:
                            showCampaignGuide(false);
                            break;
                        case R.id.ll_go_leaderboard:
                            ((MainActivity)getActivity()).goLeaderboard();
                            break;
                    }
                }else{
                    ((MainActivity)getActivity()).UserSignin();
                }
            }
        });

        tx_bmg_seemore_button = (TypefaceButton)v.findViewById(R.id.tx_bmg_seemore_button);
        // Opens the guide screen for these campaigns.
        tx_bmg_seemore_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHMGCampaignGuide();
            }
        });
        tx_my_group_seemore_button = (TypefaceButton)v.findViewById(R.id.tx_my_group_seemore_button);
        tx_my_group_seemore_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).goToMainMenu(1);
            }
        });


        mRecyclerViewExtra = (RecyclerView)v.findViewById(R.id.rcv_extra_campaigns);
        // use a linear layout manager
        mLayoutManagerExtra = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewExtra.setLayoutManager(mLayoutManagerExtra);
        // Keeps the extra row's pixel offset and dots in sync. Unlike the main list, it has no
        // idle check because this row has no arrow buttons.
        mRecyclerViewExtra.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                bmgCampaignTotalScrolled= bmgCampaignTotalScrolled +dx;
                BMGCampaignIndicator();
            }
        });

        // On creation the extra adapter holds at most the first four campaigns. drawCampaignList,
        // run from onResume, rebuilds it with a cap of five. With seven extra campaigns, for
        // example, the adapter holds indices 0–3 here and 0–4 after the first redraw.
        int max_view = 4;
        ArrayList<GameInfoData.ExtraCampaign> extras = new ArrayList<>();
        if(GameInfoData.getInstance().getExtraCampaigns().size() > max_view){
            for(int i=0;i<max_view;i++) {
                GameInfoData.ExtraCampaign data = new GameInfoData.ExtraCampaign();
                data=GameInfoData.getInstance().getExtraCampaigns().get(i);
                extras.add(data);
            }
            mAdapterExtra = new ExtraCampaignAdapter(extras);
        }else{
            mAdapterExtra = new ExtraCampaignAdapter(GameInfoData.getInstance().getExtraCampaigns());
        }

        mRecyclerViewExtra.setAdapter(mAdapterExtra);
        mRecyclerViewExtra.setItemAnimator(new DefaultItemAnimator());
        ((ExtraCampaignAdapter)mAdapterExtra).setOnItemClickListener(new ExtraCampaignAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if(MbizPlatformLib.getInstance().isLoggedOn()){

                    // The analytics calls are wrapped so that any exception from them is dropped
                    // and never stops the game launch below.
                    try{
                        AdjustEvent event = new AdjustEvent("kxe70q");
                        Adjust.trackEvent(event);

                        FlurryAgent.logEvent("Click_Branded_Mini-Games");
                    }
                    catch(Exception e){

                    }

                    Intent intent = new Intent(getActivity(), GamePlayActivity.class);
                    // The URL is read from the full extra list at the tapped position. Because the
                    // adapter holds a prefix of that list, the positions line up.
                    intent.putExtra("gameUrl", GameInfoData.getInstance().getExtraCampaigns().get(position).getCampaignurl());
                    // An empty compete number is sent because this launch carries no challenge or
                    // group.
                    intent.putExtra("competeNo", "");
                    startActivityForResult(intent, MainActivity.GAME_REQUEST_CODE);
                }
                else{
                    ((MainActivity)getActivity()).UserSignin();
                }

            }
        });

        mRecyclerViewGroup = (RecyclerView)v.findViewById(R.id.rcv_group_campaigns);
        // use a linear layout manager
        mLayoutManagerGroup = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewGroup.setLayoutManager(mLayoutManagerGroup);

        // The group adapter wraps GameInfoData's group list directly; drawCampaignList only
        // notifies it.
        mAdapterGroup = new GroupCampaignAdapter(GameInfoData.getInstance().getGroupCampaigns());
        mRecyclerViewGroup.setAdapter(mAdapterGroup);
        mRecyclerViewGroup.setItemAnimator(new DefaultItemAnimator());
        ((GroupCampaignAdapter)mAdapterGroup).setOnItemClickListener(new GroupCampaignAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                if(MbizPlatformLib.getInstance().isLoggedOn()){

                    // A footer item acts as a create-group entry: after switching the main menu,
                    // it opens GroupActivity in create mode with an empty group number.
                    if((GameInfoData.getInstance().getGroupCampaigns().get(position)).isFooter()){
                        ((MainActivity) getActivity()).goToMainMenu(1);
                        Intent intent = new Intent(getActivity(), GroupActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("type", net.priterio.hmg.Consts.GROUP_CREATE);
                        b.putString("groupno", "");
                        intent.putExtras(b);
                        startActivity(intent);
                    } else {
                        // An isended value of "1" marks an ended campaign. It opens the group
                        // leaderboard, taking the group number from GroupRoomData's items at index
                        // position + 1.
                        if(GameInfoData.getInstance().getGroupCampaigns().get(position).getIsended().equals("1")){ //캠페인 종료
                            ((MainActivity) getActivity()).goToMainMenu(1);
                            Intent intent = new Intent(getActivity(), GroupLeaderboardActivity.class);
                            intent.putExtra("type", net.priterio.hmg.Consts.GROUP_LEADERBOARD);
                            intent.putExtra("groupno", GroupRoomData.getInstance().getItems().get(position+1).getGroupno());
                            startActivity(intent);
                        } else {

                            // For a running campaign, a tap on the card body (layout_normal) opens
                            // the leaderboard the same way, and a tap on any other child view
                            // starts a group game.
                            if(v.getId() == R.id.layout_normal){
                                GroupRoomData.getInstance().getItems().size();
                                GroupRoomData.getInstance().getItems().get(position).getGroupno();

                                ((MainActivity) getActivity()).goToMainMenu(1);

                                Intent intent = new Intent(getActivity(), GroupLeaderboardActivity.class);
                                intent.putExtra("type", net.priterio.hmg.Consts.GROUP_LEADERBOARD);
                                intent.putExtra("groupno", GroupRoomData.getInstance().getItems().get(position+1).getGroupno());
                                startActivity(intent);

                            } else {
                                GroupStartGame(position);
                            }
                        }
                    }
                }else{
                    ((MainActivity)getActivity()).UserSignin();
                }

            }
        });
        swipe_l_group_campaign = (ImageButton)v.findViewById(R.id.swipe_l_group_campaign);
        // If the arrows are showing, their hide is pushed back by one second. The list then steps
        // back one item from the first visible one; with items 2–3 visible, for example, it
        // scrolls to 1. At the start it moves only when item 0 alone is visible.
        swipe_l_group_campaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isRunningAniFadeIn) {
                    aniHandler.removeCallbacksAndMessages(null);
                    aniHandler.postDelayed(runFadeOut, 1000);
                }
                if(mLayoutManagerGroup.findFirstVisibleItemPosition() > 0)
                {
                    mRecyclerViewGroup.smoothScrollToPosition(mLayoutManagerGroup.findFirstVisibleItemPosition()-1);
                }else if (mLayoutManagerGroup.findLastVisibleItemPosition() == 0)
                {
                    mRecyclerViewGroup.smoothScrollToPosition(0);
                }

            }
        });
        swipe_r_group_campaign = (ImageButton)v.findViewById(R.id.swipe_r_group_campaign);
        // Also postpones the hide while the arrows show. It then steps one past the last visible
        // item: with 5 items and 2–3 visible it goes to 4, and when item 4 is already the last
        // visible (4 + 1 == 5) it scrolls to 4 so that the item comes fully into view.
        swipe_r_group_campaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isRunningAniFadeIn) {
                    aniHandler.removeCallbacksAndMessages(null);
                    aniHandler.postDelayed(runFadeOut, 1000);
                }
                if((mLayoutManagerGroup.findLastVisibleItemPosition()+1) < mAdapterGroup.getItemCount()) {
                    //evaluate next visible position
                    mRecyclerViewGroup.smoothScrollToPosition(mLayoutManagerGroup.findLastVisibleItemPosition() + 1);
                }else if ((mLayoutManagerGroup.findLastVisibleItemPosition()+1) == mAdapterGroup.getItemCount())
                {
                    //just go to the last position
                    mRecyclerViewGroup.smoothScrollToPosition(mLayoutManagerGroup.findLastVisibleItemPosition());
                }
            }
        });
        // Both arrows start hidden; only the touch listener's drag handling brings them in.
        swipe_l_group_campaign.setVisibility(View.GONE);
        swipe_r_group_campaign.setVisibility(View.GONE);
        // Calls the group indicator method on each scroll frame.
        mRecyclerViewGroup.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                groupScorllIndicator();
            }
        });
        // Watches raw touches to tell a drag from a tap. Returning false lets the RecyclerView
        // still receive the event and scroll normally.
        mRecyclerViewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    bMoved =true;
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    // After a drag, arrows already showing are held for two more seconds;
                    // otherwise they fade in only when the row has more than two items.
                    if(bMoved) {
                        if(isRunningAniFadeIn) {
                            aniHandler.removeCallbacksAndMessages(null);
                            aniHandler.postDelayed(runFadeOut, 2000);
                        }
                        else if(mAdapterGroup.getItemCount()>2)
                        {
                            isRunningAniFadeIn=true;
                            swipe_l_group_campaign.startAnimation(animFadein);
                            swipe_r_group_campaign.startAnimation(animFadein);
                        }
                    }
                    // Reset on every ACTION_UP, so the next gesture starts as a tap until it
                    // moves.
                    bMoved =false;
                }
                return false;
            }
        });
        mRecyclerViewHmg = (RecyclerView)v.findViewById(R.id.rcv_hmg_campaigns);
        // use a linear layout manager
        mLayoutManagerHmg = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewHmg.setLayoutManager(mLayoutManagerHmg);

        // The second row's click listener is attached in onResume, not here.
        mAdapterHmg = new HmgCampaignAdapter(GameInfoData.getInstance().getHmgCampaigns());
        mRecyclerViewHmg.setAdapter(mAdapterHmg);
        mRecyclerViewHmg.setItemAnimator(new DefaultItemAnimator());

        swipe_l_hmg_campaign = (ImageButton)v.findViewById(R.id.swipe_l_hmg_campaign);
        swipe_l_hmg_campaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isRunningAniFadeInHmg) {
                    aniHandlerHmg.removeCallbacksAndMessages(null);
                    aniHandlerHmg.postDelayed(runFadeOutHmg, 1000);
                }
                if(mLayoutManagerHmg.findFirstVisibleItemPosition() > 0)
                {
                    mRecyclerViewHmg.smoothScrollToPosition(mLayoutManagerHmg.findFirstVisibleItemPosition()-1);
                }else if (mLayoutManagerHmg.findLastVisibleItemPosition() == 0)
                {
                    mRecyclerViewHmg.smoothScrollToPosition(0);
                }

            }
        });
        swipe_r_hmg_campaign = (ImageButton)v.findViewById(R.id.swipe_r_hmg_campaign);
        // Same next-item rule as the group row's right arrow, using this row's layout manager and
        // adapter.
        swipe_r_hmg_campaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isRunningAniFadeInHmg) {
                    aniHandlerHmg.removeCallbacksAndMessages(null);
                    aniHandlerHmg.postDelayed(runFadeOutHmg, 1000);
                }
                if((mLayoutManagerHmg.findLastVisibleItemPosition()+1) < mAdapterHmg.getItemCount()) {
                    //evaluate next visible position
                    mRecyclerViewHmg.smoothScrollToPosition(mLayoutManagerHmg.findLastVisibleItemPosition() + 1);
                }else if ((mLayoutManagerHmg.findLastVisibleItemPosition()+1) == mAdapterHmg.getItemCount())
                {
                    //just go to the last position
                    mRecyclerViewHmg.smoothScrollToPosition(mLayoutManagerHmg.findLastVisibleItemPosition());
                }
            }
        });
        swipe_l_hmg_campaign.setVisibility(View.GONE);
        swipe_r_hmg_campaign.setVisibility(View.GONE);
        mRecyclerViewHmg.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                hmgScrollIndicator();
            }
        });
        // Same drag detection as the group row, except that the fade-in requires more than three
        // items.
        mRecyclerViewHmg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    bMovedHmg =true;
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    if(bMovedHmg) {
                        if(isRunningAniFadeInHmg) {
                            aniHandlerHmg.removeCallbacksAndMessages(null);
                            aniHandlerHmg.postDelayed(runFadeOutHmg, 2000);
                        }
                        else if(mAdapterHmg.getItemCount()>3)
                        {
                            isRunningAniFadeInHmg=true;
                            swipe_l_hmg_campaign.startAnimation(animFadeinHmg);
                            swipe_r_hmg_campaign.startAnimation(animFadeinHmg);
                        }
                    }
                    bMovedHmg =false;
                }
                return false;
            }
        });

        main_campaign = (RelativeLayout)v.findViewById(R.id.main_campaign);
        scv_main= (ScrollView)v.findViewById(R.id.scv_main);
        campaigns_extra= (LinearLayout)v.findViewById(R.id.campaigns_extra);
        campaigns_group= (LinearLayout)v.findViewById(R.id.campaigns_group);
        campaigns_hmg= (LinearLayout)v.findViewById(R.id.campaigns_hmg);


        btn_left_arrow=(LinearLayout)v.findViewById(R.id.btn_left_arrow);
        // Both main arrows page by one screen width, based on the accumulated pixel offset; see
        // MainCampaignSmoothScroll.
        btn_left_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainCampaignSmoothScroll(mRecyclerMain,false, mainCampaignTotalScrolled);


            }
        });
        btn_right_arrow=(LinearLayout)v.findViewById(R.id.btn_right_arrow);
        btn_right_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainCampaignSmoothScroll(mRecyclerMain,true, mainCampaignTotalScrolled);
            }
        });


        // Filled by MainCampaignIndicator and BMGCampaignIndicator respectively.
        ll_indicator_layout = (LinearLayout) v.findViewById(R.id.ll_indicator_layout);
        ll_bmg_indicator_layout=(LinearLayout)v.findViewById(R.id.ll_bmg_indicator_layout);
        return v;
    }

    public void GroupStartGame(int position) {



        String group_no;
        // Each detail falls back to a default when the list entry at position is null. The index
        // itself must be in range, or get throws.
        if (GameInfoData.getInstance().getGroupCampaigns().get(position) == null) {
            group_no =  "0";
        } else {
            group_no =  GameInfoData.getInstance().getGroupCampaigns().get(position).getGroupno();
        }
        int list_count;
        if ( GameInfoData.getInstance().getGroupCampaigns().get(position) == null ){
            list_count = 0;
        } else {
            // Integer.parseInt throws NumberFormatException if the member count is not a decimal
            // integer, for example an empty string.
            list_count = Integer.parseInt(GameInfoData.getInstance().getGroupCampaigns().get(position).getGroupMemberCount());
        }

        Log.d("count ", "" + list_count);
        Log.d("count ",  "" + list_count);
        Log.d("count ",  "" + list_count);

        String title;
        if(GameInfoData.getInstance().getGroupCampaigns().get(position) == null){
            title =  "";
        }else{
            title = GameInfoData.getInstance().getGroupCampaigns().get(position).getGrouptitle();
        }
        String gametitle;
        if(GameInfoData.getInstance().getGroupCampaigns().get(position) == null){
            gametitle =  "";
        }else{
            gametitle = GameInfoData.getInstance().getGroupCampaigns().get(position).getGameTitle();
        }


        // When there are members to challenge, the player gets the recommended-opponent dialog.
        // When there are none, a confirm dialog offers a random practice game.
        if(list_count > 0){
            // 챌린지 할 멤버가 있음
            if(!isLoadingRecommender) {
                isLoadingRecommender = true;
                // Final copies are needed because the anonymous callback can only capture
                // effectively final locals.
                final String groupNoCopy = group_no;
                final String titleCopy = title;
                final String gameTitleCopy = gametitle;
                MbizPlatformLib.getInstance().gChallengeRecommend(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int responseCode, JSONObject jsonResult) {
                        // The flag is cleared on any reply. The dialog shows only for responseCode
                        // 1 and while the fragment is still attached, since getActivity returns
                        // null after detach.
                        isLoadingRecommender = false;
                        if (responseCode != 1 || getActivity() == null) return;
                        GroupRoomDialog dialog = new GroupRoomDialog(getActivity(), groupNoCopy, titleCopy, gameTitleCopy);
                        // Gives the dialog window a transparent background so only the dialog's
                        // own layout is drawn.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.show();
                    }
                }, group_no);
            }


        } else {

            final String groupNoCopy = group_no;
            // 챌린지 할 멤버가 없음 무작위 게임 시작
            UIUtils.showConfirmDialog(getActivity(), getString(R.string.txt_challenge_practice_mode_title), getString(R.string.txt_challenge_practice_mode_message),  getString(R.string.str_cancel), getString(R.string.pa_txt_game_start).toUpperCase(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The server reply decides what follows; the checks run in order, so
                            // an ended campaign wins over canbeplay.
                            MbizPlatformLib.getInstance().gChallengeRandom(new MbizResponseHandler() {
                                @Override
                                public void onCompleted(int responseCode, JSONObject jsonResult) {

                                    // An isended value of "1" means the campaign is over: the
                                    // group cache is refreshed and the server's message is shown.
                                    if (jsonResult.has("isended") && (jsonResult.optString("isended").equals("1"))) {
                                        MbizPlatformLib.getInstance().updateCacheForGroup("group");
                                        UIUtils.showNoticeDialog(getActivity(), getString(R.string.pa_title_notice), jsonResult.optString("message"));
                                    }
                                    else if (jsonResult.has("canbeplay") && (!TextUtils.isEmpty(jsonResult.optString("canbeplay")))) {
                                        if (jsonResult.optString("canbeplay").equals("1")) {
                                            // Uses the gameurl from the reply when it is present
                                            // and non-empty, and otherwise falls back to
                                            // GameInfoData's stored URL for this group.
                                            String gameUrlValue = jsonResult.has("gameurl") && !TextUtils.isEmpty(jsonResult.optString("gameurl")) ? jsonResult.optString("gameurl") : GameInfoData.getInstance().getGroupCampaignUrl(groupNoCopy);
                                            GaroupRoom_startGame(groupNoCopy, gameUrlValue, jsonResult.optString("competeno"));
                                        }
                                        else {
                                            // canbeplay is present but is not "1", so the
                                            // no-ticket notice is shown instead of a game.
                                            UIUtils.showNoticeDialog(getActivity(), getString(R.string.pa_title_notice), getString(R.string.pa_msg_no_ticket));
                                        }
                                    }
                                    else {
                                        // A reply with neither key falls through to showing its
                                        // message, which optString returns as "" when absent.
                                        UIUtils.showNoticeDialog(getActivity(), getString(R.string.pa_title_notice), jsonResult.optString("message"));
                                    }

                                }
                            }, groupNoCopy);

                        }
                    });
        }

    }

    /**
     * Launches a group game. groupno is appended with "&", so the incoming URL must already carry
     * a query string; for example, "x?id=7" with group 12 becomes "x?id=7&groupno=12". The result
     * returns to this fragment with GAME_REQUEST_CODE.
     */
    public void GaroupRoom_startGame(String group_no, String gameUrl, String competeno){
        Intent intent = new Intent(getActivity(), GamePlayActivity.class);
        intent.putExtra("gameUrl", gameUrl+"&groupno="+group_no);
        intent.putExtra("competeNo", competeno);
        intent.putExtra("groupNo", group_no);
        startActivityForResult(intent, GAME_REQUEST_CODE);

        // Analytics and the local ticket update share one try block, so a failure in the analytics
        // calls also skips the ticket update.
        try{
            AdjustEvent event = new AdjustEvent("fy0wtw");
            Adjust.trackEvent(event);

            FlurryAgent.logEvent("Click_Group_Campaign");

            // Lowers the cached ticket count by one, clamped at zero: "3" becomes "2" and "0"
            // stays "0". A non-numeric value throws and is caught, then updateProfile is called
            // with the new value.
            int ticketTemp = Integer.valueOf(UserInfoData.getInstance().getTicketAmt()) - 1;

            if(ticketTemp < 0)
                ticketTemp = 0;
            UserInfoData.getInstance().setTicketAmt(String.valueOf(ticketTemp));
            UserInfoData.getInstance().updateProfile();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Treats the offset as pages one screen width wide. Between pages it snaps by item position;
     * on an exact page boundary it scrolls by one full width. With width 1080, an offset of 1620
     * sends next to position 2 and previous to position 1, while 2160 scrolls by +1080 or −1080.
     * It reads the field directly; callers pass that same field as total_scrolled.
     */
    public void MainCampaignSmoothScroll(RecyclerView recyclerView, boolean isNext,  int total_scrolled ){
        int swidth = MbizFunc.getScreenWidth(getActivity());
        if(isNext){
            if( mainCampaignTotalScrolled % swidth != 0){
                recyclerView.smoothScrollToPosition(( mainCampaignTotalScrolled / swidth) + 1);
            }else{
                recyclerView.smoothScrollBy(( swidth ), 0);
            }

        }else{
            if( mainCampaignTotalScrolled % swidth != 0){
                recyclerView.smoothScrollToPosition( mainCampaignTotalScrolled / swidth );
            }else{
                recyclerView.smoothScrollBy(-swidth, 0);
            }
        }
    }

    /**
     * Sets arrow visibility from the first completely visible position: no arrows with one
     * campaign or none, right only at 0, left only at the last index, and both otherwise. With 3
     * campaigns, position 2 shows only the left arrow, and -1 (nothing fully visible) shows both.
     */
    public void MainCampaignTopEndCheck(int position){
        if(GameInfoData.getInstance().getCampaigns().size() <= 1){
            btn_left_arrow.setVisibility(View.GONE);
            btn_right_arrow.setVisibility(View.GONE);
        }else if(position == 0){
            btn_left_arrow.setVisibility(View.GONE);
            btn_right_arrow.setVisibility(View.VISIBLE);
        }else if(position == GameInfoData.getInstance().getCampaigns().size()-1 ){
            btn_left_arrow.setVisibility(View.VISIBLE);
            btn_right_arrow.setVisibility(View.GONE);
        }else {
            btn_left_arrow.setVisibility(View.VISIBLE);
            btn_right_arrow.setVisibility(View.VISIBLE);
        }
    }

    public void groupScorllIndicator(){
    }

    /**
     * Rebuilds the page dots from scratch on each scroll frame: one 18×18-pixel dot with 6-pixel
     * margins per campaign, and none at all when there is only one. Dot i is lit when the offset
     * lies in the first half of page i or the second half of page i−1. With width 1080, an offset
     * of 1500 (page 1, remainder 420 < 540) lights dot 1, and 1620 (remainder 540) lights dot 2.
     */
    public void MainCampaignIndicator(){

        ll_indicator_layout.removeAllViews();
        int indiCnt, lpos, pos, swidth;

        if (mAdapterMain.getItemCount() > 1) {
            indiCnt = Math.abs(mAdapterMain.getItemCount());
            lpos = mLayoutManagerMain.findLastVisibleItemPosition();
            pos = Math.abs(lpos);
            if (lpos > 0)
                pos += 1;

            swidth = MbizFunc.getScreenWidth(getActivity());

            ll_indicator_layout.setVisibility(indiCnt == 0 ? View.GONE : View.VISIBLE);


            for (int i = 0; i < indiCnt; i++) {
                View v = new View(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(18, 18);
                layoutParams.setMargins(6, 6, 6, 6);
                v.setLayoutParams(layoutParams);



                if ( (mainCampaignTotalScrolled /swidth == i && mainCampaignTotalScrolled %swidth < swidth/2) ||
                        ((i>0) && mainCampaignTotalScrolled /swidth == i-1 && mainCampaignTotalScrolled %swidth >= swidth/2 )) {
                    v.setBackgroundResource(R.drawable.scroll_indicator_on);
                } else {
                    v.setBackgroundResource(R.drawable.scroll_indicator);
                }

                ll_indicator_layout.addView(v);
            }
        }
    }

    /**
     * The same dot rule for the extra row, using bmgCampaignTotalScrolled and its own container;
     * it does not change the container's visibility.
     */
    public void BMGCampaignIndicator(){

        ll_bmg_indicator_layout.removeAllViews();
        int indiCnt, lpos, pos, swidth;

        if (mAdapterExtra.getItemCount() > 1) {
            indiCnt = Math.abs(mAdapterExtra.getItemCount());
            lpos = mLayoutManagerExtra.findLastVisibleItemPosition();
            pos = Math.abs(lpos);
            if (lpos > 0)
                pos += 1;

            swidth = MbizFunc.getScreenWidth(getActivity());



            for (int i = 0; i < indiCnt; i++) {
                View v = new View(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(18, 18);
                layoutParams.setMargins(6, 6, 6, 6);
                v.setLayoutParams(layoutParams);



                if ( (bmgCampaignTotalScrolled /swidth == i && bmgCampaignTotalScrolled %swidth < swidth/2) ||
                        ((i>0) && bmgCampaignTotalScrolled /swidth == i-1 && bmgCampaignTotalScrolled %swidth >= swidth/2 )) {
                    v.setBackgroundResource(R.drawable.scroll_indicator_on);
                } else {
                    v.setBackgroundResource(R.drawable.scroll_indicator);
                }

                ll_bmg_indicator_layout.addView(v);
            }
        }
    }

    public void hmgScrollIndicator(){
    }

    public void createIndicator(){

    }


	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered once the view exists, because gameDataNotify redraws views; onDestroyView
        // removes both listeners so that no callbacks reach a destroyed view.
        GameInfoData.getInstance().setListener(gameDataNotify);
        UserInfoData.getInstance().setOnChangedProfileListener(profileChangedListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the request flag, refreshes the profile and redraws the lists, then attaches the
        // second row's click listener again on every resume.
        isLoadingRecommender = false;
        UserInfoData.getInstance().updateProfile();
        drawCampaignList();
        ((HmgCampaignAdapter)mAdapterHmg).setOnItemClickListener(new HmgCampaignAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if(MbizPlatformLib.isLoggedOn()){
                    // A gtype of "2" only shows a coming-soon toast, and any failure to show it is
                    // ignored. Other items ask for confirmation and then open GroupActivity in
                    // create mode with that campaign's number.
                    if(GameInfoData.getInstance().getHmgCampaigns().get(position).getGtype().equals("2")) {
                        try {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.pa_txt_coming_soon), Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {

                        }
                    }
                    else {

                        UIUtils.showConfirmDialog(getActivity(), getActivity().getString(R.string.msg_create_group_title), getActivity().getString(R.string.msg_create_group),
                                getString(R.string.txt_cancel), getActivity().getString(R.string.str_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getActivity(), GroupActivity.class);
                                        Bundle b = new Bundle();
                                        b.putInt("type", net.priterio.hmg.Consts.GROUP_CREATE);
                                        b.putString("groupno", "");
                                        // The campaign number is read when OK is tapped, from the
                                        // list as it stands at that moment.
                                        b.putString("campaignno", GameInfoData.getInstance().getHmgCampaigns().get(position).getGcampaignno());

                                        intent.putExtras(b);
                                        startActivity(intent);
                                    }
                                }
                        );

                    }
                }else{
                    ((MainActivity)getActivity()).UserSignin();
                }
            }
        });
    }

    @Override
    public void onDestroyView(){
        // Listeners are removed before super.onDestroyView so no data change arrives for a view
        // being torn down.
        GameInfoData.getInstance().removeListener(gameDataNotify);
        UserInfoData.getInstance().removeOnChangedProfileListener(profileChangedListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the animated images held by the extra, group and second-row adapters once the
        // fragment is destroyed.
        super.onDestroy();
        ((ExtraCampaignAdapter)mAdapterExtra).clearAnimatedImages();
        ((GroupCampaignAdapter)mAdapterGroup).clearAnimatedImages();
        ((HmgCampaignAdapter)mAdapterHmg).clearAnimatedImages();
    }

    /**
     * 사용자가 게임시작을 누른 시점에 호출됨.
     */
    private void StartGame(int position){
        // Guards in order: signed in, at least one campaign, and no recommendation already
        // pending; an empty list shows a toast through the activity with result code 2.
        if(MbizPlatformLib.isLoggedOn()) {
            if(GameInfoData.getInstance().getCampaigns().size() > 0) {
                if(!isLoadingRecommender) {
                    final String title = GameInfoData.getInstance().getCampaigns().get(position).getTitle();
                    final String gametitle = GameInfoData.getInstance().getCampaigns().get(position).getGameTitle();

                    // Set before the request. It is cleared as soon as any reply arrives.
                    isLoadingRecommender = true;
                    // The reply is handled only when it is non-null and responseCode is 1; other
                    // codes clear the flag and do nothing else.
                    MbizPlatformLib.getInstance().getChallengeRecommendList2(new MbizResponseHandler() {
                        @Override
                        public void onCompleted(int responseCode, JSONObject jsonResult) {

                            isLoadingRecommender = false;
                            if(jsonResult != null){
                                if(responseCode == 1) {
                                    // With canbeplay "1", any itemdata values are copied into the
                                    // GameItemValueData singleton before the challenge dialog
                                    // opens with the full reply; otherwise the no-ticket notice
                                    // shows.
                                    if(jsonResult.optString("canbeplay").equals("1")){
                                        GameItemValueData itemvalue = GameItemValueData.getInstance();

                                        if(jsonResult != null) {
                                            try {
                                                if (jsonResult.has("itemdata")) {
                                                    //아이템이 있다면 json 교환
                                                    JSONObject jobj = jsonResult.getJSONObject("itemdata");
                                                    ArrayList<Object> arrOfData = new ArrayList<Object>();
                                                    // optString returns "" for a missing key, so absent
                                                    // item values are stored as empty strings.
                                                    itemvalue.setItemValue1(jobj.optString("itemvalue1"));
                                                    itemvalue.setItemValue2(jobj.optString("itemvalue2"));
                                                    itemvalue.setItemValue3(jobj.optString("itemvalue3"));

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        RequestChallengeDialog randomChallengeDlg = new RequestChallengeDialog(getActivity(), jsonResult, title,gametitle);
                                        randomChallengeDlg.show();
                                    } else{
                                        // canbeplay가 1일 경우만 진행
                                        UIUtils.showNoticeDialog(getActivity(), getString(R.string.pa_title_notice), getString(R.string.pa_msg_no_ticket));
                                    }
                                }

                            }
                        }
                    });
                }
            }else{

                ((MainActivity) getActivity()).onUpdateUI(Consts.Component.CPN_POPUP_TOAST, JsonUtil.createResultJSON(2, getString(R.string.msg_no_game_exist)));
            }

        }else{
            ((MainActivity)getActivity()).UserSignin();
        }
    }

    private void showCampaignGuide(boolean bForceHide){
        // Started through the host activity, so the result goes to the activity's onActivityResult
        // with ACTIVITY_CAMPAIGN_GUIDE, not to this fragment.
        Intent intent = new Intent(getActivity(), CampaignGuideActivity.class);
        getActivity().startActivityForResult(intent, net.priterio.hmg.Consts.ACTIVITY_CAMPAIGN_GUIDE);
    }

    private void showHMGCampaignGuide(){
        Intent intent = new Intent(getActivity(), BMGCampaignGuideActivity.class);
        startActivity(intent);
    }

    private void drawCampaignList(){

        // Notifies the current adapters first, so the visibility checks below read up-to-date item
        // counts.
        mAdapterExtra.notifyDataSetChanged();
        mAdapterGroup.notifyDataSetChanged();
        mAdapterHmg.notifyDataSetChanged();

        campaigns_extra.setVisibility(mAdapterExtra.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        // The group section needs at least two items; a list of one or none hides it.
        campaigns_group.setVisibility(mAdapterGroup.getItemCount() < 2 ? View.GONE : View.VISIBLE);
        campaigns_hmg.setVisibility(mAdapterHmg.getItemCount() == 0 ? View.GONE : View.VISIBLE);

        // See-more buttons appear only when a list exceeds its cap: for example, 7 extra campaigns
        // (> 5) show the button, and 3 group campaigns (≤ 3) hide it.
        int max_view_extra=5;
        int max_view_group=3;

        if(GameInfoData.getInstance().getExtraCampaigns().size() <= max_view_extra ){
            tx_bmg_seemore_button.setVisibility(View.GONE);
        }
        else {
            tx_bmg_seemore_button.setVisibility(View.VISIBLE);
        }
        if(GameInfoData.getInstance().getGroupCampaigns().size() <= max_view_group ){
            tx_my_group_seemore_button.setVisibility(View.GONE);
        }else{
            tx_my_group_seemore_button.setVisibility(View.VISIBLE);
        }


        //extra campaign
        ArrayList<GameInfoData.ExtraCampaign> extras = new ArrayList<>();
        // Rebuilds the extra adapter with at most the first five campaigns, replacing the
        // four-item adapter set up in onCreateView.
        if(GameInfoData.getInstance().getExtraCampaigns().size() > max_view_extra){
            for(int i=0;i<max_view_extra;i++) {
                GameInfoData.ExtraCampaign data = new GameInfoData.ExtraCampaign();
                data=GameInfoData.getInstance().getExtraCampaigns().get(i);
                extras.add(data);
            }
            mAdapterExtra = new ExtraCampaignAdapter(extras);
        }else{
            mAdapterExtra = new ExtraCampaignAdapter(GameInfoData.getInstance().getExtraCampaigns());
        }

        mRecyclerViewExtra.setAdapter(mAdapterExtra);
        // Dots are recomputed after the adapter swap so their count matches the new extra list.
        MainCampaignIndicator();
        BMGCampaignIndicator();
        groupScorllIndicator();
        hmgScrollIndicator();

        // main campaign banner
        if(GameInfoData.getInstance().getCampaigns().size() <= 1){
            // This only hides the main arrows; showing them again is left to
            // MainCampaignTopEndCheck when the list comes to rest.
            btn_left_arrow.setVisibility(View.GONE);
            btn_right_arrow.setVisibility(View.GONE);
        }

        // Last Event Image
        if(!GameInfoData.getInstance().getLastEventImageUrl().isEmpty())
        {
            // The banner shows only when there is a last-event image URL, and is loaded through
            // UIUtils.drawImage.
            iv_main_banner_image.setVisibility(View.VISIBLE);
            UIUtils.drawImage(getActivity(), iv_main_banner_image, GameInfoData.getInstance().getLastEventImageUrl(), false);
        }
        else{
            iv_main_banner_image.setVisibility(View.GONE);
        }



        // 스플래시 숨김: 메인 캠페인이 표시되면 레이아웃 후 지연하여 숨김
        if( TextUtils.isEmpty(GameInfoData.getInstance().getCampaignNo())  ||
             TextUtils.isEmpty(GameInfoData.getInstance().getMainCampaignUrl())  ) {

                // Without a campaign number or main campaign URL, the section is hidden and the
                // splash is dismissed at once. Otherwise the section is shown and the splash is
                // hidden 500 ms later, after a layout pass; any exception there, such as
                // getActivity returning null after detach, is swallowed.
                main_campaign.setVisibility(View.GONE);
                ((MainActivity)getActivity()).hideSplash();
        } else {
            main_campaign.setVisibility(View.VISIBLE);
            main_campaign.requestLayout();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        ((MainActivity)getActivity()).hideSplash();
                    }
                    catch(Exception ex){
                        ;
                    }
                }
            }, 500);
        }
    }
}
