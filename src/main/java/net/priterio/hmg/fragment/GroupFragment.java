/*
 * Android fragment with a view flipper holding a group-room list and a friends list, plus a
 * horizontal strip of suggested friends, all fed by shared singleton data holders. onCreateView
 * binds each RecyclerView adapter to a singleton's list and registers change listeners that
 * refresh the adapters, the empty-state texts and the friends title. It then starts a background
 * thread that asks the platform library for the group and friend lists. onDestroyView clears those
 * listeners. Friend deletion runs from the friend dialog to a confirm dialog, then to a platform
 * call, then to removal from the adapter.
 */
package net.priterio.hmg.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.DataChangedListener;
import com.priterio.mbizlib.platformlib.GameDataChangedListener;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.GroupFriendsData;
import com.priterio.mbizlib.platformlib.data.GroupRoomData;
import com.priterio.mbizlib.platformlib.data.MaybeFriendData;

import net.priterio.hmg.Consts;
import net.priterio.hmg.GroupActivity;
import net.priterio.hmg.GroupLeaderboardActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.SearchFriendActivity;
import net.priterio.hmg.data.GroupFriendsListAdapter;
import net.priterio.hmg.data.GroupRoomAdapter;
import net.priterio.hmg.data.MaybeFriendAdapter;
import net.priterio.hmg.popup.GroupFriendListDialog;
import net.priterio.hmg.popup.ProfileUpdateDialog;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class GroupFragment extends Fragment implements View.OnClickListener  {
	/**
	 * Created eagerly when the class loads; getInstance returns this same object on every call, so
	 * the view fields below always refer to the most recently created layout.
	 */
	private static GroupFragment instance = new GroupFragment();
	public static GroupFragment getInstance() {
		return instance;
	}
	/**
	 * Registered in onCreateView and removed in onDestroyView. It redraws the invitation image in
	 * the first row and refreshes the friends title count.
	 */
	private GameDataChangedListener gameDataNotify = new GameDataChangedListener() {
		@Override
		public void onGameDataChanged() {
			String backImg = GameInfoData.getInstance().getInvite_group();
			// The image view is looked up in the first attached child. If no rows are laid out
			// yet, nothing is drawn.
			if (lv_group_room_list != null && lv_group_room_list.getChildCount() > 0) {
				ImageView view = (ImageView) (lv_group_room_list.getChildAt(0).findViewById(R.id.group_invitation_img));
				UIUtils.drawImageNoFade(getActivity(), view, backImg, false);
			}
			updateFriendsTitleBar();
		}
	};

	/**
	 * Forwards suggested-friend changes to mAdapterMaybeFriend. It is registered only after that
	 * adapter exists, so the field is set before any callback can reach it.
	 */
	private MaybeFriendData.MaybeFriendInfoChangedListener maybeFriendInfoChangedListener = new MaybeFriendData.MaybeFriendInfoChangedListener() {

		@Override
		public void onDataChanged() {
			mAdapterMaybeFriend.updateLeaderboard();
		}
	};


	/**
	 * These fields are assigned in onCreateView. Methods that use them must run after it.
	 */
	RecyclerView lv_group_room_list;
	GroupRoomAdapter mAdapterRoom;
	RecyclerView lv_friend_list;
	GroupFriendsListAdapter mAdapterFriends;
	ViewFlipper vf;
	View txt_no_data;
	View txt_no_group_data;
	View rl_frined_list_title;
	View rl_btn_my_group,rl_btn_friends,rl_btn_search_friend;
	TextView tx_my_group_room_p,tx_myfriends_p,tx_search_friend_p;
	TypefaceTextView tx_friendlist_title;


	private LinearLayoutManager mLayoutManagerGroupRoom;
	private LinearLayoutManager mLayoutManagerMaybeFriend;
	private LinearLayoutManager mLayoutManagerGroupFriends;

	private MaybeFriendAdapter mAdapterMaybeFriend;

	private RecyclerView mRecyclerViewMaybeFriend;

	float density = 0f;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_group, container, false);
		vf = (ViewFlipper)v.findViewById(R.id.viewflipper);
		txt_no_data = v.findViewById(R.id.txt_no_data);
		txt_no_group_data = v.findViewById(R.id.txt_no_group_data);
		rl_frined_list_title = v.findViewById(R.id.rl_frined_list_title);

		float density = getActivity().getResources().getDisplayMetrics().density;
		
		rl_btn_my_group = v.findViewById(R.id.rl_btn_my_group);
		rl_btn_friends = v.findViewById(R.id.rl_btn_friends);
		rl_btn_search_friend = v.findViewById(R.id.rl_btn_search_friend);
		tx_my_group_room_p = (TextView)v.findViewById(R.id.tx_my_group_room_p);
		tx_myfriends_p = (TextView)v.findViewById(R.id.tx_myfriends_p);
		tx_search_friend_p = (TextView)v.findViewById(R.id.tx_search_friend_p);
		lv_group_room_list = (RecyclerView) v.findViewById(R.id.lv_group_room_list);
		// The adapter is given the singleton's list itself. Later changes to that list appear once
		// notifyDataSetChanged runs in the listener below.
		mAdapterRoom = new GroupRoomAdapter(getActivity(), GroupRoomData.getInstance().getItems());
		mLayoutManagerGroupRoom = new LinearLayoutManager(getActivity());
		lv_group_room_list.setLayoutManager(mLayoutManagerGroupRoom);
		lv_group_room_list.setAdapter(mAdapterRoom);
		mAdapterRoom.setOnItemClickListener(new GroupRoomAdapter.MyClickListener() {
			@Override
			public void onItemClick(int position, View v) {
				// The position indexes the same singleton list the adapter was built on. A header
				// item opens group creation with an empty group number; any other item opens that
				// room's leaderboard by its groupno.
				if(GroupRoomData.getInstance().getItems().get(position).isHeader()){
					Intent intent = new Intent(getActivity(), GroupActivity.class);
					Bundle b = new Bundle(); 
					b.putInt("type", Consts.GROUP_CREATE); 
					b.putString("groupno", "");
					intent.putExtras(b);
					startActivity(intent);
				}
				else{
					Intent intent = new Intent(getActivity(), GroupLeaderboardActivity.class);
					intent.putExtra("type", Consts.GROUP_LEADERBOARD);
					intent.putExtra("groupno",GroupRoomData.getInstance().getItems().get(position).getGroupno());
					startActivity(intent);
				}
			}
		});
		tx_friendlist_title = (TypefaceTextView)v.findViewById(R.id.tx_friendlist_title);

		mRecyclerViewMaybeFriend = (RecyclerView)v.findViewById(R.id.recycler_maybe_friend);
		mLayoutManagerMaybeFriend = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		mRecyclerViewMaybeFriend.setLayoutManager(mLayoutManagerMaybeFriend);
		mAdapterMaybeFriend = new MaybeFriendAdapter(MaybeFriendData.getInstance().getMaybeFriendInfos(), true);
		mRecyclerViewMaybeFriend.setAdapter(mAdapterMaybeFriend);

		lv_friend_list = (RecyclerView) v.findViewById(R.id.lv_friend_list);
		mAdapterFriends = new GroupFriendsListAdapter(GroupFriendsData.getInstance().getItems());
		mLayoutManagerGroupFriends = new LinearLayoutManager(getActivity());
		lv_friend_list.setLayoutManager(mLayoutManagerGroupFriends);
		lv_friend_list.setAdapter(mAdapterFriends);
		mAdapterFriends.setOnItemClickListener(new GroupFriendsListAdapter.MyClickListener() {
			@Override
			public void onItemClick(int position, View v) {
				// Only clicks on the leaderboard_cover view are handled. Clicks on any other view
				// id fall through and are ignored.
				switch (v.getId()) {
                    case R.id.leaderboard_cover:
                        if(mAdapterFriends != null) {
                        	 GroupFriendsData.GroupFrinedItem obj = mAdapterFriends.getItemData(position);
                             if (obj != null) {
                            	 // The dialog receives the item and its position. Its click
                            	 // callback passes a position back into DeleteFriend.
                            	 final GroupFriendListDialog dialog = new GroupFriendListDialog(getActivity(), obj, position);
                            	 dialog.show();
                            	 dialog.setOnItemClickListener(new GroupFriendListDialog.GroupFriendListDialogClickListener() {
									@Override
									public void onItemClick(int position, View v) {
										DeleteFriend(dialog,position);
									}
								});
                             }
                        }
                        else {
                        	Toast.makeText(getActivity(), "Friend List Friend is NULL", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
		});

		rl_btn_my_group.setOnClickListener(this);
		rl_btn_friends.setOnClickListener(this);
		rl_btn_search_friend.setOnClickListener(this);

		GameInfoData.getInstance().setListener(gameDataNotify);
		GroupRoomData.getInstance().setListener(new DataChangedListener() {
			@Override
			public void onDataChanged() {
				mAdapterRoom.notifyDataSetChanged();
				// The threshold here is greater than one, unlike the friends check below. With one
				// item the no-group text stays visible; with two it is hidden.
				txt_no_group_data.setVisibility(GroupRoomData.getInstance().getItems().size() > 1 ? View.GONE : View.VISIBLE);
			}
		});
		GroupFriendsData.getInstance().setListener(new DataChangedListener() {
			@Override
			public void onDataChanged() {
				mAdapterFriends.notifyDataSetChanged();
				// An empty friends list shows the no-data text and hides the title row. Any
				// non-empty list does the reverse.
				txt_no_data.setVisibility(GroupFriendsData.getInstance().getItems().size() == 0 ? View.VISIBLE : View.GONE);
				rl_frined_list_title.setVisibility(GroupFriendsData.getInstance().getItems().size() == 0 ? View.GONE : View.VISIBLE);
				updateFriendsTitleBar();
			}
		});

		// The fetches run off the UI thread and nothing here waits for them. In this fragment, the
		// lists are refreshed only by the data-change listeners registered above.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				MbizPlatformLib.getInstance().getGroupList(null,false,false);
				MbizPlatformLib.getInstance().getFriendList(null,false,false);
			}
		}).start();
		MaybeFriendData.getInstance().setListener(maybeFriendInfoChangedListener);
		// Only the tab markers are set here. The flipper child is changed solely through
		// TabClickEvent.
		selectedTabMenu(0);
		return v;
	}
	public void showProfileUpdateDialog() {
		ProfileUpdateDialog dialog = new ProfileUpdateDialog(getActivity(), this);
		// The transparent window background leaves only the dialog's own layout visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Loading starts after the view exists, and the listener registered in onCreateView is
		// already in place to pass the change to the adapter.
		MaybeFriendData.getInstance().loadMaybeFriends(true);
	}
	/**
	 * Asks for confirmation first. The "no" button's handler does nothing, while "yes" dismisses
	 * the confirm dialog and requests deletion of the friend at the given position.
	 */
	public void DeleteFriend(final GroupFriendListDialog dialog,final int position){
		UIUtils.showConfirmDialog(getActivity(),
				getActivity().getString(R.string.pa_title_confirm),
				getActivity().getString(R.string.pa_text_delete_friend_confirm),
				getActivity().getString(R.string.pa_text_no),
				getActivity().getString(R.string.pa_text_yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This dialog is the confirm dialog passed to onClick, which shadows the
						// method's dialog parameter.
						dialog.dismiss();
						MbizPlatformLib.getInstance().friendDelete( new MbizResponseHandler() {
							@Override
							public void onCompleted(int resultCode,
									 JSONObject result) {
								// A result code of 1 counts as success. The row is then removed
								// from the adapter and the title count updated.
								if(resultCode == 1){
									if(mAdapterFriends != null ) {
										mAdapterFriends.deleteItem(position);
										updateFriendsTitleBar();
									}
								}else{
									// Failures whose result has no "message" field show nothing to
									// the user.
									if (result != null && result.has("message")) {
										UIUtils.showNoticeDialog(getActivity(), getActivity().getString(R.string.pa_title_notice),  result.optString("message"));
									}
								}
							}
						}, GroupFriendsData.getInstance().getItems().get(position).getAppuserno());
					}
				});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Repeats the refresh done by gameDataNotify, so the invitation image and title are
		// current each time the fragment resumes.
		String backImg = GameInfoData.getInstance().getInvite_group();
		updateFriendsTitleBar();
		if (lv_group_room_list != null && lv_group_room_list.getChildCount() > 0) {
			ImageView view = (ImageView) (lv_group_room_list.getChildAt(0).findViewById(R.id.group_invitation_img));
			UIUtils.drawImageNoFade(getActivity(), view, backImg, false);
		}
	}
	/**
	 * The same id serves as the flipper child index and the tab-marker position: 0 shows group
	 * rooms, 1 shows friends.
	 */
	public void TabClickEvent(int id){
		vf.setDisplayedChild(id);
		selectedTabMenu(id);
	}
	/**
	 * Exactly one of the three markers is made visible. Any other value leaves all three
	 * unchanged.
	 */
	private void selectedTabMenu(int position) {
		switch(position) {
			case 0:
				tx_my_group_room_p.setVisibility(View.VISIBLE);
				tx_myfriends_p.setVisibility(View.GONE);
				tx_search_friend_p.setVisibility(View.GONE);
				break;
			case 1:
				tx_my_group_room_p.setVisibility(View.GONE);
				tx_myfriends_p.setVisibility(View.VISIBLE);
				tx_search_friend_p.setVisibility(View.GONE);
				break;
			case 2:
				tx_my_group_room_p.setVisibility(View.GONE);
				tx_myfriends_p.setVisibility(View.GONE);
				tx_search_friend_p.setVisibility(View.VISIBLE);
				break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_btn_my_group:
			TabClickEvent(0);
			break;
		case R.id.rl_btn_friends:
			TabClickEvent(1);
			break;
		case R.id.rl_btn_search_friend:
			 // The search button opens a separate activity and does not switch the flipper or the
			 // markers.
			 Intent intent = new Intent(getActivity(), SearchFriendActivity.class);
			 startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing every listener keeps later data changes from reaching views of a destroyed
		// layout. The game-info listener is removed by reference; the others are reset to null.
		GameInfoData.getInstance().removeListener(gameDataNotify);
		GroupRoomData.getInstance().setListener(null);
		GroupFriendsData.getInstance().setListener(null);
		MaybeFriendData.getInstance().setListener(null);
	}
	public void updateFriendsTitleBar() {
		if (GroupFriendsData.getInstance().getItems() != null) {
			// The count fills the format string, for example three friends gives that string with
			// 3 in place. A count of zero hides the title, and a null list leaves it untouched.
			tx_friendlist_title.setText(String.format(getActivity().getString(R.string.txt_play_with_friends), GroupFriendsData.getInstance().getItems().size()));
			tx_friendlist_title.setVisibility(GroupFriendsData.getInstance().getItems().size() == 0 ? View.GONE : View.VISIBLE);
		}
	}
}
