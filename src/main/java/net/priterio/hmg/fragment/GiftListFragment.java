/*
 * Shows the user's gift list, held by the GiftData singleton, in a RecyclerView with endless
 * scrolling, a coupon registration button and per-item delete. onCreateView wires the views and
 * registers giftNotify with GiftData, and onViewCreated attaches the adapter and, for a logged-on
 * user, requests the list 200 ms later. Each data change refreshes the adapter, clears the loading
 * flag and re-evaluates the empty-state panel. A successful delete sets a static flag so that,
 * shortly after the view is destroyed, the list is fetched once more from the platform with the
 * current count.
 */
package net.priterio.hmg.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.GiftChangedListener;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GiftData;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.customs.EndlessRecyclerOnScrollListener;
import net.priterio.hmg.data.GiftViewAdapter;
import net.priterio.hmg.ui.component.MyEventListener;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass. Use the {@link GiftListFragment#newInstance} factory method to create an instance
 * of this fragment.
 */
public class GiftListFragment extends Fragment {
    public static final String ARG_OBJECT = "object";
    RecyclerView mGiftList;
    RelativeLayout no_data_gift;
    ImageView no_list_image_gift;
    TextView no_list_text;
    Handler handler = new Handler();
    private RecyclerView.Adapter mAdapterGift;
    private LinearLayoutManager mLayoutManagerGift;

    /**
     * Static, so it outlives the view; set by a successful delete and consumed by the delayed
     * refetch in onDestroyView.
     */
    private static boolean isChangedDataGift = false;
    View btn_arrow_back;
    RelativeLayout rl_top_right_button;

    private OnFragmentInteractionListener mListener;

    /**
     * Called by GiftData when its list changes. Clearing isLoadingGift lets endless scroll request
     * the next page; the empty-state check runs after 200 ms when the list is empty and after 2000
     * ms otherwise.
     */
    private GiftChangedListener giftNotify = new GiftChangedListener() {
        @Override
        public void onDataChanged() {
            if (mAdapterGift != null) {
                mAdapterGift.notifyDataSetChanged();
            }
            GiftData.getInstance();
            GiftData.isLoadingGift = false;

            // 데이터가 한건도 없을때 no data 를 표시한다.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    displayNoData();
                }
            }, (GiftData.getInstance().getGiftInfos().size() == 0) ? 200 : 2000);

        }
    };

    public GiftListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment. The parameters are not used.
     *
     * @return A new instance of fragment GiftListFragment.
     */
    public static GiftListFragment newInstance(String param1, String param2) {
        GiftListFragment fragment = new GiftListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gift_list, container, false);

        // Resets the hmg_gift preference to 0 before the activity recounts its notifications
        // below.
        PreferenceUtil.setIntPreference("hmg_gift", 0);

        // 알림 카운트가 변경되었을때 반영되어 있도록 처리
        ((MainActivity) getActivity()).updateNotificationCount();

        btn_arrow_back = v.findViewById(R.id.btn_arrow_back);
        btn_arrow_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).backToFragment();
            }
        });

        // 쿠폰 등록 버튼
        rl_top_right_button = (RelativeLayout) v.findViewById(R.id.rl_top_right_button);
        rl_top_right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.showRegisterCoupon(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reloads the gift list when the coupon dialog reports a click.
                        GiftData.getInstance().loadGifts(false, true, true);
                    }
                });
            }
        });

        // 선물목록의 초기화 부분입니다.
        mLayoutManagerGift = new LinearLayoutManager(getActivity());
        mGiftList = (RecyclerView) v.findViewById(R.id.lv_gift_list);
        mGiftList.setLayoutManager(mLayoutManagerGift);
        mGiftList.scrollToPosition(0);

        // The adapter is built from the list GiftData.getInstance().getGiftInfos() returns when
        // the view is created.
        mAdapterGift = new GiftViewAdapter(getActivity(), GiftData.getInstance().getGiftInfos());

        no_data_gift = (RelativeLayout) v.findViewById(R.id.no_data_gift);
        no_data_gift.setVisibility(View.GONE);
        no_list_image_gift = (ImageView) v.findViewById(R.id.iv_no_list_gift);
        no_list_text = (TextView) v.findViewById(R.id.tx_no_data);

        MainActivity.isClickedMission = false;

        // Registered here and cleared in onDestroyView, so GiftData calls back only while this
        // view exists; the delete flag is reset for the new view.
        GiftData.getInstance().setListener(giftNotify);
        isChangedDataGift = false;

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mGiftList.setAdapter(mAdapterGift);

        // Pages below 2 are ignored; a further page is requested only when no load is running and
        // the list already shows rows, which keeps one scroll from starting overlapping loads.
        mGiftList.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManagerGift) {
            @Override
            public void onLoadMore(int current_page) {
                if (current_page >= 2) {
                    GiftData.getInstance();
                    if (!GiftData.isLoadingGift && mGiftList.getChildCount() > 0) {
                        GiftData.getInstance().loadGifts(false, true, false);
                    }
                }
            }
        });

        ((GiftViewAdapter) mAdapterGift).setMyEventListener(new MyEventListener() {
            public void onMyEvent(int action, int actionParam) {

            }

            public void onMyBtnUp(int action, int position) {
                mGiftList.smoothScrollToPosition(position);
            }

            @Override
            public void onMyBtnDelete(int action, int position) {
                DeleteGiftList(position);
            }

        });


        // The first request comes 200 ms after the view is set up and only for a logged-on user;
        // otherwise the list keeps whatever GiftData already holds.
        if (MbizPlatformLib.isLoggedOn()) {
            // 로그인 상태이면 선물목록을 가져온다.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GiftData.getInstance().loadGifts(true, true, true);
                }
            }, 200);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void init() {
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Unregisters giftNotify so GiftData no longer calls into this view, then after 500 ms
     * refetches the list with the current count if a delete happened, clearing the flag first so
     * the refetch runs once.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GiftData.getInstance().setListener(null);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isChangedDataGift) {
                    isChangedDataGift = false;
                    MbizPlatformLib.getInstance().getGiftList(null, false, false, GiftData.getInstance().getListCount(), 1);
                }
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The notice number is read before the dialog opens; the no button does nothing, and on yes
     * only a response that is non-null with code 1 removes the row locally, marks the data changed
     * and updates the empty state.
     */
    public void DeleteGiftList(final int position) {

        final String pushnotificationno = ((GiftViewAdapter) mAdapterGift).getNoticeNo(position);

        UIUtils.showConfirmDialog(getActivity(), getActivity().getString(R.string.pa_title_confirm),
                getActivity().getString(R.string.msg_confirm_delete), getActivity().getString(R.string.pa_text_no),
                getActivity().getString(R.string.pa_text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MbizPlatformLib.getInstance().setNotification(new MbizResponseHandler() {
                            @Override
                            public void onCompleted(int resultCode, JSONObject result) {
                                if (result != null && resultCode == 1) {

                                    isChangedDataGift = true;

                                    ((GiftViewAdapter) mAdapterGift).deleteItem(position);
                                    displayNoData();
                                }
                            }
                        }, pushnotificationno, true);
                    }
                });

    }

    /**
     * Shows the empty panel exactly when the adapter holds no items and hides it otherwise.
     */
    public void displayNoData() {
        no_data_gift.setVisibility(mAdapterGift.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        no_data_gift.invalidate();
    }

}
