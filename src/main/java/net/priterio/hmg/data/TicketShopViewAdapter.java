/*
 * Binds a list of ticket shop items to card rows in a RecyclerView. onCreateViewHolder inflates
 * shop_row, and DataObjectHolder caches that row's child views once. onBindViewHolder then
 * colours, labels and shows or hides those views from the item's shop type and currency. It prices
 * each item through UpdateSamsungPrice, which can replace the item's own price with a matching
 * entry from the SamsungItemVoData singleton. Row taps pass through the holder to one click
 * listener kept in a static field, so that listener is shared by every instance of the adapter.
 */
package net.priterio.hmg.data;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priterio.mbizlib.platformlib.data.SamsungItemVoData;
import com.priterio.mbizlib.platformlib.data.TicketShopData;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.MbizFunc;
import net.priterio.hmg.utils.UIUtils;

public class TicketShopViewAdapter extends RecyclerView.Adapter<TicketShopViewAdapter.DataObjectHolder> {
	private static String LOG_TAG = "TicketShopViewAdapter";
	/**
	 * Static, so setOnItemClickListener on any instance replaces the listener for all of them; it
	 * must be set before a row is tapped, since onClick calls it directly.
	 */
	private static MyClickListener myClickListener;
	/**
	 * Holds the same list object the caller passed in, so changes made by addItem and deleteItem
	 * are seen by the caller too.
	 */
	private ArrayList<TicketShopData.TicketShopItem> mDataset;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Looks up each child view of a shop_row card once, so binding does not search the view tree
	 * again; the whole row is the click target.
	 */
	public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView card_view;
        ImageView img, icon_coin;
        ImageView imgViewFree;
        TypefaceTextView txt_img_desc, txt_count, txt_amount;
        public DataObjectHolder(View itemView) {
            super(itemView);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            img = (ImageView) itemView.findViewById(R.id.imgView);

            icon_coin = (ImageView) itemView.findViewById(R.id.icon_coin);
			imgViewFree = (ImageView) itemView.findViewById(R.id.imgViewFree);

            txt_img_desc = (TypefaceTextView) itemView.findViewById(R.id.txt_img_desc);
            txt_count = (TypefaceTextView) itemView.findViewById(R.id.txt_count);
            txt_amount = (TypefaceTextView) itemView.findViewById(R.id.txt_amount);

            cover_item_info = (RelativeLayout) itemView.findViewById(R.id.cover_item_info);
            txt_item_title = (TypefaceTextView) itemView.findViewById(R.id.txt_item_title);
            rl_item_title = (RelativeLayout) itemView.findViewById(R.id.rl_item_title);
            
            Log.i(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has been
            // removed or a layout pass is pending; such taps are dropped rather than passed on
            // with a stale index.
            if (this.getAdapterPosition() >= 0) {
				myClickListener.onItemClick(this.getAdapterPosition(), v);
			}
        }
        RelativeLayout cover_item_info;
		RelativeLayout rl_item_title;
		TypefaceTextView txt_item_title;
    }

