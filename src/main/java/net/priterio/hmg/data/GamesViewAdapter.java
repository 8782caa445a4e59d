/*
 * Feeds a RecyclerView with extra campaigns, each row inflated from campaign_extra_row and filled
 * with thumbnail, title, end date and description. getItemViewType classifies each item as header,
 * footer or normal from its flags, and onCreateViewHolder uses that type to decide whether to
 * build a holder. Taps on a row reach a single click listener shared by every instance of this
 * adapter. A separate loading listener fades in each image URI the first time it loads.
 */
package net.priterio.hmg.data;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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

/**
 * 리사이클러 뷰에 보여줄 데이터를 적재하는 어댑터
 */

public class GamesViewAdapter extends RecyclerView.Adapter<GamesViewAdapter.DataObjectHolder> {

    /**
     * Static, so setting a listener on one adapter replaces it for the rows of every adapter of
     * this class.
     */
    private static MyClickListener myClickListener;
    /**
     * getItemCount, getItemViewType and onBindViewHolder all index into this list, so positions
     * must stay within its size.
     */
    private ArrayList<GameInfoData.ExtraCampaign> mDataset = new ArrayList<GameInfoData.ExtraCampaign>();
    public class VIEW_TYPES
    {
        public static final int Header = 1;
        public static final int Normal = 2;
        public static final int Footer = 3;
    }
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {

        ImageView campaign_img;
        TypefaceTextView campaign_title;
        TypefaceTextView campaign_date;
        TypefaceTextView campaign_desc;
        RelativeLayout cover_view;

        public DataObjectHolder(View itemView) {
            super(itemView);

            cover_view = (RelativeLayout)itemView.findViewById(R.id.cover_view);

            campaign_img = (ImageView)itemView.findViewById(R.id.list_campaign_img);
            campaign_title = (TypefaceTextView)itemView.findViewById(R.id.txt_campaign_title);
            campaign_date = (TypefaceTextView)itemView.findViewById(R.id.txt_campaign_date);
            campaign_desc = (TypefaceTextView)itemView.findViewById(R.id.txt_campaign_desc);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives -1 (NO_POSITION) when the row has been removed or the data
            // is pending a new layout; the check keeps such stale taps, and taps made while no
            // listener is set, from being delivered.
            if( getAdapterPosition() >= 0 && myClickListener != null )
            {
                myClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        GamesViewAdapter.myClickListener = myClickListener;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.campaign_extra_row, parent, false);

        DataObjectHolder dataObjectHolder = null;

        // Normal and Footer both wrap the same row layout in a DataObjectHolder, while the Header
        // case leaves dataObjectHolder null.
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
        // Images load asynchronously through the shared ImageLoader, using the display options
        // held in MainActivity.options.
        ImageLoader.getInstance().displayImage(mDataset.get(position).getThumbnail(), holder.campaign_img, MainActivity.options);
        holder.campaign_title.setText(mDataset.get(position).getTitle());
        holder.campaign_date.setText(mDataset.get(position).getEnddate());
        holder.campaign_desc.setText(mDataset.get(position).getDescription());
    }

    public void clearAnimatedImages() // 애니메이션 효과를 적용한 이미지 목록 초기화
    {
        AnimateFirstDisplayListener.displayedImages.clear();
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Shared by all listener instances; a URI is added once its first load succeeds, and
         * clearAnimatedImages empties the list so each image fades in again.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only a URI not yet recorded gets the 500 ms fade, so a row rebound after
                // scrolling shows its image at once.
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
        return mDataset.size();
    }

    public GameInfoData.ExtraCampaign getItemData(int position) {
        return mDataset.get(position);
    }

    @Override
    public int getItemViewType(int position)
    {
        // isHeader is checked first, so an item flagged as both header and footer becomes Header.
        return mDataset.get(position).isHeader() ? VIEW_TYPES.Header :
                (mDataset.get(position).isFooter()?
                        VIEW_TYPES.Footer : VIEW_TYPES.Normal);
    }


    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

}
