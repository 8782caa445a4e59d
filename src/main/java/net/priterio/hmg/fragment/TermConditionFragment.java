/*
 * Shows a form for a nickname, an optional recommender and two consent checkboxes, and sends an
 * accept-terms command to the platform library's UI controller once the nickname is valid and both
 * boxes are checked. onCreateView stores the views in fields and wires the handlers; signup reads
 * those fields when create-account is tapped. The back button works in either of two hosts, and
 * onBackPressed sends a deny-terms command only while hasConfirmButton is true. The host activity
 * must implement OnFragmentInteractionListener.
 */
package net.priterio.hmg.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;

import java.util.ArrayList;

import net.priterio.hmg.LoginActivity;
import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.utils.UIUtils;

public class TermConditionFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    CheckBox chk_protect_userinfo, chk_termcondition;
    TextView term_condition_link, protect_userinfo_link;
    private Button btnCreateAccount;
    /**
     * Row-wide tap areas over the consent labels; each one forwards its taps to the matching
     * checkbox.
     */
    private LinearLayout buttoncover_term_and_condition,buttoncover_protect_userinfo;
    private LinearLayout pa_cpn_cover_layout;
    private String mParam1;
    private String mParam2;
    private EditText editNickname, editRecommender;
    private OnFragmentInteractionListener mListener;
    /**
     * Starts as false, and onBackPressed reads it to decide whether a back press also sends the
     * deny-terms command.
     */
    private boolean hasConfirmButton = false;
    public TermConditionFragment() {

    }

    /**
     * The two values are stored in the arguments Bundle so they survive re-creation of the
     * fragment and are read back in onCreate.
     */
    public static TermConditionFragment newInstance(String param1, String param2) {
        TermConditionFragment fragment = new TermConditionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The params stay null when the fragment was built with the bare constructor, because
        // getArguments() then returns null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_term_condition, container, false);
        buttoncover_term_and_condition = (LinearLayout)v.findViewById(R.id.frgm_signup_buttoncover_term_and_condition);
        buttoncover_protect_userinfo = (LinearLayout)v.findViewById(R.id.frgm_signup_buttoncover_protect_userinfo);
        LinearLayout btnBack = (LinearLayout) v.findViewById(R.id.layout_back);
        term_condition_link = (TextView) v.findViewById(R.id.term_condition_link);
        protect_userinfo_link = (TextView) v.findViewById(R.id.protect_userinfo_link);
        editNickname = (EditText) v.findViewById(R.id.frgm_signup_edt_nickname);
        editRecommender = (EditText) v.findViewById(R.id.frgm_signup_edt_recommender);
        chk_termcondition = (CheckBox) v.findViewById(R.id.frgm_signup_chk_term_and_condition);
        chk_protect_userinfo = (CheckBox) v.findViewById(R.id.frgm_signup_chk_protect_userinfo);
        pa_cpn_cover_layout = (LinearLayout) v.findViewById(R.id.pa_cpn_cover_layout);
        // hide the soft keyboard when the background is touched
        pa_cpn_cover_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The recommender field's window token is the same as that of any other view in
                // the window, so it closes the keyboard whichever field has focus; returning false
                // lets the touch continue to other handlers.
                imm.hideSoftInputFromWindow(editRecommender.getWindowToken(), 0);
                return false;
            }
        });
        // The host may be MainActivity or LoginActivity; each pops its own back stack.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The MainActivity host is reached through its instance method, while
                // LoginActivity is reached through a static method.
                if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).backToFragment();
                else LoginActivity.backToFragment();
            }

        });
        buttoncover_term_and_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the checkbox and runs its click listeners, the same as a
                // direct tap on it.
                chk_termcondition.performClick();
            }
        });
        buttoncover_protect_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chk_protect_userinfo.performClick();
            }
        });
        term_condition_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url_term template is filled with the device country followed by the app
                // version, so its placeholders must take those two values in that order.
                UIUtils.showWebDialog(getActivity(),
                        getString(R.string.pa_text_term_and_condition),
                        String.format(getString(R.string.url_term),
                                MbizPlatformLib.getInstance().getDeviceCountry(),
                                MbizPlatformLib.getInstance().getAppVersion()));
            }
        });
        protect_userinfo_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.showWebDialog(getActivity(),
                        getString(R.string.pa_text_protect_userinfo),
                        String.format(getString(R.string.url_protect_userinfo),
                                MbizPlatformLib.getInstance().getDeviceCountry(),
                                MbizPlatformLib.getInstance().getAppVersion()));
            }
        });
        btnCreateAccount = (Button)v.findViewById(R.id.frgm_signup_btn_createaccount);
        btnCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup();
            }
        });
        return v;
    }

    /**
     * The nickname is checked first for presence, then for validity, then the terms box, then the
     * privacy box. Only the first failing check shows a notice, and nothing is sent. For example,
     * an empty nickname with both boxes unchecked reports only the missing name. The recommender
     * is not checked and may be sent as an empty string.
     */
    private void signup() {
        String nickname = editNickname.getText().toString().trim();
        if (nickname != null && !TextUtils.isEmpty(nickname))
        {
            if (UIUtils.isUsernameValid(nickname) == false) {
                UIUtils.showNoticeDialog(getActivity(),
                        getActivity().getString(R.string.pa_title_notice),
                        getActivity().getString(R.string.pa_msg_invalidusername));
            }
            else if (!chk_termcondition.isChecked()) {
                UIUtils.showNoticeDialog(getActivity(),
                        getActivity().getString(R.string.pa_title_notice),
                        getActivity().getString(R.string.pa_msg_require_accept_termcondition));
            }
            else if (!chk_protect_userinfo.isChecked()) {
                UIUtils.showNoticeDialog(getActivity(),
                        getActivity().getString(R.string.pa_title_notice),
                        getActivity().getString(R.string.pa_msg_require_accept_protect_userinfo));
            }
            else {

                // The list is positional: the trimmed nickname first, then the trimmed
                // recommender. The nickname is read again from the field, which gives the same
                // value as the local variable because nothing changes in between.
                ArrayList<String> params = new ArrayList<String>();
                params.add(editNickname.getText().toString().trim());
                params.add(editRecommender.getText().toString().trim());
                MbizPlatformLib.getInstance().getUIController().startCommand(Consts.Action.ACTION_ACCEPT_TERM_CONDITION, params);
            }
        }
        else {
            UIUtils.showNoticeDialog(getActivity(),
                    getActivity().getString(R.string.pa_title_notice),
                    getActivity().getString(R.string.pa_msg_entername));
        }
    }

    public void onBackPressed() {
        if (hasConfirmButton) {
            // The deny command is sent with null instead of a parameter list; when the flag is
            // false, this method does nothing.
            MbizPlatformLib.getInstance().getUIController().startCommand(Consts.Action.ACTION_DENY_TERM_CONDITION, null);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here with a ClassCastException
            // naming the activity, rather than later when onButtonPressed runs.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes onButtonPressed do nothing after detach, so the fragment
        // stops calling into the old host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
