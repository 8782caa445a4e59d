/*
 * RecyclerView adapter for the campaign guide list. Every row inflates the same layout, which
 * holds an image card and two buttons, and each entry's position and flags decide which of them
 * show. Footer entries hide the card and show the result button, and the last entry shows the
 * start button. Button taps go to one static MyClickListener with the adapter position:
 * onItemClick for the result button, onStartGame for the start button. Images load through
 * Universal Image Loader with MainActivity's shared display options.
 */
package net.priterio.hmg.data;

import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceButton;

public class CampaignGuideAdapter extends RecyclerView.Adapter<CampaignGuideAdapter.DataObjectHolder> {
    private static String LOG_TAG = "CampaignGuideAdapter";
    private ArrayList<GameInfoData.ListViewObj> mDataset;
    /**
     * Static, so setting it through any instance replaces it for every CampaignGuideAdapter; it
     * must be set before a button is tapped, because the button handlers call it directly.
     */
    private static MyClickListener myClickListener;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Values returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public class VIEW_TYPES {
        public static final int Normal = 2;
        public static final int Header = 1;
        public static final int Footer = 3;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TypefaceButton btnLastCampaignResult;
        TypefaceButton btnLastGameStart;
        ImageView img;
        CardView card_view;

        /**
         * Runs once per inflated row, so the button listeners attached here stay with the holder
         * when it is rebound to other positions.
         */
        public DataObjectHolder(View itemView, int viewType) {
            super(itemView);

            card_view = (CardView) itemView.findViewById(R.id.card_view);
            img = (ImageView) itemView.findViewById(R.id.imgView);

            btnLastCampaignResult = (TypefaceButton) itemView.findViewById(R.id.btn_last_campaign_result);
            btnLastCampaignResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so it reports the row's current
                    // position and not the one it was bound at.
                    myClickListener.onItemClick(getAdapterPosition(), v);
                }
            });

            btnLastGameStart = (TypefaceButton) itemView.findViewById(R.id.btn_last_game_start);
            btnLastGameStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myClickListener.onStartGame(getAdapterPosition(), v);
                }
            });

            Log.i(LOG_TAG, "Adding Listener");
        }

        /**
         * Dispatches by view id and drops taps while the holder has no adapter position, which is
         * reported as a negative value.
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() >= 0) {
                if (v.getId() == R.id.btn_last_campaign_result) {
                    myClickListener.onItemClick(getAdapterPosition(), v);
                } else if (v.getId() == R.id.btn_last_game_start) {
                    myClickListener.onStartGame(getAdapterPosition(), v);
                }
            }
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        CampaignGuideAdapter.myClickListener = myClickListener;
    }

    public CampaignGuideAdapter(ArrayList<GameInfoData.ListViewObj> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type inflates row_campaign_guide; attachToRoot is false because RecyclerView adds
        // the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_campaign_guide, parent, false);
        DataObjectHolder dataObjectHolder = null;

        // Normal and Footer get a holder, while Header and any other type leave it null.
        switch (viewType) {
            case VIEW_TYPES.Header:
                break;
            case VIEW_TYPES.Normal:
                dataObjectHolder = new DataObjectHolder(view, viewType);
                break;
            case VIEW_TYPES.Footer:
                dataObjectHolder = new DataObjectHolder(view, viewType);
                break;
            default:
                break;
        }

        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        // The start button is set in both branches because holders are recycled: a holder that was
        // once last would otherwise keep showing it.
        if (position == mDataset.size() - 1) {
            holder.card_view.setVisibility(View.GONE);
            holder.btnLastGameStart.setVisibility(View.VISIBLE);
        } else {
            holder.btnLastGameStart.setVisibility(View.GONE);
        }

        // Runs after the last-row check and sets the card's visibility again, so the card stays
        // hidden on the last row only if that row is also a footer. With 5 entries, a footer at
        // index 4 shows both buttons and no card, while a non-footer at index 4 shows the card,
        // its image and the start button.
        if (mDataset.get(position).isFooter()) {
            holder.card_view.setVisibility(View.GONE);
            holder.btnLastCampaignResult.setVisibility(View.VISIBLE);
        } else {
            holder.card_view.setVisibility(View.VISIBLE);
            holder.btnLastCampaignResult.setVisibility(View.GONE);

            ImageLoader.getInstance().displayImage(mDataset.get(position).getImgUrl(), holder.img, MainActivity.options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * Empties the static list of URIs that have already faded in, so the next load of each fades
     * again; the list is shared by every instance.
     */
    public void clearAnimatedImages() {
        AnimateFirstDisplayListener.displayedImages.clear();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
        void onStartGame(int position, View v);
    }

    @Override
    public int getItemViewType(int position) {
        // An entry marked as both header and footer is treated as a header.
        if (mDataset.get(position).isHeader()) {
            return VIEW_TYPES.Header;
        } else if (mDataset.get(position).isFooter()) {
            return VIEW_TYPES.Footer;
        } else {
            return VIEW_TYPES.Normal;
        }
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading and records the URI in
     * a static synchronized list, so later loads of that URI appear without the fade; a null
     * bitmap records nothing.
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
    /**
     * Indexes the list directly, so an out-of-range position throws IndexOutOfBoundsException.
     */
    public GameInfoData.ListViewObj getItemData(int position) {
        return mDataset.get(position);
    }
}
