/*
 * Drives a sign-up screen where the user picks a nickname, with buttons that hand off to a sign-in
 * transition or to social logins (Facebook, the library's loginWithGP, VK) through the host
 * MainActivity. onCreate loads animations into static fields, onCreateView binds views and click
 * handlers, onViewCreated attaches the nickname watcher, and onResume and onStop start and clear
 * the animations. Each edit that leaves two or more characters schedules a delayed server check of
 * the nickname, and its reply sets the shared canUseNickname flag and the tip icon. The sign-up
 * button then runs its checks in a fixed order against that flag and issues the platform sign-up
 * command only when every check passes.
 */
package net.priterio.hmg.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;

import java.util.ArrayList;
import java.util.Arrays;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.customs.SoftKeyboardWatcher;
import net.priterio.hmg.ui.TypefaceButton;
import net.priterio.hmg.ui.TypefaceEditText;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class MembershipFragment extends Fragment implements View.OnClickListener {
    /**
     * Minimum length that triggers a nickname check; both the text watcher and the delayed check
     * compare against it, so a one-character name never reaches the server.
     */
    private static final int MIN_NICKNAME_LENGTH = 2;
    /**
     * These animations are static, so every instance of this fragment shares them; onCreate
     * reloads all four each time an instance is created.
     */
    static Animation animFadeOut;
    static Animation animRotateUp;
    static Animation animMoveUp;
    static Animation animHeadMove;
    /**
     * Set true only by a check reply that reports the current text as free, and cleared each time
     * a check request is sent. It is static and not reset in onCreate, so a new instance sees the
     * previous instance's value until its own first check runs.
     */
    static boolean canUseNickname = false;
    static boolean canUseInviter = false;
    static boolean isOpenedTip = false;
    static boolean isOpenedTipInviter = false;
    RelativeLayout rl_sns_layout;
    ImageView btn_sns_close;
    ImageView btn_sns_open;
    ImageView signin_monster_hand;
    ImageView signup_shell;
    ImageView iv_monster_head;
    TypefaceButton btn_sign_up;
    RelativeLayout rl_tooltip_close_btn;
    RelativeLayout rl_tooltip_layout;
    TextView txt_term_conditions;
    View section_top;


    /**
     * Runs the delayed nickname check; checkDuplicatedNick removes any queued run before posting
     * again, which gives the debounce.
     */
    Handler handler = new Handler();
    Handler handlerInviter = new Handler();

    /**
     * True from the moment a check is scheduled until a server reply arrives; signup refuses to
     * proceed while it is set and the field is non-empty.
     */
    boolean isCheckingNickname = false;
    boolean isCheckingRecommender = false;

    TypefaceEditText edt_membership_username;
    TypefaceTextView txt_inuse;
    TypefaceTextView txt_tooltip_username;
    LinearLayout cover_tipicon;
    ImageButton ibtn_tipicon;
    ProgressBar prg_username;
    LinearLayout tooltip_username;

    public MembershipFragment() {
        // Required empty public constructor
    }

    public static Fragment newInstance() {
        MembershipFragment fragment = new MembershipFragment();
        return fragment;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        animFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        animRotateUp = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_updown);
        // Fill-after with fill enabled keeps the animation's end state on screen when it finishes
        // instead of snapping back to the start.
        animRotateUp.setFillAfter(true);
        animRotateUp.setFillEnabled(true);

        animMoveUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_updown);
        // The slide eases in and out through the accelerate/decelerate interpolator.
        animMoveUp.setInterpolator(AnimationUtils.loadInterpolator(getActivity(), android.R.anim.accelerate_decelerate_interpolator));

        animHeadMove = AnimationUtils.loadAnimation(getActivity(), R.anim.monster_head_move);
        animHeadMove.setFillAfter(true);
        animHeadMove.setFillEnabled(true);

        // Reset on every creation because these flags are static and would otherwise carry over
        // from an earlier instance.
        isOpenedTip = false;
        isOpenedTipInviter = false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_membership, container, false);

        section_top = v.findViewById(R.id.section_top);
        txt_inuse = (TypefaceTextView) v.findViewById(R.id.txt_inuse);
        edt_membership_username = (TypefaceEditText) v.findViewById(R.id.edt_membership_username);
        cover_tipicon = (LinearLayout) v.findViewById(R.id.cover_tipicon);
        ibtn_tipicon = (ImageButton) v.findViewById(R.id.ibtn_tipicon);
        tooltip_username = (LinearLayout) v.findViewById(R.id.tooltip_username);
        txt_tooltip_username = (TypefaceTextView) v.findViewById(R.id.txt_tooltip_username);
        prg_username = (ProgressBar) v.findViewById(R.id.prg_username);


        rl_sns_layout = (RelativeLayout) v.findViewById(R.id.rl_sns_layout);

        // Closing goes through the host activity, so this fragment has to be attached to a
        // MainActivity or the cast throws.
        v.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).closeApp();
            }
        });

        rl_tooltip_layout = (RelativeLayout) v.findViewById(R.id.rl_tooltip_layout);

        rl_tooltip_close_btn = (RelativeLayout) v.findViewById(R.id.rl_tooltip_close_btn);
        rl_tooltip_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_tooltip_layout.setVisibility(View.GONE);
            }
        });

        btn_sign_up = (TypefaceButton) v.findViewById(R.id.btn_sign_up);
        btn_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recommender is always an empty string here, so the recommender branch in
                // signup is never taken from this button.
                String username = edt_membership_username.getText() == null ? "" : edt_membership_username.getText().toString();
                String recommender = "";
                signup(username, recommender);
            }
        });

        signin_monster_hand = (ImageView) v.findViewById(R.id.signin_monster_hand);
        signup_shell = (ImageView) v.findViewById(R.id.signup_shell);
        iv_monster_head = (ImageView) v.findViewById(R.id.iv_monster_head);

        txt_term_conditions = (TextView) v.findViewById(R.id.txt_term_conditions);

        txt_term_conditions.setLinksClickable(true);
        txt_term_conditions.setMovementMethod(LinkMovementMethod.getInstance());
        // Formats two anchor tags, with hrefs terms and privacy, into the localized agreement
        // sentence; the LinkMovementMethod set above is what lets taps on those links register.
        UIUtils.setTextViewHTML(txt_term_conditions, String.format(getString(R.string.txt_agree_terms_and_privacy), "<a href='terms'>" + getString(R.string.txt_terms) + "</a>", "<a href='privacy'>" + getString(R.string.txt_privacy_policy) + "</a>"));


        btn_sns_close = (ImageView) v.findViewById(R.id.btn_sns_close);
        btn_sns_close.setOnClickListener(this);

        btn_sns_open = (ImageView) v.findViewById(R.id.btn_sns_open);
        btn_sns_open.setOnClickListener(this);

        v.findViewById(R.id.btn_signinup_hmg).setOnClickListener(this);
        v.findViewById(R.id.btn_signinup_facebook).setOnClickListener(this);
        v.findViewById(R.id.btn_signinup_gplus).setOnClickListener(this);
        v.findViewById(R.id.btn_signinup_vk).setOnClickListener(this);


        final View fview = v;
        // While the soft keyboard is open the whole view is animated up by a fixed 200 pixels, and
        // it is animated back to 0 when the keyboard closes.
        SoftKeyboardWatcher sf = new SoftKeyboardWatcher(v);
        sf.addSoftKeyboardStateListener(new SoftKeyboardWatcher.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                fview.animate().translationY(-200);
            }

            @Override
            public void onSoftKeyboardClosed() {
                fview.animate().translationY(0);
            }
        });

        // Pressing Enter resets the translation at once; returning false in both branches leaves
        // the key to the field's normal handling.
        edt_membership_username.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    fview.animate().translationY(0);
                    return false;
                }
                return false;
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Called after onCreateView has returned, so every view the watcher touches is already
        // bound.
        setTouchListenerForUsername();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The animations restart from the beginning on each resume because onStop clears them.
        signin_monster_hand.startAnimation(animRotateUp);
        signup_shell.startAnimation(animMoveUp);
        iv_monster_head.startAnimation(animHeadMove);


        // After 500 ms asks the host activity to hide its splash; any exception, such as a null
        // activity after detaching or a host that is not a MainActivity, is caught and ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                //hide from mainactivity
                try {
                    MainActivity activity = (MainActivity) getActivity();
                    activity.hideSplash();
                } catch (Exception e) {
                }

            }
        }, 500);

    }


    @Override
    public void onStop() {
        super.onStop();

        signin_monster_hand.clearAnimation();
        signup_shell.clearAnimation();
        iv_monster_head.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signinup_hmg:
                ((MainActivity) getActivity()).transitToSignIn();
                break;
            case R.id.btn_signinup_facebook:
                // The Facebook counter on MainActivity is reset before each attempt, and the login
                // requests the public_profile, user_friends and email read permissions.
                MainActivity.FACEBOOK_LOGIN_COUNT = 0;
                LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "user_friends", "email"));
                break;
            case R.id.btn_signinup_gplus:
                MbizPlatformLib.getInstance().loginWithGP();
                break;
            case R.id.btn_signinup_vk:
                ((MainActivity) getActivity()).vkLogin();
                break;

            // The social panel and its open button are toggled as a pair, so after either click
            // exactly one of them is visible.
            case R.id.btn_sns_close:
                rl_sns_layout.setVisibility(View.GONE);
                btn_sns_open.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_sns_open:
                rl_sns_layout.setVisibility(View.VISIBLE);
                btn_sns_open.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * The checks run in a fixed order and the first failure wins: a pending check, an empty name,
     * an invalid format, a taken name, then an unverified recommender. For example, typing "ab"
     * and tapping within the 1000 ms delay shows the checking toast, because isCheckingNickname is
     * already true and the field is non-empty.
     */
    private void signup(String username, String recommender) {
        // Reads the field directly rather than the username argument; from the sign-up button both
        // come from the same field.
        if (edt_membership_username.getText().length() > 0 && isCheckingNickname) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.txt_checking_nickname), Toast.LENGTH_SHORT).show();
        } else if (username == null || TextUtils.isEmpty(username)) {
            UIUtils.showNoticeDialog(getActivity(), getActivity().getString(R.string.pa_title_notice), getActivity().getString(R.string.pa_msg_entername));
        } else if (!UIUtils.isUsernameValid(username)) {
            UIUtils.showNoticeDialog(getActivity(), getActivity().getString(R.string.pa_title_notice), getActivity().getString(R.string.pa_msg_invalidusername));
        } else if (!canUseNickname) {
            UIUtils.showNoticeDialog(getActivity(), getActivity().getString(R.string.pa_title_notice), getActivity().getString(R.string.msg_exist_nickname));
        } else if (!TextUtils.isEmpty(recommender) && !canUseInviter) {
            UIUtils.showNoticeDialog(getActivity(), getActivity().getString(R.string.pa_title_notice), getActivity().getString(R.string.msg_recommender_nick_not_correct));
        } else {
            // The command list carries the username twice, then two empty strings, then the
            // recommender, in that order.
            ArrayList<String> param = new ArrayList<>();
            param.add(username);
            param.add(username);
            param.add("");
            param.add("");
            param.add(recommender);
            // 202: sign up by username
            MbizPlatformLib.getInstance().getUIController().startCommand(Consts.Action.AUTH_SCREEN_ACTION_SIGNUP, param);
        }
    }

    /**
     * Swaps the tip icon for the spinner, then removes any queued check and posts a new one 1000
     * ms out. Typing "ab", "abc" and "abcd" in quick succession therefore sends one request, for
     * "abcd".
     */
    private void checkDuplicatedNick() {
        ibtn_tipicon.setVisibility(View.GONE);
        prg_username.setVisibility(View.VISIBLE);
        txt_inuse.setVisibility(View.GONE);
        isCheckingNickname = true;
        handler.removeCallbacks(runCheckDupNickname);
        handler.postDelayed(runCheckDupNickname, 1000);
    }

    private void checkValidRecommender() {
        isCheckingRecommender = true;


    }

    /**
     * Re-reads the field when it runs, so it checks the text as it is now rather than as it was
     * when scheduled. If the text has dropped below the minimum by then, no request is sent and
     * the flags are left as they are.
     */
    Runnable runCheckDupNickname = new Runnable() {
        @Override
        public void run() {
            String nick = edt_membership_username.getText().toString();
            if (!TextUtils.isEmpty(nick) && nick.length() >= MIN_NICKNAME_LENGTH) {
                // Cleared before sending, so it stays false unless this reply reports the name as
                // free.
                canUseNickname = false;
                MbizPlatformLib.getInstance().checkDuplicatedNickname(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject jsonData) {
                        // Any reply clears the checking flag and, on a failure, the spinner. Only
                        // result code 1 is read.
                        isCheckingNickname = false;
                        if (resultCode != 1) prg_username.setVisibility(View.GONE);
                        if (resultCode == 1) {
                            // The reply is applied only when its nickname equals the current text,
                            // so a late answer for an earlier string changes no icon and leaves
                            // canUseNickname false.
                            if (jsonData.has("nickname") && !TextUtils.isEmpty(edt_membership_username.getText()) && edt_membership_username.getText().toString().equals(jsonData.optString("nickname"))) {
                                //not existed nickname
                                if (jsonData.optString("isexist").equals("2")) {
                                    ibtn_tipicon.setImageResource(R.drawable.btn_confirm);
                                    ibtn_tipicon.setVisibility(View.VISIBLE);
                                    prg_username.setVisibility(View.GONE);
                                    txt_inuse.setVisibility(View.GONE);
                                    txt_tooltip_username.setText(getString(R.string.txt_tip_username_valid));

                                    canUseNickname = true;
                                }
                                //existed nick name
                                else {
                                    // Reached for any isexist value other than "2", including a
                                    // missing key, because optString returns an empty string in
                                    // that case.
                                    ibtn_tipicon.setImageResource(R.drawable.icon_error);
                                    ibtn_tipicon.setVisibility(View.VISIBLE);
                                    prg_username.setVisibility(View.GONE);
                                    txt_inuse.setVisibility(View.VISIBLE);
                                    txt_tooltip_username.setText(getString(R.string.txt_tip_username_invalid));

                                    canUseNickname = false;
                                }
                            }
                        }
                    }
                }, nick);

            }
        }

    };

    /**
     * Tapping the tip-icon area opens the tooltip panel that the close button wired in
     * onCreateView hides again.
     */
    private void setTouchListenerForUsername() {
        cover_tipicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_tooltip_layout.setVisibility(View.VISIBLE);
            }
        });


        edt_membership_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A length of 2 or more schedules a check, exactly 1 shows the error icon and the
                // format message, and 0 restores the help icon. The 1 and 0 branches do not cancel
                // a queued check, but that run re-reads the text and skips the request.
                if (s.length() >= MIN_NICKNAME_LENGTH) {
                    checkDuplicatedNick();
                } else if (s.length() == 1) {
                    ibtn_tipicon.setImageResource(R.drawable.icon_error);
                    ibtn_tipicon.setVisibility(View.VISIBLE);
                    txt_tooltip_username.setText(getString(R.string.pa_msg_invalidusername));
                    prg_username.setVisibility(View.GONE);
                    txt_inuse.setVisibility(View.GONE);
                } else {
                    ibtn_tipicon.setImageResource(R.drawable.selector_edittext_help);
                    ibtn_tipicon.setVisibility(View.VISIBLE);
                    txt_tooltip_username.setText(getString(R.string.txt_tip_username));
                    prg_username.setVisibility(View.GONE);
                    txt_inuse.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
}
