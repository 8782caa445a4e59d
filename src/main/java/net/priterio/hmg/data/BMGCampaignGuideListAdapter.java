/*
 * ListView adapter that shows one thumbnail per extra campaign, loaded asynchronously by Universal
 * Image Loader into rows that are inflated once and then recycled.
 */
package net.priterio.hmg.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;

public class BMGCampaignGuideListAdapter extends ArrayAdapter<GameInfoData.ExtraCampaign> {
	Context mContext;
	private LayoutInflater mInflater;
	private int mLayout;
	private ArrayList<GameInfoData.ExtraCampaign> mListData = null;
	private int currentComponent = -1;

	public BMGCampaignGuideListAdapter(Context context, int layout, ArrayList<GameInfoData.ExtraCampaign> objects) {
		super(context, layout, objects);

		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mLayout = layout;
		// Kept apart from ArrayAdapter's own list: getView reads this field, while the row count
		// comes from the list given to super.
		mListData = objects;
	}

	public void setCurrentComponent(int currentComponent) {
		this.currentComponent = currentComponent;
	}
	
	/**
	 * Swaps the list getView reads and redraws; positions still range over ArrayAdapter's count,
	 * so the new list needs at least that many entries.
	 */
	public void setData(ArrayList<GameInfoData.ExtraCampaign> objects) {
		this.mListData = objects;
		
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		View itemView = convertView;
		GroupRoomViewViewHolder holder;
		
		// The ImageView is looked up only when a row is first inflated and is cached in the tag
		// for recycled rows.
		if (itemView == null) {
			holder = new GroupRoomViewViewHolder();
			// No parent is given, so the layout root's own layout params are not applied.
			itemView = mInflater.inflate(mLayout, null);
			holder.campaign_img = (ImageView) itemView.findViewById(R.id.campaign_img);
			itemView.setTag(holder);
		} else {
			holder = (GroupRoomViewViewHolder) itemView.getTag();
		}
		
		if (mListData != null) {
			GameInfoData.ExtraCampaign mData = mListData.get(position);
			// A null entry leaves a recycled row showing whatever image it had before.
			if (mData != null) {
				ImageLoader.getInstance().displayImage(mData.getThumbnail(), holder.campaign_img, MainActivity.options);
			}
			
		}
		
		return itemView;
	}

	private class GroupRoomViewViewHolder {
		ImageView campaign_img;
	}
}
