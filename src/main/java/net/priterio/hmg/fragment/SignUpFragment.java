/*
 * Shows an account sign-up form and checks its input before sending a sign-up request to the
 * platform library's UI controller. onCreateView inflates the layout, stores the input fields and
 * the two consent checkboxes in fields, and wires every tap handler. The click handlers and signup
 * later read those stored references. A create-account tap first compares the password with its
 * confirmation, then signup runs the remaining checks in a fixed order and stops at the first
 * failure with a notice dialog. Back and sign-in taps both leave through
 * LoginActivity.backToFragment. The host activity must implement OnFragmentInteractionListener.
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
import net.priterio.hmg.R;
import net.priterio.hmg.utils.UIUtils;

public class SignUpFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Transparent views laid over each consent row; a tap on either one toggles the matching
     * checkbox, so the whole row acts as its hit area.
     */
    View btnCover, btnCoverProtect;
    CheckBox chk_protect_userinfo, chk_termcondition;
    TextView term_condition_link, protect_userinfo_link;
    private EditText edtEmail, edtPass,
            edtUsername, edtConfirmPass, editRecommender;
    private Button btnCreateAccount;
    private LinearLayout pa_cpn_cover_layout;
    private String mParam1;
    private String mParam2;
    /**
     * Set to the host activity in onAttach and cleared in onDetach, so onButtonPressed only
     * forwards a URI while the fragment is attached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Fragments need a public no-argument constructor because the system re-creates them by
     * reflection; newInstance is the way to pass values in.
     */
    public SignUpFragment() {

    }

    /**
     * The values go into the arguments Bundle rather than fields, so they survive re-creation and
     * are read back in onCreate.
     */
    public static SignUpFragment newInstance(String param1, String param2) {
        SignUpFragment fragment = new SignUpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the bare constructor instead of
        // newInstance, so both params stay null in that case.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sign_up, container, false);
        pa_cpn_cover_layout = (LinearLayout) v.findViewById(R.id.pa_cpn_cover_layout);
        // hide the soft keyboard when the background is touched
        pa_cpn_cover_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any view attached to the window returns the same window token, so the email
                // field's token closes the keyboard wherever the focus is; returning false leaves
                // the touch unconsumed for other handlers.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtEmail.getWindowToken(), 0);
                return false;
            }
        });
        LinearLayout btnBack = (LinearLayout) v.findViewById(R.id.layout_back);
        term_condition_link = (TextView) v.findViewById(R.id.term_condition_link);
        protect_userinfo_link = (TextView) v.findViewById(R.id.protect_userinfo_link);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginActivity.backToFragment();
            }

        });
        edtUsername = (EditText) v.findViewById(R.id.frgm_signup_edt_nickname);
        edtEmail = (EditText) v.findViewById(R.id.frgm_signup_edt_email);
        edtPass = (EditText) v.findViewById(R.id.frgm_signup_edt_password);
        edtConfirmPass = (EditText) v.findViewById(R.id.frgm_signup_edt_confirmpass);
        editRecommender = (EditText)v.findViewById(R.id.frgm_signup_edt_recommender);
        btnCreateAccount = (Button) v.findViewById(R.id.frgm_signup_btn_createaccount);
        btnCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison uses the raw text, while signup receives trimmed values: "abc "
                // and "abc " match and "abc" is sent, but "abc " against "abc" fails here and
                // shows the mismatch dialog.
                if (edtPass.getText().toString().equals(edtConfirmPass.getText().toString())) {
                    signup(edtUsername.getText().toString().trim(),edtEmail.getText().toString().trim(), edtPass.getText().toString().trim(),editRecommender.getText().toString().trim());
                }
                else {
                    UIUtils.showNoticeDialog(getActivity(), getActivity().getString(R.string.pa_title_notice), getActivity().getString(R.string.pa_msg_invalidconfirmpass));
                }
            }
        });
        term_condition_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url_term resource is a format template filled with the device country and
                // then the app version, so its placeholders must expect those two arguments in
                // that order.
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
        chk_termcondition = (CheckBox)v.findViewById(R.id.frgm_signup_chk_term_and_condition);
        chk_protect_userinfo = (CheckBox)v.findViewById(R.id.frgm_signup_chk_protect_userinfo);
        btnCover = v.findViewById(R.id.frgm_signup_buttoncover_term_and_condition);
        btnCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick on a CheckBox flips its checked state and fires its listeners, just
                // as a direct tap on the box would.
                chk_termcondition.performClick();
            }
        });
        btnCoverProtect = v.findViewById(R.id.frgm_signup_buttoncover_protect_userinfo);
        btnCoverProtect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chk_protect_userinfo.performClick();
            }
        });
        TextView txtMoveToSignin = (TextView) v.findViewById(R.id.cpn_signup_txt_signin);
        txtMoveToSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.backToFragment();
            }
        });
        return v;
    }

    /**
     * Checks run in this order: email present, email valid, password valid, username present,
     * username valid, terms accepted, privacy accepted. Only the first failure shows a dialog and
     * nothing is sent. For example, an empty email with an empty name reports only the missing
     * email. The recommender is never checked, so an empty string is sent as it is.
     */
    private void signup(String username,String email, String password, String recommender) {
        if (email != null && !TextUtils.isEmpty(email)) {
            if (UIUtils.isEmailValid(email) == false) {
                UIUtils.showNoticeDialog(getActivity(),
                        getActivity().getString(R.string.pa_title_notice),
                        getActivity().getString(R.string.pa_msg_invalidemail));
            } else {
                if (UIUtils.isPasswordValid(password) == false) {
                    UIUtils.showNoticeDialog(getActivity(),
                            getActivity().getString(R.string.pa_title_notice),
                            getActivity().getString(R.string.pa_msg_invalidpass));
                }
                else {
                    if (username != null && !TextUtils.isEmpty(username)) {
                        if (UIUtils.isUsernameValid(username) == false) {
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
                            // The list is positional: username, email, password, recommender. The
                            // sign-up command receives the values in exactly this order.
                            ArrayList<String> params = new ArrayList<String>();
                            params.add(username);
                            params.add(email);
                            params.add(password);
                            params.add(recommender);
                            MbizPlatformLib.getInstance().getUIController()
                                    .startCommand(Consts.Action.AUTH_SCREEN_ACTION_SIGNUP, params);
                        }
                    } else {
                        UIUtils.showNoticeDialog(getActivity(),
                                getActivity().getString(R.string.pa_title_notice),
                                getActivity().getString(R.string.pa_msg_entername));
                    }

                }
            }
        } else {
            UIUtils.showNoticeDialog(getActivity(),
                    getActivity().getString(R.string.pa_title_notice),
                    getActivity().getString(R.string.pa_msg_enteremail));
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
        // The cast checks the host contract at attach time, so a host that does not implement the
        // listener fails right away with a message naming the activity.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
