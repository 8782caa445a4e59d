/*
 * Builds a pick list of the user's friends who are not yet in a group, from the shared
 * GroupFriendsData items minus anyone whose appuserno matches a given MemberInfo. It shows them in
 * a three-column grid where taps toggle each item's selected flag. A select-all button flips every
 * flag at once. The finish button hands the selected items to the registered listener with result
 * 1 and closes the dialog.
 */
package net.priterio.hmg.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.priterio.mbizlib.platformlib.data.GroupFriendsData;

import java.util.ArrayList;

import net.priterio.hmg.R;
import net.priterio.hmg.data.MemberInfo;
import net.priterio.hmg.data.NewGroupFriendAdapter;

public class AddFriendDialog extends Dialog  implements DialogInterface.OnDismissListener {
    
    /**
     * Must be set through setOnAddFriendDialogListener before the finish button is tapped, because
     * the finish handler calls it without a null check.
     */
    private AddFriendDialogListener myCallback;
    Context mcontext;
    ArrayList<GroupFriendsData.GroupFrinedItem> listdata;
    RecyclerView lv_my_friend_list;

    NewGroupFriendAdapter mAdapter;
    private GridLayoutManager mLayoutManagerHmg;
    View btn_close;
    Button btn_all_check;
    Button btn_finish;

    public void setOnAddFriendDialogListener(AddFriendDialogListener listener) {
        myCallback = listener;
    }

    public interface AddFriendDialogListener {
        void AddFriendDialogResult(int result, ArrayList<GroupFriendsData.GroupFrinedItem> mSelectedData);
    }

    public AddFriendDialog(Context context, ArrayList<MemberInfo> mdata) {
        super(context);
        mcontext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_addfriend);

        // The clone gives this dialog its own list to remove from, and every item starts
        // unselected so earlier picks do not carry over.
        listdata = (ArrayList<GroupFriendsData.GroupFrinedItem>) GroupFriendsData.getInstance().getItems().clone();
        for(GroupFriendsData.GroupFrinedItem groupFrinedItem : listdata){
            groupFrinedItem.setIsSelected(false);
        }

        // Leave out friends who are already members
        ArrayList<GroupFriendsData.GroupFrinedItem> tempdata = new ArrayList<GroupFriendsData.GroupFrinedItem>();
        // Matches are gathered first and removed after both loops, so listdata is not changed
        // while it is being indexed. For example, with 5 friends and 2 of them already members,
        // tempdata gets those 2 and listdata keeps 3. A friend matched by two members is added
        // twice, and removeAll still drops it.
        for(MemberInfo memberInfo : mdata){
            for (int i = 0; i < listdata.size(); i++) {
                if(memberInfo.getAppuserno().equals( listdata.get(i).getAppuserno())){
                    tempdata.add(listdata.get(i));
                }
            }
        }
        listdata.removeAll(tempdata);
        tempdata.clear();

        lv_my_friend_list = (RecyclerView) findViewById(R.id.lv_my_friend_list);

        // Three columns, so 7 friends fill three rows (3, 3, 1).
        mLayoutManagerHmg = new GridLayoutManager(AddFriendDialog.this.getContext(), 3);
        lv_my_friend_list.setLayoutManager(mLayoutManagerHmg);
        mAdapter = new NewGroupFriendAdapter(listdata);
        lv_my_friend_list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new NewGroupFriendAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // position indexes listdata directly, which works because the adapter was built on
                // this same list object.
                listdata.get(position).setIsSelected(!listdata.get(position).isSelected());
                mAdapter.notifyDataSetChanged();
            }
        });

        btn_close = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_all_check = (Button) findViewById(R.id.btn_all_check);

        // With every friend already a member there is nothing to select, so the select-all button
        // is hidden but still keeps its place in the layout.
        if(listdata.size()==0){
            btn_all_check.setVisibility(View.INVISIBLE);
        }

        btn_all_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllItemCheck();

            }
        });

        btn_finish = (Button)findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only items whose flag is set are returned, in list order. An empty selection
                // still calls back with result 1 and an empty list.
                ArrayList<GroupFriendsData.GroupFrinedItem> returndata = new ArrayList<GroupFriendsData.GroupFrinedItem>();
                for(GroupFriendsData.GroupFrinedItem friendsdata : listdata){
                    if(friendsdata.isSelected()){
                        returndata.add(friendsdata);
                    }
                }
                myCallback.AddFriendDialogResult(1,returndata);
                dismiss();
            }
        });

    }



    private void AllItemCheck(){
        // The mode comes from the button's current label. Taps on single items do not change that
        // label, so after selecting all 3 friends one by one the next press still selects all, and
        // only the press after that clears them.
        if(btn_all_check.getText().equals(mcontext.getString(R.string.txtaddfriend_all_check))){
            for(GroupFriendsData.GroupFrinedItem groupFrinedItem : listdata){
                groupFrinedItem.setIsSelected(true);
            }
            btn_all_check.setText(mcontext.getString(R.string.txtaddfriend_all_uncheck));
        } else {
            for(GroupFriendsData.GroupFrinedItem groupFrinedItem : listdata){
                groupFrinedItem.setIsSelected(false);
            }
            btn_all_check.setText(mcontext.getString(R.string.txtaddfriend_all_check));
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removes the adapter's click listener and drops the list reference. Any later tap that
        // reaches the click handler would fail on the null list.
        mAdapter.setOnItemClickListener(null);
        listdata =null;
    }
}
