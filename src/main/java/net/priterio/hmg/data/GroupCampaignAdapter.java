/*
 * Binds a list of group campaigns to RecyclerView cards, drawing each entry either as a campaign
 * card or as a footer that offers to add a group. getItemViewType picks Header, Normal or Footer
 * from each item's flags, onCreateViewHolder inflates one shared row layout, and onBindViewHolder
 * chooses which half of that layout is visible and fills it. Clicks on the row, its start button
 * and the footer controls all go through the holder to one static MyClickListener, which gets the
 * adapter position and the clicked view. Images load through the shared ImageLoader, and a static
 * list remembers which image URIs have already faded in.
 */
package net.priterio.hmg.data;

import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priterio.mbizlib.platformlib.GlobalUtil;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.ui.HmgButtonGreen;
import net.priterio.hmg.ui.TypefaceButton;
import net.priterio.hmg.ui.TypefaceTextView;

public class GroupCampaignAdapter extends RecyclerView.Adapter<GroupCampaignAdapter.DataObjectHolder> {
    /**
     * Holds the caller's own list rather than a copy, so changes made to it elsewhere show up once
     * the adapter is notified.
     */
    private ArrayList<GameInfoData.GroupCampaign> mDataset;
    /**
     * Static, so the listener registered through any instance is the one that every holder of
     * every GroupCampaignAdapter reports to, until it is replaced.
     */
    private static MyClickListener myClickListener;

    /**
     * Parse and output patterns for changeDateFormat; the constructor switches both to UTC, so a
     * parsed time is formatted back without a zone shift.
     */
    DateFormat sdFormatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    DateFormat sdFormatTo = new SimpleDateFormat("MM.dd");
    TimeZone tz = TimeZone.getTimeZone("UTC");

