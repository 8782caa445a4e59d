/*
 * Shows a sign-up screen for a user who arrives from a social account and hands the chosen
 * nickname to the platform library. onCreateView fills the profile image, a network icon and a
 * prefilled nickname from the UserInfoData singleton. The sign-up button reads the edit field and
 * passes the name, with an empty inviter name, to confirmSignUp. confirmSignUp either shows a
 * notice and refocuses the field, or starts the terms-acceptance command through the library's UI
 * controller. The close button returns through MainActivity.backToFragment.
 */
package net.priterio.hmg.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.UserInfoData;

import java.util.ArrayList;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.customs.SoftKeyboardWatcher;
import net.priterio.hmg.ui.TypefaceButton;
import net.priterio.hmg.ui.TypefaceEditText;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.UIUtils;

public class MembershipWithSNSFragment extends Fragment implements View.OnClickListener {

    private static final int MIN_NICKNAME_LENGTH = 2;

    /**
     * These flags are static, so they are shared by every instance and outlive any single
     * fragment; onCreate resets the first two each time a new instance is created.
     */
    static boolean isOpenedTip = false;
    static boolean isOpenedTipInviter = false;
    static boolean canUseInviter = false;

    static Animation animFadeOut;

    Handler handler = new Handler();
    Handler handlerInviter = new Handler();

    boolean isCheckingRecommender = false; // 추천인 호출 중

    TypefaceButton btn_sign_up;

    View section_top;

    ImageView img_user_profile;
    ImageView img_sns_icon;
    TypefaceEditText edt_username;
    TypefaceTextView txt_username;
    TypefaceTextView txt_username_edit;

    LinearLayout tooltip_inviter;
    TypefaceTextView txt_tooltip_inviter;

    LinearLayout tooltip_username;

    TextView txt_term_conditions;

    public MembershipWithSNSFragment() {
    }

    /**
     * No arguments are set, because the fragment reads everything it shows from the UserInfoData
     * singleton.
     */
    public static Fragment newInstance() {
        MembershipWithSNSFragment fragment = new MembershipWithSNSFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The reset is needed because a static value left over from an earlier screen would
        // otherwise carry into this one; canUseInviter is not reset here.
        isOpenedTip = false;
        isOpenedTipInviter = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_membership_sns, container, false);

        img_user_profile = (ImageView)v.findViewById(R.id.img_user_profile);
        UIUtils.drawImage(getActivity(), img_user_profile, UserInfoData.getInstance().getUserImg(), true);

        img_sns_icon = (ImageView)v.findViewById(R.id.img_sns_icon);

        // The type stays 0 when the stored account type is empty; non-empty text must be numeric,
        // or Integer.valueOf throws NumberFormatException.
        int nSnsType = 0;

        if(!TextUtils.isEmpty(UserInfoData.getInstance().getAccounttype())) {
            nSnsType = Integer.valueOf(UserInfoData.getInstance().getAccounttype());
        }
        // The switch has no default, so a type matching none of the three constants leaves
        // img_sns_icon as the layout drew it.
        switch(nSnsType) {
            case Consts.AcccountType.FACEBOOK:
                UIUtils.drawImage(getActivity(), img_sns_icon, R.drawable.signin_icon_f, false);
                break;
            case Consts.AcccountType.GOOGLEPLUS:
                UIUtils.drawImage(getActivity(), img_sns_icon, R.drawable.signin_icon_g, false);
                break;
            case Consts.AcccountType.VK:
                UIUtils.drawImage(getActivity(), img_sns_icon, R.drawable.signin_icon_vk, false);
                break;
        }

        section_top = v.findViewById(R.id.section_top);

        edt_username = (TypefaceEditText)v.findViewById(R.id.edt_username);
        // The nickname from the profile is prefilled, so the user can sign up with it unchanged or
        // edit it first.
        edt_username.setText(UserInfoData.getInstance().getUserNick());

        tooltip_inviter = (LinearLayout) v.findViewById(R.id.tooltip_inviter);
        txt_tooltip_inviter = (TypefaceTextView) v.findViewById(R.id.txt_tooltip_inviter);

        txt_username = (TypefaceTextView)v.findViewById(R.id.txt_username);
        // The static name label is hidden; the name that gets submitted always comes from
        // edt_username.
        txt_username.setVisibility(View.INVISIBLE);

        txt_username_edit = (TypefaceTextView)v.findViewById(R.id.txt_username_edit);
        txt_username_edit.setText(getString(R.string.txt_username) + " : ");

        v.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).backToFragment();
            }
        });

        btn_sign_up = (TypefaceButton)v.findViewById(R.id.btn_sign_up);
        btn_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null text becomes "", which sends confirmSignUp into its empty-name branch; the
                // inviter name is always passed as an empty string from here.
                String strUsername = edt_username.getText() == null ? "" : edt_username.getText().toString();
                confirmSignUp(strUsername, "");
            }
        });

        txt_term_conditions = (TextView)v.findViewById(R.id.txt_term_conditions);
        txt_term_conditions.setLinksClickable(true);
        txt_term_conditions.setMovementMethod(LinkMovementMethod.getInstance());
        // String.format fills the two placeholders of the agreement text with anchors whose hrefs
        // are 'terms' and 'privacy'; the LinkMovementMethod set above lets those links receive
        // taps.
        UIUtils.setTextViewHTML(txt_term_conditions, String.format(getString(R.string.txt_agree_terms_and_privacy)
                , "<a href='terms'>" + getString(R.string.txt_terms) + "</a>"
                , "<a href='privacy'>" + getString(R.string.txt_privacy_policy) + "</a>")
        );

        SoftKeyboardWatcher sf = new SoftKeyboardWatcher(v);
        // Both keyboard callbacks are empty, so keyboard open and close events change nothing on
        // this screen.
        sf.addSoftKeyboardStateListener(new SoftKeyboardWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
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
     * The checks run in order: an empty name gets the enter-name notice, and a name that
     * UIUtils.isUsernameValid rejects gets the invalid-name notice. Otherwise the command is
     * started. For example, "" shows the first notice, and a valid name starts the command with
     * [name, ""].
     */
    private void confirmSignUp(String strUsername, String strInviterUsername) {
        if(strUsername == null || TextUtils.isEmpty(strUsername)) {
            UIUtils.showNoticeDialog(getActivity(), getActivity().getString(R.string.pa_title_notice)
                    , getActivity().getString(R.string.pa_msg_entername));
            edt_username.requestFocus();
            // The cursor is placed after the last character, so the user can keep typing where the
            // text ends.
            edt_username.setSelection(edt_username.getText().length());
        } else if(!UIUtils.isUsernameValid(strUsername)) {
            UIUtils.showNoticeDialog(getActivity(), getActivity().getString(R.string.pa_title_notice)
                    , getActivity().getString(R.string.pa_msg_invalidusername));
            edt_username.requestFocus();
            edt_username.setSelection(edt_username.getText().length());
        } else {
            // The list carries the username first and the inviter name second.
            ArrayList<String> arrArgs = new ArrayList();
            arrArgs.add(strUsername);
            arrArgs.add(strInviterUsername);

            // 209: sign-up command
            MbizPlatformLib.getInstance().getUIController().startCommand(Consts.Action.ACTION_ACCEPT_TERM_CONDITION, arrArgs);
        }
    }
}
