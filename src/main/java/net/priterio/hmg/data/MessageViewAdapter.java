/*
 * Binds a list of notification messages to RecyclerView rows and turns taps on those rows into
 * listener callbacks or platform requests. onCreateViewHolder inflates one row layout that holds
 * every variant, and onBindViewHolder picks the variant from the item's notify type string,
 * showing or hiding panels and filling in text, images and scores. DataObjectHolder looks up its
 * views once and handles its own clicks, reading and changing the static item list. It toggles a
 * detail panel and records the choice in the item's showDetail flag, so later binds restore that
 * state. Friend requests and accepts go through MbizPlatformLib with asynchronous callbacks, while
 * deletes, challenges and password setup are passed to the static MyMessageEventListener.
 */
package net.priterio.hmg.data;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.GlobalUtil;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.MaybeFriendData;
import com.priterio.mbizlib.platformlib.data.MessageData;
import com.priterio.mbizlib.platformlib.data.PANotifyResultData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.priterio.hmg.Consts.NotifyDefine;
import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.ui.component.MyMessageEventListener;
import net.priterio.hmg.utils.MbizFunc;
import net.priterio.hmg.utils.TimeAgo;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class MessageViewAdapter extends RecyclerView.Adapter<MessageViewAdapter.DataObjectHolder>{
    private static String LOG_TAG = "MessageViewAdapter";
    /**
     * Shared by every adapter instance and read directly by the static DataObjectHolder. The
     * constructor replaces it, so the list passed to the most recently built adapter is the one
     * all rows and click handlers use. Holders index it with getAdapterPosition(), so it must
     * change only through addItem and deleteItem or with a matching notify call, or positions will
     * point at the wrong item.
     */
    private static ArrayList<MessageData.MessageInfo> mDataset;
    /**
     * Static like the list, so the listener set on any adapter is the one every holder calls.
     * Every call site checks it for null first, so with no listener those taps do nothing.
     */
    public static MyMessageEventListener myEventListener;
    DateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    Context context=null;


    /**
     * Keeps a reference to the caller's list rather than a copy, so changes the caller makes to it
     * appear here, and the caller must then notify the adapter itself. A null context makes
     * onBindViewHolder skip every row.
     */
    public MessageViewAdapter(Context con ,ArrayList<MessageData.MessageInfo> myDataset) {
        context=con;
        mDataset = myDataset;
    }
    /**
     * Writes the static field, so it replaces the listener for holders of every adapter instance.
     */
    public void setMyMessageEventListener(MyMessageEventListener listener){
        myEventListener = listener;
    }
    /**
     * Holds every view of the single row layout. Which parts are visible is decided per notify
     * type in onBindViewHolder, and the holder handles every click itself through onClick.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View vDivider;

        View layout_message_row;
        View ll_top_layout_1;					// 알림 타이틀 배경 리니어 레이아웃
        TextView _hmg_tx_limit_time;			// 알림 시간
        TextView _hmg_tx_sub_description;		// 알림 메시지
        View _rl_top_layout;
        ImageView _iv_new_image;				// new 뉴 아이콘
        ImageView _iv_win_lose_icon;
        TextView _hmg_tx_description;
        View _fl_btn_x_button;                  // x 버튼 틀
        View _btn_challenge;                    // 승부하기 버튼
        View _ll_friend_detail_layout;    //친구맺기 레이아웃
        View _friend_detail_up_button;    //친구맺기 닫기 버튼
        Button _btn_ok_button;
        Button _btn_cancel_button;

        View ll_setpass_detail_layout;		// 비밀번호 설정 레이아웃
        View setpass_detail_up_button;		// 비밀번호 설정 닫기 버튼
        Button btn_setpass;					// 비밀번호 설정
        /**
         * Set during binding: true when the row shows the inviter-entry variant and false for the
         * set-password variant. onClick hands it to onSetPassword, so the listener can tell the
         * two variants of the shared button apart.
         */
        boolean input_inviter = false;
        View rl_group_score_layout;
        View rl_message_score_layout;
        ImageView iv_trophy_image;
        TextView txt_points_text;				// 포인트 점수 표시
        TextView tx_group_game_score;
        TypefaceTextView tx_hello_point;

        View _ll_detail_layout;               // 팝업창 보여주기
        TextView _iv_win_lose_text;             // 승리/패배 텍스트
        ImageView _img_vs;
        ImageView _hmg_civ_me_photo;            // 내 프로파일 사진
        ImageView _iv_me_winner_image;          // 내 승리/패배 이미지
        TextView _tx_me_name;                 // 내 닉네임
        TextView _tx_total_score;               // 내 토탈 스코어
        TextView _tx_game_title;              // 시나리오 제목
        ImageView _hmg_civ_other_photo;         // 상대 프로파일 사진
        ImageView _iv_other_winner_image;       // 상대 승리/패배 이미지
        TextView _tx_other_name;              // 상대 닉네임
        TextView _tx_other_total_score;         // 상대 토탈 스코어

        ImageView iv_me_back_arc;
        ImageView iv_other_back_arc;

        TextView tx_other_group_game_score;  //그룹 게임때만 보여준다.
        TextView tx_other_game_score;
        TextView tx_other_level_bonus;


        TextView _tx_game_score;               // 그룹이면 R레이아웃윗줄 게임 스콜 보여준다.  아니면 그냥  게임스콜 보여준다.
        TextView _tx_level_bonus;                    // 레벨 보너스
        TextView _tx_winning_point;               // 승리 포인트
        TextView _tx_setpass_text;            // 타이틀 텍스트
        View _detail_layout_3_up_button;         // 닫기 버튼

        ImageButton btn_add_friend;

        CharSequence setpass_button_default;      // 비밀번호 설정 버튼 기본 텍스트
        CharSequence setpass_text_default;        // 비밀번호 설정 타이틀 기본 텍스트

        /**
         * Looks up each view once, so binding and clicks avoid repeated findViewById calls. Every
         * id used here must exist in the inflated layout, because the views are used below and in
         * onBindViewHolder without null checks.
         */
        public DataObjectHolder(View itemView) {
            super(itemView);
            vDivider = itemView.findViewById(R.id.pa_notification_row_divider);

            layout_message_row = itemView.findViewById(R.id.layout_message_row);
            ll_top_layout_1 = itemView.findViewById(R.id.ll_top_layout_1);
            _rl_top_layout = itemView.findViewById(R.id.rl_top_layout);
            _iv_new_image = (ImageView) itemView.findViewById(R.id.iv_new_image);
            _iv_win_lose_icon = (ImageView) itemView.findViewById(R.id.iv_win_lose_icon);
            _hmg_tx_description = (TextView) itemView.findViewById(R.id.hmg_tx_description);
            _hmg_tx_sub_description = (TextView) itemView.findViewById(R.id.hmg_tx_sub_description);
            _hmg_tx_limit_time = (TextView) itemView.findViewById(R.id.hmg_tx_limit_time);
            _fl_btn_x_button = itemView.findViewById(R.id.fl_btn_x_button);
            _btn_challenge = itemView.findViewById(R.id.btn_challenge);
            _ll_friend_detail_layout = itemView.findViewById(R.id.ll_friend_detail_layout);
            _friend_detail_up_button = itemView.findViewById(R.id.friend_detail_up_button);
            _btn_ok_button = (Button) itemView.findViewById(R.id.btn_ok_button);
            _btn_cancel_button = (Button) itemView.findViewById(R.id.btn_cancel_button);
            ll_setpass_detail_layout = itemView.findViewById(R.id.ll_setpass_detail_layout);
            setpass_detail_up_button = itemView.findViewById(R.id.setpass_detail_up_button);
            btn_setpass = (Button) itemView.findViewById(R.id.btn_setpass);
            rl_group_score_layout = itemView.findViewById(R.id.rl_group_score_layout);
            rl_message_score_layout = itemView.findViewById(R.id.rl_message_score_layout);
            iv_trophy_image = (ImageView) itemView.findViewById(R.id.iv_trophy_image);
            txt_points_text = (TextView) itemView.findViewById(R.id.txt_points_text);
            tx_group_game_score = (TextView) itemView.findViewById(R.id.tx_group_game_score);
            tx_hello_point = (TypefaceTextView) itemView.findViewById(R.id.tx_hello_point);
            _ll_detail_layout = itemView.findViewById(R.id.ll_detail_layout); // 팝업창 보여주기
            _iv_win_lose_text = (TextView) itemView.findViewById(R.id.iv_win_lose_text); // 승리/패배 텍스트
            _img_vs = (ImageView) itemView.findViewById(R.id.img_vs);
            _hmg_civ_me_photo = (ImageView) itemView.findViewById(R.id.hmg_civ_me_photo); // 내 프로파일 사진
            _iv_me_winner_image = (ImageView) itemView.findViewById(R.id.iv_me_winner_image); // 내 승리/패배 이미지
            _tx_me_name = (TextView) itemView.findViewById(R.id.tx_me_name);  // 내 닉네임
            _tx_total_score = (TextView) itemView.findViewById(R.id.tx_total_score);   // 내 토탈 스코어
            _tx_game_title = (TextView) itemView.findViewById(R.id.tx_game_title); // 시나리오 제목
            _hmg_civ_other_photo = (ImageView) itemView.findViewById(R.id.hmg_civ_other_photo);  // 상대 프로파일 사진
            _iv_other_winner_image = (ImageView) itemView.findViewById(R.id.iv_other_winner_image); // 상대 승리/패배 이미지
            _tx_other_name = (TextView) itemView.findViewById(R.id.tx_other_name);   // 상대 닉네임
            _tx_other_total_score = (TextView) itemView.findViewById(R.id.tx_other_total_score);   // 상대 토탈 스코어

            iv_me_back_arc = (ImageView) itemView.findViewById(R.id.iv_me_back_arc);
            iv_other_back_arc = (ImageView) itemView.findViewById(R.id.iv_other_back_arc);

            tx_other_group_game_score = (TextView) itemView.findViewById(R.id.tx_other_group_game_score);
            tx_other_game_score = (TextView) itemView.findViewById(R.id.tx_other_game_score);
            tx_other_level_bonus = (TextView) itemView.findViewById(R.id.tx_other_level_bonus);

            _tx_game_score = (TextView) itemView.findViewById(R.id.tx_game_score);      // 그룹이면 R레이아웃윗줄 게임 스콜 보여준다.  아니면 그냥  게임스콜 보여준다.
            _tx_level_bonus = (TextView) itemView.findViewById(R.id.tx_level_bonus);       // 레벨 보너스
            _tx_total_score = (TextView) itemView.findViewById(R.id.tx_total_score);      // R 토탈 스코어
            _tx_winning_point = (TextView) itemView.findViewById(R.id.tx_winning_point);    // 승리 포인트
            _tx_setpass_text = (TextView) itemView.findViewById(R.id.tx_setpass_text);   // 비밀번호 설정 텍스트
            _detail_layout_3_up_button = itemView.findViewById(R.id.detail_layout_3_up_button); // 닫기 버튼

            btn_add_friend = (ImageButton) itemView.findViewById(R.id.btn_add_friend);

            // Captured from the freshly inflated layout before any binding changes them. Binding
            // restores these for set-password rows, because a recycled holder may still carry the
            // inviter texts written for a type 100 row.
            setpass_button_default = btn_setpass.getText();
            setpass_text_default = _tx_setpass_text.getText();

            // One listener serves all ten clickable views, and onClick tells them apart by object
            // identity.
            btn_add_friend.setOnClickListener(this);
            _rl_top_layout.setOnClickListener(this);
            _detail_layout_3_up_button.setOnClickListener(this);
            _fl_btn_x_button.setOnClickListener(this);
            _btn_challenge.setOnClickListener(this);
            _friend_detail_up_button.setOnClickListener(this);
            _btn_ok_button.setOnClickListener(this);
            _btn_cancel_button.setOnClickListener(this);
            setpass_detail_up_button.setOnClickListener(this);
            btn_setpass.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the item is being
            // removed or a layout is pending. Taps in that state are ignored instead of indexing
            // the list with -1.
            if (getAdapterPosition() >= 0) {
                // Tapping the row header toggles the detail panel that matches the item's notify
                // type. The new state goes into the item's showDetail flag, so onBindViewHolder
                // restores it when the row is rebound or recycled.
                if(v==_rl_top_layout){
                    _hmg_tx_description.setSelected(true);
                    if (mDataset.get(getAdapterPosition()).getNotifyType().equals("0") || mDataset.get(getAdapterPosition()).getNotifyType().equals("100")) {
                        // The panel's current visibility decides the direction: visible means
                        // collapse, anything else means expand.
                        if (ll_setpass_detail_layout.getVisibility() == View.VISIBLE) {
                            mDataset.get(getAdapterPosition()).setShowDetail(false);

                            ll_setpass_detail_layout.setVisibility(View.GONE);
                        } else {
                            // Only expanding notifies the listener, with the constant 100 and the
                            // row position, and it does so before the panel opens. Collapsing
                            // sends no event.
                            if (myEventListener != null) {
                                myEventListener.onMyBtnUp(100, getAdapterPosition());
                            }
                            // 레이아웃 확장
                            mDataset.get(getAdapterPosition()).setShowDetail(true);
                            ll_setpass_detail_layout.setVisibility(View.VISIBLE);
                        }
                    }
                    else if (mDataset.get(getAdapterPosition()).getNotifyType().equals("TYPE_COMPETE") || mDataset.get(getAdapterPosition()).getNotifyType().equals("1")||mDataset.get(getAdapterPosition()).getNotifyType().equals("14")) {
                        if (_ll_detail_layout.getVisibility() == View.VISIBLE) {
                            mDataset.get(getAdapterPosition()).setShowDetail(false);

                            _ll_detail_layout.setVisibility(View.GONE);
                        } else {
                            if (myEventListener != null) {
                                myEventListener.onMyBtnUp(100, getAdapterPosition());
                            }
                            // 레이아웃 확장
                            mDataset.get(getAdapterPosition()).setShowDetail(true);
                            _ll_detail_layout.setVisibility(View.VISIBLE);
                        }
                    } else if (mDataset.get(getAdapterPosition()).getNotifyType().equals("16")) {
                        if (_ll_friend_detail_layout.getVisibility() == View.VISIBLE) {
                            mDataset.get(getAdapterPosition()).setShowDetail(false);

                            _ll_friend_detail_layout.setVisibility(View.GONE);

                        } else {
                            if (myEventListener != null) {
                                myEventListener.onMyBtnUp(100, getAdapterPosition());
                            }

                            // 레이아웃 확장
                            mDataset.get(getAdapterPosition()).setShowDetail(true);
                            _ll_friend_detail_layout.setVisibility(View.VISIBLE);
                        }
                    }else if(mDataset.get(getAdapterPosition()).getNotifyType().matches("8|15"))
                    {
                        if(myEventListener!=null)
                        {
                            // The cast requires the item's data to be MessageCommonData. The
                            // compete number, notify number and group number are all read from the
                            // item at the current position.
                            myEventListener.onAcceptChallenge(getAdapterPosition(),((PANotifyResultData.MessageCommonData)mDataset.get(getAdapterPosition()).getMessageData()).getCompeteNo(),mDataset.get(getAdapterPosition()).getNotifyNo(),((PANotifyResultData.MessageCommonData)mDataset.get(getAdapterPosition()).getMessageData()).getGroupno());
                        }
                    }

                }else if(v==btn_add_friend){
                    // The cast requires CompeteData, which is what the compete branch of
                    // onBindViewHolder reads. The opponent number is final so the asynchronous
                    // callback can compare other items against it.
                    final String appappuserno = ((PANotifyResultData.CompeteData)mDataset.get(getAdapterPosition()).getMessageData()).getC_oppappuserno();
                    // The callback runs when the platform responds, by which time rows may have
                    // moved. It therefore works on the captured opponent number and the list as it
                    // then stands, not on a position.
                    MbizPlatformLib.getInstance().friendRequest(new MbizResponseHandler()
                    {
                        public void onCompleted(int result, JSONObject returnObject)
                        {
                            String strMsg = returnObject.optString("message");
                            String strRet = returnObject.optString("returncode");

                            try
                            {
                                // Marks every row of type 1 or 14 against the same opponent with
                                // isfriend "3". onBindViewHolder treats "3" like "1" and hides the
                                // add button on each such row when it is next bound.
                                for (int i = 0; i < mDataset.size(); i++)
                                {
                                    if (mDataset.get(i).getNotifyType().equals("1") || mDataset.get(i).getNotifyType().equals("14"))
                                    {
                                        if (((PANotifyResultData.CompeteData)mDataset.get(i).getMessageData()).getC_oppappuserno().equals(appappuserno))
                                        {
                                            ((PANotifyResultData.CompeteData)mDataset.get(i).getMessageData()).setC_isfriend("3");
                                        }
                                    }
                                }

                                // Hides this holder's button at once instead of waiting for a
                                // rebind.
                                btn_add_friend.setVisibility(View.GONE);

                                // The notice dialog appears only when the response carries a
                                // message key, and it shows that message.
                                if(btn_add_friend.getContext()!=null) {
                                    if (returnObject.has("message")) {
                                        UIUtils.showNoticeDialog(btn_add_friend.getContext(), btn_add_friend.getContext().getString(R.string.pa_title_notice), returnObject.optString("message"));
                                    }
                                }

                            } catch (Exception e) {
                                // Any exception in the update, such as a failed cast on an item
                                // whose data is not CompeteData, is printed and the rest of the
                                // handler is skipped.
                                e.printStackTrace();
                            }
                        }

                    }, appappuserno);

                }else if(v==_detail_layout_3_up_button){
                    // Closing from inside the panel clears the flag as well, so a rebind keeps the
                    // panel closed.
                    mDataset.get(getAdapterPosition()).setShowDetail(false);

                    _ll_detail_layout.setVisibility(View.GONE);
                }else if(v==setpass_detail_up_button){
                    // Same rule for the password panel: the flag is cleared before hiding, so a
                    // recycled or rebound row stays collapsed.
                    mDataset.get(getAdapterPosition()).setShowDetail(false);

                    ll_setpass_detail_layout.setVisibility(View.GONE);
                }else if(v==_fl_btn_x_button){
                    if(myEventListener!=null) {
                        // The row is not removed here. The listener receives the constant 100, the
                        // position and true, while the cancel button and a successful accept send
                        // false.
                        myEventListener.onMyBtnDelete(100, getAdapterPosition(),true);
                    }
                }else if(v==_friend_detail_up_button)
                {
                    // Closes the friend panel and clears the flag, the same as a second header tap
                    // on a type 16 row.
                    mDataset.get(getAdapterPosition()).setShowDetail(false);
                    _ll_friend_detail_layout.setVisibility(View.GONE);
                }else if(v==_btn_challenge) {
                    if(myEventListener!=null)
                    {
                        // Sends the same callback and arguments as a header tap on a type 8 or 15
                        // row. onBindViewHolder shows and enables this button only when the
                        // message's own notification type is 8 or 15.
                        myEventListener.onAcceptChallenge(getAdapterPosition(),((PANotifyResultData.MessageCommonData)mDataset.get(getAdapterPosition()).getMessageData()).getCompeteNo(),mDataset.get(getAdapterPosition()).getNotifyNo(),((PANotifyResultData.MessageCommonData)mDataset.get(getAdapterPosition()).getMessageData()).getGroupno());
                    }

                }else if(v==_btn_ok_button) {
                    // The item object is captured instead of the position, because rows may be
                    // inserted or removed before the response arrives.
                    final MessageData.MessageInfo acceptedItem = mDataset.get(getAdapterPosition());
                    MbizPlatformLib.getInstance().friendAccept(new MbizResponseHandler()
                    {
                        public void onCompleted(int result, JSONObject returnObject)
                        {

                            // Only a result of 1 counts as success here; any other value goes to
                            // the notice dialog branch.
                            if (result == 1)
                            {

                                int acceptedPos = mDataset.indexOf(acceptedItem);
                                if (myEventListener != null && acceptedPos >= 0)
                                {
                                    // The position of the tapped item is looked up when the
                                    // response arrives, so the row removed is the accepted one.
                                    myEventListener.onMyBtnDelete(100, acceptedPos,false);
                                }

                                // After a successful accept, the friend list and the maybe-friend
                                // list are reloaded from the platform.
                                MbizPlatformLib.getInstance().getFriendList(null,false, false);
                                MaybeFriendData.getInstance().loadMaybeFriends(true);
                            }
                            else
                            {
                                // On failure the row stays, and the server message, if present, is
                                // shown in a notice dialog opened with the button's context.
                                if(_btn_ok_button.getContext()!=null) {
                                    if (returnObject.has("message")) {
                                        UIUtils.showNoticeDialog(_btn_ok_button.getContext(), _btn_ok_button.getContext().getString(R.string.pa_title_notice), returnObject.optString("message"));
                                    }
                                }
                            }
                        }

                    }, ((PANotifyResultData.MessageCommonData)mDataset.get(getAdapterPosition()).getMessageData()).getOppoAppUserNo());
                }else if(v==_btn_cancel_button){
                    if(myEventListener!=null) {
                        // Declining removes nothing here. The listener gets the same delete event
                        // as the x button, but with false.
                        myEventListener.onMyBtnDelete(100, getAdapterPosition(),false);
                    }
                }else if(v==btn_setpass){
                    if(myEventListener!=null) {
                        // input_inviter was set when this holder was last bound, so it matches the
                        // row currently shown.
                        myEventListener.onSetPassword(input_inviter, getAdapterPosition());
                    }
                }

            }
        }
    }


    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // Every row uses one layout that holds all variants. attachToRoot is false because
        // RecyclerView adds the view to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(net.priterio.hmg.R.layout.hmg_message_row, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    /**
     * Each branch sets only the views its variant uses, and a holder is reused across types. Any
     * view a branch leaves alone keeps whatever an earlier bind wrote there. Types matched by no
     * branch get only the shared resets at the top.
     */
    @Override
    public void onBindViewHolder(MessageViewAdapter.DataObjectHolder holder, int position) {
        // With no context nothing is bound, and a recycled holder keeps the previous row's
        // content.
        if(context!=null) {
            MessageData.MessageInfo item = mDataset.get(position);

            // The first row has no divider above it; every later row shows one.
            holder.vDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            // Reset on every bind because a type 100 row may hide the row, header and divider
            // further down. Without this, a recycled holder would stay hidden for the next item.
            holder.layout_message_row.setVisibility(View.VISIBLE);
            holder._rl_top_layout.setVisibility(View.VISIBLE);

            // Expanded rows get the darker header color and collapsed rows the white one,
            // following the showDetail flag that onClick maintains.
            holder.ll_top_layout_1.setBackgroundColor(item.isShowDetail() ? Color.parseColor("#e7e7e7") : Color.parseColor("#ffffff"));

            if(item.getNotifyType().equals("TYPE_COMPETE") || item.getNotifyType().equals("1") || item.getNotifyType().equals("14")) {
                // Only this branch uses CompeteData. A mismatched data object throws
                // ClassCastException out of onBindViewHolder, because this branch, unlike the
                // others, has no try/catch.
                PANotifyResultData.CompeteData item_compete = (PANotifyResultData.CompeteData)item.getMessageInfo().getMessageData();
                String C_notificationno = item_compete.getC_notificationno();
                String C_campaignno = item_compete.getC_campaignno();
                String C_campaigntitle = item_compete.getC_campaigntitle();
                String C_gameresult = item_compete.getC_gameresult(); // 2 = 내 승리, 3 = 상대 승리, 4 = 무승부
                String C_mynickname = item_compete.getC_mynickname();
                // Our own picture comes from the logged-in user's data rather than from the
                // notification, so every result row shows the current image.
                String C_myimg = UserInfoData.getInstance().getUserImg();
                String C_mytotalscore = item_compete.getC_mytotalscore();
                String C_mylevel = item_compete.getC_mylevel();
                String C_mylevelimage = item_compete.getC_mylevelimage();
                String C_myscore = item_compete.getC_myscore();
                String C_mybonus = item_compete.getC_mybonus();
                String C_mypoint = item_compete.getC_mypoint(); /* 내 포인트 */
                String C_oppo_nick = item_compete.getC_opponickname();
                String C_oppo_img = item_compete.getC_oppoimg();
                String C_oppototalscore = item_compete.getC_oppototalscore();
                String C_oppolevel = item_compete.getC_oppolevel();
                String C_oppolevelimage = item_compete.getC_oppolevelimage();
                String C_oppo_score = item_compete.getC_opposcore(); /* 상대게임 스코어 */
                String C_oppo_bonus = item_compete.getC_oppobonus(); /* 상대 레벨 보너스 */
                String C_oppo_point = item_compete.getC_oppopoint(); /* 상대 포인트 */
                String C_registdate = item_compete.getC_registdate();
                String C_regist_time = item_compete.getC_register_time();
                String C_newnoti = item_compete.getC_newnoti();
                String C_group_title = item_compete.getC_group_title();
                String C_hello_point = item_compete.getC_hellopoint();

                // Only the score panel can be open in a result row. The friend and password panels
                // are forced closed so a recycled holder does not carry them over.
                holder._ll_detail_layout.setVisibility( item.isShowDetail() ? View.VISIBLE : View.GONE);
                holder._ll_friend_detail_layout.setVisibility(View.GONE);
                holder.ll_setpass_detail_layout.setVisibility( View.GONE);

                // The new icon's image is set again on each bind because the common branch may
                // have left the battle icon in this view. Values other than NOTI_NEW and NOTI_OLD
                // leave the icon as a previous bind set it.
                if (C_newnoti.equals(String.valueOf(NotifyDefine.NOTI_NEW))) {
                    holder._iv_new_image.setImageResource(R.drawable.notice_icon_new);
                    holder._iv_new_image.setVisibility(View.VISIBLE);
                } else if (C_newnoti.equals(String.valueOf(NotifyDefine.NOTI_OLD))) {
                    holder._iv_new_image.setVisibility(View.INVISIBLE);
                }

                // A win gives our arc mint_arc and the opponent's arc white_arc, a loss swaps
                // them, and a draw gives both white_arc. Any other result leaves the icon and arcs
                // as previously bound.
                if (C_gameresult.equals(String.valueOf(NotifyDefine.GAMERESULT_WIN))) {
                    UIUtils.drawImage(context, holder._iv_win_lose_icon, R.drawable.notice_icon_win, false);
                    holder.iv_me_back_arc.setBackgroundResource(R.drawable.mint_arc);
                    holder.iv_other_back_arc.setBackgroundResource(R.drawable.white_arc);
                }
                else if (C_gameresult.equals(String.valueOf(NotifyDefine.GAMERESULT_LOSE))) {
                    UIUtils.drawImage(context, holder._iv_win_lose_icon, R.drawable.notice_icon_lose, false);
                    holder.iv_me_back_arc.setBackgroundResource(R.drawable.white_arc);
                    holder.iv_other_back_arc.setBackgroundResource(R.drawable.mint_arc);
                }
                else if (C_gameresult.equals(String.valueOf(NotifyDefine.GAMERESULT_DRAW))){
                    UIUtils.drawImage(context, holder._iv_win_lose_icon, R.drawable.notice_icon_draw, false);
                    holder.iv_me_back_arc.setBackgroundResource(R.drawable.white_arc);
                    holder.iv_other_back_arc.setBackgroundResource(R.drawable.white_arc);
                }

                if (C_gameresult.equals(String.valueOf(NotifyDefine.GAMERESULT_WIN))) {
                    // The opponent nickname is substituted into the matching result string with
                    // String.format. For an unknown result, the description keeps its old text.
                    holder._hmg_tx_description.setText(String.format(context.getString(R.string.is_win_text), C_oppo_nick));
                }
                else if (C_gameresult.equals(String.valueOf(NotifyDefine.GAMERESULT_LOSE))) {
                    holder._hmg_tx_description.setText(String.format(context.getString(R.string.is_fail_text), C_oppo_nick));
                }
                else if (C_gameresult.equals(String.valueOf(NotifyDefine.GAMERESULT_DRAW)))
                {
                    holder._hmg_tx_description.setText(String.format(context.getString(R.string.is_draw_text), C_oppo_nick));
                }

                holder._hmg_tx_sub_description.setText(C_campaigntitle);
                holder._btn_challenge.setVisibility(View.GONE);
                holder._btn_challenge.setEnabled(false);
                holder._hmg_tx_limit_time.setVisibility(View.VISIBLE);
                // The registration time is converted to local time by GlobalUtil and then rendered
                // relative to now by TimeAgo.
                holder._hmg_tx_limit_time.setText(TimeAgo.getInstance(holder._hmg_tx_limit_time.getContext()).timeAgo(GlobalUtil.getConvertToLocalDate(C_regist_time)));
                // Type 14 swaps the message score layout and the trophy for the group score layout
                // and the points text. These four lines must change together, or both layouts or
                // neither will show.
                holder.rl_group_score_layout.setVisibility(item.getNotifyType().equals("14") ? View.VISIBLE : View.GONE);
                holder.rl_message_score_layout.setVisibility(item.getNotifyType().equals("14") ? View.GONE : View.VISIBLE);
                holder.iv_trophy_image.setVisibility(item.getNotifyType().equals("14") ? View.GONE : View.VISIBLE);
                holder.txt_points_text.setVisibility(item.getNotifyType().equals("14") ? View.VISIBLE : View.GONE);
            /* 상대 점수 지정 */
                if(item.getNotifyType().equals("14")) {
                    // Type 14 fills only the group score line; other types fill the opponent's
                    // score and level bonus. The numbers arrive as strings and go through
                    // MbizFunc.getNumberFormat.
                    holder.tx_other_group_game_score.setText(MbizFunc.getNumberFormat(C_oppo_score));   /* 상대 점수 지정 */
                }
                else{
                    holder.tx_other_game_score.setText(MbizFunc.getNumberFormat(C_oppo_score));   /* 상대 점수 지정 */
                    holder.tx_other_level_bonus.setText(MbizFunc.getNumberFormat(C_oppo_bonus)); /* 상대 레벨 보너스 지정 */
                }

                // An isfriend value of "1" or "3" hides the add-friend button; "3" is the value
                // the friend-request callback in onClick writes. Every other value shows the
                // button.
                if(item_compete.getC_isfriend().equals("1") || item_compete.getC_isfriend().equals("3"))
                {
                    holder.btn_add_friend.setVisibility(View.GONE);
                }
                else
                {
                    holder.btn_add_friend.setVisibility(View.VISIBLE);
                }

            /* 내 사진 지정 */
                UIUtils.drawImage(context, holder._hmg_civ_me_photo, C_myimg, true);

            /* 상대 방 사진 지정 */
                UIUtils.drawImage(context, holder._hmg_civ_other_photo, C_oppo_img, true);

            /* 승리 텍스트, 닉네임 컬러 */
                if (C_gameresult.equals(String.valueOf(NotifyDefine.GAMERESULT_WIN))) {
                    // The winner marker and the highlight color go to the winning side, and a draw
                    // hides both markers and colors both names the same. Colors are set in each
                    // known case, so a recycled holder does not keep the previous highlight.
                    holder._iv_win_lose_text.setText(context.getString(R.string.str_you_win));
                    holder._iv_me_winner_image.setVisibility(View.VISIBLE);
                    holder._iv_other_winner_image.setVisibility(View.INVISIBLE);

                    holder._tx_me_name.setTextColor(Color.parseColor("#06b07d"));
                    holder._tx_other_name.setTextColor(Color.parseColor("#212121"));
                }
                /* 패배 텍스트 */
                else if (C_gameresult.equals(String.valueOf(NotifyDefine.GAMERESULT_LOSE))) {
                    holder._iv_win_lose_text.setText(context.getString(R.string.str_you_lose));
                    holder._iv_me_winner_image.setVisibility(View.INVISIBLE);
                    holder._iv_other_winner_image.setVisibility(View.VISIBLE);

                    holder._tx_me_name.setTextColor(Color.parseColor("#212121"));
                    holder._tx_other_name.setTextColor(Color.parseColor("#06b07d"));
                }
                /* 무승부 텍스트 */
                else if (C_gameresult.equals(String.valueOf(NotifyDefine.GAMERESULT_DRAW))) {
                    holder._iv_win_lose_text.setText(context.getString(R.string.str_you_draw));
                    holder._iv_me_winner_image.setVisibility(View.INVISIBLE);
                    holder._iv_other_winner_image.setVisibility(View.INVISIBLE);

                    holder._tx_me_name.setTextColor(Color.parseColor("#212121"));
                    holder._tx_other_name.setTextColor(Color.parseColor("#212121"));
                }

            /* 닉네임 텍스트 */
                holder._tx_me_name.setText(C_mynickname);

            /* 나의 스코어 셋팅  */
                holder.tx_group_game_score.setText(MbizFunc.getNumberFormat(C_myscore));
                // The same score goes to both the group line and the message line, because only
                // one of their layouts is visible for a given type.
                holder._tx_total_score.setText(MbizFunc.getNumberFormat(C_mytotalscore));
            /* 그룹 시나리오 게임제목 */
                holder._tx_game_title.setVisibility(item.getNotifyType().equals("14") ? View.VISIBLE : View.GONE);
                // For non-group rows the title is cleared as well as hidden.
                holder._tx_game_title.setText(!item.getNotifyType().equals("14") ? "" : C_group_title);

            /* 상대 닉네임 텍스트 */
                holder._tx_other_name.setText(C_oppo_nick);

            /* 상대 토탈 스코어 */
                holder._tx_other_total_score.setText(MbizFunc.getNumberFormat(C_oppototalscore));

                /* 게임 스코어 */
                holder._tx_game_score.setText(MbizFunc.getNumberFormat(C_myscore));

                /* 레벨 보너스 */
                holder._tx_level_bonus.setText(MbizFunc.getNumberFormat(C_mybonus));
                /* 토탈 스코어 */
                holder._tx_total_score.setText(MbizFunc.getNumberFormat(C_mytotalscore));

                // Prefixed with a plus sign and shown raw, without number formatting. For example,
                // a value of "50" shows as "+50".
                holder.tx_hello_point.setText("+" + C_hello_point);

            /* 승리 포인트 */
                if (item.getNotifyType().equals("14")) {    //그룹 결투장일경우
                    // Group result points are fixed by outcome: a win gives +3, a draw +1 and a
                    // loss 0. The server's point value is not used here.
                    if (C_gameresult.equals(String.valueOf(NotifyDefine.GAMERESULT_WIN))) {
                        holder._tx_winning_point.setText("+3");
                    } else if (C_gameresult.equals(String.valueOf(NotifyDefine.GAMERESULT_LOSE))) {
                        holder._tx_winning_point.setText("0");
                    } else if (C_gameresult.equals(String.valueOf(NotifyDefine.GAMERESULT_DRAW))) {
                        holder._tx_winning_point.setText("+1");
                    }
                } else {    //그룹 결투장이 아닌 일반 결투장일경우
                    if (C_gameresult.equals(String.valueOf(NotifyDefine.GAMERESULT_WIN))) {
                        // Normal results use the server's point value, and only a win gets a plus
                        // sign. With C_mypoint "120", a win shows "+" before the formatted 120,
                        // and a loss or draw shows the formatted value alone.
                        holder._tx_winning_point.setText("+" + MbizFunc.getNumberFormat(C_mypoint));
                    } else {
                        holder._tx_winning_point.setText(MbizFunc.getNumberFormat(C_mypoint));
                    }
                }
            }
            else if (item.getNotifyType().equals("TYPE_PURCHASE")){
                try {
                    // Any exception in this branch, such as a failed cast or a null field, is
                    // swallowed. The remaining views then keep what the last bind set them to.
                    PANotifyResultData.PurchaseData item_purchase = (PANotifyResultData.PurchaseData)item.getMessageInfo().getMessageData();
                    String C_notificationno = item_purchase.getP_notificationno();
                    String C_price = item_purchase.getP_price();
                    String C_heartcount = item_purchase.getP_heartcount();
                    String C_registdate = item_purchase.getP_registdate();
                    String C_regist_time = item_purchase.getP_register_time();
                    String C_newnoti = item_purchase.getP_newnoti();
                    String C_description = item_purchase.getP_description();
                    String C_type = item_purchase.getP_notificationtype();

                    /* 하트구매에 대한 아이콘 설정*/
                    if(C_type.equals("17")) {
                        // Notification type 17 gets the point icon and the point-purchase wording
                        // below. Every other type gets the heart icon and heart wording.
                        UIUtils.drawImage(context, holder._iv_win_lose_icon, R.drawable.icon_point, true);     //포인트구매일 경우
                    }
                    else {
                        UIUtils.drawImage(context, holder._iv_win_lose_icon, R.drawable.thumb_heart_buy, true);     //하트구매일 경우
                    }

                    // Values other than 1 and 2 leave the new icon as a previous bind set it.
                    if (C_newnoti.equals(String.valueOf(1))) {        //New 이미지 셋팅
                        holder._iv_new_image.setImageResource(R.drawable.notice_icon_new);
                        holder._iv_new_image.setVisibility(View.VISIBLE);
                    } else if (C_newnoti.equals(String.valueOf(2))) {       //그렇지 않으면 숨김
                        holder._iv_new_image.setVisibility(View.INVISIBLE);
                    }

                    // 레이아웃 세팅
                    holder._ll_detail_layout.setVisibility(View.GONE);
                    // Purchase rows have no expandable panel, so all three panels and the game
                    // title are hidden.
                    holder._ll_friend_detail_layout.setVisibility(View.GONE);
                    holder.ll_setpass_detail_layout.setVisibility(View.GONE);
                    holder._tx_game_title.setVisibility(View.GONE);

                    /* 하트구매에 대한 설명 */
                    if(C_type.equals("17")) {
                        // The same count string fills the point form and the heart form of the
                        // description.
                        holder._hmg_tx_description.setText(String.format(context.getString(R.string.str_you_purchase_hellopoint), C_heartcount));      //포인트 구매
                    }
                    else {
                        holder._hmg_tx_description.setText(String.format(context.getString(R.string.str_buy_heart), C_heartcount));      //하트구매
                    }
                    holder._hmg_tx_sub_description.setText(C_description);      //서브설명
                    holder._btn_challenge.setVisibility(View.GONE);     //승부하기라는 버튼을 없앤다
                    holder._btn_challenge.setEnabled(false);    //클릭 이벤트도 없앤다.
                    holder._hmg_tx_limit_time.setVisibility(View.VISIBLE);      //등록 시간을 보여준다.
                    holder._hmg_tx_limit_time.setText(TimeAgo.getInstance(holder._hmg_tx_limit_time.getContext()).timeAgo(GlobalUtil.getConvertToLocalDate(C_regist_time)));
                }catch (Exception e){

                }
            }
            else if (item.getNotifyType().equals("TYPE_ADVERT")){
                try {
                    // Advertisement rows follow the purchase pattern. Here the icon is an image
                    // reference from the server, and type 19 selects the point wording.
                    PANotifyResultData.AdvertData item_advert = (PANotifyResultData.AdvertData) item.getMessageInfo().getMessageData();
                    String A_notificationno = item_advert.getA_notificationno();
                    String A_heartcount = item_advert.getA_heartcount();
                    String A_registdate = item_advert.getA_registdate();
                    String A_regist_time = item_advert.getA_register_time();
                    String A_advertimage = item_advert.getAdvertImg();
                    String A_newnoti = item_advert.getA_newnoti();
                    String A_type = item_advert.getA_notificationtype();

                    if (A_newnoti.equals(String.valueOf(NotifyDefine.NOTI_NEW))) {        //New 이미지 셋팅
                        holder._iv_new_image.setImageResource(R.drawable.notice_icon_new);
                        holder._iv_new_image.setVisibility(View.VISIBLE);
                    } else if (A_newnoti.equals(String.valueOf(NotifyDefine.NOTI_OLD))) {       //그렇지 않으면 숨김
                        holder._iv_new_image.setVisibility(View.INVISIBLE);
                    }

                    // 레이아웃 세팅
                    holder._ll_detail_layout.setVisibility(View.GONE);
                    holder._ll_friend_detail_layout.setVisibility(View.GONE);
                    holder.ll_setpass_detail_layout.setVisibility(View.GONE);
                    holder._tx_game_title.setVisibility(View.GONE);

                    /* 서버에서 가져온 이미지 셋팅*/
                    UIUtils.drawImage(context, holder._iv_win_lose_icon, A_advertimage, true);

                    /* 광고 결제에 대한 설명 */
                    if(A_type.equals("19")) {
                        // Type 19 uses the point strings for both text lines, and other types use
                        // the heart strings; the count fills each one.
                        holder._hmg_tx_description.setText(String.format(context.getString(R.string.str_charge_hellopoint), A_heartcount));      //포인트 충전
                    }
                    else {
                        holder._hmg_tx_description.setText(String.format(context.getString(R.string.str_advert_heart), A_heartcount));      //하트
                    }


                    holder._btn_challenge.setVisibility(View.GONE);     //승부하기라는 버튼을 없앤다
                    holder._btn_challenge.setEnabled(false);    //클릭 이벤트도 없앤다.
                    holder._hmg_tx_limit_time.setVisibility(View.VISIBLE);      //등록 시간을 보여준다.
                    holder._hmg_tx_limit_time.setText(TimeAgo.getInstance(holder._hmg_tx_limit_time.getContext()).timeAgo(GlobalUtil.getConvertToLocalDate(A_regist_time)));
                    /* 광고에 대한 설명 */
                    if(A_type.equals("19")) {
                        holder._hmg_tx_sub_description.setText(String.format(context.getString(R.string.str_get_hellopoint), A_heartcount));      //포인트 충전
                    }
                    else {
                        holder._hmg_tx_sub_description.setText(String.format(context.getString(R.string.str_advert_heart_count), A_heartcount));      //서브설명
                    }
                }catch (Exception e){

                }
            }
            else if (item.getNotifyType().equals("TYPE_INVITE")){
                try {
                    // Invite rows show the server-supplied title, description and image. As in the
                    // other wrapped branches, an exception stops binding with no message.
                    PANotifyResultData.InviteData item_invite = (PANotifyResultData.InviteData) item.getMessageInfo().getMessageData();
                    String I_notificationno = item_invite.getI_notificationno();
                    String I_invite_title = item_invite.getI_invitetitle();
                    String I_invite_image = item_invite.getI_inviteimage();
                    String I_invite_desc = item_invite.getI_invitedescription();
                    String I_registdate = item_invite.getI_registdate();
                    String I_regist_time = item_invite.getI_register_time();
                    String I_newnoti = item_invite.getI_newnoti();

                    if (I_newnoti.equals(String.valueOf(NotifyDefine.NOTI_NEW))) {        //New 이미지 셋팅
                        holder._iv_new_image.setImageResource(R.drawable.notice_icon_new);
                        holder._iv_new_image.setVisibility(View.VISIBLE);
                    } else if (I_newnoti.equals(String.valueOf(NotifyDefine.NOTI_OLD))) {       //그렇지 않으면 숨김
                        holder._iv_new_image.setVisibility(View.INVISIBLE);
                    }

                    // 레이아웃 세팅
                    holder._ll_detail_layout.setVisibility(View.GONE);
                    holder._ll_friend_detail_layout.setVisibility(View.GONE);
                    holder.ll_setpass_detail_layout.setVisibility(View.GONE);
                    holder._tx_game_title.setVisibility(View.GONE);

                    /* 서버에서 가져온 이미지 셋팅*/
                    UIUtils.drawImage(context, holder._iv_win_lose_icon, I_invite_image, true);

                    /* 초대 알림 제목 */
                    holder._hmg_tx_description.setText(I_invite_title);

                    holder._btn_challenge.setVisibility(View.GONE);     //승부하기라는 버튼을 없앤다
                    holder._btn_challenge.setEnabled(false);    //클릭 이벤트도 없앤다.
                    holder._hmg_tx_limit_time.setVisibility(View.VISIBLE);      //등록 시간을 보여준다.
                    holder._hmg_tx_limit_time.setText(TimeAgo.getInstance(holder._hmg_tx_limit_time.getContext()).timeAgo(GlobalUtil.getConvertToLocalDate(I_regist_time)));
                    holder._hmg_tx_sub_description.setText(I_invite_desc);
                }catch (Exception e){

                }
            }
            else if (item.getNotifyType().matches("0|7|8|9|10|11|12|13|15|16|18|100")){
                try {
                    // The exact-match regex above sends only the listed types here. Two type
                    // values are read: the item's notify type picks the title, description and
                    // image, while the message's own notification type picks the icon, challenge
                    // button and panel.
                    PANotifyResultData.MessageCommonData message = (PANotifyResultData.MessageCommonData) item.getMessageInfo().getMessageData();
                    String notificationType = message.getNotificationType();

                    // Type 0 takes its texts from string resources and uses the marker "setpass"
                    // in place of a server image. Other types use the invite fields from the
                    // message.
                    String title = item.getNotifyType().equals("0") ?  context.getString(R.string.txt_secure_account_title) :  message.getInviteTitle();
                    String description = item.getNotifyType().equals("0") ?  context.getString(R.string.txt_secure_account_desc) :  message.getInviteDescription();
                    String image = item.getNotifyType().equals("0") ?  "setpass" :  message.getInviteImage();
                    String registdate = message.getRegistDate();
                    String regist_time = message.getRegisterTime();
                    String newnoti = message.getNewNoti();

                    // Type 100 overrides all three values with the inviter-entry texts and the
                    // marker "input_inviter".
                    if(item.getNotifyType().equals("100"))
                    {
                        image = "input_inviter";
                        title = context.getString(R.string.txt_input_the_inviters_username);
                        description = context.getString(R.string.txt_receive_addtional_hearts);
                    }

                    // Challenge invitations show the battle icon and the challenge button and hide
                    // the time line, whatever the new flag says.
                    if (notificationType.equals("8") || notificationType.equals("15"))  //결투장, 그룹 결투장 초대
                    {
                        holder._iv_new_image.setVisibility(View.VISIBLE);
                        holder._iv_new_image.setImageResource(R.drawable.notice_icon_battle);

                        holder._btn_challenge.setVisibility(View.VISIBLE);
                        holder._btn_challenge.setEnabled(true);
                        holder._hmg_tx_limit_time.setVisibility(View.GONE);
                    }else
                    {
                        // Here any value other than NOTI_NEW hides the icon, while the other
                        // branches leave the icon unchanged for unknown values.
                        if (newnoti.equals(String.valueOf(NotifyDefine.NOTI_NEW))) {        //New 이미지 셋팅
                            holder._iv_new_image.setVisibility(View.VISIBLE);
                            holder._iv_new_image.setImageResource(R.drawable.notice_icon_new);
                        } else {
                            holder._iv_new_image.setVisibility(View.INVISIBLE);
                        }

                        holder._btn_challenge.setVisibility(View.GONE);
                        holder._btn_challenge.setEnabled(false);

                        holder._hmg_tx_limit_time.setVisibility(View.VISIBLE);      //등록 시간을 보여준다.
                        holder._hmg_tx_limit_time.setText(TimeAgo.getInstance(holder._hmg_tx_limit_time.getContext()).timeAgo(GlobalUtil.getConvertToLocalDate(regist_time)));
                    }
                    holder._tx_game_title.setVisibility(View.GONE);

                    if (notificationType.equals("16"))
                    {
// 알림 디테일 버튼 눌렀을시에 나오는 레이아웃을 관리한다.
                        holder._ll_detail_layout.setVisibility(View.GONE);

                        // Type 16 can show only the friend panel, and only when showDetail is set.
                        holder._ll_friend_detail_layout.setVisibility(item.isShowDetail() ? View.VISIBLE : View.GONE);
                        holder.ll_setpass_detail_layout.setVisibility(View.GONE);

                    }else if (notificationType.equals("0"))
                    {
// 알림 디테일 버튼 눌렀을시에 나오는 레이아웃을 관리한다.
                        holder._ll_detail_layout.setVisibility(View.GONE);
                        holder._ll_friend_detail_layout.setVisibility(View.GONE);
                        // Types 0 and 100 share the password panel, and onClick toggles that panel
                        // for the same two types.
                        holder.ll_setpass_detail_layout.setVisibility(item.isShowDetail() ? View.VISIBLE : View.GONE);
                    }else if(notificationType.equals("100")) {
                        holder._ll_detail_layout.setVisibility(View.GONE);
                        holder._ll_friend_detail_layout.setVisibility(View.GONE);
                        holder.ll_setpass_detail_layout.setVisibility(item.isShowDetail() ? View.VISIBLE : View.GONE);
                    }else {
// 알림 디테일 버튼 눌렀을시에 나오는 레이아웃을 관리한다.
                        holder._ll_detail_layout.setVisibility(View.GONE);
                        holder._ll_friend_detail_layout.setVisibility(View.GONE);
                        holder.ll_setpass_detail_layout.setVisibility(View.GONE);
                    }

                    // image is either one of the two markers set above or an image reference from the
                    // server, which is passed straight to drawImage.
                    if(image.equals("setpass")) {
                        // Both marker branches set the flag and write the button and title text
                        // explicitly, because one holder may show either variant as it is
                        // recycled.
                        holder.input_inviter = false;
                        holder.btn_setpass.setText(holder.setpass_button_default);
                        holder._tx_setpass_text.setText(holder.setpass_text_default);
                        UIUtils.drawImage(context, holder._iv_win_lose_icon, R.drawable.img_thumb_secure, true);
                    }else if(image.equals("input_inviter")){
                        holder.input_inviter = true;
                        holder.btn_setpass.setText(context.getString(R.string.txt_input_inviter_button_text));
                        holder._tx_setpass_text.setText(context.getString(R.string.txt_input_inviter_sub_title));
                        UIUtils.drawImage(context, holder._iv_win_lose_icon, R.drawable.img_thumb_referee, true);
                    }else {
                        // Any other value is passed to drawImage as an image reference.
                        UIUtils.drawImage(context, holder._iv_win_lose_icon, image, true);
                    }

                    if(item.getNotifyType().equals("100"))
                    {
                        // Unless the user's RecommYN value is "2", the whole type 100 row is
                        // hidden. The item still counts in getItemCount and keeps its position in
                        // the list.
                        if(!UserInfoData.getInstance().getRecommYN().equals("2")) {
                            holder.layout_message_row.setVisibility(View.GONE);
                            holder._rl_top_layout.setVisibility(View.GONE);
                            holder._ll_detail_layout.setVisibility(View.GONE);
                            holder.vDivider.setVisibility(View.GONE);
                        }
                    }

                    // The title and description are written last, after the type 100 override.
                    holder._hmg_tx_description.setText(title);
                    holder._hmg_tx_sub_description.setText(description);
                }catch (Exception e){

                }
            }
        }
    }
    public String getNoticeNo(int pos){
        // The position must be valid for the current list, or ArrayList throws
        // IndexOutOfBoundsException.
        return mDataset.get(pos).getNotifyNo();
    }

    public void addItem(MessageData.MessageInfo dataObj, int index) {
        // index may range from 0 to the current size, and inserting shifts later items up by one.
        // notifyItemInserted tells RecyclerView, so bound holders report updated adapter
        // positions.
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public void deleteItem(int pos){
        // Removing shifts later items down by one. For example, deleting position 2 of five items
        // moves the old item 3 to position 2. notifyItemRemoved keeps holder positions in step
        // with the list, which the position-based click handlers rely on.
        mDataset.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public int getItemCount() {
        // This count includes type 100 rows hidden during binding, because they are hidden only in
        // the view.
        return mDataset.size();
    }
}
