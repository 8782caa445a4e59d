/*
 * RecyclerView adapter that lays out extra campaigns as thumbnails, each loaded by Universal Image
 * Loader and given 40-pixel side margins. A tap on a thumbnail reports its adapter position to a
 * static MyClickListener shared by all instances. Two date formats, both set to UTC in the
 * constructor, back a helper that rewrites full timestamps into month.day form.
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

public class ExtraCampaignAdapter extends RecyclerView.Adapter<ExtraCampaignAdapter.DataObjectHolder> {
	private ArrayList<GameInfoData.ExtraCampaign> mDataset;
	/**
	 * Static, so the latest setOnItemClickListener call on any instance wins; it must be set
	 * before the first tap.
	 */
	private static MyClickListener myClickListener;
	/**
	 * Both formats are switched to UTC in the constructor, so parsing and formatting use the same
	 * zone and no offset moves the day.
	 */
	DateFormat sdFormatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	DateFormat sdFormatTo = new SimpleDateFormat("MM.dd");
	TimeZone tz = TimeZone.getTimeZone("UTC");
	
	
	public class VIEW_TYPES {
		public static final int Normal = 2;
		public static final int Header = 1;
		public static final int Footer = 3;
	}

	public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView campaign_img;

		public DataObjectHolder(View itemView) {
			super(itemView);
			campaign_img = (ImageView)	itemView.findViewById(R.id.list_campaign_img);
			// The holder is the image's click listener, so taps go to onClick below.
			campaign_img.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// A negative position means the holder is no longer bound, so the tap is dropped.
			if (getAdapterPosition() >= 0)
				myClickListener.onItemClick(getAdapterPosition(), v);
		}
	}

	public void setOnItemClickListener(MyClickListener myClickListener) {
		ExtraCampaignAdapter.myClickListener = myClickListener;
	}

	public ExtraCampaignAdapter(ArrayList<GameInfoData.ExtraCampaign> myDataset) {
		mDataset = myDataset;
		
		sdFormatFrom.setTimeZone(tz);
		sdFormatTo.setTimeZone(tz);
	}

	@Override
	public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every type inflates the same row layout; a Header entry leaves the holder null.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.campaign_extra_one_row, parent, false);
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
			default:
				break;
		}

		return dataObjectHolder;
	}

	@Override
	public void onBindViewHolder(final DataObjectHolder holder, int position) {
		ImageLoader.getInstance()
				.displayImage(mDataset.get(position).getThumbnail(), holder.campaign_img, MainActivity.options);

		// New LinearLayout params copied from the image's current ones keep its width and height
		// while the margins are set fresh; they take effect only when the image's parent is a
		// LinearLayout.
		LinearLayout.LayoutParams marginParam = new LinearLayout.LayoutParams(holder.campaign_img.getLayoutParams());
		if (position == 0) {
			marginParam.setMargins(40, 0, 40, 0);
		} else if (position == getItemCount() - 1) {
			marginParam.setMargins(40, 0, 40, 0);
		} else {
			marginParam.setMargins(40, 0, 40, 0);
		}
		holder.campaign_img.setLayoutParams(marginParam);
	}

	/**
	 * Clears the static list of URIs that have already faded in; it is shared with every instance.
	 */
	public void clearAnimatedImages() {
		AnimateFirstDisplayListener.displayedImages.clear();
	}
	
	@Override
	public int getItemCount() {
		return mDataset.size();
	}
	@Override
	public int getItemViewType(int position) {
		// An entry with both flags counts as a header.
		if (mDataset.get(position).isHeader()) {
			return VIEW_TYPES.Header;
		} else if (mDataset.get(position).isFooter()) {
			return VIEW_TYPES.Footer;
		} else {
			return VIEW_TYPES.Normal;
		}
	}

	public GameInfoData.ExtraCampaign getItemData(int position) {
		return mDataset.get(position);
	}
	
	public interface MyClickListener {
		void onItemClick(int position, View v);
	}
	
	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" timestamp in UTC and returns it as "MM.dd". If parsing fails,
	 * the stack trace is printed and the text from index 10 on is returned, which for that pattern
	 * starts at the space before the time; input shorter than 10 characters would then throw.
	 */
	private String changeDateFormat(String dt) {
		Date tempDate = null;
		try {
			tempDate = sdFormatFrom.parse(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return tempDate == null ? dt.substring(10) : sdFormatTo.format(tempDate);
	}
	/**
	 * On each successful load, fades the image in over 500 ms the first time its URI appears and
	 * then records the URI so later loads skip the fade.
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
}
