/*
 * Shows one campaign card per GameInfo entry, with no header or footer offset, so an adapter
 * position is also the dataset index. Each card shows the entry's title image, loaded through
 * ImageLoader with MainActivity.options, along with its title and the user's ranking from
 * UserInfoData. GameInfoData's reward flag decides whether the ongoing and read-more sections
 * appear. Clicks on the start button, the card, the leaderboard area, read-more and see-details
 * all pass through the holder to this adapter's listener.
 */
package net.priterio.hmg.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.MbizFunc;

public class MainCampaignAdapter extends RecyclerView.Adapter<MainCampaignAdapter.DataObjectHolder>{
	
	private boolean isSelectable = false;
	
	private ArrayList<GameInfoData.GameInfo> mDataset;
	private MyClickListener myClickListener;
	/**
	 * Set by each constructor. Rows are sized from their own view's context.
	 */
	private Context mContext;
	/**
	 * onCreateViewHolder builds a holder only for Normal and Footer, and getItemViewType always
	 * returns Normal.
	 */
	public class VIEW_TYPES{
		static public final int Header = 1;
		static public final int Normal = 2;
		static public final int Footer = 3;
	}
	
	public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		LinearLayout btn_game_start;
		LinearLayout campaign_read_more;
		LinearLayout ll_see_details;
		RelativeLayout ll_go_leaderboard;
		ImageView campaign_img;
		LinearLayout campaign_ongoing;
		TypefaceTextView campaign_title;
		TypefaceTextView tx_my_ranking;
		View main_campaign_layout;
		/**
		 * The holder class is static, so this back reference, set in onCreateViewHolder, is its
		 * only way to reach the adapter's listener.
		 */
		MainCampaignAdapter adapter;
        
		public DataObjectHolder(View itemView) {
			super(itemView);
			main_campaign_layout = itemView.findViewById(R.id.main_campaign_layout);
			// The width is set once, when the holder is created, so every card is as wide as the
			// screen.
			main_campaign_layout.getLayoutParams().width = MbizFunc.getScreenWidth(itemView.getContext());
			campaign_img = (ImageView) itemView.findViewById(R.id.iv_campaign_img);
			campaign_title = (TypefaceTextView) itemView.findViewById(R.id.tx_campaign_title);
			tx_my_ranking = (TypefaceTextView) itemView.findViewById(R.id.tx_my_ranking);
			campaign_ongoing = (LinearLayout) itemView.findViewById(R.id.campaign_ongoing);
			btn_game_start = (LinearLayout) itemView.findViewById(R.id.btn_game_start);
			campaign_read_more = (LinearLayout) itemView.findViewById(R.id.campaign_read_more);
			ll_see_details = (LinearLayout) itemView.findViewById(R.id.ll_see_details);
			ll_go_leaderboard = (RelativeLayout) itemView.findViewById(R.id.ll_go_leaderboard);
			btn_game_start.setOnClickListener(this);
			main_campaign_layout.setOnClickListener(this);
			ll_go_leaderboard.setOnClickListener(this);
			campaign_read_more.setOnClickListener(this);
			main_campaign_layout.setOnClickListener(this);
			ll_see_details.setOnClickListener(this);
		}          
		
		@Override
		public void onClick(View v) {
			// See-details forwards a click only while read-more is visible, and that depends on
			// the reward flag at bind time.
			if(v.getId() == R.id.ll_see_details){
				if(campaign_read_more.getVisibility() == View.VISIBLE){
					// The listener may not be set yet, hence the null check; a
					// negative position means the holder is detached.
					if(getAdapterPosition() >= 0 && adapter != null && adapter.myClickListener != null)
					adapter.myClickListener.onItemClick(getAdapterPosition(), v);
				}
			}else {
				if(getAdapterPosition() >= 0 && adapter != null && adapter.myClickListener != null)
				adapter.myClickListener.onItemClick(getAdapterPosition(), v);
			}
		}  
	 }
	
	public void setOnItemClickListener(MyClickListener myClickListener) {
		this.myClickListener = myClickListener;
	}
	
	public interface MyClickListener {
		public void onItemClick(int position, View v);
	}
	
	public MainCampaignAdapter(Context context, ArrayList<GameInfoData.GameInfo> myDataset) {
		mDataset = myDataset;
		mContext = context;
	}
	
	public MainCampaignAdapter(Context context, ArrayList<GameInfoData.GameInfo> myDataset, boolean isSelectable) {
		mDataset = myDataset;
		mContext = context;
		this.isSelectable = isSelectable;
	}
	
	@Override
	public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_campaign_row, parent, false);
		DataObjectHolder dataObjectHolder = null;
		
		switch (viewType) {
		case VIEW_TYPES.Normal:
			 dataObjectHolder = new DataObjectHolder(view);
			 // The back reference must be set here, or the holder's clicks are dropped.
			 dataObjectHolder.adapter = this;
		break;
		case VIEW_TYPES.Footer:
			 dataObjectHolder = new DataObjectHolder(view);
			 dataObjectHolder.adapter = this;
		break;
		default:
		break;
		}
		return dataObjectHolder;
	}
	
	@Override
	public void onBindViewHolder(MainCampaignAdapter.DataObjectHolder holder, final int position) {
		 // Uses ImageLoader with MainActivity.options, not the fade-in listener declared in this
		 // class.
		 ImageLoader.getInstance().displayImage(mDataset.get(position).getTitleimg(), holder.campaign_img, MainActivity.options);
		 holder.campaign_title.setText(mDataset.get(position).getTitle());
		 holder.tx_my_ranking.setText(UserInfoData.getInstance().getUserRanking());
		 holder.campaign_read_more.setVisibility(GameInfoData.getInstance().getCampaignImgs().size() > 0 ? View.VISIBLE : View.GONE);
		 holder.campaign_ongoing.setVisibility(GameInfoData.getInstance().getRewardYN().equals("1") ? View.VISIBLE : View.GONE);
		 // Replaces the assignment two lines up, so read-more is visible exactly when
		 // getRewardYN() is "1".
		 holder.campaign_read_more.setVisibility(GameInfoData.getInstance().getRewardYN().equals("1") ? View.VISIBLE : View.GONE);
		 // Copies the current params, keeping the screen width set in the holder, before margins
		 // are applied.
		 LinearLayout.LayoutParams marginParam = new LinearLayout.LayoutParams(holder.main_campaign_layout.getLayoutParams());
		 
		 // The first, last and middle branches all set zero margins, so every card ends up flush.
		 if(position == 0){
			 marginParam.setMargins(0, 0, 0, 0);
		 }else if(position == getItemCount()-1){
			 marginParam.setMargins(0, 0, 0, 0);
		 }else {
			 marginParam.setMargins(0, 0, 0, 0);
		 }
		 holder.main_campaign_layout.setLayoutParams(marginParam);
	}
	
	public void clearAnimatedImages() {
		AnimateFirstDisplayListener.displayedImages.clear();
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	@Override
	public int getItemCount() {
		// One card per entry, with no extra positions.
		return mDataset.size();
	}
	
	/**
	 * The position is used directly as the dataset index, since this list has no header.
	 */
	public GameInfoData.GameInfo  getItemData(int position) {
		return mDataset.get(position);
	}
	
	@Override
	public int getItemViewType(int position) {
		return VIEW_TYPES.Normal;
	}
}
