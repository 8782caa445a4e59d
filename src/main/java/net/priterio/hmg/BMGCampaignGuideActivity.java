/*
 * Lists the main campaign's extra campaigns and opens the chosen one's game page. onCreate fills
 * the title and list from the shared GameInfoData singleton and registers this activity with
 * MbizPlatformLib, and onResume repeats that registration. A row click looks up that row's
 * campaign URL and passes it to goCampaign, which logs analytics events and starts
 * GamePlayActivity for a result. showViews and hideViews slide the start button in and out, and
 * animating_flg is set while either animation runs.
 */
package net.priterio.hmg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.flurry.android.FlurryAgent;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GameInfoData;

import java.util.ArrayList;

import net.priterio.hmg.customs.MbizListView;
import net.priterio.hmg.data.BMGCampaignGuideListAdapter;
import net.priterio.hmg.ui.TypefaceTextView;

public class BMGCampaignGuideActivity extends Activity {
	
	View backButton;
    View btn_game_start;
    TypefaceTextView tx_title;
    MbizListView mbiz_listview;
    boolean updownflg = false;

    BMGCampaignGuideListAdapter mListAdapter;
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = TYPE_HEADER + 1;
    private static final int TYPE_ADAPTEE_OFFSET = 2;
    /**
     * True only between the start and end callbacks of the show or hide animation.
     */
    boolean animating_flg = false;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_guide);
        
        
        // A non-null bundle means the activity is being recreated. That case, or a missing
        // platform instance, finishes the activity at once instead of building the screen.
        if (savedInstanceState == null && (MbizPlatformLib.getInstance() != null)) {

            tx_title = (TypefaceTextView) findViewById(R.id.tx_title);
            tx_title.setText(GameInfoData.getInstance().getMainCampaignTitle());

            MbizPlatformLib.getInstance().setCurrentActivity(this);

            backButton = findViewById(R.id.btn_arrow_back);
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            btn_game_start = findViewById(R.id.btn_game_start);
            // Hidden at first; only showViews makes it visible again.
            btn_game_start.setVisibility(View.GONE);

            mbiz_listview = (MbizListView) findViewById(R.id.my_mbiz_listview);
            
            mListAdapter = new BMGCampaignGuideListAdapter(BMGCampaignGuideActivity.this, R.layout.campaign_guide_row, GameInfoData.getInstance().getExtraCampaigns());
            mbiz_listview.setAdapter(mListAdapter);           
            mbiz_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                	// Reads the URL by row position from getExtraCampaigns(), the same list passed
                	// to the adapter, so position i must match that list's index.
                	String url = GameInfoData.getInstance().getExtraCampaigns().get(i).getCampaignurl();
                	goCampaign(url);
               
                 
                }
            });

        } else {
            finish();
        }
	}
    public void goCampaign(String url){

	    MbizPlatformLib.getInstance();
	    // When the user is not logged on, nothing happens: no event is logged and no screen opens.
	    if(MbizPlatformLib.isLoggedOn()) {
	       	// Analytics errors are caught and ignored, so a tracking failure does not stop the
	       	// game from opening.
	       	try {
              AdjustEvent adjustEvent = new AdjustEvent("kxe70q");
              Adjust.trackEvent(adjustEvent);
              FlurryAgent.logEvent("Click_Branded_Mini-Games");

          } catch (Exception e) {
          }
            Intent intent = new Intent(BMGCampaignGuideActivity.this, GamePlayActivity.class);
            intent.putExtra("gameUrl", url);
            intent.putExtra("competeNo", "");
            startActivityForResult(intent, MainActivity.GAME_REQUEST_CODE);
    	}
    }
	/**
	 * Builds a new list with the same item references in the same order. Adding to or removing
	 * from the result leaves the input list alone, but the items themselves are shared. An empty
	 * input gives an empty list.
	 */
	private ArrayList<GameInfoData.ListViewObj> getCampaignList(
			ArrayList<GameInfoData.ListViewObj> objects) {

		ArrayList<GameInfoData.ListViewObj> datas = new ArrayList<GameInfoData.ListViewObj>();
		for(int i=0; i < objects.size() ; i++)
		{
			GameInfoData.ListViewObj newItem = objects.get(i);
			datas.add(newItem);
		}

		return datas;
	}
	private void showViews(){
		// Visibility switches to VISIBLE in onAnimationStart, so the button appears as the slide
		// begins and stays visible after it ends.
		Animation v = AnimationUtils.loadAnimation(this, R.anim.appear_from_bottom);
		btn_game_start.startAnimation(v);
		v.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				btn_game_start.setVisibility(View.VISIBLE);
				animating_flg = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				btn_game_start.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				btn_game_start.setVisibility(View.VISIBLE);
				animating_flg = false;
			}
		});

	}
	private void hideViews(){
		// Mirrors showViews, except the button is set GONE as soon as the animation starts and
		// stays gone afterwards.
		Animation v = AnimationUtils.loadAnimation(this, R.anim.disappear_to_bottom);
		btn_game_start.startAnimation(v);
		v.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				btn_game_start.setVisibility(View.GONE);
				animating_flg = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				btn_game_start.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				btn_game_start.setVisibility(View.GONE);
				animating_flg = false;
			}
		});


	}
  @Override
    protected void onResume() {
        super.onResume();
        // Registers again on each resume, so the platform library's current activity points back
        // here after another screen was in front.
        MbizPlatformLib.getInstance().setCurrentActivity(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



}
