/*
 * Binds a leaderboard list to a RecyclerView with a header at position 0, one row per entry at
 * positions 1..n, and a footer at position n+1. The footer reuses the row layout with its cover
 * hidden. The header shows the campaign image and the reset text, and pins the signed-in user's
 * own row when that user is not among the first ten entries. updateLeaderboard writes the
 * signed-in user's new values into their entry, re-sorts with myComparator, renumbers ranks from 1
 * and hands a scroll offset to LeaderboardFragment.mMyRankingPosition. The signed-in user is
 * matched by comparing each entry's app user number with EncodeUtil.httpEncrypt of UserAuthData's
 * number.
 */
package net.priterio.hmg.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.platformlib.GlobalUtil;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.LeaderboardData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.priterio.hmg.R;
import net.priterio.hmg.fragment.LeaderboardFragment;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.MbizFunc;
import net.priterio.hmg.utils.TimeAgo;
import net.priterio.hmg.utils.UIUtils;

public class LeaderboardViewAdapter extends RecyclerView.Adapter<LeaderboardViewAdapter.DataObjectHolder>{
    private static String LOG_TAG = "LeaderboardViewAdapter";
	private ArrayList<LeaderboardData.LeaderBoardInfo> mDataset;
	/**
	 * Static, so the listener set on one adapter serves the holders of every instance, and a later
	 * setOnItemClickListener call replaces it for all of them. It must be set before any row or
	 * share button is clicked, because onClick calls it directly.
	 */
	private static MyClickListener myClickListener;
	/**
	 * getItemViewType returns only TYPE_HEADER or TYPE_ITEM, so the footer position is built as a
	 * TYPE_ITEM row and told apart in onBindViewHolder.
	 */
	private final static int TYPE_ITEM = 1;
	private final static int TYPE_HEADER = 2;
	private final static int TYPE_FOOTER = 3;
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    Context mContext;
    
