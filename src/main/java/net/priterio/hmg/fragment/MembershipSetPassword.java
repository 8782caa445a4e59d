/*
 * Lets the current user set a password and, when their profile has no email, a recovery email, and
 * shows their nickname and image from UserInfoData. The save button collects the password and
 * either the typed or the stored email and hands both to setPassword. setPassword validates them
 * and sends the platform setPassword request behind a progress dialog. On success the stored email
 * is updated, and the closeapp argument chosen in newInstance decides whether the host activity
 * logs out or goes back to the previous fragment.
 */
package net.priterio.hmg.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.MessageData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.customs.SoftKeyboardWatcher;
import net.priterio.hmg.ui.HmgButtonGreen;
import net.priterio.hmg.ui.TypefaceEditText;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class MembershipSetPassword extends Fragment implements View.OnClickListener {
    private static final int MIN_NICKNAME_LENGTH = 2;
    /**
     * Argument key for the flag that newInstance stores; the success handler reads it back under
     * the same literal string.
     */
    private static final String CLOSEAPP = "closeapp";
    Handler handler = new Handler();
    TypefaceEditText edt_membership_password;
    TypefaceEditText edt_recovery_email;
    LinearLayout cover_cbx_show_password;
    CheckBox chk_show_pass;
    ImageView img_user_profile;
    TypefaceTextView txt_username;
    TypefaceTextView top_title;
    HmgButtonGreen btn_sign_up;
    RelativeLayout cover_recovery_email;
    View section_top;

    public MembershipSetPassword() {
        // Required empty public constructor
    }

    /**
     * Use this to create the fragment, because the success path calls getArguments(), which is
     * null for an instance built with only the empty constructor.
     */
    public static Fragment newInstance(boolean bClose) {
        MembershipSetPassword fragment = new MembershipSetPassword();
        Bundle args = new Bundle();
        args.putBoolean(CLOSEAPP, bClose);
        fragment.setArguments(args);
        return fragment;
    }

    static boolean canUseInviter = false;
    static boolean isOpenedTip = false;
    static boolean isOpenedTipInviter = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        isOpenedTip = false;
        isOpenedTipInviter = false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_membership_setpassword, container, false);

        img_user_profile = (ImageView) v.findViewById(R.id.img_user_profile);
        // The image and nickname are read from the shared UserInfoData once, when the view is
        // built.
        UIUtils.drawImage(getActivity(), img_user_profile, UserInfoData.getInstance().getUserImg(), true);
        section_top = v.findViewById(R.id.section_top);
        top_title = (TypefaceTextView) v.findViewById(R.id.top_title);
        top_title.setText(getString(R.string.txt_update_myaccount));
        edt_membership_password = (TypefaceEditText) v.findViewById(R.id.edt_membership_password);
        edt_recovery_email = (TypefaceEditText) v.findViewById(R.id.edt_recovery_email);
        cover_cbx_show_password = (LinearLayout) v.findViewById(R.id.cover_cbx_show_password);
        chk_show_pass = (CheckBox) v.findViewById(R.id.cbx_show_password);
        // Shows plain text when checked and masks it otherwise; the cursor is then moved to the
        // end so editing continues after the last character.
        chk_show_pass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (chk_show_pass.isChecked()) {
                    edt_membership_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    edt_membership_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                edt_membership_password.setSelection(edt_membership_password.getText().length());
            }
        });
        // Clicking the wrapper forwards a click to the checkbox, which toggles it and fires the
        // listener above.
        cover_cbx_show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chk_show_pass.performClick();
            }
        });
        cover_recovery_email = (RelativeLayout) v.findViewById(R.id.cover_recovery_email);
        // The recovery-email row appears only when the profile has no email; the save button uses
        // the same test to decide which email to send.
        if (!TextUtils.isEmpty(UserInfoData.getInstance().getUserEmail())) {
            cover_recovery_email.setVisibility(View.GONE);
        } else {
            cover_recovery_email.setVisibility(View.VISIBLE);
        }
        txt_username = (TypefaceTextView) v.findViewById(R.id.txt_username);
        txt_username.setText(UserInfoData.getInstance().getUserNick());
        v.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).backToFragment();

            }
        });

        btn_sign_up = (HmgButtonGreen) v.findViewById(R.id.btn_sign_up);
        btn_sign_up.setIconVisiblity(false);
        btn_sign_up.setTitle(getString(R.string.txt_save_changes));
        btn_sign_up.setTitleSize(14);
        btn_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String password = edt_membership_password.getText() == null ? "" : edt_membership_password.getText().toString();
                String email = "";
                // When an email is already stored the field is ignored and the stored value is
                // sent, so that value must also pass the email check in setPassword.
                if (TextUtils.isEmpty(UserInfoData.getInstance().getUserEmail())) {
                    email = edt_recovery_email.getText() == null ? "" : edt_recovery_email.getText().toString();
                } else {
                    email = UserInfoData.getInstance().getUserEmail();
                }
                setPassword(password, email);
            }
        });


        final View fview = v;
        SoftKeyboardWatcher sf = new SoftKeyboardWatcher(v);
        sf.addSoftKeyboardStateListener(new SoftKeyboardWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // Shifts the view up by the top section's height, read again each time the
                // keyboard opens.
                fview.animate().translationY(-section_top.getHeight());
            }

            @Override
            public void onSoftKeyboardClosed() {
                fview.animate().translationY(0);
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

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
    public void onClick(View v) {
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * The password is checked before the email, and a failure focuses the offending field with the
     * cursor at its end and sends nothing. For example, a valid password with an empty recovery
     * field shows the invalid-email notice and focuses that field.
     */
    private void setPassword(String password, final String email) {
        if (!UIUtils.isPasswordValid(password)) {
            UIUtils.showNoticeDialog(getActivity(), getActivity().getString(R.string.pa_title_notice), getActivity().getString(R.string.pa_msg_invalidpass));
            edt_membership_password.requestFocus();
            edt_membership_password.setSelection(edt_membership_password.getText().length());
            return;
        }
        if (TextUtils.isEmpty(email) || !UIUtils.isEmailValid(email)) {
            UIUtils.showNoticeDialog(getActivity(), getActivity().getString(R.string.pa_title_notice), getActivity().getString(R.string.pa_msg_invalidemail));
            edt_recovery_email.requestFocus();
            edt_recovery_email.setSelection(edt_recovery_email.getText().length());
            return;
        }

        UIUtils.showProgressBar(getContext());
        MbizPlatformLib.getInstance().setPassword(new MbizResponseHandler() {
            @Override
            public void onCompleted(int resultCode, JSONObject jsonData) {
                // The progress dialog is closed on every reply before the result is read.
                UIUtils.closeProgressBar();

                if (resultCode == 1) {
                    // On success the "hmg_general" preference is set to false and the email is
                    // saved to UserInfoData, which this screen reads to decide whether to show the
                    // recovery row.
                    PreferenceUtil.setBooleanPreference("hmg_general", false);
                    UserInfoData.getInstance().setUserEmail(email);

                    // A true closeapp flag calls logoutHMGWithoutConfirm; false calls
                    // backToFragment and then reloads messages.
                    boolean bClose = getArguments().getBoolean("closeapp", false);
                    if (bClose) {
                        ((MainActivity) getActivity()).logoutHMGWithoutConfirm();
                    } else {
                        ((MainActivity) getActivity()).backToFragment();
                        MessageData.getInstance().loadMessages(false, false, true);
                    }
                } else if (jsonData.has("message")) {
                    UIUtils.showNoticeDialog(getContext(), getString(R.string.pa_title_notice), jsonData.optString("message"));
                }

            }

        }, password, email);
    }


}
