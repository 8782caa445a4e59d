/*
 * Binds a list of campaigns to rows inflated from a layout the caller supplies, and each row shows
 * the campaign's thumbnail, drawn through UIUtils.drawImage, and its title. The constructor fixes
 * the item count from the list size. getView reuses recycled rows by keeping their child views,
 * already looked up, in a holder stored as the view tag.
 */
package net.priterio.hmg.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.priterio.mbizlib.platformlib.data.GameInfoData;

import java.util.ArrayList;

import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.UIUtils;

public class GalleryImageAdapter extends BaseAdapter {
	int mGalleryItemBackground;
	private Context mContext;
	private ImageView[] iv;
	private int mLayout;
	private int cnt;
	private LayoutInflater mInflater; 
	/**
	 * Holds the very list passed to the constructor, so later edits to its items show in getView,
	 * though getCount stays at the size captured then.
	 */
	ArrayList<GameInfoData.HmgCampaign> group_campaigns = new ArrayList<GameInfoData.HmgCampaign>();

	public GalleryImageAdapter(Context c, int layout, ArrayList<GameInfoData.HmgCampaign> campaigns) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayout = layout; 
		cnt = campaigns.size();  
		iv = new ImageView[cnt]; 
		
		group_campaigns = campaigns;
	}

	public int getCount() {
		return cnt;
	}

	/**
	 * Returns the position itself rather than the campaign, so callers get a boxed Integer back.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
 
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewViewHolder viewViewHolder;
        // A null convertView means there is no row to recycle, so one is inflated and its image
        // and title views are cached in the tag for later reuse.
        if(convertView == null){
        	viewViewHolder = new ViewViewHolder();
        	
        	convertView = mInflater.inflate(mLayout, null);
        	viewViewHolder.campaign_img = (ImageView)convertView.findViewById(R.id.list_campaign_img);
        	viewViewHolder.title = (TypefaceTextView)convertView.findViewById(R.id.txt_campaign_title);
            convertView.setTag(viewViewHolder);
        }
        else{ 
        	viewViewHolder = (ViewViewHolder)convertView.getTag();
        }

        
    	UIUtils.drawImage(viewViewHolder.campaign_img.getContext(), viewViewHolder.campaign_img, group_campaigns.get(position).getThumbnail(), true);
        
        
		if(group_campaigns != null)
		{
			
	        UIUtils.drawImage(viewViewHolder.campaign_img.getContext(), viewViewHolder.campaign_img, group_campaigns.get(position).getThumbnail(), true);

			viewViewHolder.campaign_img.setScaleType(ImageView.ScaleType.FIT_XY);
			// Both sides are fixed at 350 pixels, and FIT_XY stretches the thumbnail to fill that
			// square whatever its aspect ratio.
			viewViewHolder.campaign_img.getLayoutParams().width = 350;
			viewViewHolder.campaign_img.getLayoutParams().height = 350;
			viewViewHolder.title.setText(group_campaigns.get(position).getTitle());

		}

		return convertView;
	}
	
	
	
	private class ViewViewHolder 
	{
		ImageView campaign_img;
		TypefaceTextView title;
	}

	

}
