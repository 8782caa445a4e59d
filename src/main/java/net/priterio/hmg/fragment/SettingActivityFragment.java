/*
 * Builds a settings screen with three on/off switches (push, game sound, friend requests), a
 * language spinner, an app version label and buttons for withdrawal, back and coupon entry. Each
 * switch is read from SettingManagerPreference when the view is created. Its current state is kept
 * in the ImageView tag, which the click handlers read to decide the new state. Push and sound
 * changes are submitted at once, while the friend request switch flips only after the platform
 * library reports success in a callback. The host activity must implement
 * OnFragmentInteractionListener, which receives button codes from a returned activity result
 * before the host is finished.
 */
package net.priterio.hmg.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.flurry.android.FlurryAgent;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.priterio.mbizlib.platformlib.manager.SettingManagerPreference;

import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class SettingActivityFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ImageView iv_push_toggle;
    ImageView iv_sound_toggle;
    TypefaceTextView txt_app_version;
    ImageView iv_friend_request_toggle;
    /**
     * Static, so it is shared by every instance. It holds the friend request value sent last, "2"
     * for off and "1" for on, and the response callback reads it back to set the switch.
     */
    static String bReceive;
    View rl_push_on_off;
    View rl_sound_on_off;
    View rl_friend_request_on_off;
    /**
     * Stays false until the spinner's first selection event, so that event can tell a layout-time
     * "system" selection from a user's choice.
     */
    boolean bChangedLocale = false;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public static Fragment newInstance(String param1, String param2) {
        SettingActivityFragment fragment = new SettingActivityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SettingActivityFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting, container, false);

        iv_push_toggle = (ImageView) v.findViewById(R.id.iv_push_toggle);
        // The tag is set before setToggle so it is never null. setToggle then overwrites it with
        // the real state from preferences.
        iv_push_toggle.setTag(R.drawable.switch_on);

        //  Push notification Check
        if (SettingManagerPreference.getSettingPushNotification() == SettingManagerPreference.SETTING_TURN_ON) {
            setToggle(iv_push_toggle, true);
        } else {
            setToggle(iv_push_toggle, false);
        }

        rl_push_on_off = v.findViewById(R.id.rl_push_on_off);
        rl_push_on_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag, not the drawable, records the state. A tag of switch_on means the
                // switch is on, so a click turns it off and submits false.
                if (iv_push_toggle.getTag().equals(R.drawable.switch_on)) {
                    setToggle(iv_push_toggle, false);
                    MbizPlatformLib.getInstance().submitSettingPushNotification(false);
                } else {
                    setToggle(iv_push_toggle, true);
                    MbizPlatformLib.getInstance().submitSettingPushNotification(true);
                }
            }
        });

        iv_sound_toggle = (ImageView) v.findViewById(R.id.iv_sound_toggle);
        iv_sound_toggle.setTag(R.drawable.switch_on);

        //  Sound Check
        if (SettingManagerPreference.getSettingGameSound() == SettingManagerPreference.SETTING_TURN_ON) {
            setToggle(iv_sound_toggle, true);
        } else {
            setToggle(iv_sound_toggle, false);
        }

        rl_sound_on_off = v.findViewById(R.id.rl_sound_on_off);
        rl_sound_on_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_sound_toggle.getTag().equals(R.drawable.switch_on)) {
                    setToggle(iv_sound_toggle, false);
                    MbizPlatformLib.getInstance().submitSettingGameSound(false);
                } else {
                    setToggle(iv_sound_toggle, true);
                    MbizPlatformLib.getInstance().submitSettingGameSound(true);
                }
            }
        });


        iv_friend_request_toggle = (ImageView) v.findViewById(R.id.iv_friend_request_toggle);
        iv_friend_request_toggle.setTag(R.drawable.switch_on);
        //  친구신청 받기 Check
        if (SettingManagerPreference.getSettingFriendRequest() == SettingManagerPreference.SETTING_TURN_ON) {
            setToggle(iv_friend_request_toggle, true);
        } else {
            setToggle(iv_friend_request_toggle, false);
        }

        rl_friend_request_on_off = v.findViewById(R.id.rl_friend_request_on_off);
        rl_friend_request_on_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request value is the opposite of the current state: an on switch sends "2"
                // to turn it off, and an off switch sends "1".
                if (iv_friend_request_toggle.getTag().equals(R.drawable.switch_on)) {
                    bReceive = "2";
                } else {
                    bReceive = "1";
                }

                MbizPlatformLib.getInstance().setSettingReceiveFriendInvites(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int result, JSONObject resultData) {

                        // A result of 1 counts as success. Only then is the switch flipped, saved
                        // and copied into UserInfoData, so a failed call leaves the switch as it
                        // was.
                        if (result == 1) {

                            setToggle(iv_friend_request_toggle, !bReceive.equals("2"));
                            MbizPlatformLib.getInstance().submitSettingFriendRequest(!bReceive.equals("2"));

                            //  Store to UserInfoData
                            UserInfoData.getInstance().setUserFriendRequestYN(bReceive.equals("2") ? "2" : "1");
                        } else {
                            // On failure a dialog appears only if the response carries a message
                            // field; otherwise nothing is shown.
                            if (resultData.has("message")) {
                                UIUtils.showNoticeDialog(getActivity(), getString(R.string.pa_title_notice), resultData.optString("message"));
                            }
                        }
                    }
                }, bReceive);
            }
        });
        // Runs after the preference check above and overrides it, so the switch ends up reflecting
        // UserInfoData, where any value but "2" shows as on.
        setToggle(iv_friend_request_toggle, !UserInfoData.getInstance().getUserFriendRequestYN().equals("2"));


        Spinner spinner = (Spinner) v.findViewById(R.id.language_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.language, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // lang is indexed by spinner position, so R.array.language_code must list its
                // codes in the same order as the labels in R.array.language.
                String[] lang = getResources().getStringArray(R.array.language_code);
                String myLang = SettingManagerPreference.getSettingLanguage("system");
                // The spinner reports a selection when it is first laid out. If that first
                // selection is "system", it is skipped. Either way bChangedLocale is set, so any
                // later choice of "system" goes through.
                if (lang[position].equals("system") && !bChangedLocale) {
                    // skip on create
                    bChangedLocale = true;
                } else {
                    bChangedLocale = true;
                    // changeSettingLanguage is called only when the chosen code differs, ignoring
                    // case, from the stored one. Reselecting the current language therefore does
                    // nothing.
                    if (!myLang.equalsIgnoreCase(lang[position])) {
                        MbizPlatformLib.getInstance().changeSettingLanguage(lang[position]);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Moves the spinner to the stored language code, and setSelection then fires
        // onItemSelected above. If no code matches, the spinner keeps its default position.
        String mylang = SettingManagerPreference.getSettingLanguage("system");
        String[] lang = getResources().getStringArray(R.array.language_code);
        for (int i = 0; i < lang.length; i++) {
            if (lang[i].equalsIgnoreCase(mylang)) {
                spinner.setSelection(i);
                break;
            }
        }

        v.findViewById(R.id.layout_back).setOnClickListener(this);
        v.findViewById(R.id.setting_layout_editprofile).setOnClickListener(this);
        v.findViewById(R.id.setting_layout_memberout).setOnClickListener(this);
        v.findViewById(R.id.ll_set_profile).setOnClickListener(this);
        v.findViewById(R.id.ll_coupon).setOnClickListener(this);

        /** version **/
        String versionName = null;
        // If the package lookup fails, versionName stays null and the label below is built with
        // that null value.
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        txt_app_version = (TypefaceTextView) v.findViewById(R.id.txt_app_version);

        txt_app_version.setText(getString(R.string.app_name) + " " + String.format(getString(R.string.txt_setting_version), versionName));

        return v;
    }

    /**
     * Keeps the tag and the background in step. The click handlers read only the tag, so both must
     * be set together.
     */
    public void setToggle(ImageView view, boolean show) {
        if (!show) {
            view.setTag(R.drawable.switch_off);
            view.setBackgroundResource(R.drawable.switch_off);
        } else {
            view.setTag(R.drawable.switch_on);
            view.setBackgroundResource(R.drawable.switch_on);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.setting_layout_memberout:
                UIUtils.showConfirmDialog(getActivity(), getString(R.string.txt_setting_memberout), getString(R.string.pa_text_withdrawal_confirm), getString(R.string.str_cancel), getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { // CANCEL
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { // OK
                        try {
                            // Withdrawal is called first and the Adjust and Flurry events follow.
                            // Any exception from these three calls is swallowed, so the dialog
                            // closes without error.
                            MbizPlatformLib.getInstance().Withdrawal();
                            AdjustEvent event = new AdjustEvent("ADJUST_EVENT_TOKEN");
                            Adjust.trackEvent(event);
                            FlurryAgent.logEvent("Cancel_Membership");
                        } catch (Exception ignored) {
                        }
                    }
                });
                break;
            case R.id.layout_back:
                // Finishing the host closes the whole settings screen, not only this fragment.
                getActivity().finish();
                break;
            case R.id.ll_coupon:
                UIUtils.showRegisterCoupon(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only request code 101 with RESULT_OK is handled. BUTTON_KEY values 1000 and 1001 are
            // passed to the listener and the host is then finished; any other value is ignored.
            if (requestCode == 101) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    int value = extras.getInt("BUTTON_KEY");
                    if (value == 1000) {
                        mListener.onFragmentInteraction(1000);
                        getActivity().finish();
                    } else if (value == 1001) {
                        mListener.onFragmentInteraction(1001);
                        getActivity().finish();
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails fast: a host that does not implement the listener gets a
            // ClassCastException naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity it has left.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int value);
    }

}
