/*
 * Backs a list of found friends, each row showing a shortened nickname, a circular avatar and an
 * invite button. getView inflates a row once, caches its views in a holder stored as the view tag,
 * and updates the holder's position on every call. This lets the button listener created at
 * inflation act on the row's current item. Pressing invite opens a confirm dialog, and on OK a
 * friend request is sent for that item's appuserno with the response message shown in a notice
 * dialog.
 */
package net.priterio.hmg.data;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GroupFriendsData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.MbizFunc;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class SearchFriendListAdapter extends ArrayAdapter<GroupFriendsData.GroupFrinedItem>{

	private LayoutInflater mInflater;
	private int mLayout;
	private ArrayList<GroupFriendsData.GroupFrinedItem> mListData = null;
	private int currentComponent = -1;

	public SearchFriendListAdapter(Context context, int layout, ArrayList<GroupFriendsData.GroupFrinedItem> objects) {
		super(context, layout, objects);
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mLayout = layout;
		mListData = objects;
	}

	public void setCurrentComponent(int component) {
		currentComponent = component;
	}

	public void setData(ArrayList<GroupFriendsData.GroupFrinedItem> data) {
		mListData = data;
		// Redraws the rows so getView reads from the new list.
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final InviteAdapterViewViewHolder holder;
		if (view == null) {
			holder = new InviteAdapterViewViewHolder();
			// Inflated without a parent, so layout params declared on the layout's root are not
			// applied.
			view = this.mInflater.inflate(mLayout, null);

			holder.leaderboard_cover = view.findViewById(R.id.leaderboard_cover);
			holder.userimg = (ImageView) view.findViewById(R.id.userimg);
			holder.username = (TypefaceTextView) view.findViewById(R.id.txt_username);

			holder.btn_invite_friend = (Button) view.findViewById(R.id.btn_invite_friend);
			// Final copies let the anonymous listener reach the holder. The listener is created
			// once per inflated view and reused each time the view is recycled.
			final InviteAdapterViewViewHolder mholder = holder;
			final View leaderboard_cover = holder.leaderboard_cover;
			holder.btn_invite_friend.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View view) {

					// the row may have been recycled, so use the position it shows now
					final String friendappuserno = mListData.get(mholder.position).getAppuserno();

					// The nickname is wrapped in bold, coloured HTML and formatted into the invite
					// string. It is read from the row's text view, so it is the shortened form set
					// during bind.
					UIUtils.showDefaultDialog(
						getContext(),
						Html.fromHtml(String.format(
							getContext().getString(R.string.search_friend_invite_message),
							"<strong><FONT color=#06b07d>" + mholder.username.getText() + "</FONT></strong> ")),
						getContext().getString(R.string.pa_text_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {

								// The appuserno was captured when the button was pressed, so this
								// request targets that item even if the row is rebound before OK.
								MbizPlatformLib.getInstance().friendRequest(

									new MbizResponseHandler() {
										@Override
										public void onCompleted(int statusCode, JSONObject result) {

											String message = result.optString("message");
											result.optString("returncode");

											try {

												// The notice is shown only when getContext() returns
												// non-null; any exception thrown while showing it is
												// printed and swallowed.
												if (getContext() != null) {

													UIUtils.showNoticeDialog(
														getContext(),
														getContext().getString(R.string.pa_title_notice),
														message);
												}
											}
											catch (Exception e) {
												e.printStackTrace();
											}
										}
									},
									friendappuserno);

							   }
							},
							new DialogInterface.OnClickListener() {
								// The negative button's handler does nothing.
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
						}
					}
				);

			view.setTag(holder);
		} else
			holder = (InviteAdapterViewViewHolder)view.getTag();

		// Set on every call, for both new and recycled views, so the invite listener always reads
		// the item now shown.
		holder.position = position;

		// A null list or a null item skips binding, leaving the row's previous text and image in
		// place.
		if(mListData != null){
			final GroupFriendsData.GroupFrinedItem mData = mListData.get(position);
			if(mData != null){

				holder.username.setText(MbizFunc.ReplaceNick(mData.getNickname(), 20));

				// Avatars load with MainActivity.options_circle, unlike the nickname, which is
				// shortened before display.
				ImageLoader.getInstance().displayImage(mData.getUserimg(), holder.userimg, MainActivity.options_circle);
			}
		}

		return view;
	}

	private class InviteAdapterViewViewHolder {

		View leaderboard_cover;
		ImageView userimg;
		TypefaceTextView username;

		Button btn_invite_friend;

		/**
		 * Written in getView each time the row is bound, and read by the invite button's listener.
		 */
		int position;

	}

	/**
	 * Inflates toast_layout using the toast_layout_root found in the given layout, fills in the
	 * message, and shows it as a short custom toast.
	 */
	public void showCustomToast(View layout, String pMessage) {

		LayoutInflater inflater = mInflater;
		View toastLayout = inflater.inflate(R.layout.toast_layout,(ViewGroup) layout.findViewById(R.id.toast_layout_root));

		TextView message = (TextView) toastLayout.findViewById(R.id.tx_message);

		message.setText(pMessage);

		Toast toast = new Toast(getContext());
		// FILL_HORIZONTAL with BOTTOM stretches the toast across the screen width at the bottom,
		// with no offset.
		toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.BOTTOM, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastLayout);
		toast.show();
	}

	/**
	 * Returns the trimmed text after the first colon, so "Lv: Gold" becomes "Gold". With no colon,
	 * indexing [1] throws; with null input, split throws. Both exceptions are swallowed, so the
	 * input is returned unchanged.
	 */
	private String ReplaceLevelName(String level_name){
		try{
			level_name = level_name.split(":")[1].trim();
		}catch (Exception e){
		}

		return  level_name;
	}
}
