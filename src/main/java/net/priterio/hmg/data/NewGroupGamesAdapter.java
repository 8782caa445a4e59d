/*
 * Shows invite entries as cards in a RecyclerView, binding each item's opponent image and opponent
 * nickname. The whole item view takes taps, and images load directly through ImageLoader with
 * MainActivity.options. Clicks reach one listener kept in a static field that every instance
 * shares. Each bind resets the card's margins by position. A static URI list backs a fade-in-once
 * listener that clearAnimatedImages empties.
 */
package net.priterio.hmg.data;

import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priterio.mbizlib.platformlib.data.InviteData;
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

public class NewGroupGamesAdapter extends RecyclerView.Adapter<NewGroupGamesAdapter.DataObjectHolder>{
	
	public class VIEW_TYPES{
        public static final int Header = 1;
        public static final int Normal = 2;
        public static final int Footer = 3;
    }
	
    /**
     * Static, so the last listener set on any instance receives taps from every instance.
     */
    private static MyClickListener myClickListener;
    public static interface MyClickListener{
        public void onItemClick(int position, View v);
    }
    public void setOnItemClickListener(MyClickListener myClickListener) {
    	NewGroupGamesAdapter.myClickListener = myClickListener;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
    	CardView card_view;
		ImageView user_img;
		TypefaceTextView user_nickname;
        
        public DataObjectHolder(View itemView) {
            super(itemView);
            card_view = (CardView)itemView.findViewById(R.id.card_view);
			user_img = (ImageView)itemView.findViewById(R.id.user_img);
			user_nickname = (TypefaceTextView)itemView.findViewById(R.id.user_nickname);
			// Registered on itemView, so a tap anywhere in the row counts, and the View passed on
			// to the listener is the row itself.
			itemView.setOnClickListener(this);
        }

		@Override
		public void onClick(View v) {
			// A negative adapter position means the holder is detached or pending layout, so the
			// tap is ignored.
			if(getAdapterPosition() >= 0){
				if(myClickListener != null)
	                myClickListener.onItemClick(getAdapterPosition(), v);	                
	        }
		}
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * A synchronized list, so contains and add are each guarded. It is shared by all instances
		 * and only emptied by clearAnimatedImages.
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


    private ArrayList<InviteData.InviteInfo> mDataset;

    /**
     * Keeps the caller's list object, so the caller's later changes show after notify.
     */
    public NewGroupGamesAdapter(ArrayList<InviteData.InviteInfo> myDataset) {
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
		// The opponent's image is loaded with the display options defined on MainActivity.
		ImageLoader.getInstance().displayImage(mDataset.get(position).getOppoimg(), holder.user_img, MainActivity.options);
		holder.user_nickname.setText(mDataset.get(position).getOpponickname());
		// Only width and height are copied from the card's params; the margins are rebuilt below.
		LinearLayout.LayoutParams marginParam = new LinearLayout.LayoutParams(holder.card_view.getLayoutParams());
		// Pixel margins: position 0 gets 0 left and 16 right, and every later card gets 16 on each
		// side, leaving 32 px between neighbours.
		if(position == 0)
			marginParam.setMargins(0, 0, 16, 0);
		else
			marginParam.setMargins(16, 0, 16, 0);
		// Set on each bind so a recycled card does not keep another position's margins.
		holder.card_view.setLayoutParams(marginParam);
		
    }

    public void clearAnimatedImages(){
    	AnimateFirstDisplayListener.displayedImages.clear();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
    
    public InviteData.InviteInfo getItemData(int position){
    	return mDataset.get(position);
    }
    
    @Override
    public int getItemViewType(int position) {
    	// Always Normal, so the Header case in onCreateViewHolder is never reached from here.
    	return VIEW_TYPES.Normal;
	}
}
