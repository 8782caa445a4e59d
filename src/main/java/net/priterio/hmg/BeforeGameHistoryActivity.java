/*
 * Shows the previous round's results for one group as a leaderboard list under a scrolling header.
 * onCreate reads the group number from the intent, adds the header row, opens a progress dialog
 * and asks MbizPlatformLib for the group leaderboard. The callback loads the header image, copies
 * each GroupEditData last-round entry into a GLeaderBoardItem for GroupLeaderBoardListAdapter,
 * fills the header text through InitMyData and closes the dialog. A scroll listener turns the
 * list's scroll distance into alpha values for the two title background layers. As an
 * MbizUIHandler, the activity answers notice, no-network and progress requests from the platform
 * library.
 */
package net.priterio.hmg;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.notificationscheduler.AppManager;
import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.GlobalUtil;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.MbizUIHandler;
import com.priterio.mbizlib.platformlib.data.GroupEditData;
import com.priterio.mbizlib.platformlib.data.GroupLeaderBoardData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.priterio.hmg.data.GroupLeaderBoardListAdapter;
import net.priterio.hmg.popup.LoadingProgressDialog;
import net.priterio.hmg.utils.MbizFunc;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class BeforeGameHistoryActivity extends Activity implements MbizUIHandler{

    /**
     * Filled from the "groupno" intent extra and sent with the leaderboard request. getStringExtra
     * gives null when the extra is absent.
     */
    private String group_no = "";
    TextView tx_group_leaderboard_title;
    ListView  leaderboard_list;
    ImageView campaign_img;
    TextView tx_list_title;
    View layout_back;
    
    ImageView iv_title_back_color, iv_title_back_gradation;
    RelativeLayout rl_title_back;
    /**
     * Created along with the activity, so tasks posted to it run on the main thread, where views
     * can be changed.
     */
    Handler navigationHandler = new Handler();
    TextView txt_campaign_description, txt_game_title;
	/**
	 * Codes compared against the strings returned by getIsFriend(); InitMyData looks for
	 * FRIENDTYPE_ME among the group members.
	 */
	final String FRIENDTYPE_FRIEND = "1";
	final String FRIENDTYPE_NOT_FRIEND = "2";
	final String FRIENDTYPE_ME = "3";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_history_leaderboard);
        if (savedInstanceState == null && (MbizPlatformLib.getInstance() != null)) {

            MbizPlatformLib.getInstance().setCurrentActivity(this);
            group_no = getIntent().getStringExtra("groupno");

            tx_group_leaderboard_title = (TextView) findViewById(R.id.tx_groub_leaderboard_title);
            // After one second the list title is selected, which a marquee-ellipsized TextView
            // needs before it scrolls. tx_list_title is only assigned further down, and the null
            // check skips the call if it is still unset.
            navigationHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if(tx_list_title!=null){
						tx_list_title.setSelected(true);
					}
					
				}
			}, 1000);
            
            iv_title_back_color = (ImageView) findViewById(R.id.iv_title_back_color);
            rl_title_back = (RelativeLayout) findViewById(R.id.rl_title_back);
    		iv_title_back_gradation = (ImageView) findViewById(R.id.iv_title_back_gradation);
            
            leaderboard_list = (ListView) findViewById(R.id.group_leaderboard_list);
            // The header is added before any adapter is set, which ListView required on older
            // platform versions. The adapter only arrives later, in the leaderboard callback.
            View header = getLayoutInflater().inflate(R.layout.group_leaderboard_row_header, null, false);
            leaderboard_list.addHeaderView(header);
            
            tx_list_title = (TextView) header.findViewById(R.id.tx_list_title);
            campaign_img = (ImageView)header.findViewById(R.id.campaign_img);
        	
            txt_game_title = (TextView) header.findViewById(R.id.txt_game_title);
            txt_game_title.setVisibility(View.GONE);
            
            txt_campaign_description = (TextView) header.findViewById(R.id.txt_campaign_description);
            
            // The dialog stays up until the leaderboard callback calls closeProgressBar.
            showProgressBar(this);

            layout_back = findViewById(R.id.layout_back);
            layout_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
            
            // A final copy, so the anonymous scroll listener can capture the header and read its
            // height.
            final View ref_header = header;
            

            MbizPlatformLib.getInstance().getGroupLeaderBoard(new MbizResponseHandler() {
                @Override
                public void onCompleted(int i, JSONObject jsonObject) {
                	
            		// The image comes from GroupLeaderBoardData, while the rows come from
            		// GroupEditData's last-round items; both singletons are read only once the
            		// request completes.
            		ImageLoader.getInstance().displayImage(GroupLeaderBoardData.getInstance().getMainImg(), campaign_img , MainActivity.options);
                	
                	ArrayList<GroupEditData.LastData> history_datas = GroupEditData.getInstance().get_lastdata_Items();
                	
                	ArrayList<GroupLeaderBoardData.GLeaderBoardItem> list = new ArrayList<GroupLeaderBoardData.GLeaderBoardItem>();
                	// Copies each entry field by field; the source entry's win point goes into the
                	// item's win high-score field. An empty history gives an empty list, so only
                	// the header shows.
                	for(int ix=0; ix < history_datas.size(); ix++){
                		GroupEditData.LastData h_data = history_datas.get(ix);
                		GroupLeaderBoardData.GLeaderBoardItem item = new GroupLeaderBoardData.GLeaderBoardItem();
                		item.setIsFriend(h_data.getIsFriend());
                		item.setCountryImg(h_data.getCountryImg());
                		item.setLoses(h_data.getLoses());
                		item.setTicketSendYN(h_data.getTicketSendYN());
                		item.setRanking(h_data.getRanking());
                		item.setDraws(h_data.getDraws());
                		item.setNickName(h_data.getNickName());
                		item.setOppoAppUserno(h_data.getOppoAppUserno());
                		item.setTopScore(h_data.getTopScore());
                		item.setUserImg(h_data.getUserImg());
                		item.setWinHscore(h_data.getWinPoint());
                		item.setWins(h_data.getWins());
                		list.add(item);
                	}
                    GroupLeaderBoardListAdapter mAdapter = new GroupLeaderBoardListAdapter(BeforeGameHistoryActivity.this, R.layout.group_leaderboard_row, list);
                    mAdapter.getCount();
                    leaderboard_list.setAdapter(mAdapter);
                    
            		// InitMyData reads GroupEditData, so it runs here alongside the list rather
            		// than in onCreate.
            		InitMyData();
                    closeProgressBar();
                }
            }, group_no);
            
            leaderboard_list.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView arg0, int arg1) {
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

		            // Approximate scroll distance from the top of the list. With the header partly
		            // visible and its top at -40, the result is 40. Otherwise, with a 300 px
		            // header, 120 px rows, firstVisibleItem 2 and top -30, it is 300 + 120 + 30 =
		            // 450. This assumes every row has the first visible row's height.
		            int totaly = 0;
		            if( firstVisibleItem == 0 ) {
		                if( view.getChildCount() > 0 ) {
		                    totaly = -(view.getChildAt(0).getTop());
		                }
		            } else {
		            	int headerHeight = ref_header.getHeight();
		               int firstVisibleItemHeight = view.getChildAt(0).getHeight();
		               totaly = headerHeight + ( firstVisibleItemHeight * (firstVisibleItem - 1) ) - view.getChildAt(0).getTop();
		            }
		            // Both title layers are recomputed on every scroll event from the same
		            // distance; the boolean picks which form of MbizFunc.TitleBackAlpha each layer
		            // uses.
		            iv_title_back_color.setAlpha(MbizFunc.TitleBackAlpha(totaly, true));
		            iv_title_back_gradation.setAlpha(MbizFunc.TitleBackAlpha(totaly, false));
				}
			});

        } else {
            finish();
        }
    }
    
    /**
     * Fills the header from the GroupEditData singleton: the group title and group comment, and,
     * when last-round items exist, the leaderboard label followed by the first item's end date.
     * That date is converted to local time and then formatted by GlobalUtil.getLocalDate.
     */
    public void InitMyData(){
        tx_group_leaderboard_title.setText(GroupEditData.getInstance().getGroupTitle());
    	txt_campaign_description.setText(GroupEditData.getInstance().getGroupComment());
     	if(GroupEditData.getInstance()!=null){
    		if(GroupEditData.getInstance().get_lastdata_Items().size() > 0){
    			tx_list_title.setText(getString(R.string.txt_drawer_leaderboard) + " " +GlobalUtil.getLocalDate(getApplicationContext(), GlobalUtil.getConvertToLocalTime(GroupEditData.getInstance().get_lastdata_Items().get(0).getLastEndDate())));
    		}
     	}

    	GroupEditData.GLeaderBoardItem my_data = null;
    	// Scans the members in order and keeps the first whose friend type is FRIENDTYPE_ME; with
    	// no match, my_data stays null.
    	for(int ix=0; ix < GroupEditData.getInstance().getGroupMembers().size(); ix++)
    	{
    		if(GroupEditData.getInstance().getGroupMembers().get(ix).getIsFriend().equals(FRIENDTYPE_ME)){
    			my_data = GroupEditData.getInstance().getGroupMembers().get(ix);
    			break;
    		}
    	}
    	
		
    }
	/**
	 * Clamps the scroll offset to the range 0 to 255 and uses it as the alpha of a fixed
	 * background colour: -10 gives 0, 100 gives 100, and 400 gives 255.
	 */
	private void setTitleAlpha(int scroll_y)
	{
		if(scroll_y < 0)
			scroll_y = 0;
		
		int i = scroll_y > 255 ? 255:scroll_y;
		iv_title_back_color.setBackgroundColor(Color.argb(i, 125, 41, 41));
	}
	
    /**
     * Starts from the leaderboard-date string. When both dates are non-null, it appends " (~" if
     * startdate is longer than 10 characters, then appends enddate without its first five
     * characters plus ")" if enddate is longer than 10. For a 16-character end date, that adds its
     * last 11 characters.
     */
    public String getLeaderboardDate(String startdate, String enddate){
    	String returndate = getString(R.string.txt_leaderboard_date);
    	if(startdate!=null && enddate!=null){
    		
    		if(startdate.length()>10){
    			returndate += " (~";
    		}
    		if(enddate.length()>10){
    			returndate += enddate.substring(5)+")";
    		}
    	}
    	
    	return returndate;
    }

    @Override
    public void onUpdateUI(int i, JSONObject jsonObject) {
        switch (i) {
            // A toast request is shown as a notice dialog, not as a toast.
            case Consts.Component.CPN_POPUP_TOAST:
                if (jsonObject != null && jsonObject.optString("message") != null) {
                    UIUtils.showNoticeDialog(BeforeGameHistoryActivity.this, getString(R.string.pa_title_notice), jsonObject.optString("message"));
                }
                break;

            case Consts.Component.CPN_POPUP_NOTICE:
            	if (jsonObject != null) 
                    UIUtils.showNoticeDialog(BeforeGameHistoryActivity.this, getString(R.string.pa_title_notice), jsonObject.optString("message"));
                break;

            case Consts.Component.CPN_POPUP_NOTICE_NO_NETWORK:
                // Dismissing the no-network notice closes the activity; finish is posted, so it
                // runs after the click callback returns.
                UIUtils.showNoticeDialog(BeforeGameHistoryActivity.this, getString(R.string.pa_title_notice), getString(R.string.pa_msg_no_network), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        final Handler navigationHandler = new Handler();
                        navigationHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                finish();

                            }
                        });

                    }
                });
                break;
            // These two cases go through UIUtils rather than through this class's showProgressBar
            // and closeProgressBar.
            case Consts.Component.CPN_PROGRESSBAR_SHOW:
                UIUtils.showProgressBar(this);
                break;

            case Consts.Component.CPN_PROGRESSBAR_HIDE:
                UIUtils.closeProgressBar();
                break;
        }
    }

    @Override
    public void onDisplayUI(int screen, int[] visiblePanels) {

    }

    @Override
    public boolean getIsInitialized() {
        return false;
    }

    @Override
    public void setIsInitialized(boolean bool) {

    }

    @Override
    public void onAutoFillTelegramCode( String telegramCode ) {
    }

    @Override
    public void startCommand(int taskIndex, ArrayList<String> params) {
    }

    /**
     * Opens a new LoadingProgressDialog only when none exists or the stored one is no longer
     * showing, so repeated calls leave a single visible dialog from this method. The cancel
     * listener does nothing, and any exception is caught and ignored.
     */
    public void showProgressBar(Context mContext){
        try{

            if(progressDialog == null){
                progressDialog = LoadingProgressDialog.show(mContext, "", "", true,true,null);
            }else{
                if(!progressDialog.isShowing()){
                    progressDialog = LoadingProgressDialog.show(mContext, "", "", true,true,null);
                }
            }


            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }catch(Exception e){
        }
    }
    /**
     * Dismisses the stored dialog but keeps the reference, so a later showProgressBar finds it not
     * showing and creates a fresh one.
     */
    public void closeProgressBar(){

        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }catch(Exception e){
        }
    }

    /**
     * Shared by showProgressBar and closeProgressBar; it is null until the first show.
     */
    public LoadingProgressDialog progressDialog;
    
    @Override
    public void onResume() {
        super.onResume();
        // Registers again on each resume, so the platform library's current activity points back
        // here after another screen was in front.
        MbizPlatformLib.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the app as stopped in AppManager each time this activity stops.
        AppManager.setStatus(AppManager.Status.STOPED);
    }

    @Override
    public void showPopupToChallengeFriend( String appuserno ) {

    }
}
