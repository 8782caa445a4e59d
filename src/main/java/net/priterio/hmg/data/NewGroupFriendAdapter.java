/*
 * Shows group friend rows in a RecyclerView: each item of the list passed to the constructor is
 * bound to a row with an avatar, a nickname and a check mark. The check mark is shown only when
 * the item is selected. Row taps go through the holder to one listener kept in a static field,
 * which is shared by every instance of this class. A static list of image URIs backs a
 * fade-in-once listener, and clearAnimatedImages empties that list.
 */
package net.priterio.hmg.data;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priterio.mbizlib.platformlib.data.GroupFriendsData;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.UIUtils;

public class NewGroupFriendAdapter extends RecyclerView.Adapter<NewGroupFriendAdapter.DataObjectHolder> {

	
	public class VIEW_TYPES{
        public static final int Header = 1;
        public static final int Normal = 2;
        public static final int Footer = 3;
    }
	
    /**
     * Static, so calling setOnItemClickListener on one adapter replaces the listener for every
     * instance of this class.
     */
    private static MyClickListener myClickListener;
    public static interface MyClickListener{
        public void onItemClick(int position, View v);
    }
    public void setOnItemClickListener(MyClickListener myClickListener) {
    	NewGroupFriendAdapter.myClickListener = myClickListener;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
    	RelativeLayout friend_cover;
    	ImageView userimg;
    	ImageView checkimg;
    	TypefaceTextView username;
        
        public DataObjectHolder(View itemView) {
            super(itemView);
            friend_cover = (RelativeLayout)itemView.findViewById(R.id.friend_cover);
            userimg = (ImageView)itemView.findViewById(R.id.userimg);
            checkimg = (ImageView)itemView.findViewById(R.id.checkimg);
            username = (TypefaceTextView)itemView.findViewById(R.id.txt_username);
            // Only the friend_cover area forwards taps to onClick, not the whole row.
            friend_cover.setOnClickListener(this);
        }

		@Override
		public void onClick(View v) {
			// getAdapterPosition returns NO_POSITION (-1) while the item is being removed or its
			// position is pending, so taps in that window are dropped.
			if(getAdapterPosition() >= 0){
				if(myClickListener != null)
	                myClickListener.onItemClick(getAdapterPosition(), v);	                
	        }
		}
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Shared by all instances, and a URI stays here until clearAnimatedImages runs. A URI
		 * therefore fades in only on its first successful load: if the same avatar completes in
		 * two rows, only the first one animates.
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


    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes appear after a
     * notify call.
     */
    private ArrayList<GroupFriendsData.GroupFrinedItem> mDataset;

    public NewGroupFriendAdapter(ArrayList<GroupFriendsData.GroupFrinedItem> myDataset) {
        mDataset  = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {

    	View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_friend_row, parent, false);
    	DataObjectHolder dataObjectHolder = null;
    	// getItemViewType always returns Normal, so only the Normal branch runs in practice.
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
    	// The position indexes mDataset directly, because every row is an item and there is no
    	// header or footer offset.
    	UIUtils.drawImage(holder.userimg.getContext(), holder.userimg, mDataset.get(position).getUserimg(), true);
    	holder.username.setText(mDataset.get(position).getNickname());
    	// Both branches set visibility because holders are reused; if one were left out, a
    	// recycled row could show the check from an earlier item.
    	if(mDataset.get(position).isSelected())
    		holder.checkimg.setVisibility(View.VISIBLE);    		
    	else
    		holder.checkimg.setVisibility(View.GONE);
    }

    public void clearAnimatedImages(){
    	AnimateFirstDisplayListener.displayedImages.clear();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
    
    public GroupFriendsData.GroupFrinedItem getItemData(int position){
    	return mDataset.get(position);
    }
    
    @Override
    public int getItemViewType(int position) {
    	return VIEW_TYPES.Normal;
	}
}
