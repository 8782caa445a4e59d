/*
 * Shows one web page under a title: newInstance puts the title and url into the fragment's
 * arguments, and onCreateView reads them back. It sets the title text and loads the url into a
 * WebView with JavaScript on. The back arrow calls SettingActivity's static backToFragment.
 */
package net.priterio.hmg.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.priterio.hmg.R;
import net.priterio.hmg.SettingActivity;

/**
 * A settings page (help, notice, terms, user-info protection): the page at the given url in a
 * WebView under a title bar. The back button returns to the settings list; the host must be
 * SettingActivity.
 */
public class SettingSubFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static Fragment newInstance(String title, String url) {
        SettingSubFragment fragment = new SettingSubFragment();
        // Arguments are used rather than fields because Android restores a fragment's arguments
        // when it recreates the fragment; param1 holds the title and param2 the url.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, title);
        args.putString(ARG_PARAM2, url);
        fragment.setArguments(args);
        return fragment;
    }

    public SettingSubFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting_sub, container, false);

        ((TextView) v.findViewById(R.id.txt_title)).setText(getArguments().getString(ARG_PARAM1));
        v.findViewById(R.id.btn_arrow_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.backToFragment();
            }
        });

        WebView webview = (WebView) v.findViewById(R.id.webview_setting);
        // A plain WebViewClient keeps the links a page opens inside this WebView instead of
        // handing them to another app.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(getArguments().getString(ARG_PARAM2));
        return v;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
