/*
 * Lists the user's messages in a RecyclerView and reacts to each row's buttons. The list comes
 * from the MessageData singleton, and the fragment refreshes whenever MessageData reports a change
 * through messageNotify. The first load is posted 200 ms after the view is created, and only for a
 * logged-on user; endless-scroll listeners fetch further pages. Row events from MessageViewAdapter
 * delete a message through setNotification, send an inviter nickname through setRecommendNick, or
 * accept a challenge through gChallengeAccept or acceptChallenge. On success, a challenge stores
 * item values, starts the game in MainActivity and leaves the screen one second later. The static
 * isChangedDataMessage flag records local deletions, so onDestroyView reloads the list from the
 * server instead of only collapsing it.
 */
package net.priterio.hmg.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.MessageChangedListener;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.GameItemValueData;
import com.priterio.mbizlib.platformlib.data.MessageData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;

import java.util.ArrayList;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.customs.EndlessRecyclerOnScrollListener;
import net.priterio.hmg.data.MessageViewAdapter;
import net.priterio.hmg.popup.InputInviterDialog;
import net.priterio.hmg.ui.component.MyMessageEventListener;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class MessageListFragment extends Fragment {
    public final static String ARG_OBJECT = "object";

    /**
     * The field is declared as a plain Adapter, but onCreateView always assigns a
     * MessageViewAdapter; every cast to MessageViewAdapter in this class depends on that.
     */
    private android.support.v7.widget.RecyclerView.Adapter mAdapterMessage;
    private LinearLayoutManager mLayoutManagerMessage;

    /**
     * The flag is set whenever a row is removed locally. It is read and cleared in the delayed
     * task posted by onDestroyView; because it is static, it stays readable after this instance's
     * view is gone.
     */
    private static boolean isChangedDataMessage = false;

    /**
     * navigationHandler posts the delayed first load and the delayed empty-state check onto the
     * looper of the thread that created the fragment.
     */
    Handler navigationHandler = new Handler();

    RelativeLayout no_data_message;
    TextView no_list_text;
    View btn_arrow_back;
    ImageView no_list_image_message;

    RecyclerView mMessageList;

    private OnFragmentInteractionListener mListener;

    /**
     * MessageData calls this after a load. When bLoadFirst is true, an extra endless-scroll
     * listener is added that loads with (false, false, false), alongside the one init adds with
     * (false, true, false).
     */
    private MessageChangedListener messageNotify = new MessageChangedListener() {
        @Override
        public void onDataChanged(boolean bLoadFirst) {
            if (bLoadFirst) {
                mMessageList.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManagerMessage) {
                    @Override
                    public void onLoadMore(int current_page) {
                        // Page 1 is the initial load started in onViewCreated, so only later pages
                        // are fetched. A fetch also requires that no load is running and that the
                        // list already shows rows.
                        if(current_page >= 2) {
                            if(!MessageData.getInstance().isLoadingMessage && mMessageList.getChildCount() > 0) {
                                MessageData.getInstance().loadMessages(false, false, false);
                            }
                        }
                    }
                });
            }

            // Any exception here is swallowed. A failure at one step skips the steps after it,
            // including clearing isLoadingMessage and scheduling the empty-state check.
            try {
                if (mAdapterMessage != null) mAdapterMessage.notifyDataSetChanged();

                // The stored unread count "hmg_message" is zeroed, and then MainActivity refreshes
                // its badge from that value.
                PreferenceUtil.setIntPreference("hmg_message", 0);
                ((MainActivity)getActivity()).updateNotificationCount();

                // Clearing the loading flag lets the next scroll to the end start another page
                // load.
                MessageData.getInstance().isLoadingMessage = false;

                if(navigationHandler != null) {
                    // The empty-state check waits 200 ms when the list is empty and 2000 ms
                    // otherwise. For example, a load that returns no messages shows the no-data
                    // panel after 200 ms.
                    navigationHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            displayNoData();
                        }
                    },
                    MessageData.getInstance().getMessageInfos().size() == 0 ? 200 : 2000);
                }

            } catch (Exception e) {

            }
        }
    };

    public MessageListFragment() {
    }

    /**
     * LOADING_DELAY = true defers attaching the adapter and wiring the rows until the posted first
     * load runs, when a progress bar is shown; false wires everything in onViewCreated.
     */
    public static MessageListFragment newInstance(boolean bLoadingDelay) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putBoolean("LOADING_DELAY", bLoadingDelay);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_message_list, container, false);

        btn_arrow_back = v.findViewById(R.id.btn_arrow_back);
        btn_arrow_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).backToFragment();
            }
        });

        // The root view takes focus in touch mode, so focus starts on it rather than on a child
        // view.
        v.setFocusableInTouchMode(true);
        v.requestFocus();

        mLayoutManagerMessage = new LinearLayoutManager(getActivity());

        mMessageList = (RecyclerView)v.findViewById(R.id.lv_message_list);

        mMessageList.setLayoutManager(mLayoutManagerMessage);
        mMessageList.scrollToPosition(0);

        // The adapter is built over the list that MessageData.getMessageInfos() returns;
        // onDataChanged calls notifyDataSetChanged on it after each load.
        mAdapterMessage = new MessageViewAdapter(getActivity(), MessageData.getInstance().getMessageInfos());

        no_data_message = (RelativeLayout)v.findViewById(R.id.no_data_message);
        no_list_image_message = (ImageView)v.findViewById(R.id.iv_no_list_message);
        no_list_text = (TextView)v.findViewById(R.id.tx_no_data);
        // Registering here is paired with setListener(null) in onDestroyView, so MessageData only
        // calls back while this view exists.
        MessageData.getInstance().setListener(messageNotify);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() must be non-null, so the fragment has to be created through newInstance.
        boolean bLoadingDelay = getArguments().getBoolean("LOADING_DELAY");

        if(!bLoadingDelay) {
            init();
        }

        // For a user who is not logged on, nothing is posted. With LOADING_DELAY true, init then
        // never runs and no adapter is attached.
        if(MbizPlatformLib.isLoggedOn()) {
            navigationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(bLoadingDelay) {
                        UIUtils.showProgressBar(MessageListFragment.this.getContext());
                        init();
                    }

                    // The first load runs 200 ms after the view is created, with all three flags
                    // true.
                    MessageData.getInstance().loadMessages(true, true, true);
                }
            }, 200);
        }

    }

    /**
     * init attaches the adapter, drops the inviter-entry message once RecommYN is "1", adds
     * paging, and wires each row event to its action.
     */
    private void init() {
        mMessageList.setAdapter(mAdapterMessage);
        if(UserInfoData.getInstance().getRecommYN().equals("1")) { // 올바르게 응모 완료
            // 응모 메시지 삭제
            MessageData.getInstance().deleteInputInviterMessageInfo();
        }

        mMessageList.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManagerMessage) {
            @Override
            public void onLoadMore(int current_page) {
                if(current_page >= 2) {
                    if(!MessageData.getInstance().isLoadingMessage && mMessageList.getChildCount() > 0) {
                        MessageData.getInstance().loadMessages(false, true, false);
                    }
                }
            }
        });

        ((MessageViewAdapter)mAdapterMessage).setMyMessageEventListener(new MyMessageEventListener() {
            @Override
            public void onMyBtnUp(int returnCode, int position) {
                // The list scrolls smoothly to the row whose button was pressed.
                mMessageList.smoothScrollToPosition(position);
            }

            @Override
            public void onMyBtnDelete(int returnCode, int position, boolean show_popup_flg) {
                // show_popup_flg true asks for confirmation first through DeleteMessageList; false
                // deletes at once through callSetNotification.
                if(show_popup_flg) {
                    DeleteMessageList(position);
                } else {
                    callSetNotification(position);
                }
            }

            @Override
            public void onSetPassword(boolean input_inviter, int position) {
                // The inviter dialog opens only when RecommYN is "2"; any other value makes the
                // tap do nothing. A false input_inviter asks MainActivity to set a password with
                // false.
                if(input_inviter) { // 초대인 입력

                    if(UserInfoData.getInstance().getRecommYN().equals("2")) {
                        InputInviterDialog dialog = new InputInviterDialog(getContext());
                        // Color 0 is fully transparent, so only the dialog's own layout is drawn.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        dialog.show();
                        dialog.setOnMyDialogListener(new InputInviterDialog.MyDialogListener() {
                            @Override
                            public void DialogResult(int resultCode, String inviter_name) {
                                MbizResponseHandler handler = new MbizResponseHandler() {
                                    @Override
                                    public void onCompleted(int resultCode, JSONObject result) {
                                        // On result code 1, RecommYN is set to "1" locally and the
                                        // inviter message is removed, so a later init removes it
                                        // as well; any other code shows the server's message text.
                                        if(resultCode == 1) {
                                            // The response can arrive after the fragment has been
                                            // detached, so each dialog is shown only while an
                                            // activity is attached.
                                            if(getActivity() != null) {
                                                UIUtils.showNoticeDialog(getActivity(), getActivity().getString(R.string.pa_title_notice)
                                                        , getActivity().getString(R.string.txt_input_inviter_success));
                                            }
                                            UserInfoData.getInstance().setRecommYN("1");
                                            // 응모 메시지 삭제
                                            MessageData.getInstance().deleteInputInviterMessageInfo();
                                        } else {
                                            if(getActivity() != null) {
                                                UIUtils.showNoticeDialog(getActivity(), getActivity().getString(R.string.pa_title_notice)
                                                        , result.optString("message"));
                                            }
                                        }
                                    }
                                };

                                MbizPlatformLib.getInstance().setRecommendNick(handler, inviter_name);
                            }
                        });
                    }

                } else {
                    ((MainActivity)getActivity()).setPassword(false);
                }
            }

            @Override
            public void onAcceptChallenge(final int position, String competeNo, String notificationNo, String groupNo) {
                // group campaign
                if(!TextUtils.isEmpty(groupNo) && !groupNo.equals("null")) {
                    MbizResponseHandler handler = new MbizResponseHandler() {
                        @Override
                        public void onCompleted(int resultCode, JSONObject result) {

                            // A response that arrives after the fragment is detached is ignored.
                            // This path branches only on response fields and does not check
                            // resultCode.
                            if(getActivity() == null) return;

                            if(result.has("isended") && result.optString("isended").equals("1")) {   // 챌린지 이미 종료되었을 때
                                if(getActivity() != null) {
                                    UIUtils.showNoticeDialog(MessageListFragment.this.getActivity()
                                            , MessageListFragment.this.getActivity().getString(R.string.pa_title_notice)
                                            , result.optString("message"), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The row is removed only after the notice is
                                                    // dismissed, and the flag makes onDestroyView reload
                                                    // the list from the server.
                                                    isChangedDataMessage = true;
                                                    ((MessageViewAdapter)mAdapterMessage).deleteItem(position);
                                                    displayNoData();
                                                }
                                            });
                                }
                            } else if (result.has("canbeplay") && !TextUtils.isEmpty(result.optString("canbeplay"))) {
                                // A non-empty "canbeplay" equal to "1" starts the game, and any
                                // other non-empty value calls userHasNoHeart. When the field is
                                // missing or empty, the server's message is shown instead.
                                if(result.optString("canbeplay").equals("1")) { // 하트 조건 있음

                                    GameItemValueData itemvalue = GameItemValueData.getInstance();
                                    if(result != null) {
                                        try {
                                            // The item values are copied into the
                                            // GameItemValueData singleton, and a missing key
                                            // becomes "" through optString. If "itemdata" is not
                                            // an object, the JSONException is caught and printed,
                                            // and the game still starts.
                                            if(result.has("itemdata")) {
                                                JSONObject jobj = result.getJSONObject("itemdata");

                                                ArrayList<String> itemvalue_data = new ArrayList<>();

                                                itemvalue.setItemValue1(jobj.optString("itemvalue1"));
                                                itemvalue.setItemValue2(jobj.optString("itemvalue2"));
                                                itemvalue.setItemValue3(jobj.optString("itemvalue3"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    String strGameUrl = "";

                                    // A non-empty "gameurl" in the response takes priority;
                                    // otherwise the group campaign URL is looked up in
                                    // GameInfoData by groupNo.
                                    if (result.has("gameurl") && !TextUtils.isEmpty(result.optString("gameurl"))) {
                                        strGameUrl = result.optString("gameurl");
                                    } else {
                                        strGameUrl = GameInfoData.getInstance().getGroupCampaignUrl(groupNo);
                                    }

                                    ((MainActivity)getActivity()).startGame(strGameUrl, competeNo, groupNo);

                                    // 게임화면 전환 후 푸시메세지 클리어
                                    NotificationManager notificationManager = (NotificationManager) MessageListFragment.this.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                                    // This removes this app's notification that was posted with id
                                    // 1.
                                    notificationManager.cancel(1);
                                    // After 1000 ms, refreshes the "challengeresult" cache and
                                    // leaves this screen if the activity is still there.
                                    Handler handler = new Handler(); handler.postDelayed(new Runnable() { @Override public void run() {
                                        MbizPlatformLib.getInstance().updateCacheForMessage("challengeresult");

                                        if(getActivity() != null) ((MainActivity)getActivity()).backToFragment();
                                    } }, 1000);

                                } else {
                                    ((MainActivity)getActivity()).userHasNoHeart();
                                }

                            } else { // 기타 에러
                                if(getActivity() != null) {
                                    UIUtils.showNoticeDialog(MessageListFragment.this.getActivity()
                                            , MessageListFragment.this.getActivity().getString(R.string.pa_title_notice)
                                            , result.optString("message"));
                                }
                            }

                        }
                    };

                    // The arguments go in the order groupNo, competeNo, notificationNo, and the
                    // response is handled by the handler above.
                    MbizPlatformLib.getInstance().gChallengeAccept(handler, groupNo, competeNo, notificationNo);

                } else {
                    MbizResponseHandler handler = new MbizResponseHandler() {
                        @Override
                        public void onCompleted(int resultCode, JSONObject result) {

                            // In this path, any exception thrown while handling the response is
                            // swallowed silently.
                            try {
                                // Unlike the group path, this path requires resultCode 1 before it
                                // reads "canbeplay"; any other code shows the server's message.
                                if (resultCode == 1) {
                                    if (result.has("canbeplay") && !TextUtils.isEmpty(result.optString("canbeplay"))) {
                                        if(result.optString("canbeplay").equals("1")) { // 하트 조건 있음
                                            GameItemValueData itemvalue = GameItemValueData.getInstance();
                                            if(result != null) {
                                                try {
                                                    if(result.has("itemdata")) {
                                                        JSONObject jobj = result.getJSONObject("itemdata");

                                                        ArrayList<String> itemvalue_data = new ArrayList<>();

                                                        itemvalue.setItemValue1(jobj.optString("itemvalue1"));
                                                        itemvalue.setItemValue2(jobj.optString("itemvalue2"));
                                                        itemvalue.setItemValue3(jobj.optString("itemvalue3"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            ((MainActivity)getActivity()).startGame(GameInfoData.getInstance().getMainCampaignUrl(), result.optString("competeno"), "");

                                            // 게임화면 전환 후 푸시메세지 클리어
                                            NotificationManager notificationManager = (NotificationManager) MessageListFragment.this.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                                            notificationManager.cancel(1);
                                            // This is the same one-second deferred refresh of
                                            // "challengeresult" and exit from the screen as in the
                                            // group path.
                                            Handler handler = new Handler(); handler.postDelayed(new Runnable() { @Override public void run() {
                                                MbizPlatformLib.getInstance().updateCacheForMessage("challengeresult");

                                                if(getActivity() != null) ((MainActivity)getActivity()).backToFragment();
                                            } }, 1000);

                                        } else {
                                            ((MainActivity)getActivity()).userHasNoHeart();
                                        }
                                    } else { // 기타 에러
                                        if(getActivity() != null) {
                                            UIUtils.showNoticeDialog(MessageListFragment.this.getActivity()
                                                    , MessageListFragment.this.getActivity().getString(R.string.pa_title_notice)
                                                    , result.optString("message"));
                                        }
                                    }

                                } else {
                                    if(getActivity() != null) {
                                        UIUtils.showNoticeDialog(MessageListFragment.this.getActivity()
                                                , MessageListFragment.this.getActivity().getString(R.string.pa_title_notice)
                                                , result.optString("message"));
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    };

                    // Only competeNo and notificationNo are sent, because this branch has no
                    // usable group number.
                    MbizPlatformLib.getInstance().acceptChallenge(handler, competeNo, notificationNo);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering stops MessageData from calling into this fragment after its views are
        // gone.
        MessageData.getInstance().setListener(null);

        // The task runs 500 ms after the view is destroyed and does not depend on this fragment.
        // When rows were removed, it clears the flag and re-requests the list; otherwise it only
        // collapses the expanded messages.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isChangedDataMessage) { // 메시지 내용에 변경이 생길때만 reload
                    isChangedDataMessage = false;
                    // No response handler is passed. The request carries MessageData's current
                    // list count and 1.
                    MbizPlatformLib.getInstance().getMessageList(null, false, false, MessageData.getInstance().getListCount(), 1);
                } else {
                    MessageData.getInstance().collapseAll();
                }
            }
        }, 500);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void DeleteMessageList(final int position) {
        ((MessageViewAdapter)mAdapterMessage).getNoticeNo(position);

        // The first listener belongs to the "no" button and does nothing; the second belongs to
        // "yes" and deletes the message at the given position.
        UIUtils.showConfirmDialog(getActivity(), getActivity().getString(R.string.pa_title_confirm),
                getActivity().getString(R.string.msg_confirm_delete),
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
                        callSetNotification(position);
                    }
                }
        );
    }

    /**
     * Sends the notice number with flag true. A non-null response with resultcode 1 removes the
     * row locally.
     */
    public void callSetNotification(final int position) {
        // The notice number is read when the call is made. The same position is used to remove the
        // row once a successful response arrives.
        String noticeNo = ((MessageViewAdapter)mAdapterMessage).getNoticeNo(position);
        MbizResponseHandler hResponseHandler = new MbizResponseHandler() {
            @Override
            public void onCompleted(int resultcode, JSONObject result) {
                if (result != null && resultcode == 1) {
                    // Setting the flag makes onDestroyView reload the list from the server rather
                    // than only collapsing it.
                    isChangedDataMessage = true;

                    ((MessageViewAdapter)mAdapterMessage).deleteItem(position);

                    displayNoData();
                }
            }
        };

        MbizPlatformLib.getInstance().setNotification(hResponseHandler, noticeNo, true);
    }

    public void displayNoData(){
        // The no-data panel is visible only when the adapter holds zero items, and is gone
        // otherwise.
        no_data_message.setVisibility(mAdapterMessage.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        no_data_message.invalidate();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
