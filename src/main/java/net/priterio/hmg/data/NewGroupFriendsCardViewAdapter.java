/*
 * Shows member cards in a horizontal-style RecyclerView, binding each item of the given list to a
 * card with an avatar and a nickname. Taps on the card reach one listener stored in a static field
 * that every instance of this class shares. Each bind resets the card's horizontal margins by
 * position, so the first card sits at the edge and later cards are spaced evenly. A static URI
 * list backs a fade-in-once image listener, which clearAnimatedImages resets.
 */
package net.priterio.hmg.data;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.UIUtils;

public class NewGroupFriendsCardViewAdapter extends RecyclerView.Adapter<NewGroupFriendsCardViewAdapter.DataObjectHolder>{
	
	public class VIEW_TYPES{
        public static final int Header = 1;
        public static final int Normal = 2;
        public static final int Footer = 3;
    }
	
    /**
     * Static: setting it on any instance replaces the listener for all instances.
     */
    private static MyClickListener myClickListener;
    public static interface MyClickListener{
        public void onItemClick(int position, View v);
    }
    public void setOnItemClickListener(MyClickListener myClickListener) {
    	NewGroupFriendsCardViewAdapter.myClickListener = myClickListener;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
    	View card_view;
		ImageView user_img;
		TypefaceTextView user_nickname;
        
        public DataObjectHolder(View itemView) {
            super(itemView);
            card_view = itemView.findViewById(R.id.card_view);
			user_img = (ImageView)itemView.findViewById(R.id.user_img);
			user_nickname = (TypefaceTextView)itemView.findViewById(R.id.user_nickname);
            // Only card_view forwards taps, so padding around the card inside the row is not
            // clickable.
            card_view.setOnClickListener(this);
        }

		@Override
		public void onClick(View v) {
			// Drops taps while the holder has no adapter position (-1), for example during
			// removal.
			if(getAdapterPosition() >= 0){
				if(myClickListener != null)
	                myClickListener.onItemClick(getAdapterPosition(), v);	                
	        }
		}
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Once a URI is added, that image never fades in again until clearAnimatedImages empties
		 * this shared list.
		 */
		final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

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


    private ArrayList<MemberInfo> mDataset;

    public NewGroupFriendsCardViewAdapter(ArrayList<MemberInfo> myDataset) {
        mDataset  = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {

    	View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_group_member_row, parent, false);
    	DataObjectHolder dataObjectHolder = null;
    	switch (viewType) {
			case VIEW_TYPES.Header:			
				break;		
			case VIEW_TYPES.Normal:
				dataObjectHolder = new DataObjectHolder(view);				
				break;	
			case VIEW_TYPES.Footer:
				dataObjectHolder = new DataObjectHolder(view);
				break;
		}
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
    	UIUtils.drawImage(holder.user_img.getContext(), holder.user_img, mDataset.get(position).getUserimg(), true);
		holder.user_nickname.setText(mDataset.get(position).getNick());
		// The copy constructor takes only width and height from the current params, so any earlier
		// margins are discarded and set again below.
		LinearLayout.LayoutParams marginParam = new LinearLayout.LayoutParams(holder.card_view.getLayoutParams());
		// Margins are in pixels. Item 0 gets 0 left and 16 right; item 1 and later get 16 on both
		// sides. Adjacent cards therefore sit 32 px apart, and the first starts flush at the edge.
		if(position == 0)
			marginParam.setMargins(0, 0, 16, 0);
		else
			marginParam.setMargins(16, 0, 16, 0);
		// Applied on every bind because a recycled holder may still carry the margins of another
		// position.
		holder.card_view.setLayoutParams(marginParam);
    }

    public void clearAnimatedImages(){
    	AnimateFirstDisplayListener.displayedImages.clear();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
    
    public MemberInfo getItemData(int position){
    	return mDataset.get(position);
    }
    
    @Override
    public int getItemViewType(int position) {
    	// There is a single type, so onCreateViewHolder always builds its holder from
    	// new_group_member_row.
    	return VIEW_TYPES.Normal;
	}
}