    /**
     * One holder class serves both layouts, and only the fields of its own view type are looked
     * up. The other type's fields stay null, so each bind path must touch only its own fields.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    	 	View view_footer;
            ImageView userimg;
            TypefaceTextView username, ranking, point;
            ImageView iv_top3_back;
            View me_check_rect;
            ImageView iv_my_friend_icon; 
            
            RelativeLayout leaderboardCover;
            
            ImageView campaign_img;
        	ImageButton btn_share;
        	
        	TypefaceTextView txt_leaderboard_enddate;
        	
        	RelativeLayout my_leaderboard_cover;
        	TypefaceTextView my_ranking, my_txt_username, my_point;
        	ImageView my_userimg;
        	
            public DataObjectHolder(View itemView, int ViewType) {
	            super(itemView);
	            
	            // An item row listens on the whole row view.
	            if(ViewType == TYPE_ITEM){
	            leaderboardCover = (RelativeLayout) itemView.findViewById(R.id.leaderboard_cover);
	            view_footer =  itemView.findViewById(R.id.view_footer);     
	            iv_top3_back = (ImageView) itemView.findViewById(R.id.iv_top3_back);
	            userimg = (ImageView) itemView.findViewById(R.id.userimg);
	            ranking = (TypefaceTextView) itemView.findViewById(R.id.ranking);
	            username = (TypefaceTextView) itemView.findViewById(R.id.txt_username);
	            point = (TypefaceTextView) itemView.findViewById(R.id.point);
	            iv_my_friend_icon = (ImageView) itemView.findViewById(R.id.iv_my_friend_icon);
	            me_check_rect = itemView.findViewById(R.id.me_check_rect);
	            Log.i(LOG_TAG, "Adding Listener");
	            itemView.setOnClickListener(this);
	            }
	            
	            // A header listens only on its share button.
	            if(ViewType == TYPE_HEADER){
	            campaign_img = (ImageView) itemView.findViewById(R.id.campaign_img);
	        	btn_share = (ImageButton) itemView.findViewById(R.id.btn_share);
	        	txt_leaderboard_enddate = (TypefaceTextView) itemView.findViewById(R.id.txt_leaderboard_enddate);
	        	
	        	my_leaderboard_cover = (RelativeLayout) itemView.findViewById(R.id.my_leaderboard_cover);
	        	my_ranking = (TypefaceTextView) itemView.findViewById(R.id.my_ranking);
	        	my_txt_username = (TypefaceTextView) itemView.findViewById(R.id.my_txt_username);
	        	my_point = (TypefaceTextView) itemView.findViewById(R.id.my_point);
	        	my_userimg = (ImageView ) itemView.findViewById(R.id.my_userimg);
	        	btn_share.setOnClickListener(this);
	            }
	        }
	
	        @Override
	        public void onClick(View v) {
	        	// The position passed on counts the header, so a row's entry is at position - 1
	        	// (see getItemData). A negative value means the holder is no longer bound to a
	        	// position.
	        	if (getAdapterPosition() >= 0)
	        		myClickListener.onItemClick(getAdapterPosition(), v);
	        }
	    }

	public LeaderboardViewAdapter(Context context, ArrayList<LeaderboardData.LeaderBoardInfo> myDataset) {
	   mDataset = myDataset;
	   mContext = context;
	}
	
	public void setOnItemClickListener(MyClickListener myClickListener) {
		LeaderboardViewAdapter.myClickListener = myClickListener;
	}
	
	public interface MyClickListener {
		public void onItemClick(int position, View v);
    }
	
	 /**
     * 자신의 랭킹정보를 업데이트 한다.
     *
     * @param userimg
     * @param ranking
     * @param point
     * @param levelname
     * @param levelimg
     * @param nickname
     */
    public void updateLeaderboard(String userimg, String ranking, String point, String levelname, String levelimg, String nickname) {
    	// 나, 현재 로그인한 사람의 정보를 찾는다.
    	String myAppUserNo = EncodeUtil.httpEncrypt(UserAuthData.getAppUserNo());
    	// Only the first matching entry is updated. If the user is not in the list, nothing is
    	// written, but the sort and renumbering below still run.
    	for (LeaderboardData.LeaderBoardInfo info : mDataset) {
    		if (!info.getAppUserNo().equals(myAppUserNo))
    			continue;
    		
    		info.setUserImg(userimg);
    		info.setRanking(ranking);
    		// The comparator strips commas from the score before parsing, so a comma-grouped score
    		// still sorts by its numeric value.
    		info.setHscore(MbizFunc.getNumberFormat(point));
    		info.setLevelName(levelname);
    		info.setLevelImg(levelimg);
    		info.setUserName(nickname);
    		
    		break;
    	}
    	
    	// sort
        Collections.sort(mDataset, myComparator);	
        
        // 랭킹을 재정렬해준다.
        int mRanking = 1;
        // Ranks are reassigned 1, 2, 3… in sorted order, so entries that compare equal still get
        // distinct ranks.
        for (LeaderboardData.LeaderBoardInfo info : mDataset) {
          info.setRanking(String.valueOf(mRanking));
          
          // 나의 랭킹 표시를 위한 처리
          if (info.getAppUserNo().equals(myAppUserNo)) {
        	  // The offset is the rank minus 3, floored at 0. For example, rank 7 gives 4, and
        	  // ranks 1 to 3 all give 0.
        	  LeaderboardFragment.mMyRankingPosition = mRanking < 3 ? 0 : mRanking - 3;
          }
          
          mRanking++;
        }
		// A full rebind is needed because the sort can move any entry.
		notifyDataSetChanged();
    }
  
	@Override
	public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	   View view = null;
	   
