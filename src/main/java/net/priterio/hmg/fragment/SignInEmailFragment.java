/*
 * Shows an email and password sign-in form with animated artwork, and hands a non-empty, trimmed
 * email and password to the platform library's UI controller as a sign-in command. Animations are
 * loaded into static fields in onCreate, started in onResume and cleared in onStop. While the soft
 * keyboard is open, the whole form is shifted up, and touching the cover layout hides the
 * keyboard.
 */
package net.priterio.hmg.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;

import java.util.ArrayList;

import net.priterio.hmg.LoginActivity;
import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.customs.SoftKeyboardWatcher;
import net.priterio.hmg.ui.TypefaceButton;
import net.priterio.hmg.utils.UIUtils;

/**
 * Email sign-in form. The host (MainActivity or LoginActivity) must implement
 * OnFragmentInteractionListener; the close button goes back in either.
 */
public class SignInEmailFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    // SignIn Button
    private TypefaceButton btnSignin;
    private EditText edtEmail;
    private EditText edtPass;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    View section_top;
    ImageView iv_monster_head;
    ImageView signin_monster_hand;
    ImageView signin_shell;
    /**
     * Static fields, so every instance shares them. Each onCreate reloads them and replaces the
     * previous objects.
     */
    static Animation animRotateUp;
    static Animation animMoveUp;
    static Animation animHeadMove;

    static Animation animFadeOut;

    public static SignInEmailFragment newInstance(String param1, String param2) {
        SignInEmailFragment fragment = new SignInEmailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SignInEmailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    //animation
        animFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        //monster hand rotate up-down
        animRotateUp = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_updown);
        // Fill-after keeps the hand at the animation's end position instead of letting it snap
        // back when the animation ends. The head animation uses the same setting.
        animRotateUp.setFillAfter(true);
        animRotateUp.setFillEnabled(true);
        //shell move up
            animMoveUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_updown);
        // The shell slide speeds up and then slows down smoothly. No fill-after is set on it, so
        // the shell returns to its start position when the animation ends.
        animMoveUp.setInterpolator(AnimationUtils.loadInterpolator(getActivity(), android.R.anim.accelerate_decelerate_interpolator));
        //monster head move down
        animHeadMove = AnimationUtils.loadAnimation(getActivity(), R.anim.monster_head_move);
        animHeadMove.setFillAfter(true);
        animHeadMove.setFillEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sign_in_email, container, false);
        section_top = v.findViewById(R.id.section_top);
        signin_monster_hand = (ImageView) v.findViewById(R.id.signin_monster_hand);
        signin_shell = (ImageView)v.findViewById(R.id.signin_shell);
        iv_monster_head = (ImageView)v.findViewById(R.id.iv_monster_head);



        LinearLayout pa_cpn_cover_layout = (LinearLayout) v.findViewById(R.id.cpn_signin_lout_cover);
        pa_cpn_cover_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtEmail.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so child views still receive it
                // after the keyboard is hidden.
                return false;
            }
        });

        v.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).backToFragment();
                else LoginActivity.backToFragment();
            }
        });

        edtEmail = (EditText) v.findViewById(R.id.cpn_signin_edt_email);
        edtPass = (EditText) v.findViewById(R.id.cpn_signin_edt_password);
        TextView txtForgetpass = (TextView) v.findViewById(R.id.cpn_signin_txt_forgetpass);

        txtForgetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UIUtils.showForgotIDDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        });

        btnSignin = (TypefaceButton) v.findViewById(R.id.cpn_signin_btn_signin);
        btnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields are trimmed, so input made only of spaces counts as empty in signin.
                signin(edtEmail.getText().toString().trim(), edtPass.getText().toString().trim());
            }
        });

        final View fview = v;
        SoftKeyboardWatcher sf = new SoftKeyboardWatcher(v);
        sf.addSoftKeyboardStateListener(new SoftKeyboardWatcher.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

                // Moves the whole fragment view up by 200 pixels, whatever keyboard height is
                // reported, so the fields stay visible above the keyboard.
                fview.animate().translationY(-200);
            }

            @Override
            public void onSoftKeyboardClosed() {

                fview.animate().translationY(0);
            }
        });

        edtPass.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Enter on the password field puts the form back in place. False is returned in
                // both branches, so the key event is never consumed here.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    fview.animate().translationY(0);
                    return false;
                }
                return false;
            }
        });

        return v;
    }

    private void signin(String email, String password) {
        // Email is checked first, so when both fields are empty only the enter-email notice is
        // shown.
        if (email == null || TextUtils.isEmpty(email)) {
            // Show alert
            UIUtils.showNoticeDialog(getActivity(), getActivity().getString(R.string.pa_title_notice), getActivity().getString(R.string.pa_msg_enteremail));
        } else if (password == null || TextUtils.isEmpty(password)) {
            // Show alert
            UIUtils.showNoticeDialog(getActivity(), getActivity().getString(R.string.pa_title_notice), getActivity().getString(R.string.pa_msg_enterpassword));
        } else {
            // The list holds the email first and the password second.
            ArrayList<String> params = new ArrayList<String>();
            params.add(email);
            params.add(password);

            MbizPlatformLib.getInstance().getUIController().startCommand(Consts.Action.AUTH_SCREEN_ACTION_SIGNIN, params);
        }
    }

    public void onButtonPressed(Uri uri) {
        // Forwards the Uri to the host only while attached; after onDetach it does nothing.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Started on every resume, so the animations restart each time the fragment returns to the
        // foreground. onStop clears them.
        signin_monster_hand.startAnimation(animRotateUp);
        signin_shell.startAnimation(animMoveUp);
        iv_monster_head.startAnimation(animHeadMove);
    }

    @Override
    public void onStop(){
        super.onStop();
        signin_monster_hand.clearAnimation();
        signin_shell.clearAnimation();
        iv_monster_head.clearAnimation();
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
