/*
 * Shows the campaign guide screen: a title and a list of campaign images taken from GameInfoData,
 * with a back button and a start button. Back finishes without a result, while start finishes with
 * RESULT_OK so the launching screen can tell the two apart. Scroll-direction callbacks from the
 * list slide the start button out or in. updownflg records whether it is hidden, and animating_flg
 * blocks a new toggle while an animation runs. The activity registers itself with the platform
 * library on create and on every resume.
 */
package net.priterio.hmg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GameInfoData;

import java.util.ArrayList;

import net.priterio.hmg.customs.MbizListView;
import net.priterio.hmg.data.CampaignGuideListAdapter;
import net.priterio.hmg.ui.TypefaceTextView;

public class CampaignGuideActivity extends Activity{
	MbizListView mbiz_listview;
	CampaignGuideListAdapter mListAdapter;
	View backButton;

	private static final int TYPE_ADAPTEE_OFFSET = 2;
	private static final int TYPE_HEADER = 0x80000000;
	private static final int TYPE_FOOTER = 0x80000001;

	View btn_game_start;
	/**
	 * True while the start button is hidden or being hidden; only the scroll listener flips it,
	 * right after calling hideViews or showViews.
	 */
	boolean updownflg = false;
	/**
	 * The animation listeners set this at animation start and clear it at end, so scroll callbacks
	 * arriving mid-animation are ignored and animations never overlap.
	 */
	boolean animating_flg = false;
	TypefaceTextView tx_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_campaign_guide);

		// The screen is built only on a fresh launch with the library instance present; a
		// recreated instance (non-null bundle) or a missing library goes to finish() instead,
		// leaving every view field null.
		if(savedInstanceState==null && MbizPlatformLib.getInstance()!=null){
			
			tx_title = (TypefaceTextView) findViewById(R.id.tx_title);
			tx_title.setText(GameInfoData.getInstance().getMainCampaignTitle());
			
			MbizPlatformLib.getInstance().setCurrentActivity(CampaignGuideActivity.this);

			backButton = findViewById(R.id.btn_arrow_back);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CampaignGuideActivity.this.finish();
				}
			});

			btn_game_start = findViewById(R.id.btn_game_start);
			btn_game_start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The back button finishes without setting a result, so the caller gets the
					// default cancelled result.
					setResult(RESULT_OK);
					CampaignGuideActivity.this.finish();
				}
			});
			
			mbiz_listview = (MbizListView) findViewById(R.id.my_mbiz_listview);

			mListAdapter = new CampaignGuideListAdapter(this, R.layout.campaign_guide_row, getCampaignList(GameInfoData.getInstance().getCampaignImgs()));

			mbiz_listview.setAdapter(mListAdapter);
			// Hide the start button while scrolling down, show it again when scrolling up
			mbiz_listview.setOnDetectScrollListener(new MbizListView.OnDetectScrollListener() {
				@Override
				public void onUpScrolling() {
					// For example, a down-scroll hides the button and sets updownflg; further
					// down-scrolls do nothing until an up-scroll arrives with no animation
					// running.
					if (updownflg && !animating_flg) {
						showViews();
						updownflg = false;
					}
				}

				@Override
				public void onDownScrolling() {
					if (!updownflg && !animating_flg) {
						hideViews();
						updownflg = true;
					}
				}
			});
		}else{
			finish();
		}
	}

	/**
	 * Returns a new list with the same elements in the same order, so the adapter does not hold
	 * the list returned by GameInfoData; a null argument throws NullPointerException at size().
	 */
	private ArrayList<GameInfoData.ListViewObj> getCampaignList(ArrayList<GameInfoData.ListViewObj> objects) {
		ArrayList<GameInfoData.ListViewObj> datas = new ArrayList<GameInfoData.ListViewObj>();
		for(int i = 0; i< objects.size(); i++){
			datas.add(objects.get(i));
		}
		return datas;
	}
	private void showViews() {
		// The button becomes VISIBLE when the slide-in starts and is set VISIBLE again at the end
		// so it stays shown after the animation.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.appear_from_bottom);
		btn_game_start.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				btn_game_start.setVisibility(View.VISIBLE);
				animating_flg = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				btn_game_start.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				btn_game_start.setVisibility(View.VISIBLE);
				animating_flg = false;
			}
		});
	}

	/**
	 * Mirrors showViews: the button is GONE from the start of the slide-out and stays GONE
	 * afterwards, removing it from layout.
	 */
	private void hideViews() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.disappear_to_bottom);
		btn_game_start.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				btn_game_start.setVisibility(View.GONE);
				animating_flg = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				btn_game_start.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				btn_game_start.setVisibility(View.GONE);
				animating_flg = false;
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the registration from onCreate on every resume, including after returning from
		// another screen.
		MbizPlatformLib.getInstance().setCurrentActivity(CampaignGuideActivity.this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
