/*
 * Drives a three-page points screen held in a ViewFlipper: page 0 is invite and share buttons,
 * page 1 a two-column heart-shop grid, and page 2 a store list whose tab, like the banner ad,
 * appears only when GameInfoData's store flag is "1". onCreate asks the platform library for the
 * shop list, and its callback refreshes both adapters, the background image and the free-charge
 * banner once views exist. onCreateView binds the views and share buttons, builds both adapters
 * over the TicketShopData and HelloStoreData singleton lists, and registers data-change and
 * profile listeners that onDestroyView removes again. onResume installs the shop-item click
 * handler, which branches on an item's shop type into a paid purchase, a purchase with points, or
 * the offers screen. The visible page is changed by calling vf.setDisplayedChild and
 * selectedTabMenu with the same index, so the underline and text colour stay in step with the
 * page.
 */
package net.priterio.hmg.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.DataChangedListener;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.ProfileChangedListener;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.HelloStoreData;
import com.priterio.mbizlib.platformlib.data.MessageData;
import com.priterio.mbizlib.platformlib.data.PurchaseData;
import com.priterio.mbizlib.platformlib.data.TicketShopData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.priterio.mbizlib.platformlib.manager.ManagerForFB;
import com.priterio.mbizlib.platformlib.manager.ManagerForKakaoTalk;
import com.priterio.mbizlib.platformlib.manager.ManagerForNativeShare;
import com.priterio.mbizlib.platformlib.manager.ManagerForVK;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.customs.RecyclerViewHeader;
import net.priterio.hmg.data.HelloStoreViewAdapter;
import net.priterio.hmg.data.TicketShopViewAdapter;
import net.priterio.hmg.popup.HelloStorePhoneDialog;
import net.priterio.hmg.ui.TypefaceButton;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.ui.component.HelloStoreListener;
import net.priterio.hmg.utils.MbizFunc;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class PointStationFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys under which newInstance stores its two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Column count of the heart-shop GridLayoutManager.
     */
    private static final int SPAN_COUNT = 2;

    //UI Component
    ViewFlipper vf;
    /**
     * Tab buttons for flipper pages 0, 1 and 2; onClick maps each id to its page index.
     */
    RelativeLayout btn_page_invite, btn_page_shop;
    RelativeLayout btn_page_cti;
    TypefaceTextView tv_pointstation_tab1, tv_pointstation_tab2;
    TypefaceTextView tv_pointstation_tab3;
    /**
     * Underline strips under each tab; selectedTabMenu shows one and sets the rest INVISIBLE, so
     * they still take up layout space.
     */
    View strip_pointstation_tab1, strip_pointstation_tab2;
    View strip_pointstation_tab3;
    LinearLayout ll_icon_list1;
    /**
     * Heart total text, rewritten in onResume and whenever the profile listener fires while logged
     * on.
     */
    TypefaceTextView my_total_heart;
    /**
     * Banner ad that is only loaded when the store flag is "1"; onDestroyView destroys it whenever
     * the field is set.
     */
    AdView mAdView;

    Animation slide_in_left, slide_out_right;

    TypefaceButton btn_invite_list;

    ImageButton btn_twitter, btn_kakaotalk, btn_vk;
    ImageButton btn_whatsapp;

    /**
     * Free-charge banner image and its container; updateBanner shows or hides the container from
     * GameInfoData.
     */
    ImageView iv_free_charge_banner;
    View banner_free_charge;

    /**
     * Heart-shop grid whose adapter wraps the TicketShopData item list, so notifyDataSetChanged is
     * all that is needed to show new data.
     */
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Store list, a vertical LinearLayoutManager list over HelloStoreData items.
     */
    private RecyclerView mRecyclerViewHelloStore;
    private RecyclerView.Adapter mAdapterHelloStore;
    private RecyclerView.LayoutManager mLayoutManagerHelloStore;

    /**
     * Header view attached to the heart-shop grid in onCreateView.
     */
    private RecyclerViewHeader mRecyclerHeader;

    // Background Image
    ImageView iv_invite_background;

    /**
     * Static, so a single value is shared by every instance: the latest onAttach sets it and any
     * onDetach clears it.
     */
    private static OnFragmentInteractionListener mListener;

    TypefaceTextView txt_heart_text;

    /**
     * Puts both strings in the arguments Bundle through setArguments, which the framework keeps
     * and restores when it recreates the fragment.
     */
    public static PointStationFragment newInstance(String param1, String param2) {
        PointStationFragment fragment = new PointStationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The framework re-creates fragments through this public no-argument constructor.
     */
    public PointStationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // Starts loading the shop list at creation, passing the same (20, 1) arguments that every
        // ticketShopList call in this class uses.
        if (MbizPlatformLib.getInstance() != null) {
            MbizPlatformLib.getInstance().ticketShopList(new MbizResponseHandler() {
                @Override
                public void onCompleted(int resultCode, JSONObject result) {
                    // onCreate runs before onCreateView, so the response can arrive before the
                    // adapters exist, or after the fragment has left its activity; in both cases
                    // the callback returns without touching views.
                    if (getActivity() == null || mAdapter == null) return;
                    mAdapter.notifyDataSetChanged();
                    mAdapterHelloStore.notifyDataSetChanged();
                    // Background and banner are applied again here, after the response, in
                    // addition to the calls made while the view was built.
                    addBackgroundImg();
                    updateBanner();
                    // Only the app build with this package name also has MainActivity fetch item
                    // prices after the list loads.
                    if ( getActivity().getPackageName().equals("net.priterio.hmg.samsung") ) {
                        ((MainActivity) getActivity()).getItemPrices();
                    }
                }
            }, 20, 1);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_point_station, container, false);

        // Background Image
        iv_invite_background = (ImageView) v.findViewById(R.id.iv_invite_background);

        // Runs as soon as the background ImageView is found; any failure inside is swallowed, so a
        // missing URL or view only leaves the default background.
        addBackgroundImg();

        btn_page_invite = (RelativeLayout)v.findViewById(R.id.btn_page_invite);
        btn_page_shop = (RelativeLayout)v.findViewById(R.id.btn_page_shop);
        btn_page_cti = (RelativeLayout)v.findViewById(R.id.btn_page_cti);

        // The third tab is shown only when the store flag is exactly "1"; any other value removes
        // it with GONE.
        if ( GameInfoData.getInstance().getHelloStoreYN().equals("1") ) {
            btn_page_cti.setVisibility(View.VISIBLE);
        } else {
            btn_page_cti.setVisibility(View.GONE);
        }

        tv_pointstation_tab1 = (TypefaceTextView)v.findViewById(R.id.tv_pointstation_tab1);
        tv_pointstation_tab2 = (TypefaceTextView)v.findViewById(R.id.tv_pointstation_tab2);
        tv_pointstation_tab3 = (TypefaceTextView)v.findViewById(R.id.tv_pointstation_tab3);

        strip_pointstation_tab1 = v.findViewById(R.id.strip_pointstation_tab1);
        strip_pointstation_tab2 = v.findViewById(R.id.strip_pointstation_tab2);
        strip_pointstation_tab3 = v.findViewById(R.id.strip_pointstation_tab3);

        my_total_heart = (TypefaceTextView)v.findViewById(R.id.my_total_heart);

        vf = (ViewFlipper)v.findViewById(R.id.viewflipper);

        slide_in_left = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
        slide_out_right = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);

        btn_invite_list = (TypefaceButton)v.findViewById(R.id.btn_invite_list);
        // Refreshes the shop list first and opens the invite-list dialog only from the response
        // callback, after notifying both adapters; the dialog's click listener does nothing.
        btn_invite_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MbizPlatformLib.getInstance().ticketShopList(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        mAdapter.notifyDataSetChanged();
                        mAdapterHelloStore.notifyDataSetChanged();
                        UIUtils.showInviteList(
                                getActivity(),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                    }
                }, 20 ,1);
            }
        });

        ll_icon_list1 = (LinearLayout) v.findViewById(R.id.ll_icon_list1);
        // Display.getWidth gives raw pixels. On a display narrower than 1000 px, for example 720,
        // the icon row gets a fixed 236 px top margin. The cast requires the row's parent to be a
        // RelativeLayout.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        display.getHeight();
        if ( width < 1000 ) {
            RelativeLayout.LayoutParams plControl = (android.widget.RelativeLayout.LayoutParams) ll_icon_list1
                    .getLayoutParams();
            plControl.topMargin = 236;
            ll_icon_list1.setLayoutParams(plControl);
        }

        mAdView = (AdView) v.findViewById(R.id.adView);

        if (GameInfoData.getInstance().getHelloStoreYN().equals("1")) {
            // The ad request is built and loaded under the same store flag that shows the third
            // tab.
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            // Load ads into Banner Ads.
            if (UserInfoData.getInstance().getUserSex().matches("1|2")) {
                adRequestBuilder.setGender(UserInfoData.getInstance().getUserSex().equals("1") ? AdRequest.GENDER_MALE
                        : UserInfoData.getInstance().getUserSex().equals("2") ? AdRequest.GENDER_FEMALE
                        : AdRequest.GENDER_UNKNOWN);
            }
            // Marks the emulator as a test device before building the request.
            AdRequest adRequest = adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            mAdView.loadAd(adRequest);
        }

        // All three tab buttons share this fragment's onClick, which switches on the view id.
        btn_page_invite.setOnClickListener(this);
        btn_page_shop.setOnClickListener(this);
        btn_page_cti.setOnClickListener(this);

        // SNS Integration - Facebook
        ImageButton btn_faocebook = (ImageButton) v.findViewById(R.id.sns_facebook);

        // Each share button runs its share action first and then logs an Adjust event and a Flurry
        // event inside try/catch, so an analytics failure cannot undo or block the share that
        // already started.
        btn_faocebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagerForFB.getInstance().postStatusUpdate();
                try {
                    AdjustEvent event = new AdjustEvent("vwhy7p");
                    Adjust.trackEvent(event);
                    FlurryAgent.logEvent("Sharing_On_Facebook");
                } catch(Exception e) {
                }
            }
        });

        // WhatsApp
        btn_whatsapp = (ImageButton) v.findViewById(R.id.sns_whatsapp);

        btn_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Native share with mode 0 for WhatsApp; the native share button further down
                // passes 1.
                ManagerForNativeShare.getInstance().shareHMG(getActivity(), 0);
                try {
                    AdjustEvent event = new AdjustEvent("ndes8i");
                    Adjust.trackEvent(event);
                    FlurryAgent.logEvent("Sharing_On_WhatsApp");
                } catch(Exception e) {
                }
            }
        });

        // SNS Integration - KakaoTalk
        btn_kakaotalk = (ImageButton) v.findViewById(R.id.sns_kakaotalk);

        btn_kakaotalk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends a KakaoTalk link with all six flags set to true.
                ManagerForKakaoTalk.getInstance().sendKakaoTalkLink(true, true, true, true, true, true);
                try {
                    AdjustEvent event = new AdjustEvent("eg1c8m");
                    Adjust.trackEvent(event);
                    FlurryAgent.logEvent("Sharing_On_KakaoTalk");
                } catch(Exception e) {
                }
            }
        });

        // SNS Integration - vk
        btn_vk = (ImageButton) v.findViewById(R.id.sns_vk);

        btn_vk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The VK share needs the activity, the fragment manager and the app name string.
                ManagerForVK.getInstance().Share(getActivity(), getFragmentManager(),getString(R.string.app_name));
                try {
                    AdjustEvent event = new AdjustEvent("q782ks");
                    Adjust.trackEvent(event);
                    FlurryAgent.logEvent("Sharing_On_VK");
                } catch(Exception e) {
                }
            }
        });

        // Share
        ImageButton btn_gplus = (ImageButton) v.findViewById(R.id.sns_gplus);

        btn_gplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the Google+ invite through the platform library with two fixed literal
                // arguments.
                MbizPlatformLib.getInstance().inviteFriendGP("uniqueid", "position");
                try {
                    AdjustEvent event = new AdjustEvent("heioxy");
                    Adjust.trackEvent(event);
                    FlurryAgent.logEvent("Sharing_On_GooglePlus");
                } catch(Exception e) {
                }
            }
        });

        // Share
        ImageButton btn_sms = (ImageButton) v.findViewById(R.id.sns_sms);

        btn_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From KitKat on, a plain-text ACTION_SEND is built and pinned to the default SMS
                // app when the system reports one; otherwise it is left open to any app that
                // handles it. Only this path appends "?s=sms" to the share URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(getActivity());

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, GameInfoData.getInstance().getShareMsg() + " " + GameInfoData.getInstance().getShareUrl() + "?s=sms");

                    if (defaultSmsPackageName != null) {
                        sendIntent.setPackage(defaultSmsPackageName);
                    }

                    getActivity().startActivity(sendIntent);

                } else {
                    // Before KitKat, an ACTION_VIEW on an "sms:" URI carries the message in the
                    // "sms_body" extra, with no query suffix on the URL.
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse("sms:"));
                    sendIntent.putExtra("sms_body", GameInfoData.getInstance().getShareMsg()+" "+GameInfoData.getInstance().getShareUrl());
                    getActivity().startActivity(sendIntent);
                }

                // Logging runs after startActivity, so it is skipped if starting the activity
                // throws.
                try {
                    AdjustEvent event = new AdjustEvent("9mt767");
                    Adjust.trackEvent(event);
                    FlurryAgent.logEvent("Sharing_On_SMS");
                } catch(Exception e) {
                }
            }
        });

        // Share
        ImageButton btn_native_share = (ImageButton) v.findViewById(R.id.sns_share);

        btn_native_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share
                ManagerForNativeShare.getInstance().shareHMG(getActivity(), 1);
            }
        });
        // The generic share button is wired but hidden as soon as it is created.
        btn_native_share.setVisibility(View.GONE);

        showHideShareBtns();

        // Free Charge
        iv_free_charge_banner = (ImageView) v.findViewById(R.id.iv_free_charge_banner);
        banner_free_charge = v.findViewById(R.id.banner_free_charge);

        // Must follow the lookup of both banner views above, because updateBanner uses them.
        updateBanner();

        // The cast assumes the host activity is MainActivity.
        iv_free_charge_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openOffers();
            }
        });

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_heartshop);
        // Transparent backgrounds let the background image show through both lists.
        mRecyclerView.setBackgroundResource(android.R.color.transparent);
        mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Starts the grid at its first item.
        mRecyclerView.scrollToPosition(0);

        // specify an adapter
        mAdapter = new TicketShopViewAdapter(TicketShopData.getInstance().getItems());
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerHeader = (RecyclerViewHeader) v.findViewById(R.id.ticketshop_header);
        // Attaches the header only after the grid has its layout manager and adapter.
        mRecyclerHeader.attachTo(mRecyclerView, true);

        mRecyclerViewHelloStore = (RecyclerView) v.findViewById(R.id.recycler_hellostore);
        mLayoutManagerHelloStore = new LinearLayoutManager(getActivity());
        mRecyclerViewHelloStore.setLayoutManager(mLayoutManagerHelloStore);
        mRecyclerViewHelloStore.setBackgroundResource(android.R.color.transparent);
        mRecyclerViewHelloStore.scrollToPosition(0);

        // specify an adapter
        mAdapterHelloStore = new HelloStoreViewAdapter(HelloStoreData.getInstance().getItems(), getString(R.string.txt_hellostore_purchase_with_coin));
        mRecyclerViewHelloStore.setAdapter(mAdapterHelloStore);

        ((HelloStoreViewAdapter) mAdapterHelloStore).setMyEventListener(new HelloStoreListener() {
            @Override
            public void onClickLayout(int returnCode, final int position) {
            }

            @Override
            public void onClickDelete(int returnCode, int position) {
            }

            @Override
            public void onClickButton(int groupPosition, final int itemPosition) {
                // Each field is read again by itemPosition from the HelloStoreData list, both now
                // and when the confirm button is pressed, so if the list is reloaded in between,
                // the index points at whatever item then sits there. Items whose buyavailable is
                // not "1" only get a notice dialog.
                if (HelloStoreData.getInstance().getItems().get(itemPosition).getBuyavailable().equals("1")) {
                        // Passes type "2" here; the heart-shop path in onResume passes "1" with a
                        // different set of fields.
                        UIUtils.showConfirmDialogForHeartShop(
                                getActivity(), "2",
                            HelloStoreData.getInstance().getItems().get(itemPosition).getTitle(),
                            HelloStoreData.getInstance().getItems().get(itemPosition).getNeedcoin(),
                            HelloStoreData.getInstance().getItems().get(itemPosition).getRewardtype(),
                            HelloStoreData.getInstance().getItems().get(itemPosition).getSpecificdisclaimer(),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On confirm, the event is logged first and then the
                                    // phone-entry dialog opens with the item's reward type, store
                                    // number, an empty string and its disclaimer.
                                    try {
                                        AdjustEvent event = new AdjustEvent("gdvjkh");
                                        Adjust.trackEvent(event);
                                        FlurryAgent.logEvent("Click_Get_prizes_with_Hello_Points");
                                    } catch(Exception e) {
                                    }
                                    HelloStorePhoneDialog dialog2 = new HelloStorePhoneDialog(
                                        getActivity(),
                                        HelloStoreData.getInstance().getItems().get(itemPosition).getRewardtype(),
                                        HelloStoreData.getInstance().getItems().get(itemPosition).getStoreno(),
                                        "",
                                        HelloStoreData.getInstance().getItems().get(itemPosition).getSpecificdisclaimer()
                                    );
                                    // A transparent window background lets the dialog's own layout
                                    // draw its edges.
                                    dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialog2.show();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                } else {
                    UIUtils.showNoticeDialog(getActivity(), getString(R.string.pa_title_notice), getString(R.string.txt_hellostore_can_not_purchase));
                }
            }
        });

        // Highlights the first tab to match the invite page the flipper shows first.
        selectedTabMenu(0);

        // Each adapter is refreshed by its data singleton through these listeners; onDestroyView
        // clears them with removeListener so notifications stop once the views are gone.
        TicketShopData.getInstance().setListener(new DataChangedListener() {

            @Override
            public void onDataChanged() {
                mAdapter.notifyDataSetChanged();
            }

        });

        HelloStoreData.getInstance().setListener(new DataChangedListener() {

            @Override
            public void onDataChanged() {
                mAdapterHelloStore.notifyDataSetChanged();
            }

        });

        // Registers the field instance so onDestroyView can remove the same object.
        UserInfoData.getInstance().setOnChangedProfileListener(profileChangedListener);

        return v;
    }
    /**
     * An empty free-charge image URL hides the whole banner container. Otherwise the container is
     * shown and the image is loaded through Universal Image Loader with MainActivity.options. Any
     * exception, such as banner views that are not bound yet or a null URL hitting equals, is
     * printed and ignored.
     */
    public void updateBanner() {
        try {
            if (GameInfoData.getInstance().getFreeChargeImage().equals("")) {
                banner_free_charge.setVisibility(View.GONE);
            } else {
                banner_free_charge.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(GameInfoData.getInstance().getFreeChargeImage(), iv_free_charge_banner, MainActivity.options);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Screens with density 3.0 or more get the xx image and others the x image; for example 2.625
     * picks x and 3.5 picks xx. An empty or null URL leaves the view unchanged, and any exception,
     * such as no attached activity, is swallowed.
     */
    private void addBackgroundImg() {
        try {
            String img_url = "";
            float de = getActivity().getResources().getDisplayMetrics().density;

            if ( de >= 3.0 ) {
                img_url = GameInfoData.getInstance().getPointstation_img_xx();
            } else {
                img_url = GameInfoData.getInstance().getPointstation_img_x();
            }
            if (!TextUtils.isEmpty(img_url)) {
                UIUtils.drawImageNoFade(getActivity(), iv_invite_background, img_url, false);
            }
        } catch(Exception e) {

        }
    }

    /**
     * Forwards the URI to the host only while a listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Resets MainActivityFragment's static loading flag and refreshes the heart total on every
     * resume, then installs the shop click listener again, replacing the one from the previous
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivityFragment.isLoadingRecommender = false;
        my_total_heart.setText(MbizFunc.getHeartText(getActivity(), UserInfoData.getInstance().getTicketAmt()));

        ((TicketShopViewAdapter) mAdapter).setOnItemClickListener(new TicketShopViewAdapter.MyClickListener() {
            @Override
            public void onItemClick(final int position, View v) {
                // Shop type "1" asks the platform library to create a purchase for the item's
                // shopno. Only resultCode 1 continues: it logs, refreshes the shop list and
                // messages, records a PurchaseInfo, and then hands the purchase to MainActivity.
                if (TicketShopData.getInstance().getItems().get(position).getShopType().equals("1")) {

                    MbizPlatformLib.getInstance().ticketPurchase(new MbizResponseHandler() {

                        @Override
                        public void onCompleted(int resultCode, JSONObject result) {
                            if (resultCode == 1) {
                                try {
                                    AdjustEvent event = new AdjustEvent("d8gcj1");
                                    Adjust.trackEvent(event);
                                    FlurryAgent.logEvent("Click_Get_hearts_with_Google_IAP");
                                } catch(Exception e) {
                                }
                                // This refresh ignores its response; the grid updates through
                                // TicketShopData's DataChangedListener instead.
                                MbizPlatformLib.getInstance().ticketShopList(new MbizResponseHandler() {
                                    @Override
                                    public void onCompleted(int resultCode, JSONObject result) {

                                    }
                                }, 20, 1);
                                MessageData.getInstance().loadMessages(false, false, true);
                                PurchaseData.PurchaseInfo info = new PurchaseData.PurchaseInfo();
                                // optString returns an empty string for a missing key instead of
                                // throwing, so a response without these fields still records an
                                // entry.
                                info.setPurchaseno(result.optString("purchaseno"));
                                info.setPurchasecode(result.optString("purchasecode"));
                                info.setShopno(TicketShopData.getInstance().getItems().get(position).getShopno());
                                info.setShopcode(TicketShopData.getInstance().getItems().get(position).getShopcode());
                                // The purchase record is added before the store flow starts, so it
                                // exists while that flow runs.
                                PurchaseData.getInstance().addPurchaseInfo(info);
                                // The build with this package name also passes the item's product
                                // ID; every other build calls buyHeart with shop code, purchase
                                // number and purchase code.
                                if ( getActivity().getPackageName().equals("net.priterio.hmg.samsung") ) {
                                    ((MainActivity) getActivity()).buyHeartSamsung(info.getShopcode(),
                                                                                    result.optString("purchaseno"),
                                                                                    result.optString("purchasecode"),
                                                                                    TicketShopData.getInstance().getItems().get(position).getProductID());
                                } else {
                                    ((MainActivity) getActivity()).buyHeart(info.getShopcode(),
                                                                            result.optString("purchaseno"),
                                                                            result.optString("purchasecode"));
                                }
                            }
                        }
                    }, TicketShopData.getInstance().getItems().get(position).getShopno());
                } else if(TicketShopData.getInstance().getItems().get(position).getShopType().equals("2")){
                    // Shop type "2" checks the item price against the user's points before any
                    // dialog opens; the click event is logged as soon as the check passes, before
                    // the user confirms.
                    boolean buyable = isTicketBuyable(TicketShopData.getInstance().getItems().get(position).getPrice_num(), UserInfoData.getInstance().getUserHelloPoint());
                    if ( buyable ) {
                        try {
                            AdjustEvent event = new AdjustEvent("h89llo");
                            Adjust.trackEvent(event);
                            FlurryAgent.logEvent("Click_Get_hearts_with_Hello_Points");
                        } catch(Exception e) {
                        }
                        // Confirm dialog type "1", showing the item's ticket amount and price,
                        // with empty third and fourth text arguments.
                        UIUtils.showConfirmDialogForHeartShop(
                                getActivity(), "1",
                                TicketShopData.getInstance().getItems().get(position).getTicketamt(),
                                TicketShopData.getInstance().getItems().get(position).getPrice(),
                                "",
                                "",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The server purchase happens only after the user
                                        // confirms; resultCode 1 is the only success value and any
                                        // other code shows the shortage and failed dialog.
                                        MbizPlatformLib.getInstance().ticketPurchase(new MbizResponseHandler() {

                                                 @Override
                                                 public void onCompleted(int resultCode, JSONObject result) {
                                                     if (resultCode == 1) {
                                                         try {
                                                             AdjustEvent event = new AdjustEvent("uo8m06");
                                                             Adjust.trackEvent(event);
                                                             FlurryAgent.logEvent("Success_Get_hearts_with_Hello_Points");
                                                         } catch(Exception e) {
                                                         }
                                                         // Adds one to the stored "hmg_message" counter,
                                                         // which defaults to 0; a stored 3 becomes 4.
                                                         int noti = PreferenceUtil.getIntPreference("hmg_message", 0);
                                                         noti++;
                                                         PreferenceUtil.setIntPreference("hmg_message", noti);

                                                         // After a points purchase, the message cache, shop
                                                         // list, messages and profile are reloaded and the
                                                         // heart count is pushed through the platform library
                                                         // before the success notice appears.
                                                         MbizPlatformLib.getInstance().updateCacheForMessage("mission");
                                                         MbizPlatformLib.getInstance().ticketShopList(new MbizResponseHandler() {
                                                             @Override
                                                             public void onCompleted(int resultCode, JSONObject result) {

                                                             }
                                                         }, 20, 1);
                                                         MessageData.getInstance().loadMessages(false, false, true);
                                                         UserInfoData.getInstance().loadProfile();
                                                         MbizPlatformLib.getInstance().notifyHeartCnt();

                                                         UIUtils.showNoticeDialog(
                                                                 getActivity(),
                                                                 getString(R.string.pa_title_notice),
                                                                 getString(R.string.txt_purchase_with_coin_success));
                                                     } else {
                                                         UIUtils.showNoticeDialog(
                                                                 getActivity(),
                                                                 getString(R.string.txt_purchase_with_coin_shortage),
                                                                 getString(R.string.txt_purchase_with_coin_failed));
                                                     }
                                                 }
                                             }, TicketShopData.getInstance().getItems().get(position).getShopno());

                                    }
                                },
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                    } else {
                        // When points fall short, the same failure dialog appears without any
                        // server call.
                        UIUtils.showNoticeDialog(
                                getActivity(),
                                getString(R.string.txt_purchase_with_coin_shortage),
                                getString(R.string.txt_purchase_with_coin_failed));
                    }

                } else if(TicketShopData.getInstance().getItems().get(position).getShopType().equals("3")){
                    ((MainActivity) getActivity()).openOffers();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Posts to a Handler on the calling thread's looper, so the switch runs after the current
     * message, for example after the view has been laid out. It moves to the shop page only when
     * MainActivity.isClickingHeart is set, and clears that flag either way, so one click causes at
     * most one switch.
     */
    public void showTicketShop() {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                if (MainActivity.isClickingHeart) {
                    vf.setDisplayedChild(1);
                    selectedTabMenu(1);
                }
                MainActivity.isClickingHeart = false;
            }
        });
    }

    /**
     * Parses both strings as long and returns true when points are at least the price: a price of
     * "500" with "1200" points gives true, with "499" gives false. A null or non-numeric value
     * throws NumberFormatException, which is caught, so the result stays false.
     */
    public boolean isTicketBuyable(String ticket_price, String my_price) {
        boolean isbuyable = false;
        try {
            long ticketprice = Long.parseLong(ticket_price);
            long myprice = Long.parseLong(my_price);

            if (myprice >= ticketprice) isbuyable = true;
        } catch (Exception e) {}

        return isbuyable;
    }

    /**
     * Ignores the values passed in and reads the heart amount again from UserInfoData, only while
     * logged on.
     */
    private ProfileChangedListener profileChangedListener = new ProfileChangedListener() {

        @Override
        public void onChangedProfile(String nickname, String userimg,
                                     String rank, String level, String levelimg, String levelname, String wincount, String score, String ticketamt, String hpoint) {
            if (MbizPlatformLib.isLoggedOn()) {
                my_total_heart.setText(MbizFunc.getHeartText(getActivity(), UserInfoData.getInstance().getTicketAmt()));

                showHideShareBtns();
            }
        }

        @Override
        public void onSetMarketVersion(String android_version, String android_versioncode) {

        }
    };

    /**
     * Fails fast with a ClassCastException naming the activity when the host does not implement
     * OnFragmentInteractionListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Destroys the ad and drops the three listeners, which keep referencing this fragment's views
     * while registered; they are registered again in the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAdView != null) mAdView.destroy();

        TicketShopData.getInstance().removeListener();
        HelloStoreData.getInstance().removeListener();

        UserInfoData.getInstance().removeOnChangedProfileListener(profileChangedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each tab passes the same index to the flipper and to selectedTabMenu so page and highlight
     * match.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_page_invite:
                vf.setDisplayedChild(0);
                selectedTabMenu(0);
                break;
            case R.id.btn_page_shop:
                vf.setDisplayedChild(1);
                selectedTabMenu(1);
                break;
            case R.id.btn_page_cti:
                vf.setDisplayedChild(2);
                selectedTabMenu(2);
                break;
        }
    }

    /**
     * The selected tab gets black text and a visible strip, and the others get grey text and an
     * invisible strip. An index outside 0 to 2 leaves all three grey.
     */
    private void selectedTabMenu(int position) {
        if (position == 0) {
            tv_pointstation_tab1.setTextColor(Color.parseColor("#000000"));
            strip_pointstation_tab1.setVisibility(View.VISIBLE);
        } else {
            tv_pointstation_tab1.setTextColor(Color.parseColor("#A9A9A9"));
            strip_pointstation_tab1.setVisibility(View.INVISIBLE);
        }

        if (position == 1) {
            tv_pointstation_tab2.setTextColor(Color.parseColor("#000000"));
            strip_pointstation_tab2.setVisibility(View.VISIBLE);
        } else {
            tv_pointstation_tab2.setTextColor(Color.parseColor("#A9A9A9"));
            strip_pointstation_tab2.setVisibility(View.INVISIBLE);
        }

        if (position == 2) {
            tv_pointstation_tab3.setTextColor(Color.parseColor("#000000"));
            strip_pointstation_tab3.setVisibility(View.VISIBLE);
        } else {
            tv_pointstation_tab3.setTextColor(Color.parseColor("#A9A9A9"));
            strip_pointstation_tab3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the URI it receives.
         */
        public void onFragmentInteraction(Uri uri);
    }

    private void showHideShareBtns() {
    }

}
