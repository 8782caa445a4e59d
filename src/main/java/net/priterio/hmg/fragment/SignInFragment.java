/*
 * Shows the four sign-in choices and routes taps: the fragment itself is the click listener for
 * all four buttons, and onClick picks the action by the tapped view's id. Two choices call methods
 * on the hosting LoginActivity. The other two start commands on the platform library's UI
 * controller with no extra data.
 */
package net.priterio.hmg.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;

import net.priterio.hmg.LoginActivity;
import net.priterio.hmg.R;

/**
 * LoginActivity's first page: sign in with email, sign up, or sign in with Facebook or Google.
 * Email sign-in and sign-up open LoginActivity's forms; Facebook and Google go to the UI
 * controller as commands 204 and 206. The host must be LoginActivity.
 */
public class SignInFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static Fragment newInstance(String param1, String param2) {
        SignInFragment fragment = new SignInFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SignInFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sign_in, container, false);
        // A button must be registered here for onClick to see it; a view with any other id falls
        // through the switch and does nothing.
        v.findViewById(R.id.btn_signinup_hmg).setOnClickListener(this);
        v.findViewById(R.id.btn_sign_up).setOnClickListener(this);
        v.findViewById(R.id.btn_signinup_facebook).setOnClickListener(this);
        v.findViewById(R.id.btn_signinup_gplus).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signinup_hmg:
                ((LoginActivity) getActivity()).transitToSignIn();
                break;
            case R.id.btn_sign_up:
                ((LoginActivity) getActivity()).transitToSignUp();
                break;
            case R.id.btn_signinup_facebook:
                // Passes null as the command's second argument; what happens next is up to the UI
                // controller.
                MbizPlatformLib.getInstance().getUIController().startCommand(Consts.Action.AUTH_SCREEN_ACTION_FB, null);
                break;
            case R.id.btn_signinup_gplus:
                MbizPlatformLib.getInstance().getUIController().startCommand(Consts.Action.AUTH_SCREEN_ACTION_GP, null);
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