	   if(viewType == TYPE_ITEM)
	   {
		   view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderboard_row, parent, false);
	   }else if(viewType == TYPE_HEADER){
		   view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderboard_header, parent, false);
	   }
	   DataObjectHolder dataObjectHolder = new DataObjectHolder(view, viewType);
	   return dataObjectHolder;
	}
	
	@Override 
	public void onBindViewHolder(DataObjectHolder holder, final int position) {
	   // Maps the adapter position to a dataset index. The header takes position 0, so entry i is
	   // shown at position i + 1.
	   int pos = position - 1;
	   if(!isPositionHeader(position)){
		   if(!isPositionFooter(position)){
			   UIUtils.drawImage(holder.userimg.getContext(),holder.userimg,mDataset.get(pos).getUserImg(),true);
			   holder.ranking.setText(mDataset.get(pos).getRanking());
			   	holder.username.setText(MbizFunc.ReplaceNick(mDataset.get(pos).getUserName(),15));
			   	holder.point.setText(mDataset.get(pos).getHscore());
			   	if(mDataset.get(pos).getIsFriend().equals("1")){ // 본인 친구추가가 되었을때
			   		holder.iv_my_friend_icon.setVisibility(View.VISIBLE);
			   	}else {
			   		holder.iv_my_friend_icon.setVisibility(View.GONE); 
			   	}
			
	
			   	// Called on every bind, because recycled rows may still carry a medal from an
			   	// earlier rank.
			   	Top3IconVisible(holder.iv_top3_back,mDataset.get(pos).getRanking());
			
			   	// 본인 랭킹은 초록색으로 표시한다.
			   	if (pos == 0 && mDataset.get(pos).getIsFriend().equals("3")
			   			&& Integer.parseInt(mDataset.get(pos).getRanking()) > 10
			   			&& mDataset.get(pos).getAppUserNo().equals(EncodeUtil.httpEncrypt(UserAuthData.getAppUserNo()))	){
			   		holder.ranking.setTextColor(Color.parseColor("#06b07d"));
			   		holder.username.setTextColor(Color.parseColor("#06b07d"));
			   		holder.point.setTextColor(Color.parseColor("#06b07d"));
			   		holder.me_check_rect.setVisibility(View.VISIBLE);
			   	}else {
			   		holder.ranking.setTextColor(Color.parseColor("#747474"));
			   		holder.username.setTextColor(Color.parseColor("#212121"));
			   		holder.point.setTextColor(Color.parseColor("#747474"));
			   		holder.me_check_rect.setVisibility(View.INVISIBLE);
			   	}
			   
			   	// Runs after the colour branch and alone decides me_check_rect. It is visible on
			   	// the signed-in user's row and invisible on all others, whatever the branch above
			   	// set.
			   	if (mDataset.get(pos).getAppUserNo().equals(EncodeUtil.httpEncrypt(UserAuthData.getAppUserNo()))) {
			   		holder.me_check_rect.setVisibility(View.VISIBLE);
			   	} else {
			   		holder.me_check_rect.setVisibility(View.INVISIBLE);
				}
			
	
			   	// Rows must reset both views, since a recycled footer row arrives with its cover
			   	// hidden.
			   	holder.leaderboardCover.setVisibility(View.VISIBLE);
			   	holder.view_footer.setVisibility(View.GONE);
		   }else {
			   holder.leaderboardCover.setVisibility(View.GONE);
			   holder.view_footer.setVisibility(View.VISIBLE);
		   }
		   // With an empty dataset the count is 2, so position 1 is the footer, and this hides its
		   // footer view as well.
		   if(mDataset.size() == 0){
			   holder.view_footer.setVisibility(View.GONE);
		   }
	   }else {
		   checkMyRankView(holder);
		   if(!TextUtils.isEmpty(LeaderboardData.getInstance().getMainimg()))
			   UIUtils.drawImage(mContext, holder.campaign_img, LeaderboardData.getInstance().getMainimg(),false);
		   
		   // Only the first campaign's end date is used. The start date passed is empty, and
		   // getLeaderboardTitle does not read it.
		   if(GameInfoData.getInstance().getCampaigns() != null && GameInfoData.getInstance().getCampaigns().size() > 0){
			   Log.d("enddate","" +GameInfoData.getInstance().getCampaigns().get(0).getPeriodEnd());
			   String leaderboard_period = getLeaderboardTitle(holder.txt_leaderboard_enddate.getContext(),"",GameInfoData.getInstance().getCampaigns().get(0).getPeriodEnd());
			   holder.txt_leaderboard_enddate.setText(leaderboard_period);
		   }
	   }
	}
	
	/**
	 * 나의 현재 랭킹 보여주기.
	 * @param holder
	 */
	public void checkMyRankView(DataObjectHolder holder){
		boolean my_list_flg = false;
		// The header row is shown only when the user's index is 10 or more, that is, past the
		// first ten entries. A match at a lower index leaves the flag false, so the row is hidden.
		for(int i = 0; i < mDataset.size(); i++){
			if(mDataset.get(i).getAppUserNo().equals(EncodeUtil.httpEncrypt(UserAuthData.getAppUserNo()))){
				if(i >= 10){
					holder.my_ranking.setText(mDataset.get(i).getRanking());
					holder.my_txt_username.setText(mDataset.get(i).getUserName());
					holder.my_point.setText(mDataset.get(i).getHscore());
					UIUtils.drawImage(holder.my_userimg.getContext(),holder.my_userimg, mDataset.get(i).getUserImg(),true);
					my_list_flg = true;
					break;
				}
			}
		}
		if(my_list_flg){
			holder.my_leaderboard_cover.setVisibility(View.VISIBLE);
		}else {
			holder.my_leaderboard_cover.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns "" when enddate is empty, when it parses to null, when timeUntil gives an empty
	 * string, or when any step throws. A timeUntil result of "-1" selects the absolute-date
	 * string; any other non-empty result is inserted as remaining time.
	 */
	public String getLeaderboardTitle(Context context, String startdate, String enddate){
		String rtnDate = "";
		
		if(!TextUtils.isEmpty(enddate)){
			try {
				Date edate = GlobalUtil.getConvertToLocalDate(enddate);
				
				if(edate != null){
					String remainDate = TimeAgo.getInstance(context.getApplicationContext()).timeUntil(edate);
				
					if(remainDate.equals("-1")){
						//날짜 출력
						rtnDate = String.format(context.getString(R.string.resets_leaderboard_date), GlobalUtil.getLocalDate2(context.getApplicationContext(),GlobalUtil.getConvertToLocalTime(enddate)));
					}else if(!TextUtils.isEmpty(remainDate)){
						rtnDate = String.format(context.getString(R.string.resets_leaderboard), remainDate);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return rtnDate;
	}
	
		/**
		 * Takes the rank as text. Only "1", "2" and "3" show a medal background, and anything
		 * else, such as "4" or "", hides the view.
		 */
		public void Top3IconVisible(View ranking_img,String ranking){
				if(ranking.equals("1")){
					ranking_img.setBackgroundResource(R.drawable.top_glod);
	                ranking_img.setVisibility(View.VISIBLE);
				}else if(ranking.equals("2")){
					ranking_img.setBackgroundResource(R.drawable.top_silver);
	                ranking_img.setVisibility(View.VISIBLE);
				}else if(ranking.equals("3")){
					ranking_img.setBackgroundResource(R.drawable.top_bronze);
	                ranking_img.setVisibility(View.VISIBLE);
				}else {
					ranking_img.setVisibility(View.GONE);	
				}
		} 
	
	@Override
	public int getItemViewType(int position) {
	    if (isPositionHeader(position)) {
	        return TYPE_HEADER;
	    }
		return TYPE_ITEM;
	}
	
	@Override
	public int getItemCount() {
	   // Adds the header and footer to the entry count. For example, 5 entries give 7 positions: 0
	   // is the header, 1 to 5 are entries and 6 is the footer.
	   return mDataset.size()+2;
	}
	
	private boolean isPositionHeader(int position) {
	    return position == 0;
	}
	
	private boolean isPositionFooter(int position){
		return position == mDataset.size() + 1;
	}
	  
	/**
	 * Takes an adapter position and returns the entry at position - 1, so callers pass positions
	 * from 1 upward. A position above the dataset size, such as the footer's n + 1, returns null.
	 */
	public LeaderboardData.LeaderBoardInfo getItemData(int position) {
		LeaderboardData.LeaderBoardInfo mItemData;
	
		if(mDataset.size() < position)
			mItemData = null;
		else
			mItemData = mDataset.get(position - 1);
	
	    return mItemData;
	}
	
	/**
	 * Orders entries by descending score, then descending wins, then descending total games (wins
	 * + draws + losses), then ascending decrypted app user number. For example, two entries with
	 * score 1200 and wins 5 and 3 give -1, so the one with 5 wins comes first.
	 */
	private static final Comparator<LeaderboardData.LeaderBoardInfo> myComparator = new Comparator<LeaderboardData.LeaderBoardInfo>() {
	        private final Collator collator = Collator.getInstance();

	        int point1, point2, win1, win2, game1, game2;
	        int rank1, rank2;
	        int appno1, appno2;
	        int r;
	        
	        @Override
	        public int compare(LeaderboardData.LeaderBoardInfo object1, LeaderboardData.LeaderBoardInfo object2) {
				// Reset on each call so that a failure below compares 0 with 0.
				appno1 = 0;
				appno2 = 0;
				// All values are parsed before any rule is compared. A value that is not a number
				// counts as 0, so each entry keeps one place in the order.
				try {
					// Rule 1 : best score first
					point1 = number(object1.getHscore().replace(",", ""));
					point2 = number(object2.getHscore().replace(",", ""));

					// Rule 2 : more win game first
					win1 = number(object1.getWinCount());
					win2 = number(object2.getWinCount());

					// Rule 3 : more play first
					game1 = number(object1.getWinCount()) + number(object1.getDrawCount())
							+ number(object1.getLoseCount());
					game2 = number(object2.getWinCount()) + number(object2.getDrawCount())
							+ number(object2.getLoseCount());

					// Rule 4 : lower app user number first
					appno1 = number(EncodeUtil.httpEncodeDecrypt(object1.getAppUserNo()));
					appno2 = number(EncodeUtil.httpEncodeDecrypt(object2.getAppUserNo()));

					// Higher values give -1, which puts the larger number earlier.
					r = (point1 > point2 ? -1 : (point1 < point2 ? 1 : 0));
					if (r != 0)
						return r;

					r = (win1 > win2 ? -1 : (win1 < win2 ? 1 : 0));
					if (r != 0)
						return r;

					r = (game1 > game2 ? -1 : (game1 < game2 ? 1 : 0));
					if (r != 0)
						return r;
				} catch (Exception e) {
					appno1 = 0;
					appno2 = 0;
					e.printStackTrace();
				}

	            // This is the last tiebreak. User numbers 17 and 42 give -1, so 17 comes first.
	            return (appno1 < appno2 ? -1 : (appno1 > appno2 ? 1 : 0));
	        }

	        // Null or non-numeric text becomes 0. A comma-grouped string such as "1,200" would
	        // also become 0, which is why the score has its commas removed first.
	        private int number(String value) {
	            try {
	                return Integer.valueOf(value);
	            } catch (Exception e) {
	                return 0;
	            }
	        }
	    };
	
	/**
	 * Clears the static record, so every image fades in again on its next load in any instance.
	 */
	public void clearAnimatedImages() {
		AnimateFirstDisplayListener.displayedImages.clear();
	}
	
	/**
	 * Fades an image in for 500 ms only the first time its URI finishes loading. Later loads of
	 * the same URI display without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it lives for the process and grows by one entry per new URI until
		 * clearAnimatedImages is called.
		 */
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
}
