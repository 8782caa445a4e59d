/*
 * Shows a given list of suggested friends in a vertical list, with a title and a warning line, and
 * closes on the close button. The list passed in is shown as it is, with no filtering and no
 * selection handling.
 */
package net.priterio.hmg.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.priterio.mbizlib.platformlib.data.MaybeFriendData;

import java.util.ArrayList;

import net.priterio.hmg.R;
import net.priterio.hmg.data.MaybeFriendDialogAdapter;

public class AddFriendMaybeFriendDialog extends Dialog  implements DialogInterface.OnDismissListener {
    
    private AddFriendDialogListener myCallback;
    Context mcontext;
    ArrayList<MaybeFriendData.MaybeFriendInfo> listdata;
    RecyclerView lv_maybe_friend_list;

    MaybeFriendDialogAdapter mAdapter;
    private LinearLayoutManager mLayoutManagerMaybeFriend;
    View btn_close;
    TextView txt_title;
    TextView txt_warring;

    public void setOnAddFriendDialogListener(AddFriendDialogListener listener) {
        myCallback = listener;
    }

    public interface AddFriendDialogListener {
        void AddFriendDialogResult(int result, ArrayList<MaybeFriendData.MaybeFriendInfo> mSelectedData);
    }

    public AddFriendMaybeFriendDialog(Context context, ArrayList<MaybeFriendData.MaybeFriendInfo> mdata) {
        super(context);
        mcontext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_addfriend_maybefriend);

        // This keeps the caller's list object, not a copy, so changes the caller makes to it later
        // show up in the adapter's data.
        listdata = mdata;

        lv_maybe_friend_list = (RecyclerView) findViewById(R.id.lv_maybe_friend_list);
        // Vertical and not reversed, so the first entry of mdata is at the top.
        mLayoutManagerMaybeFriend = new LinearLayoutManager(mcontext, LinearLayoutManager.VERTICAL, false);
        lv_maybe_friend_list.setLayoutManager(mLayoutManagerMaybeFriend);
        mAdapter = new MaybeFriendDialogAdapter(listdata);
        lv_maybe_friend_list.setAdapter(mAdapter);

        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_warring =(TextView)findViewById(R.id.txt_warring);

        // Selected state lets long texts scroll (marquee)
        txt_title.setSelected(true);
        txt_warring.setSelected(true);

        // Closing only dismisses the dialog. Nothing in the shown code calls myCallback, so no
        // result is delivered when the dialog closes.
        btn_close = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears an item click listener that was never set here, then drops the reference to the
        // shared list.
        mAdapter.setOnItemClickListener(null);
        listdata =null;
    }
}