	public TicketShopViewAdapter(ArrayList<TicketShopData.TicketShopItem> myDataset) {
		mDataset = myDataset;
	}
	@Override
	public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.shop_row, parent, false);
		DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
		return dataObjectHolder;
	}
	@Override
	public void onBindViewHolder(DataObjectHolder holder, int position) {
		// Shop type "1" takes the first colour and every other type the second; the same test
		// picks the title bar colour, the title text and the amount colour below.
		holder.cover_item_info.setBackgroundColor(mDataset.get(position).getShopType().equals("1") ? Color.parseColor("#da2b14") : Color.parseColor("#3d4857") );
		holder.rl_item_title.setBackgroundColor(mDataset.get(position).getShopType().equals("1") ? Color.parseColor("#da2b14") : Color.parseColor("#3d4857") );
		// The title string follows the same test: shop type "1" gets txt_buy_in_app and any other
		// type gets txt_buy_hello_point.
		if (holder.txt_item_title.getContext() != null) {
			holder.txt_item_title.setText(mDataset.get(position).getShopType().equals("1") ? 
					holder.txt_item_title.getContext().getString(R.string.txt_buy_in_app) : holder.txt_item_title.getContext().getString(R.string.txt_buy_hello_point));
		}
		holder.txt_amount.setTextColor(mDataset.get(position).getShopType().equals("1") ? Color.parseColor("#da2b14") : Color.parseColor("#3d4857") );

		// Currency "P" is shown by the coin icon rather than a text prefix; the amount text below
		// leaves the prefix empty in that case.
		if (mDataset.get(position).getCurrency().equals("P")) {
			holder.icon_coin.setVisibility(View.VISIBLE);
		} else {
			holder.icon_coin.setVisibility(View.GONE);
		}
		
		// Shop type "3" uses the free layout: the free image and description replace the regular
		// image and info cover, and no count or price is set.
		if (mDataset.get(position).getShopType().equals("3")) {
			holder.txt_img_desc.setVisibility(View.VISIBLE);
			holder.cover_item_info.setVisibility(View.GONE);
			holder.img.setVisibility(View.GONE);
			holder.imgViewFree.setVisibility(View.VISIBLE);
			UIUtils.drawImage(holder.imgViewFree.getContext(), holder.imgViewFree, mDataset.get(position).getImageurl(), false);
		} else {
			// The ticket count gets an "x" prefix, so a ticketamt of 5 shows as "x5".
			holder.txt_count.setText("x" + mDataset.get(position).getTicketamt());
			holder.cover_item_info.setBackgroundColor(mDataset.get(position).getShopType().equals("1") ? Color.parseColor("#da2b14") : Color.parseColor("#3d4857") );
			holder.txt_amount.setTextColor(mDataset.get(position).getShopType().equals("1") ? Color.parseColor("#da2b14") : Color.parseColor("#3d4857") );
			// The amount is the currency code followed by the formatted price, with the code
			// dropped for "P". The price comes from UpdateSamsungPrice, so a matching Samsung item
			// overrides price_num.
			holder.txt_amount.setText(( mDataset.get(position).getCurrency().equals("P") ? "" : mDataset.get(position).getCurrency() ) + MbizFunc.getNumberFormat(this.UpdateSamsungPrice( 
					mDataset.get(position).getProductID(), mDataset.get(position).getPrice_num()) ));
			// Each branch sets the visibility of all four views, so a holder recycled from the
			// other branch is fully reset.
			holder.txt_img_desc.setVisibility(View.GONE);
			holder.cover_item_info.setVisibility(View.VISIBLE);
			holder.img.setVisibility(View.VISIBLE);
			holder.imgViewFree.setVisibility(View.GONE);
			UIUtils.drawImage(holder.img.getContext(), holder.img, mDataset.get(position).getImageurl(), false);
		}
	}
	/**
	 * Looks up the price for the given product id in the SDK's Samsung item list.
	 * Falls back to the given price when no match is found.
	 */
	public String UpdateSamsungPrice(String id, String price) {
		// Starts from the caller's price, which is returned unchanged when the list is empty, has
		// no matching product ID, or any lookup throws. For example, id "A" with price "1000"
		// returns the price of the entry for "A" as a string if one exists, and "1000" if none
		// does.
		String return_price = price;
		try {
			if ((SamsungItemVoData.getInstance() != null) && (SamsungItemVoData.getInstance().getItemvoInfos().size() > 0)) {
				// The linear scan stops at the first entry whose product ID equals id, so with
				// duplicate IDs the earliest entry wins.
				for(int i = 0; i < SamsungItemVoData.getInstance().getItemvoInfos().size(); i++) {
					if (((SamsungItemVoData.MItemVo) SamsungItemVoData.getInstance().getItemvoInfos().get(i)).getProductID().equals(id)) {
						return_price = ((SamsungItemVoData.MItemVo) SamsungItemVoData.getInstance().getItemvoInfos().get(i)).getPrice().toString();
						break;
					}
				}
			}
			
		} catch(Exception e) {
			
		}
		return return_price;
	}
	
	/**
	 * index must lie between 0 and the current size, or ArrayList.add throws; notifyItemInserted
	 * lets RecyclerView update only that row.
	 */
	public void addItem(TicketShopData.TicketShopItem dataObj, int index) {
		mDataset.add(index, dataObj);
		notifyItemInserted(index);
	}

	/**
	 * index must name an existing row; notifyItemRemoved follows the removal so the adapter's
	 * count matches the list.
	 */
	public void deleteItem(int index) {
		mDataset.remove(index);
		notifyItemRemoved(index);
	}

	public interface MyClickListener {
		public void onItemClick(int position, View v);
	}

	public void setOnItemClickListener(MyClickListener myClickListener) {
		TicketShopViewAdapter.myClickListener = myClickListener;
	}
	/**
	 * Empties the shared set of already-shown image URIs, so each image fades in again the next
	 * time it finishes loading.
	 */
	public void clearAnimatedImages() {
		AnimateFirstDisplayListener.displayedImages.clear();
	}
	/**
	 * Image loader callback that fades an image in over 500 ms, but only the first time its URI
	 * finishes loading.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so it is shared by all adapters and can be updated from loader
		 * callbacks on any thread; it only grows until clearAnimatedImages is called.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A load that delivers a null bitmap starts no animation and leaves the URI
			// unrecorded.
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
	@Override
	public int getItemCount() {
		// The row count reads the backing list directly, so edits made outside addItem and
		// deleteItem need their own notify call.
		return mDataset.size();
	}

}