    /**
     * Type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public class VIEW_TYPES {
        public static final int Header = 1;
        public static final int Normal = 2;
        public static final int Footer = 3;
    }

    /**
     * Caches the views of one campaign_group_row; the same layout serves normal and footer rows,
     * so both halves are looked up here and binding decides which one shows.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView card_view;
        RelativeLayout layout_normal;
        RelativeLayout layout_footer;
        LinearLayout cover_add_group;
        ImageView campaign_img;
        ImageView user_img;
        TypefaceTextView campaign_title;
        TypefaceTextView campaign_desc;
        HmgButtonGreen btn_game_start;
        RelativeLayout cover_more_group;
        TypefaceTextView tx_view_more_number;
        TypefaceButton btn_view_more;
        RelativeLayout layout_footer_more, rl_all_layout;

        public DataObjectHolder(View itemView) {
            super(itemView);

            card_view = (CardView) itemView.findViewById(R.id.card_view);
            layout_normal = (RelativeLayout) itemView.findViewById(R.id.layout_normal);
            layout_footer = (RelativeLayout) itemView.findViewById(R.id.layout_footer);
            campaign_img = (ImageView) itemView.findViewById(R.id.list_campaign_img);
            user_img = (ImageView) itemView.findViewById(R.id.user_img);
            campaign_title = (TypefaceTextView) itemView.findViewById(R.id.txt_campaign_title);
            campaign_desc = (TypefaceTextView) itemView.findViewById(R.id.txt_campaign_desc);
            btn_game_start = (HmgButtonGreen) itemView.findViewById(R.id.btn_game_start);
            cover_add_group = (LinearLayout) itemView.findViewById(R.id.cover_add_group);
            cover_more_group = (RelativeLayout) itemView.findViewById(R.id.cover_more_group);
            tx_view_more_number = (TypefaceTextView) itemView.findViewById(R.id.tx_view_more_number);
            btn_view_more = (TypefaceButton) itemView.findViewById(R.id.btn_view_more);
            rl_all_layout = (RelativeLayout) itemView.findViewById(R.id.rl_all_layout);
            // All four targets share one handler, so the listener tells them apart by the view it
            // receives, for example by comparing its id.
            layout_normal.setOnClickListener(this);
            btn_view_more.setOnClickListener(this);
            layout_footer.setOnClickListener(this);
            btn_game_start.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) while the holder is detached or its item
            // is being removed, so such clicks are dropped instead of reaching the listener with a
            // bad index.
            if (getAdapterPosition() >= 0 && myClickListener != null) {
                myClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        GroupCampaignAdapter.myClickListener = myClickListener;
    }

    public GroupCampaignAdapter(ArrayList<GameInfoData.GroupCampaign> myDataset) {
        mDataset = myDataset;

        // Set here so that both formatters read and write UTC wall-clock times.
        sdFormatFrom.setTimeZone(tz);
        sdFormatTo.setTimeZone(tz);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout, using the parent only for layout params,
        // because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.campaign_group_row, parent, false);

        DataObjectHolder dataObjectHolder = null;
        switch (viewType) {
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

        // Footer items show only the add-group cover and hide the campaign content; rows are
        // recycled, so each branch sets the visibility of both halves explicitly.
        if (mDataset.get(position).isFooter()) {
            holder.layout_footer.setVisibility(View.VISIBLE);
            holder.layout_normal.setVisibility(View.GONE);
            Integer gNo = Integer.valueOf(mDataset.get(position).getGroupno());
            {
                holder.cover_add_group.setVisibility(View.VISIBLE);
                holder.cover_more_group.setVisibility(View.GONE);

                // Copies the row's current params and sets a left margin of 6 and a right margin
                // of 36; LayoutParams margins are raw pixels, so this spacing does not scale with
                // density.
                RelativeLayout.LayoutParams rprm = new RelativeLayout.LayoutParams(holder.rl_all_layout.getLayoutParams());
                rprm.setMargins(6, 0, 36, 0);
                holder.rl_all_layout.setLayoutParams(rprm);
            }
        } else {
            holder.layout_footer.setVisibility(View.GONE);
            holder.layout_normal.setVisibility(View.VISIBLE);
            // Thumbnail and owner picture load asynchronously through the shared ImageLoader,
            // using the square and the circular display options kept on MainActivity.
            ImageLoader.getInstance().displayImage(mDataset.get(position).getThumbnail(), holder.campaign_img, MainActivity.options);
            ImageLoader.getInstance().displayImage(mDataset.get(position).getOwnerimage(), holder.user_img, MainActivity.options_circle);
            holder.campaign_title.setText(mDataset.get(position).getGrouptitle());
            // The end date is converted to local time and then formatted for the device by
            // GlobalUtil, after the finish label and " : ".
            holder.campaign_desc.setText(holder.campaign_desc.getContext().getString(R.string.txtgroup_room_finish) + " : " + GlobalUtil.getLocalDate(holder.campaign_desc.getContext().getApplicationContext(), GlobalUtil.getConvertToLocalTime(mDataset.get(position).getEnddate())));

            // A value of "1" marks an ended campaign: grey button, ended label, no icon. Any other
            // value, including "0", gets the start styling; a null value would throw here.
            if (mDataset.get(position).getIsended().equals("1")) {
                holder.btn_game_start.setBackgroundColor(holder.btn_game_start.getContext().getResources().getColor(R.color.Gray));
                holder.btn_game_start.setTitle(holder.btn_game_start.getContext().getString(R.string.txt_group_now_ended));
                holder.btn_game_start.setIconVisiblity(false);
            } else {
                holder.btn_game_start.setBackground(R.drawable.common_button_bgr);
                holder.btn_game_start.setTitle(holder.btn_game_start.getContext().getString(R.string.txt_game_start));
                holder.btn_game_start.setIconVisiblity(true);
            }
            {
                RelativeLayout.LayoutParams prm = null;
                // The first card sits 30 pixels from the left edge, the last one 30 pixels from
                // the right, and neighbours are 2 pixels apart. With five items, position 0 gets
                // (30,0,2,0), position 4 gets (2,0,30,0) and positions 1 to 3 get (2,0,2,0); with
                // one item only the first branch applies.
                prm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                DisplayMetrics metrics = holder.card_view.getContext().getResources()
                        .getDisplayMetrics();
                int fixedWidth = (int) (metrics.density * 160.0F);
                if (position == 0) {
                    prm.setMargins(30, 0, 2, 0);
                } else if (position == getItemCount() - 1)
                    prm.setMargins(2, 0, 30, 0);
                else
                    prm.setMargins(2, 0, 2, 0);
                holder.card_view.setLayoutParams(prm);
            }
        }
    }

    /**
     * Clears the list of images that have already played their fade-in animation.
     */
    public void clearAnimatedImages() {
        // The list is static, so this resets fade-in tracking for every adapter, and the next
        // successful load of each URI fades in again.
        AnimateFirstDisplayListener.displayedImages.clear();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public GameInfoData.GroupCampaign getItemData(int position) {
        return mDataset.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The header flag wins over the footer flag; items with neither flag are Normal.
        return mDataset.get(position).isHeader() ? VIEW_TYPES.Header : mDataset.get(position).isFooter() ? VIEW_TYPES.Footer : VIEW_TYPES.Normal;
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    /**
     * Fades an image in only the first time its URI finishes loading; later loads of the same URI,
     * for example after scrolling back, appear at once.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized: it is shared by all instances and can be reached from several
         * threads, and it keeps growing until clearAnimatedImages empties it.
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

    /**
     * Turns a UTC "yyyy-MM-dd HH:mm:ss" string into "MM.dd". When parsing fails, it prints the
     * stack trace and returns the text from index 10 on, which for the full pattern is the space
     * and the time. A string shorter than 10 characters makes substring throw.
     */
    private String changeDateFormat(String dt) {
        Date tempDate = null;
        String result = "";
        try {
            tempDate = sdFormatFrom.parse(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (tempDate == null) {
            result = dt.substring(10);
        } else {
            result = sdFormatTo.format(tempDate);
        }
        return result;
    }
}
