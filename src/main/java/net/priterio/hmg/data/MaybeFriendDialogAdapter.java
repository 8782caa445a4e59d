/*
 * Lists suggested friends inside a dialog, each row with a round image, a nickname and an invite
 * button that is hidden once the row's request flag is "1". Tapping the button looks up the
 * holder's current position, skips rows already requested, and sends a friend request through
 * MbizPlatformLib for the row's user number. On a success code, the row is marked and its cover is
 * hidden if the holder still shows that row. The shared MaybeFriendData is then refreshed and the
 * list redrawn. The row list belongs to the caller, and the static item-click listener is shared
 * by all instances.
 */
package net.priterio.hmg.data;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class MaybeFriendDialogAdapter extends RecyclerView.Adapter<MaybeFriendDialogAdapter.DataObjectHolder> {
	/**
	 * The caller's list, held by reference, so its current contents decide the row count and
	 * bindings.
	 */
	private ArrayList<MaybeFriendInfo> mDataset;

	public class VIEW_TYPES {
		public static final int Header = 1;
		public static final int Normal = 2;
		public static final int Footer = 3;
	}

	/**
	 * Static: setting it through any instance replaces it for all of them; null makes row clicks
	 * do nothing.
	 */
	private static MaybeFriendMyClickListener myClickListener;

	public static class DataObjectHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener {
		View leaderboard_cover;
		RelativeLayout invite_friend_btn;
		ImageView userimg;
		LinearLayout btn_invite_friend;
		TypefaceTextView txt_username;

		public DataObjectHolder(View itemView) {
			super(itemView);

			leaderboard_cover	= itemView.findViewById(R.id.leaderboard_cover);
			invite_friend_btn	= (RelativeLayout)itemView.findViewById(R.id.invite_friend_btn);
			userimg				= (ImageView)itemView.findViewById(R.id.userimg);
			btn_invite_friend	= (LinearLayout) itemView.findViewById(R.id.btn_invite_friend);
			txt_username		= (TypefaceTextView) itemView.findViewById(R.id.txt_username);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if(getAdapterPosition()<0)return;
			if (myClickListener != null) {
				myClickListener.onItemClick(getAdapterPosition(), v);
			}
		}
	}

	public void setOnItemClickListener(MaybeFriendMyClickListener myClickListener) {
		this.myClickListener = myClickListener;
	}

	public MaybeFriendDialogAdapter(ArrayList<MaybeFriendInfo> myDataset) {
		mDataset = myDataset;
	}

	public MaybeFriendDialogAdapter(ArrayList<MaybeFriendInfo> myDataset, boolean a_isGame) {
		mDataset = myDataset;
	}

	@Override
	public DataObjectHolder onCreateViewHolder(ViewGroup parent,	int viewType) {
		// Every view type inflates the same row layout; attachToRoot is false because RecyclerView
		// attaches the view itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_group_maybefriend_row, parent, false);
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
		ImageLoader.getInstance().displayImage(mDataset.get(position).getUserimg(), holder.userimg, MainActivity.options_circle);

		holder.txt_username.setText(mDataset.get(position).getNickname());
		mDataset.get(position).getIsRequestYN();
		// Hiding the button for a "1" flag leaves no way to send a second request from a bound
		// row; the flag must not be null.
		holder.btn_invite_friend.setVisibility( (mDataset.get(position).getIsRequestYN().equals("1")?View.GONE:View.VISIBLE) );
		holder.leaderboard_cover.setVisibility(View.VISIBLE);	// a recycled row may have been hidden by a request
		final View _leaderboard_cover = holder.leaderboard_cover;

		// Used only as a source of Context for the notice dialogs.
		final View cardView = holder.invite_friend_btn;
		holder.btn_invite_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDataset == null)return;
				// The position is read at click time, not bind time, because the holder may since
				// have been rebound to another row; -1 or a value past the end means there is no
				// current row to act on.
				final int pos = holder.getAdapterPosition();
				if(pos < 0 || pos >= mDataset.size())return;
				final MaybeFriendInfo obj = mDataset.get(pos);

				if(obj != null) {
					// A row already marked "1" sends nothing, so repeat taps before the redraw
					// make no duplicate request.
					if(obj.getIsRequestYN().equals("1"))return;
					MbizPlatformLib.getInstance().friendRequest(new MbizResponseHandler() {
						@Override
						public void onCompleted(int i, JSONObject jsonObject) {
							String message = jsonObject.optString("message");
							jsonObject.optString("returncode");

							// Only a code of 1 counts as success. On success the row is marked "1"
							// and its cover is hidden, then the shared data is refreshed, which
							// drops the row, and the list is redrawn. Any other code only shows
							// the message, which optString gives as "" when absent.
							if (i == 1) {
								// Any throw from the dialog, the refresh or the redraw skips the
								// remaining steps and is only printed.
								try {
									UIUtils.showNoticeDialog(cardView.getContext(), cardView.getContext().getString(R.string.pa_title_notice), message);

									obj.setIsRequestYN("1");
									// The reply can arrive after the holder was recycled to
									// another row; the cover is hidden only if the holder still
									// shows this object, so an unrelated row is not hidden.
									if (mDataset.indexOf(obj) == holder.getAdapterPosition()) {
										_leaderboard_cover.setVisibility(View.GONE);
									}
									MaybeFriendData.getInstance().updateMaybeFriendInfo();
									notifyDataSetChanged();

								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								UIUtils.showNoticeDialog(cardView.getContext(), cardView.getContext().getString(R.string.pa_title_notice), message);
							}

						}

					}, obj.getAppUserNo());
				}
			}
		});
	}

	public void clearAnimatedImages() {
		// Clears the static URI record for every instance, so each URI fades in again the next
		// time it completes through that listener.
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	public int getItemCount() {
		return mDataset.size();
	}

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

		/**
		 * A synchronized list keeps adds and lookups from different threads from corrupting it;
		 * contains scans every stored URI.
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
}
