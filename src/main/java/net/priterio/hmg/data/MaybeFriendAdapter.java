/*
 * Shows a list of suggested friends as cards, each with the user's image, nickname and a request
 * button whose look follows the row's request flag. Tapping a card opens MaybeFriendDialog for
 * that row. When the dialog reports a choice with isfiexd false, a friend request goes through
 * MbizPlatformLib using the guid the dialog passes back. The response handler updates the row, the
 * shared MaybeFriendData and the list. The row list is the caller's own and is read live, and the
 * item-click listener is static, so all instances share it.
 */
package net.priterio.hmg.data;

import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.MaybeFriendData;
import com.priterio.mbizlib.platformlib.data.MaybeFriendData.MaybeFriendInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.popup.MaybeFriendDialog;
import net.priterio.hmg.ui.TypefaceButton;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class MaybeFriendAdapter extends RecyclerView.Adapter<MaybeFriendAdapter.DataObjectHolder> {
	/**
	 * The caller's list itself, not a copy, so edits to it appear once the adapter is notified.
	 */
	private ArrayList<MaybeFriendInfo> mDataset;

	/**
	 * getItemViewType returns Normal for every position, so each row is built by the Normal case.
	 */
	public class VIEW_TYPES {
		public static final int Header = 1;
		public static final int Normal = 2;
		public static final int Footer = 3;
	}

	/**
	 * Static, so a listener set through any instance replaces it for every instance; while it is
	 * null, clicks on a row view do nothing.
	 */
	private static MaybeFriendMyClickListener myClickListener;

	public static class DataObjectHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener {
		CardView card_view;
		ImageView friend_image;
		TypefaceButton btn_requestfriend;
		TypefaceTextView txt_username;

		public DataObjectHolder(View itemView) {
			super(itemView);

			card_view		= (CardView)itemView.findViewById(R.id.card_view);
			friend_image	= (ImageView)itemView.findViewById(R.id.friend_image);
			btn_requestfriend	= (TypefaceButton) itemView.findViewById(R.id.btn_requestfriend);
			txt_username	= (TypefaceTextView) itemView.findViewById(R.id.txt_username);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// A negative adapter position means the holder is no longer bound to a row, so the
			// click is dropped.
			if(getAdapterPosition()<0)return;
			if (myClickListener != null) {
				myClickListener.onItemClick(getAdapterPosition(), v);
			}
		}
	}

	public void setOnItemClickListener(MaybeFriendMyClickListener myClickListener) {
		this.myClickListener = myClickListener;
	}

	public MaybeFriendAdapter(ArrayList<MaybeFriendInfo> myDataset) {
		mDataset = myDataset;
	}

	public MaybeFriendAdapter(ArrayList<MaybeFriendInfo> myDataset, boolean a_isGame) {
		mDataset = myDataset;
	}

	@Override
	public DataObjectHolder onCreateViewHolder(ViewGroup parent,	int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.maybe_friend_row, parent, false);
		DataObjectHolder dataObjectHolder = null;

		switch(viewType){
			case VIEW_TYPES.Header:
				break;
			case VIEW_TYPES.Normal:
				dataObjectHolder = new DataObjectHolder(view);
				break;
			case VIEW_TYPES.Footer:
				dataObjectHolder 	= new DataObjectHolder(view);
				break;
		}

		return dataObjectHolder;
	}

	public void updateLeaderboard(){
		this.notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(final DataObjectHolder holder, final int position) {
		ImageLoader.getInstance().displayImage(mDataset.get(position).getUserimg(), holder.friend_image, MainActivity.options_round_25);

		holder.txt_username.setText(mDataset.get(position).getNickname());
		mDataset.get(position).getIsRequestYN();
		// A flag of "1" gives the cancel look, and any other value gives the plain request look;
		// the flag must not be null, since equals is called on it.
		holder.btn_requestfriend.setBackgroundResource((mDataset.get(position).getIsRequestYN().equals("1")?R.drawable.button_request_friend_cancel:R.drawable.button_request_friend));

		holder.card_view.setVisibility(View.VISIBLE);	// a recycled card may have been hidden by a request
		// Final copies let the click and response callbacks reach this row's card and button after
		// binding returns.
		final View cardView = holder.card_view;
		final TypefaceButton request_friend = holder.btn_requestfriend;

		holder.card_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDataset == null)return;
				final MaybeFriendInfo obj = mDataset.get(position);
				if(obj != null) {
					// The dialog gets the row object and its bind-time position, and its listener
					// is attached after show.
					MaybeFriendDialog dlg = new MaybeFriendDialog(cardView.getContext(), obj, position);
					dlg.show();
					dlg.setOnItemClickListener(new MaybeFriendDialog.MaybeFriendDialogClickListener() {
						@Override
						public void onItemClick(int a_id, String a_guid, boolean isfiexd, View v) {
							if (isfiexd == false) {
								MbizPlatformLib.getInstance().friendRequest(new MbizResponseHandler() {
									@Override
									public void onCompleted(int i, JSONObject jsonObject) {
										String message = jsonObject.optString("message");
										jsonObject.optString("returncode");

										// Only a code of 1 counts as success. On success the row
										// is marked requested ("1") and the card is hidden. The
										// shared data is then refreshed, which drops the row, the
										// list is redrawn and the button is switched to the cancel
										// look. Any other code only shows the returned message.
										if (i == 1) {
											// A throw skips every later step and is only printed;
											// for example, if the refresh throws, the row stays
											// marked and hidden but the list is not redrawn and
											// the button keeps its old look.
											try {
												UIUtils.showNoticeDialog(cardView.getContext(), cardView.getContext().getString(R.string.pa_title_notice), message);

												obj.setIsRequestYN("1");
												cardView.setVisibility(View.GONE);
												MaybeFriendData.getInstance().updateMaybeFriendInfo();
												notifyDataSetChanged();

												request_friend.setBackgroundResource(R.drawable.button_request_friend_cancel);

											} catch (Exception e) {
												e.printStackTrace();
											}
										} else {
											UIUtils.showNoticeDialog(cardView.getContext(), cardView.getContext().getString(R.string.pa_title_notice), message);
										}

									}

								}, a_guid);
							}
						}
					});
				}
			}
		});

		// Fresh LinearLayout params copy only the card's width and height, so margins left by an
		// earlier bind of this recycled card are replaced rather than kept.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(holder.card_view.getLayoutParams());
		// With 5 rows, row 0 gets 30 on the left, row 4 gets 30 on the right, and rows 1 to 3 get
		// 1 on each side; a single row takes the first branch, so it gets 30 left and 1 right.
		if (position == 0){
			lp.setMargins(30, 0, 1, 0); //왼쪽으로부터 30에 마주침
		} else if(position == getItemCount() - 1) {
			lp.setMargins(1, 0, 30, 0);
		} else {
			lp.setMargins(1, 0, 1, 0);
		}
		holder.card_view.setLayoutParams(lp);
	}

	/**
	 * The URI record is static, so clearing it here forgets the fade-ins for every instance; after
	 * this, the next completed load of any URI through that listener fades in again.
	 */
	public void clearAnimatedImages() {
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	public int getItemCount() {
		return mDataset.size();
	}

	/**
	 * Returns the stored row object; a position outside the list throws from ArrayList.get.
	 */
	public MaybeFriendInfo getItemData(int position){
		return mDataset.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		return VIEW_TYPES.Normal;
	}

	public interface MaybeFriendMyClickListener {
		void onItemClick(int a_id, View v);
	}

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
