/*
 * Shows a group's friends in a RecyclerView and fills rows of view type 2 with each friend's
 * nickname and picture. getItemViewType maps header items to 1, footer items to 3 and all others
 * to 2, and onCreateViewHolder inflates group_friends_tab_row and wires the click cover only for
 * type 2. Taps reach a static MyClickListener as adapter position and view, while addItem and
 * deleteItem change the public list and send matching notifications.
 */
package net.priterio.hmg.data;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priterio.mbizlib.platformlib.data.GroupFriendsData;

import java.util.ArrayList;

import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.UIUtils;

public class GroupFriendsListAdapter extends RecyclerView.Adapter<GroupFriendsListAdapter.DataObjectHolder> {
    /**
     * Public and the caller's own list, so outside code may read or change it but must then notify
     * the adapter.
     */
    public ArrayList<GroupFriendsData.GroupFrinedItem> mDataset;
    /**
     * Static, so one listener serves every instance of this adapter.
     */
    private static GroupFriendsListAdapter.MyClickListener myClickListener;

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        RelativeLayout leaderboardCover;
        ImageView userimg;
        TypefaceTextView username;
        /**
         * Keeps the bound friend's app user number with the holder.
         */
        String appuserno;

        public DataObjectHolder(View itemView, int viewType) {
            super(itemView);

            int pos = getPosition();

            if (viewType == 2) {
                leaderboardCover = (RelativeLayout) itemView.findViewById(R.id.leaderboard_cover);
                leaderboardCover.setOnClickListener(this);

                userimg = (ImageView) itemView.findViewById(R.id.userimg);
                username = (TypefaceTextView) itemView.findViewById(R.id.txt_username);
            }

        }


        @Override
        public void onClick(View v) {
            // Ignores clicks while the holder has no adapter position (-1), such as during
            // removal.
            if (getAdapterPosition() >= 0 && myClickListener != null) {
                myClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }

    public void setOnItemClickListener(GroupFriendsListAdapter.MyClickListener listener) {
        myClickListener = listener;
    }

    public GroupFriendsListAdapter(ArrayList<GroupFriendsData.GroupFrinedItem> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public GroupFriendsListAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                       int viewType) {

        View view = null;
        if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.group_friends_tab_row, parent, false);
        }

        GroupFriendsListAdapter.DataObjectHolder dataObjectHolder = new GroupFriendsListAdapter.DataObjectHolder(view, viewType);
        return dataObjectHolder;
    }

    public GroupFriendsData.GroupFrinedItem getItemData(int position) {
        return mDataset.get(position);
    }

    @Override
    public void onBindViewHolder(GroupFriendsListAdapter.DataObjectHolder holder, int position) {

        // Footer items are left untouched; the holder fields used here are looked up only for type
        // 2 views.
        if (!mDataset.get(position).isFooter()) {

            holder.appuserno = mDataset.get(position).getAppuserno();
            holder.username.setText(mDataset.get(position).getNickname());

            UIUtils.drawImage(holder.userimg.getContext(), holder.userimg, mDataset.get(position).getUserimg(), true);

        }
    }

    @Override
    public int getItemViewType(int position) {
        return mDataset.get(position).isHeader() ? 1 : mDataset.get(position).isFooter() ? 3 : 2;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Inserts at index and notifies just that slot so RecyclerView can animate it; index must lie
     * in 0..size, or ArrayList throws before any notification is sent.
     */
    public void addItem(GroupFriendsData.GroupFrinedItem dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * pos must lie in 0..size-1; the single removal notice lets later rows shift with an
     * animation.
     */
    public void deleteItem(int pos) {
        mDataset.remove(pos);
        notifyItemRemoved(pos);
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}
