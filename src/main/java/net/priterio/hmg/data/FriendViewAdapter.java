/*
 * ArrayAdapter for friend rows. Each row shows the nickname after MbizFunc.ReplaceNick with 20,
 * plus a profile image loaded by Universal Image Loader with MainActivity's circular options. Rows
 * are inflated once and their views are cached in a holder stored in the row's tag, so recycled
 * rows skip the lookups.
 */
package net.priterio.hmg.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priterio.mbizlib.platformlib.data.GroupFriendsData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.MbizFunc;

public class FriendViewAdapter extends ArrayAdapter<GroupFriendsData.GroupFrinedItem> {
	private LayoutInflater mInflater;
	private int mLayout;
	private ArrayList<GroupFriendsData.GroupFrinedItem> mListData = null;
	private int currentComponent = -1;

	public FriendViewAdapter(Context context, int layout, ArrayList<GroupFriendsData.GroupFrinedItem> objects) {
		super(context, layout, objects);

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mLayout = layout;
		// getView reads this field, while the number of rows comes from the list given to
		// ArrayAdapter's constructor.
		mListData = objects;
	}

	public void setCurrentComponent(int currentComponent) {
		this.currentComponent = currentComponent;
	}
	
	/**
	 * Replaces the list getView binds from and redraws; positions still come from ArrayAdapter's
	 * count, so the new list must be at least that long.
	 */
	public void setData(ArrayList<GroupFriendsData.GroupFrinedItem> objects) {
		this.mListData = objects;
		
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		View itemView = convertView;
		InviteAdapterViewViewHolder holder;
		
		// The three views are looked up only on first inflation; recycled rows take them from the
		// tag.
		if (itemView == null) {
			holder = new InviteAdapterViewViewHolder();
			// No parent is passed, so the layout root's layout params are ignored.
			itemView = mInflater.inflate(mLayout, null);
			holder.leaderboardCover = (RelativeLayout) itemView.findViewById(R.id.leaderboard_cover);
			holder.userimg = (ImageView) itemView.findViewById(R.id.userimg);
			holder.username = (TypefaceTextView) itemView.findViewById(R.id.txt_username);
			
			itemView.setTag(holder);
		} else {
			holder = (InviteAdapterViewViewHolder) itemView.getTag();
		}
		
		if (mListData != null) {
			GroupFriendsData.GroupFrinedItem mData = mListData.get(position);
			// A null entry leaves the recycled row's previous name and image in place.
			if (mData != null) {
				holder.username.setText(MbizFunc.ReplaceNick(mData.getNickname(), 20));
				ImageLoader.getInstance()
						.displayImage(mData.getUserimg(), holder.userimg, MainActivity.options_circle);
			}
			
		}
		
		return itemView;
	}
	
	/**
	 * Returns the trimmed segment after the first colon: "Level : Gold" gives "Gold", and "a:b:c"
	 * gives "b". With no colon the index is out of range, and with null the split fails; either
	 * exception is caught and the input is returned unchanged.
	 */
	private String ReplaceLevelName(String text) {
		try {
			text = text.split(":")[1].trim();
		} catch (Exception ex) { }
		return text;
	}
	
	/**
	 * Holds the row's views so getView binds them without calling findViewById again.
	 */
	private class InviteAdapterViewViewHolder {
		RelativeLayout leaderboardCover;
		ImageView userimg;
		TypefaceTextView username;
	}
}
