/*
 * Feeds a RecyclerView with group-room rows. Items flagged as header get an invitation banner with
 * a create-group button, and all other items get a room card. getItemViewType maps each item to a
 * view type, onCreateViewHolder inflates the matching layout, and DataObjectHolder looks up only
 * the views that layout holds, so binding relies on the same type number at each step. Clicks from
 * either row kind go to one static MyClickListener together with the adapter position.
 */
package net.priterio.hmg.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priterio.mbizlib.platformlib.GlobalUtil;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.GroupRoomData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.UIUtils;

public class GroupRoomAdapter extends RecyclerView.Adapter<GroupRoomAdapter.DataObjectHolder> {
    private ArrayList<GroupRoomData.GroupRoomItem> mDataset;
    /**
     * Both formats are switched to UTC in the constructor. The parser expects "yyyy-MM-dd
     * HH:mm:ss", and the output keeps only month and day joined by a dot.
     */
    DateFormat sdFormatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    DateFormat sdFormatTo = new SimpleDateFormat("MM.dd");
    TimeZone tz = TimeZone.getTimeZone("UTC");
    /**
     * Static, so one listener is shared by every instance of this adapter; setting it through any
     * instance replaces it for all of them.
     */
    private static MyClickListener myClickListener;

    /**
     * Static and overwritten by each constructor call, so every instance binds text with the
     * Context of the adapter built last. onBindViewHolder skips room rows entirely while it is
     * null.
     */
    public static Context context;


    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView room_img,group_invitation_img;
        TypefaceTextView room_title;
        TypefaceTextView register_date;
        TypefaceTextView btn_my_rank;
        TypefaceTextView tx_member_count;
        View rl_right_more;
        ImageView iv_owner_icon_image;
        RelativeLayout groupRoomCover;
        RelativeLayout createButton;

        /**
         * s_type must be the value getItemViewType gave. For 2 the room-card views are found and
         * the whole row is clickable; for 1 only the banner image and create button are found and
         * only the button is clickable. For any other value no fields are set and no listener is
         * attached.
         */
        public DataObjectHolder(View itemView, int s_type) {
            super(itemView);
            // 2 = normal row, 1 = header row
            if(s_type == 2) {
                groupRoomCover = (RelativeLayout)itemView.findViewById(R.id.grouproom_cover);
                room_img = (ImageView) itemView.findViewById(R.id.room_img);
                room_title = (TypefaceTextView) itemView.findViewById(R.id.room_title);
                register_date = (TypefaceTextView) itemView.findViewById(R.id.room_register_date);
                btn_my_rank = (TypefaceTextView)itemView.findViewById(R.id.room_ranking);
                tx_member_count = (TypefaceTextView) itemView.findViewById(R.id.tx_member_count);
                rl_right_more = itemView.findViewById(R.id.rl_right_more);
                iv_owner_icon_image = (ImageView)itemView.findViewById(R.id.iv_owner_icon_image);
                itemView.setOnClickListener(this);
            }else if(s_type == 1) {
                group_invitation_img = (ImageView) itemView.findViewById(R.id.group_invitation_img);
                createButton = (RelativeLayout) itemView.findViewById(R.id.rl_create_new_group_btn);
                createButton.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder is not
            // tied to a laid-out item, for example during removal, so such clicks are dropped
            // instead of being reported with an index that is not in the list.
            if (getAdapterPosition() >= 0 && myClickListener != null)
                myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public GroupRoomAdapter(Context con, ArrayList<GroupRoomData.GroupRoomItem> myDataset) {
        mDataset = myDataset;
        context = con;
        sdFormatFrom.setTimeZone(tz);
        sdFormatTo.setTimeZone(tz);
    }

    @Override
    public GroupRoomAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Header rows (1) use the new-group layout and room rows (2) use the room layout. The same
        // number is passed to the holder, which picks the views to look up from it.
        if(viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_header_newgroup, parent, false);
        }else if(viewType == 2){
            view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_room_row, parent, false);
        }

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view,viewType);

        return dataObjectHolder;
    }


    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // Header rows show the banner image from the GameInfoData singleton only when its URL is
        // non-empty; otherwise the image view is left as it is.
        if(mDataset.get(position).isHeader()) {
            String backImg = GameInfoData.getInstance().getInvite_group();

            if(!TextUtils.isEmpty(backImg)){
                UIUtils.drawImageNoFade(holder.group_invitation_img.getContext(), holder.group_invitation_img, backImg, false);
            }
        }else {
            if(context != null) {
                String room_desc = context.getString(R.string.txtgroup_room_finish) + " : " + GlobalUtil.getLocalDate(context, mDataset.get(position).getEndate());


                holder.room_title.setText(mDataset.get(position).getGroupTitle());
                holder.tx_member_count.setText(mDataset.get(position).getMemberCount());
                holder.register_date.setText(room_desc);

                // equals is called on the value from getIsended, so a null value throws here. "1"
                // gives the gray ended badge; anything else gives the rank badge with the item's
                // ranking, each text padded with one space on each side.
                if (mDataset.get(position).getIsended().equals("1")) {
                    // it's group ranking ended
                    holder.btn_my_rank.setText(" " + context.getString(R.string.txt_group_now_ended) + " ");
                    holder.btn_my_rank.setBackgroundResource(R.drawable.common_button_bgr_gray);
                } else {
                    holder.btn_my_rank.setText(" " + context.getString(R.string.txt_group_room_my_rank) + " " + mDataset.get(position).getRanking() + " ");
                    holder.btn_my_rank.setBackgroundResource(R.drawable.profile_save_button);
                }

                mDataset.get(position).getGroupTitle();

                mDataset.get(position).getMainImg();
                UIUtils.drawImage(context, holder.room_img, mDataset.get(position).getMainImg(), true);
                UIUtils.drawImage(context, holder.iv_owner_icon_image, mDataset.get(position).getOwnerImage(), true);

            }

        }
    }

    /**
     * Parses dt with sdFormatFrom and returns it as month.day in UTC. If parsing fails, the stack
     * trace is printed and the text from index 10 on is returned, which for a string laid out as
     * "yyyy-MM-dd HH:mm:ss" is the space plus the time part. dt must not be null and must be at
     * least 10 characters long, or substring throws.
     */
    private String changeDateFormat(String dt){
        Date d=null;
        try {
            d=sdFormatFrom.parse(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(d == null){
            return dt.substring(10);
        }else{
            return sdFormatTo.format(d);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Header is checked before footer, so an item flagged as both counts as a header; items
        // with neither flag get the room type 2.
        if(mDataset.get(position).isHeader()){
            return 1;
        }else if(mDataset.get(position).isFooter()){
            return 3;
        }else
            return 2;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Receives the adapter position and the clicked view, which is the whole row for room items
     * and the create button for the header.
     */
    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}
