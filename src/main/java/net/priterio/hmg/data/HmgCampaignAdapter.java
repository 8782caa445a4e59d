/*
 * Lists campaigns from GameInfoData as a row of cards in a RecyclerView, each card with a
 * thumbnail and a title, and marks selected ones when the adapter is built as selectable.
 * getItemViewType tags items as header, normal or footer using VIEW_TYPES, onCreateViewHolder
 * turns the tag into a holder, and onBindViewHolder fills the holder and sets the card's side
 * margins by position. Card taps go through a static MyClickListener, and getItemData lets the
 * receiver look up the tapped campaign.
 */
package net.priterio.hmg.data;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priterio.mbizlib.platformlib.data.GameInfoData;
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
import net.priterio.hmg.utils.UIUtils;

public class HmgCampaignAdapter extends RecyclerView.Adapter<HmgCampaignAdapter.DataObjectHolder> {
    private ArrayList<GameInfoData.HmgCampaign> mDataset;
    /**
     * Static, so it is shared by every instance; the listener set last through any instance
     * receives all card taps.
     */
    private static MyClickListener myClickListener;
    /**
     * When true, thumbnails load through UIUtils.drawImage and the selected icon follows each
     * item's isSelected flag. When false, ImageLoader is used and the icon is always hidden.
     */
    private boolean isSelectable = false;

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView campaign_img;
        ImageView selected_icon;
        View cover_view;
        TypefaceTextView campaign_title;

        public DataObjectHolder(View itemView) {
            super(itemView);

            cover_view = itemView.findViewById(R.id.cover_view);
            campaign_img = (ImageView) itemView.findViewById(R.id.list_campaign_img);
            selected_icon = (ImageView) itemView.findViewById(R.id.selected_icon);
            campaign_title = (TypefaceTextView) itemView.findViewById(R.id.txt_campaign_title);
            cover_view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() >= 0 && myClickListener != null)
                myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public HmgCampaignAdapter(ArrayList<GameInfoData.HmgCampaign> myDataset) {
        mDataset = myDataset;
    }

    public HmgCampaignAdapter(ArrayList<GameInfoData.HmgCampaign> myDataset, boolean s) {
        mDataset = myDataset;
        isSelectable = s;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int s_type) {
        // All view types inflate the same campaign row layout. Normal and footer items get an
        // identical holder, and the header type gets none, so null is returned for it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.campaign_hmg_row, parent, false);

        DataObjectHolder dataObjectHolder = null;

        switch (s_type) {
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
        if(isSelectable) {
            UIUtils.drawImage(holder.campaign_img.getContext(), holder.campaign_img, mDataset.get(position).getThumbnail(), true);
        }else{
            ImageLoader.getInstance().displayImage(mDataset.get(position).getThumbnail(), holder.campaign_img, MainActivity.options);
        }
        holder.campaign_title.setText(mDataset.get(position).getTitle());

        if(isSelectable && mDataset.get(position).isSelected()){
            holder.selected_icon.setVisibility(View.VISIBLE);
        }else{
            holder.selected_icon.setVisibility(View.GONE);
        }

        // Copies cover_view's current size into new LinearLayout params so that only the margins
        // change. Margins are in pixels: the first card gets 36 left and 6 right, the last gets 6
        // and 36, and the rest get 6 on both sides. With three items this gives 36/6, 6/6 and
        // 6/36. A single item matches position 0 first, so it gets 36/6.
        LinearLayout.LayoutParams marginParam = new LinearLayout.LayoutParams(holder.cover_view.getLayoutParams());
        if(position == 0){
            marginParam.setMargins(36, 0, 6, 0);
        }else if(position == getItemCount() - 1){
            marginParam.setMargins(6, 0, 36, 0);
        }else{
            marginParam.setMargins(6, 0, 6, 0);
        }

        holder.cover_view.setLayoutParams(marginParam);
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading, and records the URI
     * in a static synchronized list so later loads of that URI appear without the fade.
     * clearAnimatedImages empties the list, so every image fades in again.
     */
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

    public void clearAnimatedImages(){
        AnimateFirstDisplayListener.displayedImages.clear();
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    /**
     * pos must be a valid index into the list. The stored object itself is returned, so changes
     * made to it show on the next bind.
     */
    public GameInfoData.HmgCampaign getItemData(int pos){
        return mDataset.get(pos);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header is checked before footer, so an item with both flags counts as a header.
        if(mDataset.get(position).isHeader()){
            return VIEW_TYPES.Header;
        }else if(mDataset.get(position).isFooter()){
            return VIEW_TYPES.Footer;
        }else
            return VIEW_TYPES.Normal;
    }

    public class VIEW_TYPES {
        public static final int Header = 1;
        public static final int Normal = 2;
        public static final int Footer = 3;
    }
}
