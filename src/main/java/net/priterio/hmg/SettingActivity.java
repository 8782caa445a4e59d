/*
 * Hosts the settings screens as support fragments and reports the user's choice back to the
 * launching activity as a result. The static instance and currentFrgm fields hold the live
 * activity and the shown fragment, and the static fragment helpers dereference instance, so they
 * need it set between onCreate and onDestroy. The root SettingActivityFragment goes in without a
 * back stack entry. goSubPage stacks a SettingSubFragment on top, with a title and a URL formatted
 * from device country and app version. The activity is also the platform's UI controller:
 * onUpdateUI shows notices and the progress bar, and startCommand turns withdrawal and language
 * change into a finished result.
 */
package net.priterio.hmg;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.MbizUIHandler;
import com.priterio.mbizlib.platformlib.data.UserInfoData;

import java.util.ArrayList;
import java.util.Locale;

import net.priterio.hmg.fragment.SettingActivityFragment;
import net.priterio.hmg.fragment.SettingSubFragment;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class SettingActivity extends FragmentActivity implements
        MbizUIHandler,
        SettingActivityFragment.OnFragmentInteractionListener,
        SettingSubFragment.OnFragmentInteractionListener
{
    /**
     * Set in onCreate and read by the static fragment helpers in place of this.
     */
    public static SettingActivity instance;
    /**
     * Last fragment shown. Static; onDestroy clears it along with instance.
     */
    public static Fragment currentFrgm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        if (savedInstanceState == null) {
            if (MbizPlatformLib.getInstance() == null) {
                finish();
            } else {
                // Written through this, but the field is static and shared by every instance.
                this.instance = this;

                MbizPlatformLib.getInstance().setCurrentActivity(this);
                // Makes this activity the receiver of the platform's onUpdateUI and startCommand
                // calls; onResume repeats both registrations after another screen has taken them
                // over.
                MbizPlatformLib.getInstance().setUIController(this);

                // Not stacked, so the root page has no back stack entry beneath it.
                changeToFragment(SettingActivityFragment.newInstance(null, null), false);
            }
		} else {
            finish();
        }
    }
	
	@Override
    protected void onResume() {
		super.onResume();
        MbizPlatformLib.getInstance().setCurrentActivity(this);
        MbizPlatformLib.getInstance().setUIController(this);
	}

	/**
	 * Codes 1, 2, 4 and 5 open the help, notice, terms and user-info-protection pages; any other
	 * code, 3 included, does nothing. Each URL resource is formatted with the device country as
	 * the first argument and the app version as the second.
	 */
	public void goSubPage(int pagecode) {
		switch (pagecode) {
			case 1:
				changeToFragment(SettingSubFragment.newInstance(getString(R.string.pa_text_help), String.format(getString(R.string.url_help), MbizPlatformLib.getInstance().getDeviceCountry(), MbizPlatformLib.getInstance().getAppVersion())), true);
				break;
			case 2:
				changeToFragment(SettingSubFragment.newInstance(getString(R.string.pa_text_notice), String.format(getString(R.string.url_notice), MbizPlatformLib.getInstance().getDeviceCountry(), MbizPlatformLib.getInstance().getAppVersion())), true);
				break;
			case 4:
				changeToFragment(SettingSubFragment.newInstance(getString(R.string.pa_text_term_and_condition), String.format(getString(R.string.url_term), MbizPlatformLib.getInstance().getDeviceCountry(), MbizPlatformLib.getInstance().getAppVersion())), true);
				break;
			case 5:
				changeToFragment(SettingSubFragment.newInstance(getString(R.string.pa_text_protect_userinfo), String.format(getString(R.string.url_protect_userinfo), MbizPlatformLib.getInstance().getDeviceCountry(), MbizPlatformLib.getInstance().getAppVersion())), true);
				break;
		}
	}
    /**
     * Does nothing when the same fragment object is already current, compared by reference. A
     * stacked page is added over the content, so the page below stays in place and popping the
     * stack reveals it. An unstacked change replaces the content, first removing the current
     * fragment when it belongs to this activity's manager.
     */
    private static void changeToFragment(Fragment newFragment, boolean addStack) {
        FragmentTransaction ft = instance.getSupportFragmentManager().beginTransaction();
        if (SettingActivity.currentFrgm != newFragment) {
            if (addStack) {
                // The back stack entry is recorded in the same transaction as the add, so popping
                // it undoes exactly that add.
                ft.addToBackStack("StackedFrag");
                ft.add(android.R.id.content, newFragment).commit();
            } else {
                if (SettingActivity.currentFrgm != null
                        && SettingActivity.currentFrgm.getFragmentManager() == instance.getSupportFragmentManager()) {
                    ft.remove(SettingActivity.currentFrgm);
                }
                ft.replace(android.R.id.content, newFragment, "NodeFrag").commit();
            }
            // Updated right away even though commit only schedules the transaction, so currentFrgm
            // can name a fragment that is not attached yet.
            SettingActivity.currentFrgm = newFragment;
        }
    }
    private static void changeToFragmentInMainScreen(Fragment newFragment) {
        FragmentTransaction ft = instance.getSupportFragmentManager().beginTransaction();
        if (SettingActivity.currentFrgm != newFragment) {
            ft.replace(R.id.container_frag, newFragment).commit();
            SettingActivity.currentFrgm = newFragment;
        }
	}
    /**
     * Before popping, points currentFrgm at the second-to-last fragment the manager lists; with
     * the root and one sub page (size 2) it becomes the root. With only one fragment, currentFrgm
     * is left as it is.
     */
    public static void backToFragment() {
        FragmentManager fragmentManager = instance.getSupportFragmentManager();
        if (fragmentManager.getFragments().size() > 1) {
            SettingActivity.currentFrgm = fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 2);
        }
        fragmentManager.popBackStack();
    }
    /**
     * Ends with RESULT_OK and the button id under BUTTON_KEY. The launching intent is reused, so
     * its existing extras go back with the result.
     */
    @Override
    public void onFragmentInteraction(int id)
    {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putInt("BUTTON_KEY", id);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
		finish();
    }
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
    @Override
    public void onAutoFillTelegramCode(String code) {

    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the statics only when they still belong to this activity, so destroying an older
		// instance does not wipe a newer one's references.
		if (instance == this) {
			instance = null;
			currentFrgm = null;
		}
	}
    //MBIZ Command executer Listener
    @Override
    public void onDisplayUI(int displayType, int[] messageinfo) {

    }
    //MBIZ Decide to User Interface issues
    @Override
    public void onUpdateUI(int showType, JSONObject message) {
        // Any other showType is ignored.
        switch (showType) {
            case Consts.Component.CPN_POPUP_SET_LANGUAGE_FAIL_IN_SETTING:
                // optString yields an empty string when the response has no message field.
                UIUtils.showNoticeDialog(this, getString(R.string.pa_title_notice), message.optString("message"));
                break;
            case Consts.Component.CPN_PROGRESSBAR_SHOW:
                UIUtils.showProgressBar(this);
                break;
            case Consts.Component.CPN_PROGRESSBAR_HIDE:
                UIUtils.closeProgressBar();
                break;
        }
    }
    @Override
    public void startCommand(int commandtype, ArrayList<String> paramlist) {
        switch (commandtype) {
            // Closes settings and returns the withdrawal button id, in the same result shape that
            // onFragmentInteraction produces.
            case Consts.Action.AUTH_SCREEN_SHOW:
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putInt("BUTTON_KEY", net.priterio.hmg.Consts.BUTTON_ID_WITHDRAWAL);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case Consts.Action.UPDATE_APP_LANGUAGE_IN_SETTING:
                updateLanguage();
                break;
        }
    }
    /**
     * Applies the locale stored in UserInfoData to the process default and to the application
     * resources, then finishes with BUTTON_ID_CHANGED_LOCALE through onFragmentInteraction. The
     * stored string is passed whole to the Locale constructor as its language.
     */
    private void updateLanguage(){
        String update_locale = UserInfoData.getInstance().getLocale();

        Locale myLocale = new Locale(update_locale);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;

        getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());

        onFragmentInteraction(net.priterio.hmg.Consts.BUTTON_ID_CHANGED_LOCALE);
    }
    @Override
    public boolean getIsInitialized() {
        return false;
    }
    @Override
    public void setIsInitialized(boolean isInitialized) {

    }
    @Override
    public void showPopupToChallengeFriend(String appuser_no) {

    }
}
