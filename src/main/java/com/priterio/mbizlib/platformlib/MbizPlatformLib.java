/*
 * Acts as the app's central client for a remote game-community platform, and it must be
 * constructed before anything else, because the constructor publishes the static instance, reads
 * manifest metadata and sets currentActivity, which many methods dereference. Most network
 * operations wrap a static MbizLib call in a Task Runnable and queue it on the TaskScheduler
 * singleton when that singleton exists. Each reply is handled in an MbizResponseHandler that
 * parses the JSON into process-wide data singletons such as UserInfoData, GameInfoData,
 * MessageData and GroupRoomData. Screens are driven through the optional MbizUIHandler with
 * onUpdateUI, onDisplayUI and startCommand codes. Most handlers finish through
 * checkResultCondition, which sets the task status and raises the no-network popup. Sign-in paths
 * store the decrypted app user number in UserAuthData, and the logout paths wipe that number, the
 * profile, caches and push registration.
 */
package com.priterio.mbizlib.platformlib;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.Spanned;
import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.notificationscheduler.AppManager;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.platformlib.manager.SettingManagerPreference;
import com.priterio.mbizlib.taskscheduler.Task;
import com.priterio.mbizlib.taskscheduler.TaskScheduler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.platformlib.data.GiftData;
import com.priterio.mbizlib.platformlib.data.GroupFriendsData;
import com.priterio.mbizlib.platformlib.data.GroupRoomData;
import com.priterio.mbizlib.platformlib.data.LeaderboardData;
import com.priterio.mbizlib.platformlib.data.MessageData;
import com.priterio.mbizlib.platformlib.data.MissionData;
import com.priterio.mbizlib.platformlib.data.PurchaseData;
import com.priterio.mbizlib.platformlib.data.TicketShopData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.priterio.mbizlib.platformlib.gcm.GCMRegistrar;
import com.priterio.mbizlib.platformlib.gcm.ServerUtilities;
import com.priterio.mbizlib.platformlib.manager.ManagerForFB;
import com.priterio.mbizlib.platformlib.manager.ManagerForGP;
import com.priterio.mbizlib.platformlib.util.NotificationManagePreference;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;
import android.text.TextUtils;
import org.json.JSONException;
import com.priterio.mbizlib.platformlib.data.PAPurchaseResultData;
import com.priterio.mbizlib.platformlib.data.PANotifyResultData;
import android.content.Intent;
import com.priterio.mbizlib.JsonUtil;
import com.priterio.mbizlib.platformlib.data.GroupGameData;
import com.priterio.mbizlib.platformlib.data.GroupLeaderBoardData;
import com.priterio.mbizlib.platformlib.data.GChallengeRecommendData;
import com.priterio.mbizlib.platformlib.data.GameItemValueData;
import com.priterio.mbizlib.platformlib.data.GroupEditData;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.res.Resources;
import com.priterio.mbizlib.platformlib.data.HelloStoreData;
import com.priterio.mbizlib.platformlib.data.InviteData;
import com.priterio.mbizlib.platformlib.data.MaybeFriendData;

/**
 * Behaves as a loose singleton: nothing prevents a second construction, and each construction
 * replaces the static instance that getInstance returns, while the older object keeps its own
 * uiController and listener.
 */
public class MbizPlatformLib {


	/**
	 * Assigned as the first step of the constructor and never reset here. hasInstance and
	 * getInstance only read it, so a caller that runs before construction gets null.
	 */
	private static MbizPlatformLib instance = null;

	/**
	 * Static and public, so any code may replace it. getDeviceInfo, getSettingLocale,
	 * changeSettingLanguage, the logout paths and startChallengeRandomBeforeSignin dereference it
	 * without a check. Only registerPushNotification and the fallback message in requestChallenge
	 * test it for null first.
	 */
	public static Activity currentActivity;

	/**
	 * Built lazily by getDeviceInfo from whichever activity is current at first use and then
	 * reused, even after setCurrentActivity switches activities.
	 */
	private DeviceInfo deviceInfo;


	/**
	 * The manifest app id. getCampaignInfo sends it as the platform id, and every createAccount
	 * call sends it as the second device-side argument.
	 */
	private String appID;
    /**
     * Filled from the package's versionCode and versionName. Both stay empty strings if the
     * package lookup fails. getCampaignInfo sends appVersion as the package version.
     */
    private String appVersion = "";
    private String appVersionName = "";

    /**
     * Optional UI sink. The uses below check it for null, so with no controller set the requests
     * still run, but no progress bar, popup or screen change appears.
     */
    private MbizUIHandler uiController = null;
	/**
	 * Push listener used by the notify and updateCacheFor methods. They lock on the listener
	 * object itself while calling onPushReceived, so two of those calls cannot overlap on the same
	 * listener.
	 */
	GCMReceivedListener gcmReceivedListener = null;

    /**
     * Boxed flag that initializePA reads to allow a random challenge before sign-in. The
     * constructor sets it to false, so it stays off until a caller sets it.
     */
    public Boolean canPlaygameBeforeSignin;

	/**
	 * Read from the Facebook SDK application-id meta-data key and kept for callers. It is null
	 * when the manifest does not declare that key.
	 */
	public String facebookID;

	/**
	 * Order matters here. The instance is published first, so getInstance already returns this
	 * object during the rest of construction. UserAuthData is initialised before any user number
	 * can be read. currentActivity is set before any Task can run. The MbizLib object is created
	 * only for what its constructor does and is not kept.
	 */
	public MbizPlatformLib(Context context, Activity act) {
		instance = this;

		UserAuthData.init(context);

        new MbizLib(context);

		currentActivity = act;

		// Manifest meta-data is read by key. A missing key leaves null in Consts.SENDER_ID, which
		// registerPushNotification later passes to GCMRegistrar.register.
		Consts.SENDER_ID = getMetadata(context, "net.priterio.hmg.gcm_sender_id");

        appID = getMetadata(context, "net.priterio.hmg.app_id");
        facebookID = getMetadata(context, "com.facebook.sdk.ApplicationId");

        canPlaygameBeforeSignin = false;

        try {
            // The package info is fetched once for each field. If the package name cannot be
            // found, both fields keep their empty-string defaults and the exception is only
            // printed.
            this.appVersion = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            this.appVersionName = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

	}

	/**
	 * Updates only the static reference. A DeviceInfo that was already built keeps the activity it
	 * was created with.
	 */
	public void setCurrentActivity(Activity act) {
		currentActivity = act;
	}

	/**
	 * Returns the string meta-data value for name from the application's manifest. It returns null
	 * when the manifest has no meta-data bundle or the key is absent.
	 */
	public static String getMetadata(Context context, String name) {
        ApplicationInfo ai = null;
        try {
            // GET_META_DATA is required, because without it ApplicationInfo.metaData is not
            // populated and every lookup would return null.
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String metaData = null;
        if (ai.metaData != null) {
            metaData = ai.metaData.getString(name);
        }
        return metaData;
    }

	/**
	 * Looks up a resource identifier by name, type and package. Resources.getIdentifier returns 0
	 * when nothing matches, and -1 comes back only when the lookup itself throws. requestChallenge
	 * uses this to find the msg_request_fail string.
	 */
	public static int getResourceId(Activity context, String pVariableName, String pResourcename, String pPackageName) {
		int id = -1;
		try {
			id = context.getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return id;
	}

	/**
	 * Maps the device's ISO country code to one of the platform's market codes. For example, 'GB'
	 * is lowered to 'gb', renamed to 'uk' and kept, while 'VI' becomes 'vn'. 'BR' is not in the
	 * list and yields 'global'.
	 */
	public String getDeviceCountry() {
        // Lower-casing with Locale.ROOT keeps the result independent of the device language. Under
        // a Turkish default locale, for example, 'IN' would otherwise lower to a dotless i and
        // miss the list.
        String deviceCountry = getDeviceInfo().getIsoCountryCode().toLowerCase(java.util.Locale.ROOT);
        if (deviceCountry.equals("gb")) {
			deviceCountry = "uk";

        } else if (deviceCountry.equals("vi")) {
			deviceCountry = "vn";
		}

		// String.matches requires the whole code to equal one alternative. A three-letter code
		// such as 'usa', or an empty code, therefore falls through to 'global'.
		if (!deviceCountry.matches("kr|uk|us|ca|in|au|vn|vi|de|fr|tr|th|jp|ru")) {
			deviceCountry = "global";
		}

		return deviceCountry;
	}

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getAppVersionName() {
        return this.appVersionName;
    }

	/**
	 * Lets callers test for a constructed instance before calling getInstance, which returns null
	 * until the constructor has run.
	 */
	public static boolean hasInstance() {
		return instance != null;
	}

	public static MbizPlatformLib getInstance() {
		return instance;
	}

	/**
	 * Static teardown hook. It resets only AppManager's navigation state and leaves the instance,
	 * user data and caches untouched.
	 */
	public static void finalized() {
		AppManager.resetNavigatInfo();
	}

    public boolean showedNotice = false;
	/**
	 * Resumes a pending challenge after sign-in or at start-up. If the user is signed in and a
	 * request is pending, the request is turned into a challenge from the game. If a challenge
	 * began before sign-in and a score was saved, that score is sent as
	 * CHALLENGE_RANDOM_SELECT_USER and a blank screen is shown. If the user is signed out, it acts
	 * only when play before sign-in is allowed and a request is pending.
	 */
	public void initializePA()
    {
        if(isLoggedOn())
        {
            LogUtil.i("AppUserNo : "+ UserAuthData.getAppUserNo());
            // isChallengeFromGame is set and isRequestingChallenge cleared together, so the
            // pending request is consumed once and a second call takes no action in this branch.
            if(AppManager.isRequestingChallenge)
            {
                AppManager.isChallengeFromGame = true;
                AppManager.isRequestingChallenge = false;
            }
            else if (AppManager.isInChallengeProcess && AppManager.gameScoreBeforeSignin.length() > 0) {
                // The saved score is the only parameter passed with the select-user command. An
                // empty saved score skips this branch entirely, because of the length test above.
                ArrayList<String> params = new ArrayList<String>();
                params.add(AppManager.gameScoreBeforeSignin);
                if (uiController != null) {
                    uiController.startCommand(Consts.Action.CHALLENGE_RANDOM_SELECT_USER, params);
                }
                // The score is cleared straight after sending, so a later call, such as the one
                // updateUserInfo makes, does not resend the same score. It is cleared even when no
                // UI controller received it.
                AppManager.gameScoreBeforeSignin = "";

                if (uiController != null) {
                    uiController.startCommand(Consts.Action.BLANK_SCREEN_SHOW, null);
                }
            }
        }
        else if(canPlaygameBeforeSignin && AppManager.isRequestingChallenge)
        {
            AppManager.isChallengeFromGame = true;
            AppManager.isRequestingChallenge = false;
            // This path runs only while signed out. The flags are updated before the activity is
            // finished inside startChallengeRandomBeforeSignin.
            startChallengeRandomBeforeSignin();
        }

    }

	/**
	 * Loads game info only for a signed-in user. The false argument is passed straight to
	 * GameInfoData.loadData.
	 */
	public void initializePAInfo() {
		if (isLoggedOn()) {
			GameInfoData.getInstance().loadData(false);
		}
	}

	public void setUIController(MbizUIHandler uiHandler) {
		this.uiController = uiHandler;
	}

	public MbizUIHandler getUIController() {
		return this.uiController;
	}

	/**
	 * Only one listener is held at a time. Setting a new one replaces the old one without
	 * notifying it.
	 */
	public void setGcmReceivedListener(GCMReceivedListener listener) {
		gcmReceivedListener = listener;
	}

	public void removeGcmReceivedListener() {
		gcmReceivedListener = null;
	}

	/**
	 * Reads a flag kept by MbizLib. No network probe happens here.
	 */
	public static boolean isInternetConnected() {
		return MbizLib.isInternetAvailable;
	}

	/**
	 * Delegates to MbizUser.isSignedIn with a null argument. The method is static, but
	 * getCampaignInfo calls it through getInstance(), which has the same effect.
	 */
	public static boolean isLoggedOn() {
		return MbizUser.isSignedIn(null);
	}

	/**
	 * Lazily creates DeviceInfo from currentActivity on the first call. Every createAccount call
	 * and getDeviceCountry read their device fields through here, so currentActivity must be set
	 * before the first sign-in or country lookup.
	 */
	public DeviceInfo getDeviceInfo() {
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(currentActivity);
		}
		return deviceInfo;
	}

	public static void setCacheTime(int cacheType, int cacheTime) {
		MbizLib.setCacheTime(cacheType, cacheTime);
	}

	/**
	 * Strips HTML markup and decodes entities in server text such as nicknames and titles. For
	 * example, 'Tom &amp; Jerry' becomes 'Tom & Jerry'. A null Spanned becomes an empty string.
	 */
	public static String convertHtmlToString(String val) {
		Spanned title = Html.fromHtml(val);
		return title == null ? "" : title.toString();
	}

	/**
	 * Shows the no-network popup only when AppManager allows a popup now. The error popup is
	 * recorded as the active navigation only in that case, even when no UI controller is set.
	 */
	private void displayErrorUnavailableToConnectInternet() {
		if (AppManager.isAvailableShowPopup()) {
			if (uiController != null) {
				uiController.onUpdateUI(Consts.Component.CPN_POPUP_NOTICE_NO_NETWORK, null);
			}
			AppManager.setActiveNavigationInfo(AppManager.Navigation.NAV_ERRORPOPUP);
		}
	}

	/**
	 * Shows the terms screen and records it as the active navigation. The navigation is recorded
	 * even when no UI controller exists to show the screen.
	 */
	public void displayTermAndConditionScreen() {
		if (uiController != null) {
			uiController.onDisplayUI(Consts.Screen.SCREEN_TERM_AND_CONDITION, null);
		}
		AppManager.setActiveNavigationInfo(AppManager.Navigation.NAV_TERM_CONDITION);
	}
	/**
	 * Queues a request for the unread notification count, filtered by option. On returnCode 1 the
	 * whole reply goes to the UI as CPN_NOTIFICATION_COUNT. No caller handler is attached, so the
	 * UI controller is the only consumer.
	 */
	private void getNotifyCount(final String option) {
		// The task is declared final so the nested handler can pass it back to
		// checkResultCondition once the reply arrives. The queued requests below follow the same
		// pattern.
		final Task task = new Task();
		task.setTag("getNotifyCount");
		Runnable processTask = new Runnable() {

			@Override
			public void run() {
				MbizResponseHandler mbizResponseHandler = new MbizResponseHandler() {

					@Override
					public void onCompleted(int returnCode, JSONObject result) {
						// The task status is set before the count reaches the UI, and the
						// no-network popup can appear before the count update.
						checkResultCondition(task, returnCode, result);
						if (returnCode == 1
								&& uiController != null) {
							uiController.onUpdateUI(Consts.Component.CPN_NOTIFICATION_COUNT, result);
						}
					}
				};
				MbizLib.getNotifyCount(mbizResponseHandler,
						UserAuthData.getAppUserNo(), option);
			}
		};
		task.set(2, 1, processTask, null, false, false, false);
		// If no TaskScheduler exists yet, the task is dropped and neither the request nor its
		// handler runs. Every queued request in this class has the same guard.
		if (TaskScheduler.hasInstance()) {
			TaskScheduler.getInstance().AddTask(task);
		}
	}

    /**
     * Stores the push-notification choice locally only. No server call is made, unlike
     * submitSettingAutoSyncFriend.
     */
    public void submitSettingPushNotification(boolean isChecked) {
		if (isChecked) {
			SettingManagerPreference.setSettingPushNotification(SettingManagerPreference.SETTING_TURN_ON);
		} else {
			SettingManagerPreference.setSettingPushNotification(SettingManagerPreference.SETTING_TURN_OFF);
		}
	}
	/**
	 * Local-only setting. logoutPA later sets game sound back to ON.
	 */
	public void submitSettingGameSound(boolean isChecked) {
		if (isChecked) {
			SettingManagerPreference.setSettingGameSound(SettingManagerPreference.SETTING_TURN_ON);
		} else {
			SettingManagerPreference.setSettingGameSound(SettingManagerPreference.SETTING_TURN_OFF);
		}
	}

	public void submitSettingFriendRequest(boolean isChecked) {
		if (isChecked) {
			SettingManagerPreference.setSettingFriendRequest(SettingManagerPreference.SETTING_TURN_ON);
		} else {
			SettingManagerPreference.setSettingFriendRequest(SettingManagerPreference.SETTING_TURN_OFF);
		}
	}

    /**
     * Sends the choice to the server first and stores it locally only when the reply code is 1, so
     * a failed request keeps the old local setting. '1' maps to SETTING_TURN_ON and any other
     * string maps to SETTING_TURN_OFF.
     */
    public void submitSettingAutoSyncFriend(final String isChecked) {
        SettingAutoSyncFriend(new MbizResponseHandler() {
            @Override
            public void onCompleted(int returnCode, JSONObject result) {
                if(returnCode == 1) {
                    int checked = (isChecked.equals("1")) ? SettingManagerPreference.SETTING_TURN_ON : SettingManagerPreference.SETTING_TURN_OFF;

                    SettingManagerPreference.setSettingAutoSyncFriend(checked);
                }
            }
        },isChecked);
    }

	/**
	 * Common tail of most handlers. The task status is set from the code and reply first, then the
	 * network popup is considered. optInt returns 0 when 'returncode' is missing, so a reply
	 * without that field never triggers the popup.
	 */
	private void checkResultCondition(Task task, int returnCode, JSONObject result) {
		task.setTaskStatusByResultCode(returnCode, result);
		// return code 3 signals a network error to show to the user
		if (result != null && result.optInt("returncode") == 3) {
			displayErrorUnavailableToConnectInternet();
		}
	}

	/**
	 * Shows the progress bar when the task runs and hides it before checkResultCondition, so the
	 * bar is gone before any no-network popup appears.
	 */
	public void setSettingReceiveFriendInvites(MbizResponseHandler uiHandler,final String receivefriendsinvite) {
		final Task task = new Task();
		task.setTag("SettingReceiveFriendInvites");
		Runnable processTask = new Runnable() {

			@Override
			public void run() {

                if (uiController != null) {
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
                }
				MbizResponseHandler mbizResponseHandler = new MbizResponseHandler() {

					@Override
					public void onCompleted(int returnCode, JSONObject result) {

                        if (uiController != null) {
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                        }

						checkResultCondition(task, returnCode, result);
					}
				};
                // The setting value is sent exactly as given with the current user number. Nothing
                // is stored locally, so any local copy must be updated by the caller.
                MbizLib.setSettingReceiveFriendInvites(mbizResponseHandler, UserAuthData.getAppUserNo(), receivefriendsinvite);
			}
		};
		task.set(2, 1, processTask, uiHandler, false, false, false);
		if (TaskScheduler.hasInstance()) {
			TaskScheduler.getInstance().AddTask(task);
		}
	}

	/**
	 * Forwards spendpoint as a string with the current user number. The reply is used here only
	 * for the task status, and no progress bar is shown.
	 */
	public void setMyPoint(MbizResponseHandler uiHandler,final String spendpoint) {
		final Task task = new Task();
		task.setTag("SetMyPoint");
		Runnable processTask = new Runnable() {

			@Override
			public void run() {

				MbizResponseHandler mbizResponseHandler = new MbizResponseHandler() {

					@Override
					public void onCompleted(int returnCode, JSONObject result) {
						checkResultCondition(task, returnCode, result);
					}
				};
                MbizLib.setMyPoint(mbizResponseHandler, false, UserAuthData.getAppUserNo(), spendpoint);
			}
		};
		task.set(2, 1, processTask, uiHandler, false, false, false);
		if (TaskScheduler.hasInstance()) {
			TaskScheduler.getInstance().AddTask(task);
		}
	}

	/**
	 * Fetches the platform's game and campaign bundle and fans it out into GameInfoData. Each
	 * top-level key is optional and parsed only when present, so a section missing from the reply
	 * leaves that part of GameInfoData as it was. All sections share one try block. A
	 * JSONException, for example a missing img_url array inside campaigndata, therefore skips
	 * every later section but still reaches checkResultCondition.
	 */
	public void getCampaignInfo(MbizResponseHandler uiHandler, boolean useCache) {
		final Task task = new Task();
		task.setTag("Get Game Info");

		// Copied into a final local so the Runnable can capture it. The value decides whether
		// MbizLib.getGameInfo may answer from its cache.
		final boolean cache = useCache;
		Runnable processTask = new Runnable() {

			@Override
			public void run() {
				MbizResponseHandler mbizResponseHandler = new MbizResponseHandler() {

					@Override
					public void onCompleted(int returnCode, JSONObject result) {

						// Parsing happens only for code 1. Any other code keeps the existing
						// GameInfoData and may instead trigger logoutPA below.
						if (returnCode == 1) {
							try {

								JSONObject jobj;
								// lastdata fills the last-event title, link and image. optString
								// turns missing keys into empty strings, which overwrite any
								// earlier values.
								if (result != null && result.has("lastdata")) {
									jobj = result.getJSONObject("lastdata");
									String lasteventtitle = jobj.optString("lasteventtitle");
									String lasteventurl = jobj.optString("lasteventurl");
									String lasteventimageurl = jobj.optString("lasteventimageurl");

									GameInfoData.getInstance().setLastEventTitle(lasteventtitle);
									GameInfoData.getInstance().setLastEventUrl(lasteventurl);
									GameInfoData.getInstance().setLastEventImageUrl(lasteventimageurl);
								}

								// pointdata and gpointdata use the same three keys. pointdata
								// fills the plain point setters and gpointdata fills the Group
								// setters, so the two sets can differ.
								if (result != null && result.has("pointdata")) {
									jobj = result.getJSONObject("pointdata");
									GameInfoData.getInstance().setIfWinHelloPoint(jobj.optString("winhpoint"));
									GameInfoData.getInstance().setIfDrawHelloPoint(jobj.optString("drawhpoint"));
									GameInfoData.getInstance().setIfLoseHelloPoint(jobj.optString("losehpoint"));
								}

								if (result != null && result.has("gpointdata")) {
									jobj = result.getJSONObject("gpointdata");
									GameInfoData.getInstance().setGroupIfWinHelloPoint(jobj.optString("winhpoint"));
									GameInfoData.getInstance().setGroupIfDrawHelloPoint(jobj.optString("drawhpoint"));
									GameInfoData.getInstance().setGroupIfLoseHelloPoint(jobj.optString("losehpoint"));
								}

                                // The value sits in a nested object under the same key name, so
                                // the reply must be shaped as freechargeimage.freechargeimage.
                                if (result != null && result.has("freechargeimage")) {
                                    jobj = result.getJSONObject("freechargeimage");
                                    GameInfoData.getInstance().setFreeChargeImage(jobj.optString("freechargeimage"));
                                }

								// A single campaign object is added through addGame. img_url is
								// required here because getJSONArray throws when it is absent.
								// Each array element contributes its imgurl field, in order.
								if (result != null && result.has("campaigndata")) {
									jobj = result.getJSONObject("campaigndata");
									GameInfoData.GameInfo game = new GameInfoData.GameInfo();
                                    game.setCampaignNo(jobj.optString("campaignno"));
									game.setGameTitle(jobj.optString("gametitle"));
									game.setTitle(jobj.optString("title"));
									game.setRewardyn(jobj.optString("rewardyn"));
									game.setTitleimg(jobj.optString("mainimg"));
									game.setPeriodStart(jobj.optString("period_start"));
									game.setPeriodEnd(jobj.optString("period_end"));
									game.setCampaignUrl(jobj.optString("campaign_url"));
									game.setReduceCount(jobj.optString("reducecount"));
									JSONArray jimgs = jobj.getJSONArray("img_url");
									ArrayList<String> jImgArr = new ArrayList<String>();
									JSONObject jimg;
									// For example, an img_url array of three objects yields a
									// three-element list. A missing imgurl in an element adds an
									// empty string rather than skipping that element.
									for (int j = 0; j < jimgs.length(); j++) {
										jimg = jimgs.getJSONObject(j);
										jImgArr.add(jimg.optString("imgurl"));
									}
									game.setImgUrl(jImgArr);
									GameInfoData.getInstance().addGame(game);
								}
								GameInfoData.ExtraCampaign extra;
								ArrayList<GameInfoData.ExtraCampaign> extraCampaigns = new ArrayList<GameInfoData.ExtraCampaign>();
								JSONArray jarray;
								// These lists arrive double-wrapped as key.key. If the outer
								// object lacks the inner array, the stored extra campaigns stay
								// unchanged. An empty inner array replaces them with an empty
								// list.
								if (result != null && result.has("extradata")) {
									if (result.getJSONObject("extradata").has("extradata")) {
										jarray = result.getJSONObject("extradata").getJSONArray("extradata");
										for (int i = 0; i < jarray.length(); i++) {
											jobj = jarray.getJSONObject(i);
											extra = new GameInfoData.ExtraCampaign();
											extra.setExtrano(jobj.optString("extrano"));
											extra.setTitle(jobj.optString("title"));
											extra.setDescription(jobj.optString("description"));
											extra.setThumbnail(jobj.optString("thumbnail"));
											extra.setEnddate(jobj.optString("enddate"));
											extra.setCampaignurl(jobj.optString("campaignurl"));

											extraCampaigns.add(extra);
										}
										GameInfoData.getInstance().setExtraCampaigns(extraCampaigns);
									}
								}

								GameInfoData.GroupCampaign groupCampaign;
								ArrayList<GameInfoData.GroupCampaign> groupCampaigns = new ArrayList<GameInfoData.GroupCampaign>();
								if (result != null && result.has("groupdata")) {
									if (result.getJSONObject("groupdata").has("groupdata")) {
										jarray = result.getJSONObject("groupdata").getJSONArray("groupdata");
										for (int i = 0; i < jarray.length(); i++) {

											// at most three group entries are listed
											if(i > 2){
												break;
											}

											jobj = jarray.getJSONObject(i);
											groupCampaign = new GameInfoData.GroupCampaign();
											groupCampaign.setGroupno(jobj.optString("groupno"));
											// Text shown to the user passes through
											// convertHtmlToString, while image, date, URL and
											// count fields are stored raw.
											groupCampaign.setGrouptitle(convertHtmlToString(jobj.optString("grouptitle")));
											groupCampaign.setGameTitle(convertHtmlToString(jobj.optString("gametitle")));
											groupCampaign.setOwnernick(convertHtmlToString(jobj.optString("ownernick")));
											groupCampaign.setOwnerimage(jobj.optString("ownerimage"));
											groupCampaign.setThumbnail(jobj.optString("thumbnail"));
											groupCampaign.setEnddate(jobj.optString("enddate"));
											groupCampaign.setCampaignurl(jobj.optString("campaignurl"));
											groupCampaign.setIsended(jobj.optString("isended"));
											groupCampaign.setGroupMemberCount(jobj.optString("groupmembercount"));
											// Marks a real row so the list can tell it apart from
											// the footer appended after the loop.
											groupCampaign.setIsFooter(false);
											groupCampaigns.add(groupCampaign);
										}

										// footer entry carrying the total group count
										groupCampaign = new GameInfoData.GroupCampaign();
										// For example, a groupdata array of 5 entries yields rows
										// for indexes 0 to 2 plus a footer whose groupno is '5',
										// giving 4 list items. An empty array yields only the
										// footer, with groupno '0'.
										groupCampaign.setGroupno(String.valueOf(jarray.length()));
										groupCampaign.setOwnernick("");
										groupCampaign.setOwnerimage("");
										groupCampaign.setThumbnail("");
										groupCampaign.setEnddate("");
										groupCampaign.setCampaignurl("");
										groupCampaign.setIsended("");
										groupCampaign.setIsended("");
										groupCampaign.setIsFooter(true);
										groupCampaign.setGroupMemberCount("");
										groupCampaigns.add(groupCampaign);

										GameInfoData.getInstance().setGroupCampaigns(groupCampaigns);
									}
								}

								GameInfoData.HmgCampaign hmgCampaign;
								ArrayList<GameInfoData.HmgCampaign> hmgCampaigns = new ArrayList<GameInfoData.HmgCampaign>();
								// hmgdata entries have no cap, unlike the three-row limit on
								// groupdata. Titles are HTML-decoded, but descriptions are stored
								// raw.
								if (result != null && result.has("hmgdata")) {
									if (result.getJSONObject("hmgdata").has("hmgdata")) {
										jarray = result.getJSONObject("hmgdata").getJSONArray("hmgdata");
										for (int i = 0; i < jarray.length(); i++) {
											jobj = jarray.getJSONObject(i);
											hmgCampaign = new GameInfoData.HmgCampaign();
											hmgCampaign.setGcampaignno(jobj.optString("gcampaignno"));
											hmgCampaign.setTitle(convertHtmlToString(jobj.optString("title")));
											hmgCampaign.setDescription(jobj.optString("description"));
											hmgCampaign.setThumbnail(jobj.optString("thumbnail"));
											hmgCampaign.setRegistdate(jobj.optString("registdate"));
											hmgCampaign.setGameurl(jobj.optString("gameurl"));
											hmgCampaign.setGtype(jobj.optString("gtype"));
											hmgCampaigns.add(hmgCampaign);
										}
										GameInfoData.getInstance().setHmgCampaigns(hmgCampaigns);
									}
								}

								// The notice fields are stored before excuteNoticePopup is called,
								// so the popup reads the values from this reply.
								if (result != null && result.has("noticedata")) {
									jobj = result.getJSONObject("noticedata");
									GameInfoData.getInstance().setNoticeNo(jobj.optString("noticeno"));
									GameInfoData.getInstance().setNoticeTitle(jobj.optString("title"));
									GameInfoData.getInstance().setNoticeUrl(jobj.optString("noticeurl"));
									GameInfoData.getInstance().excuteNoticePopup();
								}

								// shareurl carries a generic share image plus one image for each
								// sharing target. Each is stored in its own field.
								if (result != null && result.has("shareurl")) {
									jobj = result.getJSONObject("shareurl");
									GameInfoData.getInstance().setShareTitle(jobj.optString("sharetitle"));
									GameInfoData.getInstance().setShareMsg(jobj.optString("msg"));
									GameInfoData.getInstance().setShareUrl(jobj.optString("url"));
									GameInfoData.getInstance().setShareImg(jobj.optString("shareimage"));

									GameInfoData.getInstance().setShareImgFacebook(jobj.optString("shareimagefacebook"));
									GameInfoData.getInstance().setShareImgGoogleplus(jobj.optString("shareimagegoogle"));
									GameInfoData.getInstance().setShareImgKakaotalk(jobj.optString("shareimagekakao"));
								}

                                if (result != null && result.has("charge")) {
                                    jobj = result.getJSONObject("charge");
                                    GameInfoData.getInstance().setPointstation_img_x(jobj.optString("chargeimgx"));
                                    GameInfoData.getInstance().setPointstation_img_xx(jobj.optString("chargeimgxx"));
                                }

								if (result != null && result.has("invite")) {
									jobj = result.getJSONObject("invite");
									GameInfoData.getInstance().setInvite_img_x(jobj.optString("inviteimgx"));
									GameInfoData.getInstance().setInvite_img_xx(jobj.optString("inviteimgxx"));
									GameInfoData.getInstance().setInvite_detail(jobj.optString("invite_detail"));
									GameInfoData.getInstance().setInvite_group(jobj.optString("invitegroup"));
								}

								if (result != null && result.has("store")) {
									jobj = result.getJSONObject("store");
									GameInfoData.getInstance().setHelloStoreYN(jobj.optString("storeyn"));
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// Failure path only. A reply whose returncode is -3 calls
							// logoutPA(null), which unregisters push on the server and, on
							// success, wipes local user data. A returncode of 3 is handled
							// separately by checkResultCondition below.
							if (result != null && result.has("returncode") && result.optInt("returncode") == -3) {
								logoutPA(null);
							}
						}
						// This runs after parsing on both paths, so GameInfoData is already
						// updated when the task status changes.
						checkResultCondition(task, returnCode, result);
					}
				};

                // The request parameters are the raw ISO country code (not the mapped value from
                // getDeviceCountry), the versionCode string, the user number when signed in or an
                // empty string otherwise, the manifest app id, and the package name of the current
                // activity's application.
                String mediaNo = getDeviceInfo().getIsoCountryCode();
                String pgkVersion = appVersion;
                String appNo = MbizPlatformLib.getInstance().isLoggedOn()? UserAuthData.getAppUserNo(): "";
                String platform_id = appID;
                String bundleId = MbizPlatformLib.currentActivity.getApplication().getPackageName();

                MbizLib.getGameInfo(
                        mbizResponseHandler, cache, mediaNo, pgkVersion, appNo, platform_id, bundleId);
            }
		};
		task.set(2, 1, processTask, uiHandler, false, true, false);

		if (TaskScheduler.hasInstance()) {
			TaskScheduler.getInstance().AddTask(task);
		}
	}


	
		

	
	/*
	 *  Get LeaderBoard of Current User's Game
	 */
	public void getLeaderBoard(final MbizResponseHandler uiHandler, final boolean useCache, final int listcount, final int page) {
		// On code 1, the header fields mainimg and gametitle are stored when present. The
		// leaderboard array is converted into LeaderBoardInfo items and handed to
		// addLeaderboardInfo in one batch. Null array elements are skipped. Whether that batch
		// appends or replaces is up to LeaderboardData.
		Task task = new Task();
		task.setTag("Get Game Info");

		task.set(2, 1, new Runnable() {

			@Override
			public void run() {
				MbizLib.getLeaderBoard(new MbizResponseHandler() {
					
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if(resultCode == 1) {
							LeaderboardData.getInstance();
							try {
								if(result != null && result.has("mainimg")) {
									LeaderboardData.getInstance().setMainimg(result.optString("mainimg"));
								}
								if(result != null && result.has("gametitle")) {
									LeaderboardData.getInstance().setGameTitle(result.optString("gametitle"));
								}
								if(result != null && result.has("leaderboard")) {
									JSONArray jlist = result.getJSONArray("leaderboard");
									
									ArrayList<LeaderboardData.LeaderBoardInfo> leaderboards = new ArrayList<LeaderboardData.LeaderBoardInfo>();
									if(jlist != null ) {
										for( int i=0; i< jlist.length(); i++) {
											JSONObject jobj = jlist.getJSONObject(i);
											if( jobj != null) {
												LeaderboardData.LeaderBoardInfo leaderboardInfo = new LeaderboardData.LeaderBoardInfo();
												leaderboardInfo.setAppUserNo(jobj.optString("appuserno"));
												// Nicknames are HTML-decoded. Counts, scores and the
												// friend flag stay strings exactly as the server
												// sent them.
												leaderboardInfo.setUserName(convertHtmlToString(jobj.optString("nickname")));
												leaderboardInfo.setUserImg(jobj.optString("userimg"));
												leaderboardInfo.setRanking(jobj.optString("ranking"));
												leaderboardInfo.setLevelName(jobj.optString("leveltitle"));
												leaderboardInfo.setLevelImg(jobj.optString("levelimage"));
												
												leaderboardInfo.setHscore(jobj.optString("hscore"));
												leaderboardInfo.setWinCount(jobj.optString("wins"));
												leaderboardInfo.setDrawCount(jobj.optString("draws"));
												leaderboardInfo.setLoseCount(jobj.optString("loses"));
												leaderboardInfo.setTopscore(jobj.optString("topscore"));
												leaderboardInfo.setIsFriend(jobj.optString("isfriend"));
												
												leaderboards.add(leaderboardInfo);
												
											}
													
										}
									}
									LeaderboardData.getInstance().addLeaderboardInfo(leaderboards);
								}
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
							
						// Called for every code. Parse errors are printed and do not change
						// resultCode, so a malformed reply still counts as code 1.
						checkResultCondition(task, resultCode, result);
					}
				}
				, useCache
				, UserAuthData.getAppUserNo()
				, listcount
				, page
				);
			}
		}, uiHandler, false, true, false);		

		if (TaskScheduler.hasInstance()) {
			TaskScheduler.getInstance().AddTask(task);
		}
	}
	



	/**
	 * Signs in an existing email account through MbizLib.createAccount. The fifth argument, the
	 * account-type slot, is '4', and the password is the tenth argument. On code 1 the profile is
	 * stored, the locale applied, the email saved in the 'email' preference and
	 * AFTERSIGNIN_SCREEN_SHOW issued. Any other code shows the reply as a notice popup.
	 */
	public void signinWithEmail(final MbizResponseHandler uiHandler, final String email,
			final String password) {
		Task task = new Task();
		task.setTag("Sign-in with E-mail");

		task.set(2, 1, new Runnable() {

			@Override
			public void run() {
				
				if( uiController != null ) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}
				
				MbizLib.createAccount(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						// checkResultCondition runs before the profile is read, so the task status
						// is already set when the screen changes.
						checkResultCondition(task, resultCode, result);

						if(resultCode == 1) {
							try {
								if( result != null && result.has("myprofile")) {
									JSONObject jsonObject = result.getJSONObject("myprofile");
									if( jsonObject == null ) {
										if( uiController != null ) {
											uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
										}
										return;
									}
									
									// The app user number arrives encrypted and is stored
									// decrypted. Every later request sends it through
									// UserAuthData.getAppUserNo.
									UserAuthData.setAppUserNo(EncodeUtil.httpEncodeDecrypt(jsonObject.getString("appuserno")));

									/* Save Data */
									UserInfoData.getInstance().setUserAccount(email);
									// getString throws when a field is missing, so a partial
									// profile stops the storing and lands in the catch, which only
									// hides the progress bar. By then the user number and the
									// fields set before the missing one have already been saved.
									UserInfoData.getInstance().setUserName(jsonObject.getString("username"));
									UserInfoData.getInstance().setUserImg(jsonObject.getString("userimg"));
									UserInfoData.getInstance().setTicketAmt(jsonObject.getString("ticketamt"));
									UserInfoData.getInstance().setUserSex(jsonObject.getString("gender"));
									UserInfoData.getInstance().setUserBirth(jsonObject.getString("birthday"));
									UserInfoData.getInstance().setAccounttype(jsonObject.getString("accounttype"));
									UserInfoData.getInstance().setLocale(jsonObject.getString("locale"));
									// Email sign-in marks the terms as accepted locally, without
									// asking the server.
									UserInfoData.getInstance().setIsCheckTnc("1");
									
									// setCurrentLocale also issues UPDATE_APP_LANGUAGE, so the
									// language reload is requested before the after-signin screen.
									setCurrentLocale(jsonObject);
									PreferenceUtil.setStringPreference("email", UserInfoData.getInstance().getUserAccount());
								}
								
								if( uiController != null ) {
									uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
									// Also reached when the reply has no myprofile object. In that
									// case nothing was stored, but the after-signin screen still
									// opens.
									uiController.startCommand(Consts.Action.AFTERSIGNIN_SCREEN_SHOW, null);
								}
								
							} catch (Exception e) {
								if( uiController != null ) {
									uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
								}
							}
						} else {
							if( uiController != null ) {
								uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
								uiController.onUpdateUI(Consts.Component.CPN_POPUP_NOTICE, result);
							}
						}
					}
				}
				,getDeviceInfo().getDeviceId()
				,appID
				,""
				,email
				,"4"
				,""
				,""
				,""
				,""
				,password
				,""
				,""
				,""
				,""
				,"1"
				,getDeviceInfo().getOsVersion()				// osversion
				,getDeviceInfo().getMacAddr()				// macaddress
				,""+getDeviceInfo().getMCC()				// mcc
				,""+getDeviceInfo().getMNC()				// mnc
				,getDeviceInfo().getHandsetManufacturer()	// manufacturer
				,getDeviceInfo().getHandsetModel()			// model
				,""+getDeviceInfo().getHandsetWidth()		// width
				,""+getDeviceInfo().getHandsetHeight()		// height
				,getDeviceInfo().getIsoCountryCode()
				,"1"
				,""
				,getSettingLocale()
				,""
				,getDeviceInfo().getDownloadType()
				);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance()) {
			TaskScheduler.getInstance().AddTask(task);
		}
	}


	
	/**
	 * Creates a new email account with the same createAccount call as signinWithEmail, but with
	 * account type '3'. It sends the username in both name slots, the recommender, '0' where
	 * sign-in sends '1', the email again near the end, and the stored install referrer from
	 * 'reg_referrer'. Profile fields use optString, so missing ones become empty strings instead
	 * of aborting.
	 */
	public void signup(final MbizResponseHandler uiHandler, 
			final String username,
			final String email,
			final String password,
			final String recommender
			) {
		Task task = new Task();
		task.setTag("Sign-Up");

		task.set(2, 1, new Runnable() {
			@Override
			public void run() {
				
				if( uiController != null )
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				
				MbizLib.createAccount(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						// The progress bar is hidden for every reply before the code is examined.
						// signinWithEmail, by contrast, hides it separately in each branch.
						checkResultCondition(task, resultCode, result);

						if( uiController != null ) {
							uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
						}
						
						if(resultCode == 1) {
							try {
								if( result != null && result.has("myprofile")) {
									JSONObject jsonObject = result.getJSONObject("myprofile");
									// A null profile ends the handler with no screen change. The
									// progress bar was already hidden above.
									if( jsonObject == null ) {
										return;
									}
									
									UserAuthData.setAppUserNo(EncodeUtil.httpEncodeDecrypt(jsonObject.getString("appuserno")));

									/* Save Data */
									UserInfoData.getInstance().setAccounttype(jsonObject.optString("accounttype"));
									UserInfoData.getInstance().setUserAccount(email);
									// Unlike signinWithEmail, this path stores the nickname,
									// HTML-decoded, and the score and level fields, but not the
									// user name or the locale field directly. setCurrentLocale
									// below fills the locale.
									UserInfoData.getInstance().setUserNick(convertHtmlToString(jsonObject.optString("nickname")));
									UserInfoData.getInstance().setUserSex(jsonObject.optString("gender"));
									UserInfoData.getInstance().setUserBirth(jsonObject.optString("birthday"));
									UserInfoData.getInstance().setUserImg(jsonObject.optString("userimg"));
									UserInfoData.getInstance().setTicketAmt(jsonObject.optString("ticketamt"));
									UserInfoData.getInstance().setUserWins(jsonObject.optString("wins"));
									
									UserInfoData.getInstance().setUserPlays(jsonObject.optString("plays"));
									UserInfoData.getInstance().setUserHelloScore(jsonObject.optString("hscore"));
									UserInfoData.getInstance().setUserRanking(jsonObject.optString("ranking"));
									UserInfoData.getInstance().setUserLevels(jsonObject.optString("levels"));
									UserInfoData.getInstance().setUserLevelName(jsonObject.optString("leveltitle"));
									UserInfoData.getInstance().setUserLevelImage(jsonObject.optString("levelimage"));
									UserInfoData.getInstance().setUserNextLevels(jsonObject.optString("nextlevels"));
									UserInfoData.getInstance().setUserNeedScore(jsonObject.optString("needhscore"));
									UserInfoData.getInstance().setUserAccessDate(jsonObject.optString("accessdate"));
									UserInfoData.getInstance().setIsCheckTnc("1");

									setCurrentLocale(jsonObject);

									PreferenceUtil.setStringPreference("email", UserInfoData.getInstance().getUserAccount());
								}
								
								// The exception path is silent. No popup is shown and the screen
								// stays where it was, although the fields stored before the error
								// remain.
								if( uiController != null ) {
									uiController.startCommand(Consts.Action.AFTERSIGNUP_SCREEN_SHOW, null);
								}
								
							} catch (Exception e) {
							}
						} else {
							if( uiController != null ) {
								uiController.onUpdateUI(Consts.Component.CPN_POPUP_NOTICE, result);
							}
						}
					}
				}
				,getDeviceInfo().getDeviceId()
				,appID
				,""
				,email
				,"3"
				,""
				,""
				,username
				,username
				,password
				, recommender
				,"3"
				,""
				,""
				,"1"
				,getDeviceInfo().getOsVersion()				// osversion
				,getDeviceInfo().getMacAddr()				// macaddress
				,""+getDeviceInfo().getMCC()				// mcc
				,""+getDeviceInfo().getMNC()				// mnc
				,getDeviceInfo().getHandsetManufacturer()	// manufacturer
				,getDeviceInfo().getHandsetModel()			// model
				,""+getDeviceInfo().getHandsetWidth()		// width
				,""+getDeviceInfo().getHandsetHeight()		// height
				,getDeviceInfo().getIsoCountryCode()
				,"0"
				,email
				,getSettingLocale()
				,PreferenceUtil.getStringPreference("reg_referrer", "")
				,getDeviceInfo().getDownloadType()
				);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance()) {
			TaskScheduler.getInstance().AddTask(task);
		}
	}
	
	
	/**
	 * Variant of signup where the caller chooses the account type and the unique id takes the
	 * email's place in the account slot. The email is still sent near the end. The stored user
	 * account is set to an empty string instead of an address.
	 */
	public void signupForGuest(final MbizResponseHandler uiHandler, 
			final String username,
			final String uniqueid,
			final String email,
			final String password,
			final String recommender,
			final int accountType
			) {
		Task task = new Task();
		task.setTag("Sign-Up");

		task.set(2, 1, new Runnable() {
			@Override
			public void run() {
				
				if( uiController != null )
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				
				MbizLib.createAccount(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);

						if( uiController != null ) {
							uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
						}

						if(resultCode == 1) {
							try {
								if( result != null && result.has("myprofile")) {
									JSONObject jsonObject = result.getJSONObject("myprofile");
									if( jsonObject == null ) {
										return;
									}

									UserAuthData.setAppUserNo(EncodeUtil.httpEncodeDecrypt(jsonObject.getString("appuserno")));

									/* Save Data */
									UserInfoData.getInstance().setAccounttype(jsonObject.optString("accounttype"));
									// When the server reports account type '4', the 'hmg_general'
									// preference is switched on. getMessageList reads it to add a
									// general entry to the first message page.
									if( jsonObject.optString("accounttype").equals("4")){
										PreferenceUtil.setBooleanPreference("hmg_general", true);
									}
									// Guests keep an empty user account, so the 'email' preference
									// written below is emptied too.
									UserInfoData.getInstance().setUserAccount("");
									UserInfoData.getInstance().setUserNick(convertHtmlToString(jsonObject.optString("nickname")));
									UserInfoData.getInstance().setUserSex(jsonObject.optString("gender"));
									UserInfoData.getInstance().setUserBirth(jsonObject.optString("birthday"));
									UserInfoData.getInstance().setUserImg(jsonObject.optString("userimg"));
									UserInfoData.getInstance().setTicketAmt(jsonObject.optString("ticketamt"));
									UserInfoData.getInstance().setUserWins(jsonObject.optString("wins"));
									
									UserInfoData.getInstance().setUserPlays(jsonObject.optString("plays"));
									UserInfoData.getInstance().setUserHelloScore(jsonObject.optString("hscore"));
									UserInfoData.getInstance().setUserRanking(jsonObject.optString("ranking"));
									UserInfoData.getInstance().setUserLevels(jsonObject.optString("levels"));
									UserInfoData.getInstance().setUserLevelName(jsonObject.optString("leveltitle"));
									UserInfoData.getInstance().setUserLevelImage(jsonObject.optString("levelimage"));
									UserInfoData.getInstance().setUserNextLevels(jsonObject.optString("nextlevels"));
									UserInfoData.getInstance().setUserNeedScore(jsonObject.optString("needhscore"));
									UserInfoData.getInstance().setUserAccessDate(jsonObject.optString("accessdate"));
									UserInfoData.getInstance().setIsCheckTnc("1");
									setCurrentLocale(jsonObject);
									PreferenceUtil.setStringPreference("email", UserInfoData.getInstance().getUserAccount());
								}

								if( uiController != null ) {
									uiController.startCommand(Consts.Action.AFTERSIGNUP_SCREEN_SHOW, null);
								}

							} catch (Exception e) {
							}
						} else {
							if( uiController != null ) {
								uiController.onUpdateUI(Consts.Component.CPN_POPUP_NOTICE, result);
							}
						}
					}
				}
				,getDeviceInfo().getDeviceId()
				,appID
				,""
				,uniqueid
				,""+accountType
				,""
				,""
				,username
				,username
				,password
				,recommender
				,"3"
				,""
				,""
				,"1"
				,getDeviceInfo().getOsVersion()				// osversion
				,getDeviceInfo().getMacAddr()				// macaddress
				,""+getDeviceInfo().getMCC()				// mcc
				,""+getDeviceInfo().getMNC()				// mnc
				,getDeviceInfo().getHandsetManufacturer()	// manufacturer
				,getDeviceInfo().getHandsetModel()			// model
				,""+getDeviceInfo().getHandsetWidth()		// width
				,""+getDeviceInfo().getHandsetHeight()		// height
				,getDeviceInfo().getIsoCountryCode()
				,"0"
				,email
				,getSettingLocale()
				,PreferenceUtil.getStringPreference("reg_referrer", "")
				,getDeviceInfo().getDownloadType()
				);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance()) {
			TaskScheduler.getInstance().AddTask(task);
		}
	}

	/**
	 * Logs out on the server first. ServerUtilities.unregister runs inside the task, and only code
	 * 1 clears local state. On success it closes both social sessions, tears down push
	 * registration, wipes the user fields and every data singleton, zeroes the unread counters,
	 * resets settings and caches, and returns to the auth screen. On failure the local session
	 * stays intact and the reply is shown as a notice.
	 */
	public void logoutPA(final MbizResponseHandler uiHandler) {
		Task task = new Task();
		task.setTag("Logout");

		task.set(3, 2, new Runnable() {
			@Override
			public void run() {
				
				if( uiController != null )
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				
				// The task is handed to ServerUtilities.unregister as well as being updated by
				// checkResultCondition in the handler.
				ServerUtilities.unregister(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);

						if( uiController != null ) {
							uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
						}
						
						if(resultCode == 1) {
							// Both social sessions are closed whichever provider the account used.
							// autoLogoutPA and denyTnc, by contrast, pick one by account type.
							ManagerForFB.getInstance().logOutFB();
							ManagerForGP.getInstance().logoutGP();
							PreferenceUtil.setStringPreference("telegram_id", null);
							
							GCMRegistrar.resetToken();
							GCMRegistrar.unregister(MbizPlatformLib.currentActivity);
							// An empty user number is the signed-out marker that every logout path
							// writes. Requests issued afterwards send an empty string as the user.
							UserAuthData.setAppUserNo("");

							// Clear LocalData
							UserInfoData.getInstance().setUserAccount("");
							UserInfoData.getInstance().setUserName("");
							UserInfoData.getInstance().setUserNick("");
							// Counters are reset to '0', while text and image fields become empty
							// strings.
							UserInfoData.getInstance().setUserHelloScore("0");
							UserInfoData.getInstance().setUserHelloPoint("0");
							UserInfoData.getInstance().setUserLevelImage("");
							UserInfoData.getInstance().setUserLevelName("");
							UserInfoData.getInstance().setUserImg("");
							UserInfoData.getInstance().setTicketAmt("");
							UserInfoData.getInstance().setUserSex("");
							UserInfoData.getInstance().setUserBirth("");
							UserInfoData.getInstance().setAccounttype("");
							UserInfoData.getInstance().setLocale("");
							UserInfoData.getInstance().setIsCheckTnc("");
							
							UserInfoData.getInstance().setUserWins("0");
							UserInfoData.getInstance().setUserLWins("0");
							
							UserInfoData.getInstance().setUserDraws("0");
							UserInfoData.getInstance().setUserLoses("0");
							
							UserInfoData.getInstance().setCountryImg("");
							
							// The game, mission, ticket-shop, group, leaderboard, friend, message,
							// gift and purchase singletons are all cleared, so the next account
							// starts without the previous account's lists.
							GameInfoData.getInstance().Clear();
							MissionData.getInstance().Clear();
							TicketShopData.getInstance().Clear();
							
							GroupRoomData.getInstance().Clear();
							LeaderboardData.getInstance().Clear();
							
							GroupFriendsData.getInstance().Clear();
							MessageData.getInstance().Clear();
							
							GiftData.getInstance().Clear();
							PurchaseData.getInstance().Clear();
							
							// The unread counters are zeroed before notifyGcmNotification, so the
							// listener sees the cleared counts. getMessageList reads hmg_message
							// to decide which entries are new.
							PreferenceUtil.setIntPreference("hmg_message", 0);
							PreferenceUtil.setIntPreference("hmg_gift", 0);
							PreferenceUtil.setIntPreference("hmg_mission", 0);
							
							MbizPlatformLib.getInstance().notifyGcmNotification();
							
							SettingManagerPreference.setSettingGameSound(SettingManagerPreference.SETTING_TURN_ON);
							SettingManagerPreference.setSettingFriendRequest(SettingManagerPreference.SETTING_TURN_ON);
							SettingManagerPreference.setSettingChallengeRequest(SettingManagerPreference.SETTING_TURN_ON);
							// Language, the publish-permission flag and the install referrer are
							// reset. signup and signinWithSNS read 'reg_referrer' into
							// createAccount, so a later sign-up sends an empty referrer.
							PreferenceUtil.setStringPreference("Language", "");
							PreferenceUtil.setBooleanPreference("requestedFBPublishPermission", false);
							PreferenceUtil.setStringPreference("reg_referrer", "");
							
							SettingManagerPreference.clearSettingPreference();
							NotificationManagePreference.clearSettingPreference();

							// The MbizLib response cache is cleared after the data stores, so no
							// cached reply from the old account is reused by the next requests.
							MbizLib.clearAllCache();
							PreferenceUtil.setStringPreference("showagain", "");

							if( uiController != null ) {
								uiController.startCommand(Consts.Action.AUTH_SCREEN_SHOW, null);
							}
							
						} else {
							if( uiController != null ) {
								uiController.onUpdateUI(Consts.Component.CPN_POPUP_NOTICE, result);
							}
						}
					}
				}, MbizPlatformLib.currentActivity, task);
			}
		}, uiHandler, false, true, false);		

		if (TaskScheduler.hasInstance()) {
			TaskScheduler.getInstance().AddTask(task);
		}
	}


	
	
	/**
	 * Deletes the account on the server. On code 1 it chains logoutPA, whose own handler and the
	 * one passed here both hide the progress bar. On failure the bar is hidden and the reply is
	 * shown as a toast. No caller handler is attached to this task.
	 */
	public void Withdrawal() {
		final Task task = new Task();
		task.setTag("Find ID PW");
		task.set(2, 1, new Runnable() {
			
			@Override
			public void run() {
				if ( uiController != null ) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}
				MbizLib.withdrawal(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if ( resultCode == 1 ) {
							logoutPA(new MbizResponseHandler() {
								@Override
								public void onCompleted(int resultCode, JSONObject result) {
									if ( uiController != null ) {
										uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
									}
								}
							});
						}
						else {
							if ( uiController != null ) {
								uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
								uiController.onUpdateUI(Consts.Component.CPN_POPUP_TOAST, result);
							}
						}
					}
				}, false, UserAuthData.getAppUserNo());
			}
		}, null, false, false, false);
		if ( TaskScheduler.hasInstance() )
			TaskScheduler.getInstance().AddTask(task);
	}
	
	/**
	 * Requests the ticket balance for the current user, and only the task status is updated here.
	 * The last task flag is true, unlike most requests in this class.
	 */
	public void getTicketCount(MbizResponseHandler uiHandler) {
		final Task task = new Task();
		task.setTag("get my ticket count");
		task.set(2, 1, new Runnable() {
			
			@Override
			public void run() {
				MbizLib.getMyTicketCount(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
					}
				}, false, UserAuthData.getAppUserNo());
			}
		}, uiHandler, false, false, true);
		if ( TaskScheduler.hasInstance() )
			TaskScheduler.getInstance().AddTask(task);
	}
	
	/**
	 * Local-only logout, with no server call. The social session matching the stored account type
	 * is closed; '1' and '2' are the values loginWithFB and loginWithGP send as account type.
	 * Profile, push registration, settings and caches are then cleared. The auth screen is shown
	 * only while the app is in the foreground.
	 */
	public void autoLogoutPA() {
		Task task = new Task();
		task.setTag("autoLogoutPA");
		task.set(3, 2, new Runnable() {
			
			@Override
			public void run() {
				// equalsIgnoreCase on a null account type would throw, so this relies on
				// UserInfoData returning a string. Logout writes an empty string, which matches
				// neither branch.
				if ( UserInfoData.getInstance().getAccounttype().equalsIgnoreCase("1") ) {
					ManagerForFB.getInstance().logOutFB();
				} else if ( UserInfoData.getInstance().getAccounttype().equalsIgnoreCase("2") ) {
					ManagerForGP.getInstance().logoutGP();
				}
				
				PreferenceUtil.setStringPreference("telegram_id", null);
				
				UserAuthData.setAppUserNo("");
				UserInfoData.getInstance().setUserAccount("");
				UserInfoData.getInstance().setUserName("");
				UserInfoData.getInstance().setUserNick("");
				UserInfoData.getInstance().setUserHelloScore("0");
				UserInfoData.getInstance().setUserHelloPoint("0");
				UserInfoData.getInstance().setUserLevelImage("");
				UserInfoData.getInstance().setUserLevelName("");
				UserInfoData.getInstance().setUserImg("");			
				UserInfoData.getInstance().setTicketAmt("");
				UserInfoData.getInstance().setUserSex("");
				UserInfoData.getInstance().setUserBirth("");
				UserInfoData.getInstance().setAccounttype("");
				UserInfoData.getInstance().setLocale("");
				UserInfoData.getInstance().setIsCheckTnc("");
				UserInfoData.getInstance().setUserWins("0");
				UserInfoData.getInstance().setUserLWins("0");
				UserInfoData.getInstance().setUserDraws("0");
				UserInfoData.getInstance().setUserLoses("0");
				UserInfoData.getInstance().setCountryImg("");
				
				// Unlike logoutPA, this path clears the registered-on-server flag explicitly,
				// because no unregister request went to the server.
				GCMRegistrar.setRegisteredOnServer(currentActivity, false);
				GCMRegistrar.resetToken();
				GCMRegistrar.unregister(currentActivity);				
				
				PreferenceUtil.setBooleanPreference("requestedFBPublishPermission", false);
				SettingManagerPreference.clearSettingPreference();
				NotificationManagePreference.clearSettingPreference();
				MbizLib.clearAllCache();
				
				PreferenceUtil.setStringPreference( "showagain", "" );
				// In the background the navigation is skipped, and nothing else replaces it here.
				if ( AppManager.isApplicationInForeground() ) {
					if ( uiController != null ) {
						uiController.startCommand(Consts.Action.AUTH_SCREEN_SHOW, null);
					}
				}
			}
		}, null, false, false, false);
		if ( TaskScheduler.hasInstance() )
			TaskScheduler.getInstance().AddTask(task);
	}
	
	/**
	 * Static helper that clears only the user number and the UserInfoData profile fields. Unlike
	 * the logout methods, it leaves push registration, social sessions, data singletons,
	 * preferences and caches untouched.
	 */
	public static void clearPAAccount() {
		UserAuthData.setAppUserNo("");
		UserInfoData.getInstance().setUserAccount("");
		UserInfoData.getInstance().setUserName("");
		UserInfoData.getInstance().setUserNick("");
		UserInfoData.getInstance().setUserHelloScore("0");
		UserInfoData.getInstance().setUserHelloPoint("0");
		UserInfoData.getInstance().setUserLevelImage("");
		UserInfoData.getInstance().setUserLevelName("");
		UserInfoData.getInstance().setUserImg("");			
		UserInfoData.getInstance().setTicketAmt("");
		UserInfoData.getInstance().setUserSex("");
		UserInfoData.getInstance().setUserBirth("");
		UserInfoData.getInstance().setAccounttype("");
		UserInfoData.getInstance().setLocale("");
		UserInfoData.getInstance().setIsCheckTnc("");
		UserInfoData.getInstance().setUserWins("0");
		UserInfoData.getInstance().setUserLWins("0");
		UserInfoData.getInstance().setUserDraws("0");
		UserInfoData.getInstance().setUserLoses("0");
		UserInfoData.getInstance().setCountryImg("");
	}
	
	/**
	 * Sends an install referrer to the server. On code 1 it empties the 'referrer' preference, so
	 * a later call reading that preference finds it empty. Two of the task flags are true here,
	 * which differs from most requests.
	 */
	public void setReferrer( final String referrer ) {
		final Task task = new Task();
		task.setTag("SET REFERRER");
		task.set(2, 1, new Runnable() {
			
			@Override
			public void run() {
				MbizLib.setReferrer(new MbizResponseHandler() {
					
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
						
						if ( resultCode == 1 ) {
							PreferenceUtil.setStringPreference("referrer", "");
						}
					}
				}, referrer);
			}
		}, null, true, true, false);
		if ( TaskScheduler.hasInstance() )
			TaskScheduler.getInstance().AddTask(task);
	}
	
	/**
	 * Sends the nickname and email without a user number, since this lookup runs before sign-in.
	 * The progress bar is hidden after the task status is set.
	 */
	public void findUserAccount(MbizResponseHandler uiHandler, final String nick, final String email) {
		final Task task = new Task();
		task.setTag("Find ID PW");
		task.set(2, 1, new Runnable() {
			
			@Override
			public void run() {
				if ( uiController != null ) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}
				MbizLib.findUserAccount(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
						if ( uiController != null ) {
							uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
						}
					}
				}, nick, email);
			}
		}, uiHandler, false, false, false);
		if ( TaskScheduler.hasInstance() )
			TaskScheduler.getInstance().AddTask(task);
	}
	
	/**
	 * VK and Facebook sign-in differ only in the account-type string, '7' and '1'. Both forward
	 * the provider's access token and key unchanged to signinWithSNS.
	 */
	public void loginWithVK(MbizResponseHandler uiHandler, String snsId, final String accessToken, final String accessKey,
			String snsName, String gender, String birthday, String snsImage, String snsEmail) {
		signinWithSNS(uiHandler, snsId, "7", accessToken, accessKey, snsName, gender, birthday, snsImage, snsEmail);
	}
	
	public void loginWithFB(MbizResponseHandler uiHandler, String snsId, final String accessToken, final String accessKey,
			String snsName, String gender, String birthday, String snsImage, String snsEmail) {
		signinWithSNS(uiHandler, snsId, "1", accessToken, accessKey, snsName, gender, birthday, snsImage, snsEmail);
	}
	
	/**
	 * Obtains a Google session first. Only a reply with code 1 and a non-null result leads to
	 * signinWithSNS. Code 2, any other code or a null result ends silently. The access-token slot
	 * is left empty and the Google token travels in the access-key slot, the reverse of what the
	 * Facebook path fills.
	 */
	public void loginWithGP() {
		getGooglePlusSession(new MbizResponseHandler() {
			@Override
			public void onCompleted(int resultCode, JSONObject result) {
				if ( resultCode != 2 ) {
					if ( result != null ) {
						if ( resultCode == 1 ) {
							String snsId = result.optString("id");
							String accessToken = "";
							String accessKey = result.optString("accesstoken");
							String snsName = result.optString("name");
							String gender = result.optString("gender");
							String birthday = result.optString("birthday");
							String snsImage = result.optString("picture");
							String snsEmail = result.optString("email");
							// A null uiHandler is passed, so the sign-in result reaches the app
							// only through the UI controller commands issued by signinWithSNS.
							signinWithSNS(null, snsId, "2", accessToken, accessKey, snsName, gender, birthday, snsImage, snsEmail);
						}					
					}
				}
			}
		});
	}
	
	/**
	 * Sends the coupon for a notification to the given phone number and email, bypassing the cache
	 * through the false argument, with the progress bar around the request.
	 */
	public void sendCoupon(MbizResponseHandler uiHandler, final String notificationno, final String mobileno, final String email) {
		final Task task = new Task();
		task.setTag("Send Coupon");
		task.set(2, 1, new Runnable() {
			
			@Override
			public void run() {
				if ( uiController != null ) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}
				MbizLib.sendCoupon(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
						if ( uiController != null ) {
							uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
						}
					}
				}, 
				false, UserAuthData.getAppUserNo(), notificationno, mobileno, email);
			}
		}, uiHandler, false, false, false);
		if ( TaskScheduler.hasInstance() )
			TaskScheduler.getInstance().AddTask(task);
	}
	
	/**
	 * Registers a voucher code for the current user. Only the task status and the progress bar are
	 * handled here.
	 */
	public void registerCoupon(MbizResponseHandler uiHandler, final String vouchercode) {
		final Task task = new Task();
		task.setTag("Register Coupon");
		task.set(2, 1, new Runnable() {
			
			@Override
			public void run() {
				if ( uiController != null ) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}
				MbizLib.registerCoupon(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
						if ( uiController != null ) {
							uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
						}
					}
				}, UserAuthData.getAppUserNo(), vouchercode);
			}
		}, uiHandler, false, false, false);
		if ( TaskScheduler.hasInstance() )
			TaskScheduler.getInstance().AddTask(task);
	}
	
	private void getFacebookSession(MbizResponseHandler uiHandler) {
		
	}
	
	/**
	 * Delegates to ManagerForGP. The handler receives the code and the profile JSON that
	 * loginWithGP and inviteFriendGP read.
	 */
	private void getGooglePlusSession(MbizResponseHandler uiHandler) {
		ManagerForGP.getInstance().getAccessToken(uiHandler);
	}
	
	/**
	 * Copies locale and country from a profile object into UserInfoData and the settings store,
	 * then asks the UI to reload its language. Missing keys give empty strings, so an empty locale
	 * replaces the previous one. For example, {locale:'de'} with no country stores language 'de'
	 * and country ''.
	 */
	private void setCurrentLocale(JSONObject result) {
		try {
			String locale = "";
			String country = "";
			if ( result.has("locale") )
				locale = result.getString("locale");
			if ( result.has("country") )
				country = result.getString("country");
			
			UserInfoData.getInstance().setLocale(locale);
			SettingManagerPreference.setSettingLanguage(locale);
			SettingManagerPreference.setSettingCountry(country);
			
			if ( uiController != null ) {
				uiController.startCommand(Consts.Action.UPDATE_APP_LANGUAGE, null);
			}
		} catch (JSONException e) {
			LogUtil.e(e.toString());
		}
	}
	
	/**
	 * Shared sign-in for the social providers. Code 2 shows the reply as a notice. Code 1 with a
	 * profile stores it the way signup does, then routes on ischecktnc: 1 leads to the
	 * after-signup or after-signin screen, depending on signmode, and any other value shows the
	 * terms confirmation screen. Other codes and any exception leave the screen unchanged.
	 */
	private void signinWithSNS(MbizResponseHandler uiHandler, final String snsId, final String accountType, final String accessTokenFB, final String accessKeyGP,
			final String username, final String gender, final String birthday, final String imgUrl, final String snsEmail) {
		final Task task = new Task();
		task.setTag("Sign with SNS");
		task.set(2, 1, new Runnable() {
			
			@Override
			public void run() {
				if ( uiController != null ) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}
				// The profile image URL is sent with the http Facebook graph prefix rewritten to
				// https. Other URLs pass unchanged, but imgUrl must not be null because replace is
				// called on it.
				MbizLib.createAccount(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
						if ( uiController != null ) {
							uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
						}
						if ( resultCode == 2 ) {					
							if (uiController != null ) {
								uiController.onUpdateUI(Consts.Component.CPN_POPUP_NOTICE, result);
							}
						}else {
							try{
								if ( resultCode == 1 ) {
									if ( result != null && result.has("myprofile") ) {
										JSONObject myprofile =  result.getJSONObject("myprofile");
										if ( myprofile != null ) {
											// The user number is stored before the remaining
											// fields, so it is already set even if a later
											// getString throws.
											UserAuthData.setAppUserNo(EncodeUtil.httpEncodeDecrypt(myprofile.getString("appuserno")));
											UserInfoData.getInstance().setAccounttype(myprofile.optString("accounttype"));
											UserInfoData.getInstance().setUserAccount(snsId);
											UserInfoData.getInstance().setUserNick(convertHtmlToString(myprofile.optString("nickname")));
											UserInfoData.getInstance().setUserSex(myprofile.optString("gender"));
											UserInfoData.getInstance().setUserBirth(myprofile.optString("birthday"));
											UserInfoData.getInstance().setUserImg(myprofile.optString("userimg"));
											UserInfoData.getInstance().setTicketAmt(myprofile.optString("ticketamt"));
											UserInfoData.getInstance().setUserWins(myprofile.optString("wins"));
											UserInfoData.getInstance().setUserPlays(myprofile.optString("plays"));
											UserInfoData.getInstance().setUserHelloScore(myprofile.optString("hscore"));
											UserInfoData.getInstance().setUserRanking(myprofile.optString("ranking"));
											UserInfoData.getInstance().setUserLevels(myprofile.optString("levels"));
											UserInfoData.getInstance().setUserLevelName(myprofile.optString("leveltitle"));
											UserInfoData.getInstance().setUserLevelImage(myprofile.optString("levelimage"));
											UserInfoData.getInstance().setUserNextLevels(myprofile.optString("nextlevels"));
											UserInfoData.getInstance().setUserNeedScore(myprofile.optString("needhscore"));
											UserInfoData.getInstance().setUserAccessDate(myprofile.optString("accessdate"));
											// locale and ischecktnc use getString, so a profile
											// missing either one throws into the silent catch
											// after the earlier fields are stored, and no
											// navigation happens.
											UserInfoData.getInstance().setLocale(myprofile.getString("locale"));
											UserInfoData.getInstance().setIsCheckTnc(myprofile.getString("ischecktnc"));
											
											setCurrentLocale(myprofile);
											
											if ( myprofile.has("ischecktnc") ) {
												// 1: terms already accepted
												if ( myprofile.optInt("ischecktnc") == 1 ) {
													// A signmode of 'signup' sends new users to the
													// after-signup screen. Any other signmode goes to
													// the after-signin screen, and a missing signmode
													// leads nowhere.
													if ( result != null && result.has("signmode") ) {
														if ( result.optString("signmode").equals("signup") ) {
															if ( uiController != null ) {					
																uiController.startCommand(Consts.Action.AFTERSIGNUP_SCREEN_SHOW, null);
															}
														} else {
															if ( uiController != null ) {
																uiController.startCommand(Consts.Action.AFTERSIGNIN_SCREEN_SHOW, null);
															}
														}
													}
												}else {
													if ( uiController != null ) {
														// Users who have not accepted the terms see the
														// confirmation screen. acceptTnc or denyTnc then
														// continues the flow from there.
														uiController.onDisplayUI(Consts.Screen.SCREEN_TERM_AND_CONDITION_CONFIRM, null);
													}
												}
											}
										}
										else {
											if ( uiController != null ) {
												uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
											}
										}
									}
								}
							}catch (Exception ie){
								
							}
						}
					}
				}, getDeviceInfo().getDeviceId(), appID, "", snsId, accountType, 
						accessTokenFB, accessKeyGP, 
						username, username, "", "", 
						gender, 
						birthday, 
						imgUrl.replace("http://graph.facebook.com/", "https://graph.facebook.com/"), 
						"1", 
						getDeviceInfo().getOsVersion(), 
						getDeviceInfo().getMacAddr(), 
						getDeviceInfo().getMCC()+"", 
						getDeviceInfo().getMNC()+"", 
						getDeviceInfo().getHandsetManufacturer(), 
						getDeviceInfo().getHandsetModel(), 
						getDeviceInfo().getHandsetWidth()+"", 
						getDeviceInfo().getHandsetHeight()+"",
						getDeviceInfo().getIsoCountryCode(), 
						"0", 
						snsEmail, 
						getSettingLocale(), 
						PreferenceUtil.getStringPreference("reg_referrer", ""),
						getDeviceInfo().getDownloadType());
			}
		}, uiHandler, false, false, false);
		if ( TaskScheduler.hasInstance() )
			TaskScheduler.getInstance().AddTask(task);
	}
	
	/**
	 * Backs out of a sign-in whose terms were refused. It closes the provider session chosen by
	 * account type, clears the user number and part of the profile, and shows the auth screen.
	 * Nickname, scores, counters, caches and push registration are left as they were, and no
	 * server call is made.
	 */
	public void denyTnc() {
		if ( UserInfoData.getInstance().getAccounttype().equalsIgnoreCase("1") ) {
			ManagerForFB.getInstance().logOutFB();
		} else if ( UserInfoData.getInstance().getAccounttype().equalsIgnoreCase("2") ) {
			ManagerForGP.getInstance().logoutGP();
		}
		
		PreferenceUtil.setStringPreference("telegram_id", null);
		
		UserInfoData.getInstance().setUserAccount("");
		UserInfoData.getInstance().setUserName("");		
		UserInfoData.getInstance().setUserImg("");			
		UserInfoData.getInstance().setTicketAmt("");
		UserInfoData.getInstance().setUserSex("");
		UserInfoData.getInstance().setUserBirth("");
		UserInfoData.getInstance().setAccounttype("");
		UserInfoData.getInstance().setLocale("");
		UserInfoData.getInstance().setIsCheckTnc("");	
		UserAuthData.setAppUserNo("");
		UserInfoData.getInstance().setCountryImg("");
		
		PreferenceUtil.setBooleanPreference("requestedFBPublishPermission", false);
		
		if ( uiController != null ) {
			uiController.startCommand(Consts.Action.AUTH_SCREEN_SHOW, null);
		}
	}
	
	/**
	 * Confirms the terms on the server with the nickname, the recommender and a fixed '1'. Only on
	 * code 1 is the local flag set and the after-signup screen shown. Otherwise the reply is shown
	 * as a notice.
	 */
	public void acceptTnc(final String nickname, final String recommender) {
		final Task task = new Task();
		task.setTag("acceptTnc");
		task.set(2, 1, new Runnable() {
			
			@Override
			public void run() {
				if ( uiController != null ) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}
				MbizLib.checkTnc(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
						if ( uiController != null ) {
							uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
						}
						if ( resultCode == 1 ) {
							UserInfoData.getInstance().setIsCheckTnc("1");
							if ( uiController != null ) {					
								uiController.startCommand(Consts.Action.AFTERSIGNUP_SCREEN_SHOW, null);
							}
						}
						else {
							if ( uiController != null ) {
								uiController.onUpdateUI(Consts.Component.CPN_POPUP_NOTICE, result);
							}
						}
					}
				}, UserAuthData.getAppUserNo(), nickname, recommender, "1");
			}
		}, null, false, false, false);
		if ( TaskScheduler.hasInstance() )
			TaskScheduler.getInstance().AddTask(task);
	}
	
	/**
	 * This function will be used to register into push notification
	 */
	public void registerPushNotification() {
		// Without an activity there is no context to register with, so the method returns and does
		// nothing.
		if ( currentActivity == null ) {
			return;
		}
		// If the stored id is empty, the device, manifest and Play Services checks run first, and
		// any exception from them aborts registration silently. If an id exists, it is re-sent to
		// the platform server through a queued task.
		final String regId = GCMRegistrar.getRegistrationId(currentActivity);
		if ( TextUtils.isEmpty(regId) ) {
			try {
				GCMRegistrar.checkDevice(currentActivity.getApplicationContext());
				GCMRegistrar.checkManifest(currentActivity.getApplicationContext());
				GCMRegistrar.checkPlayServices(currentActivity);
			} catch ( Exception e ) {
				return;
			}
			// Registration uses the sender id that the constructor read from the manifest. The new
			// id is not handled here.
			GCMRegistrar.register(currentActivity.getApplicationContext(), Consts.SENDER_ID);
		} else {
			final Task task = new Task();
			task.setTag("Update push registration id");
			task.set(0, 0, new Runnable() {
				
				@Override
				public void run() {
					// The runnable checks currentActivity again because it may have become null
					// before the queued task runs.
					if ( currentActivity != null ) {
						ServerUtilities.register(currentActivity.getApplicationContext(), regId, task);
					}
				}
			}, null, false, true, false);
			if ( TaskScheduler.hasInstance() )
				TaskScheduler.getInstance().AddTask(task);
		}
	}
	
	/**
	 * Convenience wrapper that passes a handler which ignores the reply. The data is available
	 * afterwards only through LeaderboardData.
	 */
	public void loadLeaderBoard(boolean forceUpdate, int listcount, int page) {
		getLeaderBoard(new MbizResponseHandler() {
			
			@Override
			public void onCompleted(int resultCode, JSONObject result) {

			}
		}, forceUpdate, listcount, page);
	}


    /**
     * bCanBeDuplicated goes to the last task flag, so callers choose it per call. bShowProgress
     * decides whether the bar is toggled around the request.
     */
    private void getRequestedChallengeList(final MbizResponseHandler uiHandler, final boolean useCache, boolean bCanBeDuplicated
            , final boolean bShowProgress){
        Task task = new Task();
        task.setTag("Request challenge list");
        task.set(2, 1,
                new Runnable() {
                    @Override
                    public void run() {
                        // 201 shows the loading indicator, 202 hides it
                        if(bShowProgress && uiController != null){
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW,null);
                        }
                        MbizLib.getRequestedChallengeList(new MbizResponseHandler() {
                            @Override
                            public void onCompleted(int resultCode, JSONObject result) {
                                checkResultCondition(task,resultCode,result);
                                if(bShowProgress && uiController != null){
                                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE,null);
                                }
                            }
                        },useCache,UserAuthData.getAppUserNo());
                    }
                }, uiHandler, false, false, bCanBeDuplicated);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance()
                .AddTask(task);
    }

    /**
     * Sends a notification number to the server through setNotifyList. The reply only updates the
     * task status, and the bar is toggled only when bShowProgress is true.
     */
    public void setNotification(final MbizResponseHandler uiHandler, final String notificationno,final boolean bShowProgress) {
        Task task = new Task();
        task.setTag("Notification list");
        task.set(2, 1,
                new Runnable() {
                    @Override
                    public void run() {
                        if(bShowProgress && uiController != null){
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW,null);
                        }
                        MbizLib.setNotifyList(new MbizResponseHandler() {
                            @Override
                            public void onCompleted(int resultCode, JSONObject result) {
                                checkResultCondition(task, resultCode, result);
                                if(bShowProgress && uiController != null){
                                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE,null);
                                }
                            }
                        }  ,UserAuthData.getAppUserNo(), notificationno);
                    }
                }, uiHandler, false, false, false);
        if (TaskScheduler.hasInstance())
            TaskScheduler.getInstance()
                    .AddTask(task);
    }


    /**
     * Parses two independent sections, purchase and store, each in its own try block, so a bad
     * purchase section does not stop the store section from being read. Each section writes its
     * row count and list into PAPurchaseResultData.
     */
    public void getPurchaseList(final MbizResponseHandler uiHandler, final boolean bShowProgress) {
        Task task = new Task();
        task.setTag("Purchase list");
        task.set(2, 1,
                new Runnable() {
                    @Override
                    public void run() {
                        if(bShowProgress && uiController != null){
                            // Raw codes 201 and 202 are sent to onUpdateUI around this request,
                            // instead of the named progress constants used elsewhere.
                            uiController.onUpdateUI(201,null);
                        }

                        MbizLib.getPurchaseList(new MbizResponseHandler() {
                            @Override
                            public void onCompleted(int resultCode, JSONObject result) {
                                if (resultCode == 1) {

                                        // purchase data
                                        PAPurchaseResultData.PurchaseData tempPurchaseData;
                                        try {
                                            if (result != null && result.has("purchase")) {

                                                JSONObject mObject = result.getJSONObject("purchase");
                                                // getString throws on a missing rowcount or any
                                                // missing item field. The catch then sends 202 and
                                                // the purchase list is not updated, although a
                                                // rowcount read before the error stays stored.
                                                PAPurchaseResultData.getInstance().setP_rowcount(mObject.getString("rowcount"));
                                                JSONArray dataArray = mObject.getJSONArray("purchasedata");

                                                if (dataArray != null) {

                                                    ArrayList<PAPurchaseResultData.PurchaseData> mPurchaseDataAr = new ArrayList<PAPurchaseResultData.PurchaseData>();
                                                    for (int i = 0; i < dataArray.length(); i++) {
                                                        tempPurchaseData = new PAPurchaseResultData.PurchaseData();
                                                        // purchaseno is stored through setP_notificationno
                                                        // and amount through setP_heartcount. Keep this
                                                        // mapping in mind when reading PAPurchaseResultData.
                                                        tempPurchaseData.setP_notificationno(dataArray.getJSONObject(i).getString("purchaseno"));
                                                        tempPurchaseData.setP_currency(dataArray.getJSONObject(i).getString("currency"));
                                                        tempPurchaseData.setP_price(dataArray.getJSONObject(i).getString("price"));
                                                        tempPurchaseData.setP_price_num(dataArray.getJSONObject(i).getString("price_num"));
                                                        tempPurchaseData.setP_heartcount(dataArray.getJSONObject(i).getString("amount"));
                                                        tempPurchaseData.setP_registdate(dataArray.getJSONObject(i).getString("registdate"));
                                                        tempPurchaseData.setP_newnoti(dataArray.getJSONObject(i).getString("newnoti"));
                                                        tempPurchaseData.setP_purchasetype(dataArray.getJSONObject(i).getString("purchasetype"));
                                                        mPurchaseDataAr.add(tempPurchaseData);
                                                    }
                                                    PAPurchaseResultData.getInstance().addPurchaseDatas(mPurchaseDataAr);
                                                } else {
                                                    PAPurchaseResultData.getInstance().addPurchaseDatas(null);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            if(uiController != null){
                                                uiController.onUpdateUI(202,null);
                                            }
                                        }

                                        // store data
                                        PAPurchaseResultData.StoreData tempData;
                                        try {
                                            if (result != null && result.has("store")) {
                                                JSONObject sObject = result.getJSONObject("store");
                                                // The store section mirrors the purchase section.
                                                // Its row count is written before the array is read,
                                                // and every item field is required through
                                                // getString.
                                                PAPurchaseResultData.getInstance().setS_rowcount(sObject.getString("rowcount"));
                                                JSONArray dArray = sObject.getJSONArray("storedata");

                                                if (dArray != null) {
                                                    ArrayList<PAPurchaseResultData.StoreData> mStoreDataAr = new ArrayList<PAPurchaseResultData.StoreData>();
                                                    for (int i = 0; i < dArray.length(); i++) {
                                                        tempData = new PAPurchaseResultData.StoreData();
                                                        tempData.setS_storehistoryno(dArray.getJSONObject(i).getString("storehistoryno"));
                                                        tempData.setS_downloadcount(dArray.getJSONObject(i).getString("downloadcount"));
                                                        tempData.setS_downloadable(dArray.getJSONObject(i).getString("downloadable"));
                                                        tempData.setS_title(dArray.getJSONObject(i).getString("title"));
                                                        tempData.setS_description(dArray.getJSONObject(i).getString("description"));
                                                        tempData.setS_price(dArray.getJSONObject(i).getString("price"));
                                                        tempData.setS_registdate(dArray.getJSONObject(i).getString("registdate"));
                                                        tempData.setS_expiredate(dArray.getJSONObject(i).getString("expiredate"));
                                                        tempData.setS_newnoti(dArray.getJSONObject(i).getString("newnoti"));
                                                        tempData.setS_rewardtype(dArray.getJSONObject(i).getString("rewardtype"));
                                                        tempData.setS_specificdisclaimer(dArray.getJSONObject(i).getString("specificdisclaimer"));
                                                        tempData.setS_registtime(dArray.getJSONObject(i).getString("register_time"));
                                                        mStoreDataAr.add(tempData);
                                                    }
                                                    PAPurchaseResultData.getInstance().addStoreDatas(mStoreDataAr);
                                                } else {
                                                    PAPurchaseResultData.getInstance().addStoreDatas(null);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            if(uiController != null){
                                                uiController.onUpdateUI(202,null);
                                            }

                                        }
                                }

                                // After both sections, the bar is hidden when requested and the
                                // task status is set, whatever the code.
                                if(bShowProgress && uiController != null){
                                    uiController.onUpdateUI(202,null);
                                }

                                checkResultCondition(task, resultCode, result);

                            }
                        }, UserAuthData.getAppUserNo());
                    }
                }, uiHandler, false, false, false);
        if (TaskScheduler.hasInstance())
            TaskScheduler.getInstance()
                    .AddTask(task);
    }


    /**
     * Paged gift list. A reply for page '1' clears GiftData before items are added, so later pages
     * append. For example, page 1 with 10 items and then page 2 with 10 leaves 20 entries, and
     * reloading page 1 starts again from 10. hasNext is true only when hasnext is '1'.
     */
    public void getGiftList(final MbizResponseHandler uiHandler,final boolean useCache,final boolean bShowProgress,final int listcount,final int page) {
        Task task = new Task();
        task.setTag("Gift list");
        task.set(2, 1,
                new Runnable() {
                    @Override
                    public void run() {
                        if(bShowProgress && uiController != null){
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW,null);
                        }
                        MbizLib.getGiftList(new MbizResponseHandler() {
                            @Override
                            public void onCompleted(int resultCode, JSONObject result) {
                                if(bShowProgress && uiController != null){
                                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE,null);
                                }
                                if (resultCode == 1) {

                                        GiftData.GiftInfo info;
                                        try {
                                            if (result != null && result.has("page")) {
                                                if (result.optString("page").equals("1")) {
                                                    GiftData.getInstance().clear();
                                                }
                                                // The page is stored as an integer, while the clear
                                                // check above compares it as the string '1'.
                                                GiftData.getInstance().setCurrentPage(result.optInt("page"));
                                            }
                                            GiftData.getInstance().setHasNext(result.has("hasnext") && result.optString("hasnext").equals("1"));
                                            if (result != null && result.has("gift")) {
                                                JSONObject jo = result.getJSONObject("gift");
                                                JSONArray arr = jo.getJSONArray("giftdata");

                                                if (arr != null) {
                                                    for (int i=0; i < arr.length(); i++) {
                                                        info = new GiftData.GiftInfo();
                                                        info.setNotificationno(arr.getJSONObject(i).optString("notificationno"));
                                                        info.setDownloadcount(arr.getJSONObject(i).optString("downloadcount"));
                                                        info.setDownloadable(arr.getJSONObject(i).optString("downloadable"));
                                                        info.setGifttitle(arr.getJSONObject(i).optString("gifttitle"));
                                                        info.setGiftimage(arr.getJSONObject(i).optString("giftimage"));
                                                        info.setGiftdescription(arr.getJSONObject(i).optString("giftdescription"));
                                                        info.setRegistdate(arr.getJSONObject(i).optString("registdate"));
                                                        info.setExpiredate(arr.getJSONObject(i).optString("expiredate"));
                                                        info.setNewnoti(arr.getJSONObject(i).optString("newnoti"));

                                                        info.setG_rewardtype(arr.getJSONObject(i).optString("rewardtype"));
                                                        info.setG_specificdisclaimer(arr.getJSONObject(i).optString("specificdisclaimer"));
                                                        info.setG_registtime(arr.getJSONObject(i).optString("register_time"));
                                                        GiftData.getInstance().addGiftInfo(info);
                                                    }

                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                }

                                // The task status is set for every code, after parsing, so
                                // handlers reading GiftData find the new items.
                                checkResultCondition(task,resultCode,result);
                                if(bShowProgress && uiController != null){
                                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE,null);
                                }
                            }
                        }, useCache,UserAuthData.getAppUserNo(),listcount,page);
                    }
                }, uiHandler, false, false, false);
        if (TaskScheduler.hasInstance())
            TaskScheduler.getInstance()
                    .AddTask(task);
    }






	/**
	 * Paged message list built from mixed notification types in MessageData. Code 2 shows the
	 * reply as a notice. Code 1 clears the list on page 1, converts each entry by notificationtype
	 * into a PANotifyResultData kind and, on page 1, appends synthetic entries. Any exception
	 * while parsing changes resultCode to 2 before checkResultCondition runs.
	 */
	public void getMessageList(final MbizResponseHandler uiHandler, final boolean useCache, final boolean bShowProgress, final int listcount, final int page) {
		Task task = new Task();
		task.setTag("Notification list");
		task.set(2, 1,
				new Runnable() {
					
					@Override
					public void run() {
						if(bShowProgress && MbizPlatformLib.this.uiController != null) MbizPlatformLib.this.uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
						
						MbizLib.getNotifyList(new MbizResponseHandler() {							
							@Override
							public void onCompleted(int resultCode, final JSONObject result) {

								if (resultCode == 2) {
									if(bShowProgress && MbizPlatformLib.this.uiController != null) MbizPlatformLib.this.uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
									if(MbizPlatformLib.this.uiController != null) {
										MbizPlatformLib.this.uiController.onUpdateUI(Consts.Component.CPN_POPUP_NOTICE, result);
									}
								} else if (resultCode == 1) {
									// hmg_message holds an unread count. That many leading array
									// positions are marked new ('1') and the rest old ('2'). For
									// example, a count of 3 marks positions 0, 1 and 2 as new.
									// Positions count every array element, including skipped ones.
									int getNotiCnt = PreferenceUtil.getIntPreference("hmg_message",0);
									if(result != null){
										if(result.has("page")){
											if(result.optString("page").equals("1")){
												MessageData.getInstance().clear();
											}

											MessageData.getInstance().setCurrentPage(result.optInt("page"));
										}
									}

									MessageData.getInstance().setHasNext(
											result.has("hasnext") && result.optString("hasnext").equals("1"));

									try {
										if(result != null){
											if(result.has("notification")){
												JSONObject jsonObject =  result.getJSONObject("notification");
												JSONArray notificationdata = jsonObject.getJSONArray("notificationdata");

												if(notificationdata != null){
													for(int i = 0; i < notificationdata.length(); i++){
														// Entries without a notificationtype are skipped,
														// but they still use up their index for the new-flag
														// comparison.
														if(!notificationdata.getJSONObject(i).has("notificationtype")
																|| TextUtils.isEmpty(notificationdata.getJSONObject(i).optString("notificationtype"))){
															continue;
														}
														String messageType = notificationdata.getJSONObject(i).optString("notificationtype");
														String mNoti = messageType;

														// Dispatch order: types '1' and '14' fall to the
														// final else and become CompeteData with group
														// fields. '2' and '17' become PurchaseData, and '4'
														// and '19' become AdvertData. '5' is an invite and
														// '6' a plain CompeteData. 7 to 13, 15, 16 and 18
														// become MessageCommonData. Any other type is
														// dropped without an entry.
														if (!mNoti.equals("1") && !mNoti.equals("14")) {
															if (!mNoti.equals("2") && !mNoti.equals("17")) {
																if (!mNoti.equals("4") && !mNoti.equals("19")) {
																	if (mNoti.equals("5")) {

																		PANotifyResultData.InviteData data_invite = new PANotifyResultData.InviteData();

																		data_invite.setI_notificationno(notificationdata.getJSONObject(i).optString("notificationno"));
																		data_invite.setI_inviteimage(notificationdata.getJSONObject(i).optString("inviteimage"));
																		data_invite.setI_invitedescription(notificationdata.getJSONObject(i).optString("invitedescription"));
																		data_invite.setI_registdate(notificationdata.getJSONObject(i).optString("registdate"));
																		data_invite.setI_newnoti(getNotiCnt > i ? "1" : "2");
																		data_invite.setI_invitetitle(notificationdata.getJSONObject(i).optString("invitetitle"));
																		data_invite.setI_register_time(notificationdata.getJSONObject(i).optString("register_time"));
																		MessageData.getInstance().addMessageInfo(
																				new MessageData.MessageInfo().addData(data_invite));

																	} else if (mNoti.equals("6")) {

																		PANotifyResultData.CompeteData data_compete = new PANotifyResultData.CompeteData();

																		data_compete.setC_notificationno(notificationdata.getJSONObject(i).optString("notificationno"));
																		data_compete.setC_campaignno(notificationdata.getJSONObject(i).optString("campaignno"));
																		data_compete.setC_campaigntitle(notificationdata.getJSONObject(i).optString("campaigntitle"));
																		data_compete.setC_gameresult(notificationdata.getJSONObject(i).optString("gameresult"));
																		data_compete.setC_mynickname(MbizPlatformLib.convertHtmlToString(notificationdata.getJSONObject(i).optString("mynickname")));
																		data_compete.setC_userimg(notificationdata.getJSONObject(i).optString("userimg"));
																		data_compete.setC_mytotalscore(notificationdata.getJSONObject(i).optString("mytotalscore"));
																		data_compete.setC_mylevel(notificationdata.getJSONObject(i).optString("mylevel"));
																		data_compete.setC_myleveltitle(notificationdata.getJSONObject(i).optString("myleveltitle"));
																		data_compete.setC_mylevelimage(notificationdata.getJSONObject(i).optString("mylevelimage"));
																		data_compete.setC_myscore(notificationdata.getJSONObject(i).optString("myscore"));
																		data_compete.setC_mybonus(notificationdata.getJSONObject(i).optString("mybonus"));
																		data_compete.setC_myhscore(notificationdata.getJSONObject(i).optString("myhscore"));
																		data_compete.setC_opponickname(MbizPlatformLib.convertHtmlToString(notificationdata.getJSONObject(i).optString("opponickname")));
																		data_compete.setC_oppoimg(notificationdata.getJSONObject(i).optString("oppoimg"));
																		data_compete.setC_oppototalscore(notificationdata.getJSONObject(i).optString("oppototalscore"));
																		data_compete.setC_oppolevel(notificationdata.getJSONObject(i).optString("oppolevel"));
																		data_compete.setC_oppoleveltitle(notificationdata.getJSONObject(i).optString("oppoleveltitle"));
																		data_compete.setC_oppolevelimage(notificationdata.getJSONObject(i).optString("oppolevelimage"));
																		data_compete.setC_opposcore(notificationdata.getJSONObject(i).optString("opposcore"));
																		data_compete.setC_oppobonus(notificationdata.getJSONObject(i).optString("oppobonus"));
																		data_compete.setC_oppohscore(notificationdata.getJSONObject(i).optString("oppohscore"));
																		data_compete.setC_registdate(notificationdata.getJSONObject(i).optString("registdate"));
																		data_compete.setC_newnoti(getNotiCnt > i ? "1" : "2");
																		data_compete.setC_register_time(notificationdata.getJSONObject(i).optString("register_time"));
																		MessageData.getInstance().addMessageInfo(
																				new MessageData.MessageInfo().addData(data_compete));

																	} else if (mNoti.matches("7|8|9|10|11|12|13|15|16|18")) {
																		PANotifyResultData.MessageCommonData data_common = new PANotifyResultData.MessageCommonData();

																		data_common.setNotificationNo(notificationdata.getJSONObject(i).optString("notificationno"));
																		data_common.setNotificationType(notificationdata.getJSONObject(i).optString("notificationtype"));
																		data_common.setCampaignNo(notificationdata.getJSONObject(i).optString("campaignno"));
																		data_common.setCampaignTitle(notificationdata.getJSONObject(i).optString("campaigntitle"));
																		data_common.setCompeteNo(notificationdata.getJSONObject(i).optString("competeno"));
																		data_common.setGameResult(notificationdata.getJSONObject(i).optString("gameresult"));
																		data_common.setMyNickname(MbizPlatformLib.convertHtmlToString(notificationdata.getJSONObject(i).optString("mynickname")));
																		data_common.setUserImg(notificationdata.getJSONObject(i).optString("userimg"));
																		data_common.setMyTotalScore(notificationdata.getJSONObject(i).optString("mytotalscore"));
																		data_common.setMyLevel(notificationdata.getJSONObject(i).optString("mylevel"));
																		data_common.setMyLevelTitle(notificationdata.getJSONObject(i).optString("myleveltitle"));
																		data_common.setMyLevelImage(notificationdata.getJSONObject(i).optString("mylevelimage"));
																		data_common.setMyScore(notificationdata.getJSONObject(i).optString("myscore"));
																		data_common.setMyBonus(notificationdata.getJSONObject(i).optString("mybonus"));
																		data_common.setMyHscore(notificationdata.getJSONObject(i).optString("myhscore"));
																		data_common.setOppoAppUserNo(notificationdata.getJSONObject(i).optString("oppoappuserno"));
																		data_common.setOppoNickname(MbizPlatformLib.convertHtmlToString(notificationdata.getJSONObject(i).optString("opponickname")));
																		data_common.setOppoImg(notificationdata.getJSONObject(i).optString("oppoimg"));
																		data_common.setOppoTotalScore(notificationdata.getJSONObject(i).optString("oppototalscore"));
																		data_common.setOppoLevel(notificationdata.getJSONObject(i).optString("oppolevel"));
																		data_common.setOppoLevelTitle(notificationdata.getJSONObject(i).optString("oppoleveltitle"));
																		data_common.setOppoLevelImage(notificationdata.getJSONObject(i).optString("oppolevelimage"));
																		data_common.setOppoScore(notificationdata.getJSONObject(i).optString("opposcore"));
																		data_common.setOppoBonus(notificationdata.getJSONObject(i).optString("oppobonus"));
																		data_common.setOppoHscore(notificationdata.getJSONObject(i).optString("oppohscore"));

																		data_common.setTicketAmount(notificationdata.getJSONObject(i).optString("ticketamount"));
																		data_common.setTicketPrice(notificationdata.getJSONObject(i).optString("ticketprice"));

																		data_common.setAdsAmount(notificationdata.getJSONObject(i).optString("adsamount"));
																		data_common.setAdsImage(notificationdata.getJSONObject(i).optString("adsimage"));

																		data_common.setInviteTitle(notificationdata.getJSONObject(i).optString("invitetitle"));
																		data_common.setInviteImage(notificationdata.getJSONObject(i).optString("inviteimage"));
																		data_common.setInviteDescription(notificationdata.getJSONObject(i).optString("invitedescription"));
																		data_common.setRegistDate(notificationdata.getJSONObject(i).optString("registdate"));
																		data_common.setNewNoti(getNotiCnt > i ? "1" : "2");
																		data_common.setGroupno(notificationdata.getJSONObject(i).optString("groupno"));
																		data_common.setRegisterTime(notificationdata.getJSONObject(i).optString("register_time"));
																		MessageData.getInstance().addMessageInfo(
																				new MessageData.MessageInfo().addData(data_common));
																	}

																} else {

																	PANotifyResultData.AdvertData data_advert = new PANotifyResultData.AdvertData();

																	data_advert.setA_notificationno(notificationdata.getJSONObject(i).optString("notificationno"));
																	data_advert.setA_heartcount(notificationdata.getJSONObject(i).optString("adsamount"));
																	data_advert.setAdvertImg(notificationdata.getJSONObject(i).optString("adsimage"));
																	data_advert.setA_registdate(notificationdata.getJSONObject(i).optString("registdate"));
																	data_advert.setA_register_time(notificationdata.getJSONObject(i).optString("register_time"));
																	data_advert.setA_newnoti(getNotiCnt > i ? "1" : "2");
																	// The raw type is kept so '4' and '19' remain
																	// distinguishable after both become AdvertData.
																	data_advert.setA_notificationtype(mNoti);

																	MessageData.getInstance().addMessageInfo(
																			new MessageData.MessageInfo().addData(data_advert));

																}

															} else {

																PANotifyResultData.PurchaseData data_purchase = new PANotifyResultData.PurchaseData();

																data_purchase.setP_notificationno(notificationdata.getJSONObject(i).optString("notificationno"));
																data_purchase.setP_price(notificationdata.getJSONObject(i).optString("ticketprice"));
																data_purchase.setP_heartcount(notificationdata.getJSONObject(i).optString("ticketamount"));
																data_purchase.setP_registdate(notificationdata.getJSONObject(i).optString("registdate"));
																// The purchase description comes from the
																// invitedescription field, and the price and count
																// come from the ticket fields.
																data_purchase.setP_description(notificationdata.getJSONObject(i).optString("invitedescription"));
																data_purchase.setP_register_time(notificationdata.getJSONObject(i).optString("register_time"));
																data_purchase.setP_newnoti(getNotiCnt > i ? "1" : "2");
																data_purchase.setP_notificationtype(mNoti);
																MessageData.getInstance().addMessageInfo(
																		new MessageData.MessageInfo().addData(data_purchase));

															}

														} else {
															PANotifyResultData.CompeteData data_compete = new PANotifyResultData.CompeteData();

															data_compete.setC_notificationno(notificationdata.getJSONObject(i).optString("notificationno"));
															data_compete.setC_campaignno(notificationdata.getJSONObject(i).optString("campaignno"));
															data_compete.setC_campaigntitle(notificationdata.getJSONObject(i).optString("campaigntitle"));
															data_compete.setC_gameresult(notificationdata.getJSONObject(i).optString("gameresult"));
															data_compete.setC_mynickname(MbizPlatformLib.convertHtmlToString(notificationdata.getJSONObject(i).optString("mynickname")));
															data_compete.setC_userimg(notificationdata.getJSONObject(i).optString("userimg"));
															data_compete.setC_mytotalscore(notificationdata.getJSONObject(i).optString("mytotalscore"));
															data_compete.setC_mylevel(notificationdata.getJSONObject(i).optString("mylevel"));
															data_compete.setC_myleveltitle(notificationdata.getJSONObject(i).optString("myleveltitle"));
															data_compete.setC_mylevelimage(notificationdata.getJSONObject(i).optString("mylevelimage"));
															data_compete.setC_myscore(notificationdata.getJSONObject(i).optString("myscore"));
															data_compete.setC_mybonus(notificationdata.getJSONObject(i).optString("mybonus"));
															data_compete.setC_myhscore(notificationdata.getJSONObject(i).optString("myhscore"));
															data_compete.setC_opponickname(MbizPlatformLib.convertHtmlToString(notificationdata.getJSONObject(i).optString("opponickname")));
															data_compete.setC_oppoimg(notificationdata.getJSONObject(i).optString("oppoimg"));
															data_compete.setC_oppototalscore(notificationdata.getJSONObject(i).optString("oppototalscore"));
															data_compete.setC_oppolevel(notificationdata.getJSONObject(i).optString("oppolevel"));
															data_compete.setC_oppoleveltitle(notificationdata.getJSONObject(i).optString("oppoleveltitle"));
															data_compete.setC_oppolevelimage(notificationdata.getJSONObject(i).optString("oppolevelimage"));
															data_compete.setC_opposcore(notificationdata.getJSONObject(i).optString("opposcore"));
															data_compete.setC_oppobonus(notificationdata.getJSONObject(i).optString("oppobonus"));
															data_compete.setC_oppohscore(notificationdata.getJSONObject(i).optString("oppohscore"));
															data_compete.setC_registdate(notificationdata.getJSONObject(i).optString("registdate"));
															data_compete.setC_register_time(notificationdata.getJSONObject(i).optString("register_time"));
															data_compete.setC_group_title(notificationdata.getJSONObject(i).optString("grouptitle"));
															data_compete.setC_isfriend(notificationdata.getJSONObject(i).optString("isfriend"));
															data_compete.setC_oppappuserno(notificationdata.getJSONObject(i).optString("oppoappuserno"));
															data_compete.setC_hellopoint(notificationdata.getJSONObject(i).optString("pointamount"));
															// Only this branch stores the type on CompeteData,
															// which keeps '1' and '14' apart. The type '6'
															// branch above does not set it.
															data_compete.setNotificationType(messageType);
															data_compete.setC_newnoti(getNotiCnt > i ? "1" : "2");

															MessageData.getInstance().addMessageInfo(
																	new MessageData.MessageInfo().addData(data_compete));

														}
													}
												}

												// On the first page, add the general entry (if enabled) and the fixed entry of type 100
												if (result.optString("page").equals("1")) {

													// The general entry, with type '0' and number '0',
													// is added only when 'hmg_general' is set, which
													// signupForGuest does for account type '4'.
													if(PreferenceUtil.getBooleanPreference("hmg_general")){
														PANotifyResultData.MessageCommonData data_common = new PANotifyResultData.MessageCommonData();

														data_common.setNotificationNo("0");
														data_common.setNotificationType("0");
														data_common.setCampaignNo("");
														data_common.setCampaignTitle("");
														data_common.setCompeteNo("");
														data_common.setGameResult("");
														data_common.setMyNickname("");
														data_common.setUserImg("");
														data_common.setMyTotalScore("");
														data_common.setMyLevel("");
														data_common.setMyLevelTitle("");
														data_common.setMyLevelImage("");
														data_common.setMyScore("");
														data_common.setMyBonus("");
														data_common.setMyHscore("");
														data_common.setOppoAppUserNo("");
														data_common.setOppoNickname("");
														data_common.setOppoImg("");
														data_common.setOppoTotalScore("");
														data_common.setOppoLevel("");
														data_common.setOppoLevelTitle("");
														data_common.setOppoLevelImage("");
														data_common.setOppoScore("");
														data_common.setOppoBonus("");
														data_common.setOppoHscore("");
														data_common.setTicketAmount("");
														data_common.setTicketPrice("");
														data_common.setAdsAmount("");
														data_common.setAdsImage("");
														data_common.setInviteTitle("");
														data_common.setInviteImage("");
														data_common.setInviteDescription("");
														data_common.setRegistDate("");
														// An entry is marked new only when messages are
														// unread and no server entry was added on this page.
														// For example, with a count of 2 and an empty page,
														// the general entry gets '1'. The fixed type '100'
														// entry that follows then sees a list of size 1 and
														// gets '2'.
														data_common.setNewNoti(getNotiCnt > 0 && MessageData.getInstance().getMessageInfos().size() == 0 ? "1" : "2");
														data_common.setGroupno("");
														data_common.setRegisterTime("");

														MessageData.getInstance().addMessageInfo(
																new MessageData.MessageInfo().addData(data_common));
													}

													// The type '100' entry with number '1' is appended
													// on every page-1 reply that has a notification
													// object, after the server entries and the optional
													// general entry.
													PANotifyResultData.MessageCommonData data_common = new PANotifyResultData.MessageCommonData();

													data_common.setNotificationNo("1");
													data_common.setNotificationType("100");
													data_common.setCampaignNo("");
													data_common.setCampaignTitle("");
													data_common.setCompeteNo("");
													data_common.setGameResult("");
													data_common.setMyNickname("");
													data_common.setUserImg("");
													data_common.setMyTotalScore("");
													data_common.setMyLevel("");
													data_common.setMyLevelTitle("");
													data_common.setMyLevelImage("");
													data_common.setMyScore("");
													data_common.setMyBonus("");
													data_common.setMyHscore("");
													data_common.setOppoAppUserNo("");
													data_common.setOppoNickname("");
													data_common.setOppoImg("");
													data_common.setOppoTotalScore("");
													data_common.setOppoLevel("");
													data_common.setOppoLevelTitle("");
													data_common.setOppoLevelImage("");
													data_common.setOppoScore("");
													data_common.setOppoBonus("");
													data_common.setOppoHscore("");
													data_common.setTicketAmount("");
													data_common.setTicketPrice("");
													data_common.setAdsAmount("");
													data_common.setAdsImage("");
													data_common.setInviteTitle("");
													data_common.setInviteImage("");
													data_common.setInviteDescription("");
													data_common.setRegistDate("");
													data_common.setNewNoti(getNotiCnt > 0 && MessageData.getInstance().getMessageInfos().size() == 0 ? "1" : "2");
													data_common.setGroupno("");
													data_common.setRegisterTime("");

													MessageData.getInstance().addMessageInfo(
															new MessageData.MessageInfo().addData(data_common));
												}
											}
										}
									} catch (Exception e) {
										// Changing resultCode makes checkResultCondition record a
										// failure even though the server answered with code 1.
										// Entries added before the error stay in MessageData.
										resultCode = 2;
									}

									// Only the code 1 branch hides the bar here and sets the
									// status. The code 2 branch hides the bar itself and shows the
									// notice.
									if(bShowProgress && MbizPlatformLib.this.uiController != null) MbizPlatformLib.this.uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
									MbizPlatformLib.this.checkResultCondition(task, resultCode, result);
								}

							}
						}, useCache, UserAuthData.getAppUserNo(), listcount, page);

					}
				}, uiHandler, false, false, false);

		if(TaskScheduler.hasInstance())	TaskScheduler.getInstance().AddTask(task);
	}
	


	/**
	 * 초대 현황 리스트를 요청
	 * 
	 * @param uiHandler
	 *            요청 결과를 처리하는 핸들러
	 * @param useCache
	 *            캐시 데이타를 사용할 것인지의 여부
	 */
	public void getNotificationsList(MbizResponseHandler uiHandler,
			boolean useCache) {
		final Task task = new Task();
		task.setTag("Notification list");
		task.set(2, 1, new Runnable() {
			public void run() {
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * mbiz 플랫폼에 가입자가 있는 친구 리스트 요청
	 * 
	 * @param uiHandler
	 *            요청 결과를 처리하는 핸들러
	 * @param useCache
	 *            캐시 데이타를 사용할 것인지의 여부
	 * @param bShowProgress
	 *            TaskScheduler에서 프로그레스를 표시해주는 타입으로 동작하는지 여부
	 */
	private void getMyFriendList(MbizResponseHandler uiHandler,
			final boolean useCache, final boolean bShowProgress) {
		// Runs the friend-list request for the current user and updates only the task status here.
		// getMyFriendCount passes its counting handler in as uiHandler.
		final Task task = new Task();
		task.setTag("My friend list");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (bShowProgress && uiController != null) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}
				MbizLib.getMyFriendList(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
						if (bShowProgress && uiController != null) {
							uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE,
									null);
						}
					}
				}, useCache, UserAuthData.getAppUserNo());
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 친구 신청중인 사람들의 리스트 요청
	 * 
	 * @param uiHandler
	 *            요청 결과를 처리하는 핸들러
	 * @param useCache
	 *            캐시 데이타를 사용할 것인지의 여부
	 * @param bShowProgress
	 *            TaskScheduler에서 프로그레스를 표시해주는 타입으로 동작하는지 여부
	 */
	private void getMyFriendRequest(MbizResponseHandler uiHandler,
			final boolean useCache, final boolean bShowProgress) {
		// Same shape as getMyFriendList, but for pending friend requests. The bar is toggled only
		// when bShowProgress is true.
		final Task task = new Task();
		task.setTag("My friend request");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (bShowProgress && uiController != null) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}
				MbizLib.getMyFriendRequest(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
						if (bShowProgress && uiController != null) {
							uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE,
									null);
						}
					}
				}, useCache, UserAuthData.getAppUserNo());
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 로그인전 무작위 대전 신청
	 */
	public void startChallengeRandomBeforeSignin() {
		// Without a connection, only the no-network popup is shown. Otherwise the game status
		// becomes CALLED and the current activity finishes with RESULT_OK and a Challengetype
		// extra, so the activity that started it receives the request in its result.
		if (!isInternetConnected()) {
			displayErrorUnavailableToConnectInternet();
		} else {
			AppManager.currentGameStatus = AppManager.GameStatus.CALLED;
			Intent intent = new Intent();
			intent.putExtra("Challengetype", Consts.Extra.VALUE_CHALLENGE_RANDOM_BEFORE_SIGNIN);
			currentActivity.setResult(Activity.RESULT_OK, intent);
			currentActivity.finish();
		}
	}

	/**
	 * Adds a friendcount field to the random-challenge result and shows the random-challenge popup
	 * with it. The count is the length of the reply's friend array. A missing array, a null reply
	 * or any error leaves it at 0. For example, three friends give friendcount 3. The friend list
	 * is requested with cache and progress on.
	 */
	private void getMyFriendCount(final JSONObject randomeResult) {
		MbizResponseHandler frienList = new MbizResponseHandler() {
			@Override
			public void onCompleted(int resultCode, JSONObject result) {
				int count = 0;
				try {
					if (result.has("friend")) {
						JSONArray jFriend = result.getJSONArray("friend");
						if (jFriend != null) {
							count = jFriend.length();
						}
					}
				} catch (Exception e) {
				}
				try {
					// The friend count is written into the caller's JSON object itself, so that
					// object carries the new field after the popup.
					randomeResult.put("friendcount", count);
				} catch (JSONException e) {
					LogUtil.e(e.getMessage(), e);
				}

				if (uiController != null)
					uiController.onUpdateUI(Consts.Component.CPN_POPUP_SELECT_RANDOM_CHALLENGE,
							randomeResult);
			}
		};
		getMyFriendList(frienList, true, true);
	}

	/**
	 * 도전신청 받기
	 * 
	 * @param uiHandler
	 */
	public void getChallengeRecommendList2(MbizResponseHandler uiHandler) {
		// Requests challenge recommendations for the campaign number stored in GameInfoData, so
		// getCampaignInfo must have filled that number first. Success takes no further action
		// here. A failure or a null reply shows a toast built from the code and the reply's
		// message, with an empty message when the reply is null.
		final Task task = new Task();
		task.setTag("Accept challenge");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (uiController != null) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}

				MbizLib.challengeRecommendList(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if (uiController != null) {
							uiController
									.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE,
											null);
						}
						checkResultCondition(task, resultCode, result);
						if (result != null && resultCode == 1) {

						} else {
							if (uiController != null)
								uiController
										.onUpdateUI(
												Consts.Component.CPN_POPUP_TOAST,
												JsonUtil.createResultJSON(
														resultCode,
														result != null ? result
																.optString("message") : ""));
						}
					}
				}, GameInfoData.getInstance().getCampaignNo(),
						UserAuthData.getAppUserNo());
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 경쟁푸쉬 발송
	 * 
	 * @param uiHandler
	 * @param campaignno
	 *            캠페인 번호
	 * @param appuserno
	 *            도전 수락시 적용(신청하는 appuserno), 도전 신청시 적용(수락하는 appuserno)
	 * @param competeno
	 *            도전 수락시 적용(도전번호)
	 * @param queueno
	 *            해당 캠페인 번호와 캠페인 호출경로를 정의함(관리자에서 등록된 일련번호)
	 */
	public void requestChallenge(MbizResponseHandler uiHandler,
			final String campaignno, final String appuserno,
			final String competeno, final String queueno) {
		// Code 1 with a reply shows the challenge-request popup. Any failure clears
		// AppManager.isInChallengeProcess and shows a notice on the game screen: the server reply
		// if there is one, otherwise a code-2 result whose text is the msg_request_fail string
		// resource, looked up by name.
		final Task task = new Task();
		task.setTag("Request challenge");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (uiController != null) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}
				MbizLib.requestChallenge(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if (uiController != null) {
							uiController
									.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE,
											null);
						}
						checkResultCondition(task, resultCode, result);
						if (result != null) {
							if (resultCode == 1) {
								if (uiController != null)
									uiController.onUpdateUI(
											Consts.Component.CPN_POPUP_CHALLENGE_REQUEST,
											result);
							} else {
								// Clearing the flag ends the challenge process, so initializePA
								// will not resend a saved score for it.
								AppManager.isInChallengeProcess = false;

								if (uiController != null)
									uiController.onUpdateUI(
											Consts.Component.CPN_POPUP_NOTICE_ON_GAME_SCREEN, result);
							}
						} else {
							AppManager.isInChallengeProcess = false;

							// The fallback message needs currentActivity for the resource lookup,
							// so nothing is shown when the activity is null.
							if (uiController != null && currentActivity != null)
								uiController.onUpdateUI(
										Consts.Component.CPN_POPUP_NOTICE_ON_GAME_SCREEN,
										JsonUtil
												.createResultJSON(
														2,
														currentActivity
																.getString(getResourceId(
																		currentActivity,
																		"msg_request_fail",
																		"string",
																		currentActivity
																				.getPackageName()))));
						}
					}
				}, campaignno, UserAuthData.getAppUserNo(), competeno, queueno);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 도전 수락처리만 가능
	 * 
	 * @param uiHandler
	 * @param competeno
	 *            도전번호
	 * @param notificationno
	 *            초대 번호
	 */
	public void acceptChallenge(MbizResponseHandler uiHandler,
			final String competeno, final String notificationno) {
		// Accepts an existing challenge by its number together with the notification that
		// announced it. Only the progress bar and the task status are handled here.
		final Task task = new Task();
		task.setTag("Accept challenge");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (uiController != null) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}

				MbizLib.acceptChallenge(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if (uiController != null) {
							uiController
									.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE,
											null);
						}
						checkResultCondition(task, resultCode, result);
					}
				}, UserAuthData.getAppUserNo(), competeno, notificationno);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 친구에게 도전신청
	 * 
	 * @param uiHandler
	 * @param oppoappuserno
	 *            상대방 appuserno
	 * @param campaignno
	 *            캠페인번호
	 */
	public void requestChallengeToFriend(MbizResponseHandler uiHandler,
			final String oppoappuserno, final String campaignno) {
		// Sends a friend challenge for the given campaign. The task tag matches challengeResult,
		// so the tag does not identify which request this is.
		final Task task = new Task();
		task.setTag("Challenge Result");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (uiController != null) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}

				MbizLib.requestChallengeToFriend(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if (uiController != null) {
							uiController
									.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE,
											null);
						}
						checkResultCondition(task, resultCode, result);
					}
				}, UserAuthData.getAppUserNo(), oppoappuserno, campaignno);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 도전결과 전송
	 * 
	 * @param uiHandler
	 * @param competeno
	 *            도전번호
	 * @param gamescore
	 *            게임스코어
	 */
	public void challengeResult(MbizResponseHandler uiHandler,
			final String competeno, final String gamescore) {
		// Reports the score for a challenge as a string. The bar is hidden before the task status
		// is set.
		final Task task = new Task();
		task.setTag("Challenge Result");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (uiController != null) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}

				MbizLib.challengeResult(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if (uiController != null) {
							uiController
									.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE,
											null);
						}
						checkResultCondition(task, resultCode, result);
					}
				}, UserAuthData.getAppUserNo(), competeno, gamescore);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * Same flow as challengeResult, with the group number added to the request.
	 */
	public void groupChallengeResult(MbizResponseHandler uiHandler,
			final String competeno, final String groupno, final String gamescore) {
		final Task task = new Task();
		task.setTag("Challenge Result");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (uiController != null) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}

				MbizLib.groupChallengeResult(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if (uiController != null) {
							uiController
									.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE,
											null);
						}
						checkResultCondition(task, resultCode, result);
					}
				}, UserAuthData.getAppUserNo(), competeno, groupno, gamescore);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 노티피케이션(푸쉬) 수신 거부/허용 설정
	 * 
	 * @param mode
	 *            ON or OFF
	 * @param noticeno
	 *            FRIEND(친구신청), GIFT(아이템선물), CHALLENGE(도전신청), FREEGAME(자유대전),
	 *            NOTICE(운영자공지), ACTIVATE(이벤트알림)
	 * @param noticetype
	 *            노티피케이션 유형
	 */
	private void setNotify(final MbizResponseHandler handler, final String mode,
			final String noticeno, final String noticetype) {
		// Not queued on the TaskScheduler. The request is made directly from the caller and the
		// progress bar is shown at once. handler is called unconditionally after the bar is
		// hidden, so it must not be null.
		if (uiController != null) {
			uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
		}

		MbizLib.setNotify(new MbizResponseHandler() {
			@Override
			public void onCompleted(int resultCode, JSONObject result) {
				if (uiController != null) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
				}

				handler.onCompleted(resultCode, result);
			}
		}, UserAuthData.getAppUserNo(), mode, noticeno, noticetype);
	}

	/**
	 * 내 설정정보
	 * 
	 * @param uiHandler
	 * @param useCache
	 *            캐시 데이타를 사용할 것인지의 여부
	 */
	private void getMySetting(MbizResponseHandler uiHandler, final boolean useCache) {
		// Reads the user's settings from the server, with the cache choice passed through. Only
		// the task status is updated, so nothing reaches SettingManagerPreference from here.
		final Task task = new Task();
		task.setTag("Get my setting");
		task.set(2, 1, new Runnable() {
			public void run() {
				MbizLib.getMySetting(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
					}
				}, useCache, UserAuthData.getAppUserNo());
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 설정에서 친구 자동맺기 허용 / 비허용
	 * 
	 * @param uiHandler
	 * @param autosync
	 */
	public void SettingAutoSyncFriend(MbizResponseHandler uiHandler,
			final String autosync) {
		// Used by submitSettingAutoSyncFriend, which passes its handler as uiHandler and stores
		// the local setting only on success.
		final Task task = new Task();
		task.setTag("Set auto sync friend in setting");
		task.set(2, 1, new Runnable() {
			public void run() {
				MbizLib.settingAutoSyncFriend(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
					}
				}, UserAuthData.getAppUserNo(), autosync);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 닉네임 중복확인
	 * 
	 * @param uiHandler
	 * @param nickname
	 */
	public void checkDuplicatedNickname(MbizResponseHandler uiHandler,
			final String nickname) {
		// The nickname is checked without a user number, so this can run before sign-up. Only the
		// task status is updated.
		final Task task = new Task();
		task.setTag("Check duplicated nickname.");
		task.set(2, 1, new Runnable() {
			public void run() {
				MbizLib.checkDuplicatedNickname(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
					}
				}, nickname);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 아이디 패스워드 연동시 비밀번호 설정
	 * 
	 * @param uiHandler
	 * @param passwd
	 */
	public void setPassword(MbizResponseHandler uiHandler,
			final String passwd, final String email) {
		// Sends passwd and email with the current user number. Only the task status is updated,
		// and no progress bar is shown.
		final Task task = new Task();
		task.setTag("Check duplicated nickname.");
		task.set(2, 1, new Runnable() {
			public void run() {
				MbizLib.setPassword(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
					}
				}, UserAuthData.getAppUserNo(), passwd, email);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 나의 프로필 정보(회원가입 시점 포함하여 연령별 랭킹, 총회원수, 게임누적수,경쟁누적수,경쟁 승률 등)
	 * 
	 * @param uiHandler
	 */
	public void getMyProfile(MbizResponseHandler uiHandler) {
		// On code 1 with a myprofile object, copies the profile into UserInfoData, including
		// fields the sign-in paths skip, such as lwins, loses, draws, gscore, next-level details,
		// version, hpoint, htopscore, email and countryimg. optString gives empty strings for
		// missing fields. checkResultCondition runs for every reply, after the copy.
		final Task task = new Task();
		task.setTag("Get my profile");
		task.set(2, 1, new Runnable() {
			public void run() {
				MbizLib.getMyProfile(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						try {
							if (resultCode == 1 && result != null
									&& result.has("myprofile")) {
								JSONObject myprofile = result
										.getJSONObject("myprofile");
								if (myprofile == null) {
									if (uiController != null) {
										uiController.onUpdateUI(
												Consts.Component.CPN_PROGRESSBAR_HIDE,
												null);
									}
									return;
								}

								// 사용자의 계정 유형(1 : 암호없이, 2 : 암호계정)
								UserInfoData
										.getInstance()
										.setAccounttype(
												myprofile
														.optString("accounttype"));

								// 사용자의 계정(게스트일경우 Guest 로 입력됨.)
								UserInfoData
										.getInstance()
										.setUserAccount(
												myprofile
														.optString("uniqueid"));

								// 사용자 닉네임
								UserInfoData
										.getInstance()
										.setUserNick(
												convertHtmlToString(myprofile
														.optString("nickname")));

								// 친구 신청여부
								UserInfoData.getInstance();
								// setUserFriendRequestYN is static on UserInfoData. The
								// getInstance call on the line before is a separate statement.
								UserInfoData
										.setUserFriendRequestYN(
												myprofile
														.optString("friendrequestyn"));

								// 성별
								UserInfoData
										.getInstance()
										.setUserSex(
												myprofile
														.optString("gender"));

								// 생년월일
								UserInfoData
										.getInstance()
										.setUserBirth(
												myprofile
														.optString("birthday"));

								// 나의 프로필 사진
								UserInfoData
										.getInstance()
										.setUserImg(
												myprofile
														.optString("userimg"));

								// 적립티켓량
								UserInfoData
										.getInstance()
										.setTicketAmt(
												myprofile
														.optString("ticketamt"));

								// 승
								UserInfoData
										.getInstance()
										.setUserWins(
												myprofile.optString("wins"));

								// 연승
								UserInfoData
										.getInstance()
										.setUserLWins(
												myprofile.optString("lwins"));

								// 패
								UserInfoData
										.getInstance()
										.setUserLoses(
												myprofile.optString("loses"));

								// 무
								UserInfoData
										.getInstance()
										.setUserDraws(
												myprofile.optString("draws"));

								// 누적 대전 플레이 수
								UserInfoData
										.getInstance()
										.setUserPlays(
												myprofile.optString("plays"));

								// 헬로점수
								UserInfoData
										.getInstance()
										.setUserHelloScore(
												myprofile.optString("hscore"));

								// 경쟁 누적 스코어
								UserInfoData
										.getInstance()
										.setUserLScore(
												myprofile.optString("gscore"));

								// 랭킹
								UserInfoData
										.getInstance()
										.setUserRanking(
												myprofile.optString("ranking"));

								// 레벨
								UserInfoData
										.getInstance()
										.setUserLevels(
												myprofile.optString("levels"));

								// 레벨 명호
								UserInfoData
										.getInstance()
										.setUserLevelName(
												myprofile
														.optString("leveltitle"));

								// 레벨 이미지 URL
								UserInfoData
										.getInstance()
										.setUserLevelImage(
												myprofile
														.optString("levelimage"));

								// 다음 레벨
								UserInfoData
										.getInstance()
										.setUserNextLevels(
												myprofile
														.optString("nextlevels"));

								// 다음 레벨 명호
								UserInfoData
										.getInstance()
										.setUserNextLevelTitle(
												myprofile
														.optString("nextleveltitle"));

								// 다음 레벨 이미지 URL
								UserInfoData
										.getInstance()
										.setUserNextLevelImage(
												myprofile
														.optString("nextlevelimage"));

								// 다음 레벨까지 필요한 헬로점수
								UserInfoData
										.getInstance()
										.setUserNeedScore(
												myprofile
														.optString("needhscore"));

								// 접근한 날짜
								UserInfoData
										.getInstance()
										.setUserAccessDate(
												myprofile
														.optString("accessdate"));

								// 버전명
								UserInfoData
										.getInstance()
										.setVersion(
												myprofile.optString("version"));

								// 추천플레이어 여부
								UserInfoData
										.getInstance()
										.setRecommYN(
												myprofile.optString("recommyn"));

								// versioncode goes to setVersionType and version goes to
								// setVersion, which are separate fields.
								UserInfoData
										.getInstance()
										.setVersionType(
												myprofile
														.optString("versioncode"));

								// Helllo 포인트
								UserInfoData
										.getInstance()
										.setUserHelloPoint(
												myprofile.optString("hpoint"));

								// Helllo 최고점수
								UserInfoData
										.getInstance()
										.setUserHighScore(
												myprofile
														.optString("htopscore"));

								// Helllo 계정 이메일
								UserInfoData
										.getInstance()
										.setUserEmail(
												myprofile.optString("email"));

								// Helllo 국기 URL
								UserInfoData
										.getInstance()
										.setCountryImg(
												myprofile
														.optString("countryimg"));
							}
						} catch (JSONException e) {
							LogUtil.e(e.getMessage(), e);
						}

						checkResultCondition(task, resultCode, result);
					}
				}, false, UserAuthData.getAppUserNo());
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 상대방 프로필 정보
	 * 
	 * @param uiHandler
	 * @param appuserno
	 * @param oppoappuserno
	 */
	public void getOpponentProfile(MbizResponseHandler uiHandler,
			final String appuserno, final String oppoappuserno) {
		// The caller supplies appuserno here, instead of the stored user number that the other
		// requests use.
		final Task task = new Task();
		task.setTag("Get a opponent profile");
		task.set(2, 1, new Runnable() {
			public void run() {
				MbizLib.getPlayerProfile(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
					}
				}, appuserno, oppoappuserno);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 상대편에게 티켓 전송
	 * 
	 * @param uiHandler
	 * @param oppoappuserno
	 *            티켓 받을 상대번호
	 */
	public void sendTicket(MbizResponseHandler uiHandler,
			final String oppoappuserno) {
		// Sends one ticket to the given opponent from the current user. The bar is hidden before
		// the task status is set.
		final Task task = new Task();
		task.setTag("Send a ticket");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (uiController != null) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}

				MbizLib.sendTicket(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if (uiController != null) {
							uiController
									.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE,
											null);
						}
						checkResultCondition(task, resultCode, result);
					}
				}, UserAuthData.getAppUserNo(), oppoappuserno);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 진행 가능한 미션 리스트 가져오기 (미션 bean string 참조)
	 * 
	 * @param uiHandler
	 * @param bShowProgress
	 *            TaskScheduler에서 프로그레스를 표시해주는 타입으로 동작하는지 여부
	 * @param useCache
	 *            캐시 데이타를 사용할 것인지의 여부
	 */
	public void getMissions(MbizResponseHandler uiHandler,
			final boolean bShowProgress, final boolean useCache) {
		// Fetches the missions for the current user with the cache choice passed through. The bar
		// is toggled only when bShowProgress is true.
		final Task task = new Task();
		task.setTag("Get mission data");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (bShowProgress && uiController != null) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}
				MbizLib.getMissions(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if (bShowProgress && uiController != null) {
							uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE,
									null);
						}
						checkResultCondition(task, resultCode, result);
					}
				}, useCache, UserAuthData.getAppUserNo());
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 미션 달성후 보상물 요청
	 * 
	 * @param uiHandler
	 * @param bShowProgress
	 *            TaskScheduler에서 프로그레스를 표시해주는 타입으로 동작하는지 여부
	 * @param missionno
	 *            진행가능한 리스트 중 미션 번호
	 */
	public void getRewardFromMission(MbizResponseHandler uiHandler,
			final boolean bShowProgress, final String missionno) {
		// Claims the reward for a mission number, with the bar controlled by bShowProgress.
		final Task task = new Task();
		task.setTag("Get reward from mission");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (bShowProgress && uiController != null) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}
				MbizLib.getRewardFromMission(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if (bShowProgress && uiController != null) {
							uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE,
									null);
						}
						checkResultCondition(task, resultCode, result);
					}
				}, UserAuthData.getAppUserNo(), missionno);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}



    /**
     * 사용자 정보 수정  (닉네임, 성별, 생일, 이메일, 패스워드 변경)
     *
     * @param modifiednickname 변경할 닉네임
     * @param modifiedgender   변경할 성멸
     * @param modifiedbirthday 변경할 생년월일
     * @param modifiedemail    변경할 이멜
     * @param currentpasswd    현재 패스워드
     * @param newpasswd        새 패스워드
     */
    public void updateUserInfo(final MbizResponseHandler uiHandler, final String modifiednickname, final String currentpasswd, final String newpasswd, final String modifiedgender, final String modifiedbirthday, final String modifiedemail, final boolean isChangePassword) {
        // After every reply, not only a successful one, initializePA runs again unless
        // isChangePassword is set. That re-checks pending challenge state once the profile update
        // has been sent.
        final Task task = new Task();
        task.setTag("Update user info");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if (uiController != null) {
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
                }
                MbizLib.updateUserInfo(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(final int statusCode, final JSONObject result) {

                        checkResultCondition(task, statusCode, result);
                        if (uiController != null) {
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                        }
                        if (!isChangePassword) {
                            initializePA();
                        }
                    }
                }, UserAuthData.getAppUserNo(), modifiednickname, currentpasswd, newpasswd, modifiedgender, modifiedbirthday, modifiedemail);
            }
        }, uiHandler, false, false, false);

        if (TaskScheduler.hasInstance() == true) {
            TaskScheduler.getInstance().AddTask(task);
        }
    }


    /**
     * 사용자 비밀번호 변경
     *
     * @param modifiednickname 변경할 닉네임
     * @param modifiedgender   변경할 성멸
     * @param modifiedbirthday 변경할 생년월일
     * @param modifiedemail    변경할 이멜
     * @param currentpasswd    현재 패스워드
     * @param newpasswd        새 패스워드
     */
    public void updateUserPassword(final MbizResponseHandler uiHandler, final String modifiednickname, final String currentpasswd, final String newpasswd, final String modifiedgender, final String modifiedbirthday, final String modifiedemail, final boolean isChangePassword) {
        // Same flow as updateUserInfo, but calls MbizLib.updateUserPassword with the same argument
        // list.
        final Task task = new Task();
        task.setTag("Update user info");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if (uiController != null) {
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
                }
                MbizLib.updateUserPassword(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(final int statusCode, final JSONObject result) {

                        checkResultCondition(task, statusCode, result);
                        if (uiController != null) {
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                        }
                        if (!isChangePassword) {
                            initializePA();
                        }
                    }
                }, UserAuthData.getAppUserNo(), modifiednickname, currentpasswd, newpasswd, modifiedgender, modifiedbirthday, modifiedemail);
            }
        }, uiHandler, false, false, false);

        if (TaskScheduler.hasInstance() == true) {
            TaskScheduler.getInstance().AddTask(task);
        }
    }

    /**
     * 그룹게임 친구 데이터 확인
     */
    public void getFriendList(final MbizResponseHandler uiHandler, final boolean bUseCache, final boolean bProgress) {
        // Parses frienddata.frienddata into GroupFrinedItem rows and replaces the GroupFriendsData
        // items. If the inner array is missing, the stored items are kept. The bar is toggled only
        // when bProgress is true.
        final Task task = new Task();
        task.setTag("Group Friend List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if (uiController != null && bProgress) {
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
                }
                MbizLib.getFriendList(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(final int statusCode, final JSONObject result) {
                        ArrayList<GroupFriendsData.GroupFrinedItem> group_friend_items = new ArrayList<>();
                        JSONArray frienditems = null;
                        JSONObject friendlist;

                        if (result != null) {
                            try {
                                if (result.has("frienddata")) {
                                    friendlist = result.getJSONObject("frienddata");

                                    if (friendlist.has("frienddata")) {
                                        frienditems = friendlist.getJSONArray("frienddata");
                                    }

                                    if (group_friend_items != null && frienditems != null) {
                                        for (int i = 0; i < frienditems.length(); i++) {
                                            JSONObject obj = frienditems.getJSONObject(i);

                                            GroupFriendsData.GroupFrinedItem groupfriend = new GroupFriendsData.GroupFrinedItem();
                                            groupfriend.setUserno(obj.optString("userno"));
                                            groupfriend.setAppuserno(obj.optString("appuserno"));
                                            groupfriend.setNickname(convertHtmlToString(obj.optString("nickname")));
                                            groupfriend.setUserimg(obj.optString("userimg"));
                                            groupfriend.setWins(obj.optString("wins"));
                                            groupfriend.setLoses(obj.optString("loses"));
                                            groupfriend.setDraws(obj.optString("draws"));
                                            groupfriend.setPlays(obj.optString("plays"));
                                            groupfriend.setLevels(obj.optString("level"));
                                            groupfriend.setLeveltitle(obj.optString("leveltitle"));
                                            groupfriend.setLevelimage(obj.optString("levelimage"));
                                            groupfriend.setHscore(obj.optString("hscore"));
                                            groupfriend.setRanking(obj.optString("ranking"));
                                            groupfriend.setTicketSendYN(obj.optString("ticketsendyn"));
                                            groupfriend.setRegistDate(obj.optString("registdate"));
                                            groupfriend.setCountryImg(obj.optString("countryimg"));
                                            // Every friend row gets view type 2, the same value
                                            // getGroupList uses for its data rows, with 1 for its
                                            // header.
                                            groupfriend.setViewType(2);

                                            // registdate is cut to the part before the first
                                            // space; for example, 'D T' becomes 'D'. For a value
                                            // made only of spaces, split returns an empty array,
                                            // so the raw value is stored instead.
                                            String regDate = obj.optString("registdate");
                                            if (!TextUtils.isEmpty(regDate)) {
                                                String[] regS = regDate.split(" ");
                                                if (regS.length > 0) {
                                                    groupfriend.setRegistDate(regS[0]);
                                                } else {
                                                    groupfriend.setRegistDate(obj.optString("registdate"));
                                                }
                                            }

                                            group_friend_items.add(groupfriend);
                                        }
                                        GroupFriendsData.getInstance().setItems(group_friend_items);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (uiController != null && bProgress) {
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                        }

                        checkResultCondition(task, statusCode, result);
                    }
                }, bUseCache, UserAuthData.getAppUserNo());
            }
        }, uiHandler, false, false, false);

        if (TaskScheduler.hasInstance() == true) {
            TaskScheduler.getInstance().AddTask(task);
        }

    }


    /**
     * 그룹게임 친구 삭제
     */
    public void friendDelete(final MbizResponseHandler uiHandler, final String friend_appuserno) {
        // Passes true as the first MbizLib argument, where most calls here pass false. Cached
        // friend data is not cleared locally.
        final Task task = new Task();
        task.setTag("Group Friend List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if (uiController != null) {
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
                }
                MbizLib.friendDelete(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(final int statusCode, final JSONObject result) {

                        checkResultCondition(task, statusCode, result);
                        if (uiController != null) {
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                        }
                    }
                }, true, UserAuthData.getAppUserNo(), friend_appuserno);
            }
        }, uiHandler, false, false, false);

        if (TaskScheduler.hasInstance() == true) {
            TaskScheduler.getInstance().AddTask(task);
        }

    }


    /**
     * 그룹게임 친구 수락
     */
    public void friendAccept(final MbizResponseHandler uiHandler, final String friend_appuserno) {
        // Same call shape as friendDelete, with true as the first MbizLib argument. The task tag
        // is the same as the friend-list tag.
        final Task task = new Task();
        task.setTag("Group Friend List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if (uiController != null) {
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
                }
                MbizLib.friendAccept(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(final int statusCode, final JSONObject result) {

                        checkResultCondition(task, statusCode, result);
                        if (uiController != null) {
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                        }
                    }
                }, true, UserAuthData.getAppUserNo(), friend_appuserno);
            }
        }, uiHandler, false, false, false);

        if (TaskScheduler.hasInstance() == true) {
            TaskScheduler.getInstance().AddTask(task);
        }

    }


    /**
     * 그룹게임 가능한 case 리스트 가져옴
     */
    public void getGroupGame(final MbizResponseHandler uiHandler) {
        // One reply carries two lists, hmgdata entries and frienddata entries. Each is parsed in
        // its own try block and replaces its list in GroupGameData only when its inner array is
        // present.
        final Task task = new Task();
        task.setTag("get Group Game");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if (uiController != null) {
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
                }
                MbizLib.getGroupGame(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(final int statusCode, final JSONObject result) {
                        ArrayList<GroupGameData.HmgData> group_hmg_items = new ArrayList<>();
                        JSONArray hmgitems = null;
                        JSONObject hmglist;

                        if (result != null) {
                            try {
                                if (result.has("hmgdata")) {
                                    hmglist = result.getJSONObject("hmgdata");
                                    if (hmglist.has("hmgdata")) {
                                        hmgitems = hmglist.getJSONArray("hmgdata");
                                    }

                                    if (group_hmg_items != null && hmgitems != null) {
                                        for (int i = 0; i < hmgitems.length(); i++) {
                                            JSONObject obj = hmgitems.getJSONObject(i);
                                            GroupGameData.HmgData hmg_item = new GroupGameData.HmgData();
                                            hmg_item.setGroupCampaignno(obj.optString("gcampaignno"));
                                            hmg_item.setTitle(obj.optString("title"));
                                            hmg_item.setDescription(obj.optString("description"));
                                            hmg_item.setThumbnail(obj.optString("thumbnail"));
                                            hmg_item.setRegistDate(obj.optString("registdate"));
                                            hmg_item.setGameUrl(obj.optString("gameurl"));
                                            group_hmg_items.add(hmg_item);
                                        }
                                        GroupGameData.getInstance().set_hmg_Items(group_hmg_items);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        ArrayList<GroupGameData.FriendData> group_friend_items = new ArrayList<>();
                        JSONArray frienditems = null;
                        JSONObject friendlist;

                        if (result != null) {
                            try {
                                if (result.has("frienddata")) {
                                    friendlist = result.getJSONObject("frienddata");
                                    if (friendlist.has("frienddata")) {
                                        frienditems = friendlist.getJSONArray("frienddata");
                                    }

                                    if (group_friend_items != null && frienditems != null) {
                                        for (int i = 0; i < frienditems.length(); i++) {
                                            JSONObject obj = frienditems.getJSONObject(i);
                                            GroupGameData.FriendData friend = new GroupGameData.FriendData();
                                            friend.setUserno(obj.optString("userno"));
                                            friend.setAppuserno(obj.optString("appuserno"));

                                            friend.setNickname(convertHtmlToString(obj.optString("nickname")));
                                            friend.setUserimg(obj.optString("userimg"));
                                            friend.setWins(obj.optString("wins"));
                                            friend.setLoses(obj.optString("loses"));
                                            friend.setDraws(obj.optString("draws"));
                                            friend.setPlays(obj.optString("plays"));
                                            friend.setLevels(obj.optString("level"));
                                            friend.setLeveltitle(obj.optString("leveltitle"));
                                            friend.setLevelimage(obj.optString("levelimage"));
                                            friend.setHscore(obj.optString("hscore"));
                                            friend.setRegistDate(obj.optString("registdate"));
                                            friend.setCountryimg(obj.optString("countryimg"));


                                            // The same date trimming as in getFriendList. Unlike
                                            // those rows, these friend rows get no view type.
                                            String regDate = obj.optString("registdate");
                                            if (!TextUtils.isEmpty(regDate)) {
                                                String[] regS = regDate.split(" ");
                                                if (regS.length > 0) {
                                                    friend.setRegistDate(regS[0]);
                                                } else {
                                                    friend.setRegistDate(obj.optString("registdate"));
                                                }
                                            }
                                            group_friend_items.add(friend);

                                        }
                                        GroupGameData.getInstance().set_friend_Items(group_friend_items);
                                    }
                                }
                            } catch (JSONException e) {
                                LogUtil.e(e.getMessage(), e);
                            }
                        }

                        checkResultCondition(task, statusCode, result);

                        if (uiController != null) {
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                        }
                    }
                }, false, UserAuthData.getAppUserNo());
            }
        }, uiHandler, false, false, false);

        if (TaskScheduler.hasInstance() == true) {
            TaskScheduler.getInstance().AddTask(task);
        }

    }

    /**
     * 그룹 게임 생성
     */
    public void CreateGroup(final MbizResponseHandler uiHandler, final String group_campaignno, final String campaign_img_url, final String title, final String comment, final String startdate, final String enddate, final int inviteyn, final int membercount, final String friendappuserno) {

        // Sends the group details with the current user number. The bar is hidden before
        // checkResultCondition, the reverse of the order in updateGroup.
        final Task task = new Task();
        task.setTag("Create Group Room List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if (uiController != null) {
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
                }
                MbizLib.createGroup(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(final int statusCode, final JSONObject result) {
                        if (uiController != null) {
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                        }
                        checkResultCondition(task, statusCode, result);
                    }
                }, false, UserAuthData.getAppUserNo(), group_campaignno, title, comment, enddate, inviteyn, friendappuserno);
            }
        }, uiHandler, false, false, false);

        if (TaskScheduler.hasInstance() == true) {
            TaskScheduler.getInstance().AddTask(task);
        }
    }


    /**
     * 그룹 게임 수정
     */
    public void updateGroup(final MbizResponseHandler uiHandler, final String groupno, final String group_campaignno, final String campaign_img_url, final String title, final String comment, final String startdate, final String enddate, final int inviteyn, final int membercount, final String friendappuserno, final String my_ranking) {

        // Updates an existing group by number, with the same detail arguments that CreateGroup
        // takes plus the group number.
        final Task task = new Task();
        task.setTag("Update Group Info");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if (uiController != null) {
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
                }
                MbizLib.updateGroup(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(final int statusCode, final JSONObject result) {
                        checkResultCondition(task, statusCode, result);
                        if (uiController != null) {
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                        }
                    }
                }, false, UserAuthData.getAppUserNo(), groupno, group_campaignno, title, comment, enddate, inviteyn, friendappuserno);
            }
        }, uiHandler, false, false, false);

        if (TaskScheduler.hasInstance() == true) {
            TaskScheduler.getInstance().AddTask(task);
        }
    }

    /**
     * 그룹게임 정보 수신
     */
    public void getGroupLeaderBoard(final MbizResponseHandler uiHandler, final String groupno) {
        // Group header fields are stored whenever leaderdata exists, even if its inner array is
        // missing. Member rows replace the GroupLeaderBoardData items only when that array is
        // present. The header is read from the top-level reply, not from the leaderdata object.
        final Task task = new Task();
        task.setTag("Create Group Room List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if (uiController != null) {
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
                }
                MbizLib.getGroupLeaderBoard(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(final int statusCode, final JSONObject result) {
                        GroupLeaderBoardData leaderboarddata = GroupLeaderBoardData.getInstance();
                        ArrayList<GroupLeaderBoardData.GLeaderBoardItem> group_leaderboard_items = new ArrayList<>();
                        JSONArray leaderboarditems = null;
                        JSONObject leaderboardlist;

                        if (result != null) {
                            try {
                                if (result.has("leaderdata")) {

                                    leaderboardlist = result.getJSONObject("leaderdata");
                                    if (leaderboardlist.has("leaderdata")) {
                                        leaderboarditems = leaderboardlist.getJSONArray("leaderdata");
                                    }

                                    leaderboarddata.setGCampaignno(result.optString("gcampaignno"));
                                    leaderboarddata.setGameTitle(result.optString("gametitle"));
                                    leaderboarddata.setGroupno(result.optString("groupno"));
                                    leaderboarddata.setGroupTitle(convertHtmlToString(result.optString("grouptitle")));
                                    leaderboarddata.setGroupComment(convertHtmlToString(result.optString("groupcomment")));
                                    leaderboarddata.setMainImg(result.optString("mainimg"));
                                    leaderboarddata.setStartDate(result.optString("startdate"));
                                    leaderboarddata.setEndDate(result.optString("enddate"));
                                    leaderboarddata.setInviteYN(result.optString("inviteyn"));
                                    leaderboarddata.setCanBePlay(result.optString("canbeplay"));
                                    leaderboarddata.setIsOwner(result.optString("isowner"));
                                    leaderboarddata.setIsEnded(result.optString("isended"));

                                    if (group_leaderboard_items != null && leaderboarditems != null) {
                                        for (int i = 0; i < leaderboarditems.length(); i++) {
                                            JSONObject obj = leaderboarditems.getJSONObject(i);
                                            GroupLeaderBoardData.GLeaderBoardItem leaderboard = new GroupLeaderBoardData.GLeaderBoardItem();

                                            leaderboard.setOppoAppUserno(obj.optString("oppoappuserno"));
                                            leaderboard.setOppoAppUserno(obj.optString("oppoappuserno"));
                                            leaderboard.setNickName(convertHtmlToString(obj.optString("nickname")));
                                            leaderboard.setUserImg(obj.optString("userimg"));
                                            leaderboard.setWins(obj.optString("wins"));
                                            leaderboard.setLoses(obj.optString("loses"));
                                            leaderboard.setDraws(obj.optString("draws"));
                                            leaderboard.setWinHscore(obj.optString("winhscore"));
                                            leaderboard.setTopScore(obj.optString("topscore"));
                                            leaderboard.setRanking(obj.optString("ranking"));
                                            leaderboard.setTicketSendYN(obj.optString("ticketsendyn"));
                                            leaderboard.setIsFriend(obj.optString("isfriend"));
                                            leaderboard.setCountryImg(obj.optString("countryimg"));
                                            group_leaderboard_items.add(leaderboard);
                                        }
                                        leaderboarddata.setItems(group_leaderboard_items);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        checkResultCondition(task, statusCode, result);
                        if (uiController != null) {
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                        }
                    }
                }, false, UserAuthData.getAppUserNo(), groupno);
            }
        }, uiHandler, false, false, false);

        if (TaskScheduler.hasInstance() == true) {
            TaskScheduler.getInstance().AddTask(task);
        }
    }



    /**
     * On code 1, reads two parts: the three itemdata values into GameItemValueData, and
     * challengeuserlist into GChallengeRecommendData. The header fields come from the top-level
     * reply. Users from challengedata are appended through addChallengeUserInfo.
     */
    public void gChallengeRecommend(final MbizResponseHandler uiHandler, String groupno){
        final Task task = new Task();
        task.setTag("Group Challenge Recommend List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);

                MbizLib.gChallengeRecommend(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        if(resultCode == 1){
                            GameItemValueData itemvalue = GameItemValueData.getInstance();
                            if (result != null) {
                                try {
                                    if (result.has("itemdata")) {
                                        JSONObject jobj = result.getJSONObject("itemdata");
                                        new ArrayList<>();
                                        itemvalue.setItemValue1(jobj.optString("itemvalue1"));
                                        itemvalue.setItemValue2(jobj.optString("itemvalue2"));
                                        itemvalue.setItemValue3(jobj.optString("itemvalue3"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            GChallengeRecommendData recommenddata = GChallengeRecommendData.getInstance();
                            ArrayList<GChallengeRecommendData.ChallengeUserInfo> recommend_items = new ArrayList<>();
                            JSONArray arr = null;
                            if (result != null) {
                                try {
                                    if (result.has("challengeuserlist")) {
                                        JSONObject jsonObject = result.getJSONObject("challengeuserlist");
                                        if (jsonObject != null && jsonObject.has("challengedata")) {
                                            arr = jsonObject.getJSONArray("challengedata");
                                        }
                                        recommenddata.setCanBePlay(result.optString("canbeplay"));
                                        recommenddata.setGroupTitle(convertHtmlToString(result.optString("grouptitle")));
                                        recommenddata.setMemberCount(result.optString("membercount"));
                                        recommenddata.setHasNext(result.optString("hasnext"));
                                        recommenddata.setPage(result.optString("page"));
                                        // The arr != null test sits in the loop condition, so a
                                        // missing challengedata array gives zero iterations and an
                                        // empty batch is still passed to addChallengeUserInfo.
                                        for (int i = 0; arr != null && i < arr.length(); i++) {
                                            JSONObject obj = arr.getJSONObject(i);
                                            GChallengeRecommendData.ChallengeUserInfo item = new GChallengeRecommendData.ChallengeUserInfo();
                                            item.setOppoAppUserNo(obj.optString("oppoappuserno"));
                                            item.setCampaignTitle(obj.optString("campaigntitle"));
                                            item.setNickName(convertHtmlToString(obj.optString("nickname")));
                                            item.setUserImg(obj.optString("userimg"));
                                            item.setWinCount(obj.optString("wins"));
                                            item.setLoseCount(obj.optString("loses"));
                                            item.setDrawCount(obj.optString("draws"));
                                            item.setWinHScore(obj.optString("winhscore"));
                                            item.setTopScore(obj.optString("topscore"));
                                            item.setRanking(obj.optString("ranking"));
                                            item.setTicketSendYN(obj.optString("ticketsendyn"));
                                            item.setCountryImg(obj.optString("countryimg"));
                                            item.setIsFriend(obj.optString("isfriend"));
                                            recommend_items.add(item);
                                        }
                                        recommenddata.addChallengeUserInfo(recommend_items);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if(uiController != null)
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                        checkResultCondition(task, resultCode,result);
                    }
                }, false, UserAuthData.getAppUserNo(), groupno);

            }
        },uiHandler,false,false,false);

        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }

    /**
     * Sends a challenge to one group member. The bar is hidden after the task status is set.
     */
    public void gChallengeUserRequest(final MbizResponseHandler uiHandler, String groupno,String oppoappuserno){
        final Task task = new Task();
        task.setTag("g Challenge Recommend List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);

                MbizLib.gChallengeUserRequest(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        checkResultCondition(task, resultCode,result);
                        if(uiController != null)
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                    }
                }, false, UserAuthData.getAppUserNo(), groupno, oppoappuserno);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }

    /**
     * Accepts a group challenge using the group, challenge and notification numbers.
     */
    public void gChallengeAccept(final MbizResponseHandler uiHandler, String groupno,String competeno, String notificationno){
        final Task task = new Task();
        task.setTag("g Challenge Recommend List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);

                MbizLib.gChallengeAccept(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        checkResultCondition(task, resultCode,result);
                        if(uiController != null)
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                    }
                }, false, UserAuthData.getAppUserNo(), groupno, competeno, notificationno);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }

    /**
     * Requests a random opponent inside the group. The bar is hidden before the task status is
     * set.
     */
    public void gChallengeRandom(final MbizResponseHandler uiHandler, String groupno){
        final Task task = new Task();
        task.setTag("g Challenge Recommend List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);

                MbizLib.gChallengeRandom(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        if(uiController != null)
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                        checkResultCondition(task, resultCode,result);
                    }
                }, false, UserAuthData.getAppUserNo(), groupno);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }
    //그룹 삭제하기
    public void deleteGroup(final MbizResponseHandler uiHandler, String groupno){
        // Deletes the group by number. The group list is not refreshed here, so callers must
        // reload it.
        final Task task = new Task();
        task.setTag("Create Group Room List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);

                MbizLib.deleteGroup(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        checkResultCondition(task, resultCode,result);
                        if(uiController != null)
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                    }
                }, false, UserAuthData.getAppUserNo(), groupno);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }

    //그룹 정보
    public void getGroupInfo(final MbizResponseHandler uiHandler, String groupno){
        // Loads a group's editable state through MbizLib.editGroup. On code 1, header fields,
        // member rows, group-game rows and last-period leaders are stored in GroupEditData.
        // Members and games share one try block, and last-period data has its own.
        final Task task = new Task();
        task.setTag("Group Info");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);

                MbizLib.editGroup(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        if(resultCode == 1){
                            GroupEditData leaderboarddata = GroupEditData.getInstance();
                            ArrayList<GroupEditData.GLeaderBoardItem> group_leaderboard_items = new ArrayList<>();
                            ArrayList<GroupEditData.HmgData> group_hmg_items = new ArrayList<>();
                            JSONArray arr = null;
                            JSONObject jsonObject = null;
                            try {
                                leaderboarddata.setGroupno(result.optString("groupno"));
                                leaderboarddata.setGcampaignno(result.optString("gcampaignno"));
                                leaderboarddata.setGroupTitle(convertHtmlToString(result.optString("grouptitle")));
                                leaderboarddata.setGroupComment(convertHtmlToString(result.optString("groupcomment")));
                                leaderboarddata.setMainImg(result.optString("mainimg"));
                                leaderboarddata.setStartDate(result.optString("startdate"));
                                leaderboarddata.setEndDate(result.optString("enddate"));
                                leaderboarddata.setInviteYN(result.optString("inviteyn"));
                                leaderboarddata.setIsOwner(result.optString("isowner"));
                                leaderboarddata.setIsEnded(result.optString("isended"));

                                // Members replace the stored list only when memberdata.memberdata
                                // exists, and the same rule applies to hmgdata below.
                                if (result!=null && result.has("memberdata")) {
                                    jsonObject = result.getJSONObject("memberdata");
                                    if (jsonObject != null && jsonObject.has("memberdata")) {
                                        arr = jsonObject.getJSONArray("memberdata");
                                        if (group_leaderboard_items != null) {
                                            for (int i = 0; i < arr.length(); i++) {
                                                JSONObject obj = arr.getJSONObject(i);
                                                GroupEditData.GLeaderBoardItem item = new GroupEditData.GLeaderBoardItem();
                                                item.setOppoAppUserno(obj.optString("oppoappuserno"));
                                                item.setNickName(convertHtmlToString(obj.optString("nickname")));
                                                item.setUserImg(obj.optString("userimg"));
                                                item.setWins(obj.optString("wins"));
                                                item.setLoses(obj.optString("loses"));
                                                item.setDraws(obj.optString("draws"));
                                                item.setWinHscore(obj.optString("winhscore"));
                                                item.setTopScore(obj.optString("topscore"));
                                                item.setRanking(obj.optString("ranking"));
                                                item.setTicketSendYN(obj.optString("ticketsendyn"));
                                                item.setIsFriend(obj.optString("isfriend"));
                                                group_leaderboard_items.add(item);
                                            }
                                            leaderboarddata.setGroupMembers(group_leaderboard_items);
                                        }
                                    }
                                }
                                if (result!=null && result.has("hmgdata")) {
                                    jsonObject = result.getJSONObject("hmgdata");
                                    if (jsonObject != null && jsonObject.has("hmgdata")) {
                                        arr = jsonObject.getJSONArray("hmgdata");
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject obj = arr.getJSONObject(i);
                                            GroupEditData.HmgData item = new GroupEditData.HmgData();
                                            item.setGroupCampaignno(obj.optString("gcampaignno"));
                                            item.setTitle(obj.optString("title"));
                                            item.setDescription(obj.optString("description"));
                                            item.setThumbnail(obj.optString("thumbnail"));
                                            item.setRegistDate(obj.optString("registdate"));
                                            item.setGameUrl(obj.optString("gameurl"));
                                            group_hmg_items.add(item);
                                        }
                                        leaderboarddata.set_hmg_Items(group_hmg_items);
                                    }
                                }

                            }catch (JSONException e){
                                e.printStackTrace();
                            }

                            // Last-period rows come from lastdata.leaderdata and carry their own
                            // start and end fields and country image.
                            ArrayList<GroupEditData.LastData> group_last_items = new ArrayList<>();
                            try {
                                if (result!=null && result.has("lastdata") ) {
                                    jsonObject = result.getJSONObject("lastdata");
                                    if (jsonObject != null ) {
                                        if(jsonObject.has("leaderdata")) {
                                            arr = jsonObject.getJSONArray("leaderdata");
                                            if (group_last_items != null) {
                                                for (int i = 0; i < arr.length(); i++) {
                                                    JSONObject obj = arr.getJSONObject(i);
                                                    GroupEditData.LastData item = new GroupEditData.LastData();
                                                    item.setOppoAppUserno(obj.optString("oppoappuserno"));
                                                    item.setNickName(convertHtmlToString(obj.optString("nickname")));
                                                    item.setUserImg(obj.optString("userimg"));
                                                    item.setWins(obj.optString("wins"));
                                                    item.setLoses(obj.optString("loses"));
                                                    item.setDraws(obj.optString("draws"));
                                                    item.setWinHscore(obj.optString("winhscore"));
                                                    item.setTopScore(obj.optString("topscore"));
                                                    item.setRanking(obj.optString("ranking"));
                                                    item.setTicketSendYN(obj.optString("ticketsendyn"));
                                                    item.setLastStartDate(obj.optString("laststartdate"));
                                                    item.setLastEndDate(obj.optString("lastenddate"));
                                                    item.setIsFriend(obj.optString("isfriend"));
                                                    item.setCountryImg(obj.optString("countryimg"));
                                                    group_last_items.add(item);
                                                }
                                                leaderboarddata.set_lastdata_Items(group_last_items);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        checkResultCondition(task, resultCode,result);
                        if(uiController != null)
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                    }
                }, false, UserAuthData.getAppUserNo(), groupno);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }

    /**
     * Builds the room list as a header item with view type 1, followed by one view type 2 item per
     * group. For example, 3 groups give 4 items, with the header at index 0. The list is replaced
     * only when groupdata.groupdata is present.
     */
    public void getGroupList(final MbizResponseHandler uiHandler, final boolean bUseCache, final boolean bProgress){
        final Task task = new Task();
        task.setTag("Create Group Room List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null && bProgress)
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);

                MbizLib.getGroupList(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        ArrayList<GroupRoomData.GroupRoomItem> group_room_items = new ArrayList<>();
                        if(result != null) {
                            try {
                                if (result != null && result.has("groupdata")) {
                                    JSONObject jsonObject = result.getJSONObject("groupdata");
                                    if (jsonObject != null && jsonObject.has("groupdata")) {
                                        JSONArray arr = jsonObject.getJSONArray("groupdata");
                                        // header row first, then one row per group
                                        GroupRoomData.GroupRoomItem item = new GroupRoomData.GroupRoomItem();
                                        item.setViewType(1);
                                        group_room_items.add(item);
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject obj = arr.getJSONObject(i);
                                            GroupRoomData.GroupRoomItem group_item = new GroupRoomData.GroupRoomItem();
                                            group_item.setGroupno(obj.optString("groupno"));
                                            group_item.setGroupTitle(convertHtmlToString(obj.optString("grouptitle")));
                                            group_item.setIsended(obj.optString("isended"));
                                            group_item.setMainImg(obj.optString("mainimg"));
                                            group_item.setIsOwner(obj.optString("isowner"));
                                            group_item.setOwnerNick(convertHtmlToString(obj.optString("ownernick")));
                                            group_item.setOwnerImage(obj.optString("ownerimage"));
                                            group_item.setMemberCount(obj.optString("membercount"));
                                            group_item.setRanking(obj.optString("ranking"));
                                            group_item.setStartDate(obj.optString("startdate"));
                                            group_item.setEndDate(obj.optString("enddate"));
                                            group_item.setViewType(2);
                                            group_room_items.add(group_item);
                                        }
                                        GroupRoomData.getInstance().setItems(group_room_items);
                                    }
                                }
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                        }
                        checkResultCondition(task, resultCode, result);
                        if(uiController != null && bProgress)
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);

                    }
                }, bUseCache, UserAuthData.getAppUserNo());

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }

    /**
     * Leaves the group by number for the current user, with the bar shown and then hidden after
     * the status update.
     */
    public void unregisterGroup(final MbizResponseHandler uiHandler, String groupno){
        final Task task = new Task();
        task.setTag("searc Friend");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);

                MbizLib.unregisterGroup(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        checkResultCondition(task, resultCode,result);
                        if(uiController != null)
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                    }
                }, false, UserAuthData.getAppUserNo(), groupno);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }
    //닉네임으로 검색 하기
    public void searchFriend(final MbizResponseHandler uiHandler, String nickname){
        final Task task = new Task();
        task.setTag("searc Friend");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);

                MbizLib.searchFriend(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        checkResultCondition(task, resultCode,result);
                        if(uiController != null)
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                    }
                }, false, UserAuthData.getAppUserNo(), nickname);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }

    /**
     * Sends a recommender nickname for the current user. Only the task status is updated.
     */
    public void setRecommendNick(final MbizResponseHandler uiHandler, String nickname){
        final Task task = new Task();
        task.setTag("searc Friend");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);

                MbizLib.setRecommendNick(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        checkResultCondition(task, resultCode,result);
                        if(uiController != null)
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                    }
                }, false, UserAuthData.getAppUserNo(), nickname);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }
    //친구요청하기
    public void friendRequest(final MbizResponseHandler uiHandler, String friendappuserno){
        final Task task = new Task();
        task.setTag("friend Request");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);

                MbizLib.friendRequest(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        checkResultCondition(task, resultCode,result);
                        if(uiController != null)
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                    }
                }, false, UserAuthData.getAppUserNo(), friendappuserno);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }
    //친구요청취소
    public void friendCancel(final MbizResponseHandler uiHandler, String friendappuserno){
        final Task task = new Task();
        task.setTag("friend Request");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);

                MbizLib.friendCancel(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        checkResultCondition(task, resultCode,result);
                        if(uiController != null)
                            uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
                    }
                }, false, UserAuthData.getAppUserNo(), friendappuserno);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }




	/**
	 * Get ticket shop list.
	 * 
	 * @param uiHandler The callback handler
	 * 
	 * @param listcount Total count of shop list.
	 * 
	 * @param page The page number of shop list.
	 */
	public void ticketShopList(final MbizResponseHandler uiHandler, final int listcount, final int page) {
		// One reply feeds three stores, each in its own try block: invite rows appended through
		// addInviteInfos, ticket-shop rows through setItems, and store items through setItems.
		// inviteno and shopno use getString, so an entry missing either stops only that section.
		final Task task = new Task();
		task.setTag("Shop List");
		task.set(2, 1, new Runnable() {
			@Override
			public void run() {
				MbizLib.getTicketShopList(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						ArrayList<TicketShopData.TicketShopItem> ticketshop_items = new ArrayList<TicketShopData.TicketShopItem>();
						ArrayList<InviteData.InviteInfo> invite_items = new ArrayList<InviteData.InviteInfo>();
						ArrayList<HelloStoreData.HelloStoreItem> hellostore_items = new ArrayList<HelloStoreData.HelloStoreItem>();

						//invite list
						try {
							if(result != null && result.has("invite")) {
								JSONObject invitelist = result.getJSONObject("invite");
								JSONArray inviteitems = null;
								if(invitelist.has("invitedata")) {
									inviteitems = invitelist.getJSONArray("invitedata");
								}
								
								if(inviteitems != null) {
									for (int i=0; i < inviteitems.length(); i++) {
										JSONObject obj = inviteitems.getJSONObject(i);
										InviteData.InviteInfo item = new InviteData.InviteInfo();
										item.setInviteno(obj.getString("inviteno"));
										item.setOppolevel(obj.optString("oppolevel"));
										item.setOppoleveltitle(obj.optString("oppoleveltitle"));
										item.setOppolevelimage(obj.optString("oppolevelimage"));
										item.setOpponickname(convertHtmlToString(obj.optString("opponickname")));
										item.setOppoimg(obj.optString("oppoimg"));
										item.setRegistdate(obj.optString("registdate"));
										invite_items.add(item);
									}
									InviteData.getInstance().addInviteInfos(invite_items);
								}
							}
						} catch (JSONException e) {
							LogUtil.e(e.getMessage(), e);
						}						
						
						// ticket shop list
						try {
							if(result != null && result.has("shop")) {
								JSONObject ticketshop = result.getJSONObject("shop");
								JSONArray ticketitems = null;
								if(ticketshop.has("shopdata")) {
									ticketitems = ticketshop.getJSONArray("shopdata");
								}

								if(ticketitems != null) {
									for (int i=0; i < ticketitems.length(); i++) {
										JSONObject obj = ticketitems.getJSONObject(i);
										TicketShopData.TicketShopItem item = new TicketShopData.TicketShopItem();
										item.setShopno(obj.getString("shopno"));
										item.setShopcode(obj.optString("shopcode"));
										item.setShopType(obj.optString("shoptype"));
										item.setCurrency(obj.optString("currency"));
										item.setPrice(obj.optString("price"));
										item.setPrice_num(obj.optString("price_num"));
										item.setTicketamt(obj.optString("ticketamt"));
										item.setImageurl(obj.optString("imageurl"));
										item.setBarcolor(obj.optString("barcolor"));
										item.setBuyavailable(obj.optString("buyavailable"));
										item.setProductID(obj.optString("productid"));
										ticketshop_items.add(item);
										
									}
								}
								// setItems runs whenever the shop object exists, so a shop without
								// shopdata replaces the list with an empty one. The store section,
								// by contrast, keeps its old items when storedata is missing.
								TicketShopData.getInstance().setItems(ticketshop_items);											
							}
						} catch (JSONException e) {
							LogUtil.e(e.getMessage(), e);
						}			
					
						// hello store list
						try {
							if(result != null && result.has("store")) {
								JSONObject hellostorelist = result.getJSONObject("store");
								JSONArray hellostoreitems = null;
								if(hellostorelist.has("storedata")) {
									hellostoreitems = hellostorelist.getJSONArray("storedata");
								}
								
								if(hellostoreitems != null) {
									for (int i=0; i < hellostoreitems.length(); i++) {
										JSONObject obj = hellostoreitems.getJSONObject(i);
										HelloStoreData.HelloStoreItem item = new HelloStoreData.HelloStoreItem();
										item.setStoreno(obj.optString("storeno"));
										item.setStoreid(obj.optString("storeid"));
										item.setTitle(obj.optString("title"));
										item.setThumbnail(obj.optString("thumbnail"));
										item.setDescription(obj.optString("description"));
										// The needpoint field is stored through setNeedcoin.
										item.setNeedcoin(obj.optString("needpoint"));
										item.setBuyavailable(obj.optString("buyavailable"));
										item.setRewardtype(obj.optString("rewardtype"));
										item.setSpecificdisclaimer(obj.optString("specificdisclaimer"));
										hellostore_items.add(item);
									}
									HelloStoreData.getInstance().setItems(hellostore_items);
								}
							}
						} catch (JSONException e) {
							LogUtil.e(e.getMessage(), e);
						}
						// The task status is set once, after all three sections, whatever the
						// code.
						checkResultCondition(task, resultCode, result);
					}
				}, false, UserAuthData.getAppUserNo(), listcount, page);
			}
		}, uiHandler, false, false, false);
		
		if (TaskScheduler.hasInstance()){
			TaskScheduler.getInstance().AddTask(task);
		}
	}
	
	/**
	 * Buy hello store item.
	 * 
	 * @param uiHandler The callback handler
	 * 
	 * @param storeno item no.
	 * 
	 * @param storehistoryno item history no.
	 * 
	 * @param mobileno phone number to deliver the item to
	 * 
	 * @param email email address to deliver the item to
	 */	
	public void hellostorePurchase(final MbizResponseHandler uiHandler, final String storeno, final String storehistoryno, 
								   final String mobileno, final String email) {
		// Sends the store and history numbers plus the delivery phone and email. Raw codes 201 and
		// 202 bracket the request.
		final Task task = new Task();
		task.setTag("Update user info");
		task.set(2, 1, new Runnable() {
			@Override
			public void run() {
				if (uiController != null){
					uiController.onUpdateUI(201, null);
				}
				MbizLib.hellostorePurchase(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
						if (uiController != null){
							uiController.onUpdateUI(202, null);
						}
					}		
				}, false, UserAuthData.getAppUserNo(), storeno, storehistoryno, mobileno, email);
			}
		}, uiHandler, false, false, false);
		if (TaskScheduler.hasInstance()) {
			TaskScheduler.getInstance().AddTask(task);
		}
	}
	
	/**
	 * Get ticket shop purchase.
	 * 
	 * @param uiHandler The callback handler
	 * 
	 * @param shopno The shopno
	 */
	public void ticketPurchase(final MbizResponseHandler uiHandler, final String shopno) {
		// Starts a ticket purchase for a shop number. ticketPurchaseComplete sends the follow-up.
		final Task task = new Task();
		task.setTag("Update user info");
		task.set(2, 1, new Runnable() {
			@Override
			public void run() {
				if (uiController != null){
					uiController.onUpdateUI(201, null);
				}
				MbizLib.ticketPurchase(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
						if (uiController != null){
							uiController.onUpdateUI(202, null);
						}
					}	
				}, false, UserAuthData.getAppUserNo(), shopno);
			}
		}, uiHandler, false, false, false);
		if (TaskScheduler.hasInstance()) {
			TaskScheduler.getInstance().AddTask(task);
		}
	}

	/**
	 * Complete ticket shop purchase.
	 * 
	 * @param uiHandler The callback handler
	 * 
	 * @param purchaseno
	 * 
	 * @param purchasecode
	 */
	public void ticketPurchaseComplete(final MbizResponseHandler uiHandler, final String purchaseno, final String purchasecode) {
		// Second step after ticketPurchase: sends purchaseno and purchasecode for the current
		// user, with the same raw 201 and 202 codes around the request.
		final Task task = new Task();
		task.setTag("Update user info");
		task.set(2, 1, new Runnable() {
			@Override
			public void run() {
				if (uiController != null){
					uiController.onUpdateUI(201, null);
				}
				MbizLib.ticketPurchaseComplete(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
						if (uiController != null){
							uiController.onUpdateUI(202, null);
						}
					}	
				}, false, UserAuthData.getAppUserNo(), purchaseno, purchasecode);
			}
		}, uiHandler, false, false, false);
		if (TaskScheduler.hasInstance()) {
			TaskScheduler.getInstance().AddTask(task);
		}
	}	
	
	/**
	 * Get the first Google account of the device.
	 * 
	 * @param accountManager
	 */
	private static Account getAccount(AccountManager accountManager) {
		// Returns the first account of type com.google, or null when the device has none.
		Account[] accounts = accountManager.getAccountsByType("com.google");

		Account acc = null;
		if (accounts.length > 0) {
			acc = accounts[0];
		} 
		return acc;
	}	
	
	/**
	 * invite google plus
	 * 
	 * @param uniqueid
	 * 
	 * @param position
	 */
	public void inviteFriendGP(final String uniqueid, final String position) {

			// Code 2 from the session step shows a toast with its reply. Code 1 with a reply posts
			// to the Google wall, and a post result other than 1 shows a toast. Any other code or
			// a null reply ends silently.
			getGooglePlusSession(new MbizResponseHandler() {
				@Override
				public void onCompleted(int resultCode, JSONObject result) {

					if (resultCode == 2) {
						if (uiController != null) {
							uiController.onUpdateUI(
									Consts.Component.CPN_POPUP_TOAST, result);
						}

					} else {
						if (result != null) {
							if (resultCode == 1) {
								ManagerForGP.getInstance().postGPWall(
										new MbizResponseHandler() {
											@Override
											public void onCompleted(
													int resultCode,
													JSONObject result) {

												if (resultCode != 1) {
													if (uiController != null) {
														uiController.onUpdateUI(
																Consts.Component.CPN_POPUP_TOAST,
																result);
													}

												}
											}
										});
							}
						}

					}

				}

			});
		}	
	
	
	/**
	 * Calls the listener with (false, true). notifyHeartCnt uses (true, false), and
	 * updateCacheForMessage uses (true, true) for extraads and heart messages.
	 */
	public void notifyGcmNotification() {
		if (gcmReceivedListener != null){
			synchronized (gcmReceivedListener){
				gcmReceivedListener.onPushReceived(false, true);
			}
		}
	}

	public void notifyHeartCnt() {
		if (gcmReceivedListener != null){
			synchronized (gcmReceivedListener){
				gcmReceivedListener.onPushReceived(true, false);
			}
		}
	}
	
	/**
	 * Reload the game info cache data if the push message access
	 * 
	 * @param msgType The push message type
	 */
	public void updateCacheForNotification(String msgType) {
		// msgType is ignored, so every push of this kind reloads GameInfoData.
		GameInfoData.getInstance().loadData(false);
	}
	
	/**
	 * Reset the group cache data if the push message access
	 * 
	 * @param msgType The push message type
	 */
	public void updateCacheForGroup(String msgType) {
		
		// Refreshes the group list with no handler, no cache and no progress bar, then reloads
		// game info.
		getInstance().getGroupList(null, false, false);
		GameInfoData.getInstance().loadData(false);
	}
	
	/**
	 * Reset the mission cache data if the push message access
	 * 
	 * @param msgType The push message type
	 */
	public void updateCacheForMission(String msgType) {
		// Reloads missions, then notifies the listener with (false, true) directly instead of
		// through notifyGcmNotification.
		MissionData.getInstance().loadData(false, false);
		if (gcmReceivedListener != null){
			synchronized (gcmReceivedListener){
				gcmReceivedListener.onPushReceived(false, true);
			}
		}
	}	
	
	/**
	 * Reset the messages cache data if the push message access
	 * 
	 * @param msgType The push message type
	 */
	public void updateCacheForMessage(String msgType) {
		// Messages are reloaded first. The listener is then notified according to msgType,
		// compared case-insensitively: extraads or heart call (true, true); acceptfriend or
		// deletefriend also refresh the friend list and then call (false, true); any other or
		// empty type calls (false, true).
		MessageData.getInstance().loadMessages(false, false, true);
		
		if (!TextUtils.isEmpty(msgType) && 
			(msgType.equalsIgnoreCase("extraads") 
				|| msgType.equalsIgnoreCase("heart"))) {
			if (gcmReceivedListener != null){
				synchronized (gcmReceivedListener){
					gcmReceivedListener.onPushReceived(true, true);
				}
			}
		} 
		else if(!TextUtils.isEmpty(msgType) && 
					(msgType.equalsIgnoreCase("acceptfriend") 
							|| msgType.equalsIgnoreCase("deletefriend"))) {
			getInstance().getFriendList(null, false, false);
			if (gcmReceivedListener != null){
				synchronized (gcmReceivedListener){
					gcmReceivedListener.onPushReceived(false, true);
				}
			}
		}
		else {
			if (gcmReceivedListener != null){
				synchronized (gcmReceivedListener){
					gcmReceivedListener.onPushReceived(false, true);
				}
			}
		}
	}
	
	/**
	 * Reset the gift cache data if the push message access
	 * 
	 * @param msgType The push message type
	 */
	public void updateCacheForGift(String msgType) {
		
		// Reloads page 1 with the list count GiftData already holds, which makes getGiftList clear
		// and rebuild the gift list.
		getGiftList(null, false, false, GiftData.getInstance().getListCount(), 1);
		
		if (gcmReceivedListener != null){
			synchronized (gcmReceivedListener){
				gcmReceivedListener.onPushReceived(false, true);
			}
		}
	}
	
	/**
	 * Reset the leaderboard cache data if the push message access
	 * 
	 * @param msgType The push message type
	 */
	public void updateCacheForLeaderboard(String msgType) {
		
		// Requests up to 1000 leaderboard rows of page 1 without cache, and reloads the profile
		// only when a UI controller is attached.
		getLeaderBoard(null, false, 1000, 1);
		
		if (MbizPlatformLib.getInstance().getUIController() != null)
		{
			UserInfoData.getInstance().loadProfile();
		}
	}
	
	/**
	 * Upload user's photo
	 * 
	 * @param uiHandler
	 * 
	 * @param photoPath user's photo file path
	 * 
	 * @param isFromProfile whether the upload was started from the profile screen
	 */
	public void upLoadUserPhoto(final MbizResponseHandler uiHandler, final String photoPath, final boolean isFromProfile) {
		// On code 1, the whole MbizLib cache is cleared so later profile requests fetch the new
		// image. The reply then goes to CPN_EDIT_PROFILE when the upload started from the profile
		// screen, or to CPN_AFTERSIGNUP_UPDATEPHOTO otherwise.
		final Task task = new Task();
		task.setTag("Get my profile");
		task.set(2, 1, new Runnable() {
			@Override
			public void run() {
				if (uiController != null){
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}
				MbizLib.uploadPhoto(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						
						if (resultCode == 1) {
							MbizLib.clearAllCache();
							if (uiController != null){
								uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
							}
							if (isFromProfile) {
								if (uiController != null){
									uiController.onUpdateUI(Consts.Component.CPN_EDIT_PROFILE, result);	
								}
							}
							else {
								if (uiController != null){
									uiController.onUpdateUI(Consts.Component.CPN_AFTERSIGNUP_UPDATEPHOTO, result);	
								}
							}
						}						
						
						checkResultCondition(task, resultCode, result);
					}				
				}, UserAuthData.getAppUserNo(), photoPath);
			}
		}, uiHandler, false, false, false);
		if (TaskScheduler.hasInstance()) {
			TaskScheduler.getInstance().AddTask(task);
		}
	}
	
	/**
	 * Get people may know
	 * 
	 * @param uiHandler 
	 * 
	 * @param useCache
	 * 
	 * @param bShowProgress
	 */
	public void getPeopleMayKnow(final MbizResponseHandler uiHandler, final boolean useCache, final boolean bShowProgress) {
		// Parsed rows are appended through addMaybeFriendInfos. appuserno and nickname use
		// getString, so a row missing either throws into the catch, which logs the error.
		// checkResultCondition sits inside the try.
		final Task task = new Task();
		task.setTag("getPeopleMayKnow request");
		task.set(2, 1, new Runnable() {
			@Override
			public void run() {
				if (bShowProgress) {
					if (uiController != null){
						uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
					}
				}
				
				MbizLib.FriendRecommend(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {

						if (bShowProgress) {
							if (uiController != null){
								uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
							}
						}

						ArrayList<MaybeFriendData.MaybeFriendInfo> maybeFriendInfos = new ArrayList<MaybeFriendData.MaybeFriendInfo>();
						try {
							if (result != null && result.has("frienddata")) {
								JSONObject friendlist = result.getJSONObject("frienddata");
								JSONArray frienditems = null;
								if (friendlist.has("frienddata")) {
									frienditems = friendlist.getJSONArray("frienddata");
								}

								if (frienditems != null) {
									for (int i = 0; i < frienditems.length(); i++) {
										JSONObject obj = frienditems.getJSONObject(i);
										MaybeFriendData.MaybeFriendInfo item = new MaybeFriendData.MaybeFriendInfo();
										item.setAppUserNo(obj.getString("appuserno"));
										item.setNickname(obj.getString("nickname"));
										item.setUserimg(obj.optString("userimg"));
										item.setIsRequestYN(obj.optString("isrequestyn"));
										item.setLeveIimage(obj.optString("levelimage"));
										item.setHScore(obj.optString("hscore"));
										item.setWins(obj.optString("wins"));
										item.setDraws(obj.optString("draws"));
										item.setLoses(obj.optString("loses"));
										item.setTicketSendYN(obj.optString("ticketsendyn"));
										item.setCountryImg(obj.optString("countryimg"));
										maybeFriendInfos.add(item);
									}
									MaybeFriendData.getInstance().addMaybeFriendInfos(maybeFriendInfos);
								}
							}

							checkResultCondition(task, resultCode, result);

						} catch (JSONException e) {
							LogUtil.e(e.getMessage(), e);
						}
						
					}		
				}, UserAuthData.getAppUserNo(), useCache);
			}
		}, uiHandler, false, false, false);
		if (TaskScheduler.hasInstance()) {
			TaskScheduler.getInstance().AddTask(task);
		}
	}
	
	/**
	 * Get setting language
	 */
	public String getSettingLanguage() {
		// Returns 'system' when no language has been chosen.
		return SettingManagerPreference.getSettingLanguage("system");
	}
	
	/**
	 * Get the locale of the setting language, or the system locale if the setting is "system"
	 */
	public String getSettingLocale() {
		// 'system' resolves to the language of the platform's own 'android' package resources, for
		// example 'fr' on a French device. If that package is not found, the result stays 'en'.
		// Any other stored value is returned unchanged. Every sign-in and sign-up sends the result
		// to createAccount.
		String selectLang = getSettingLanguage();
		
		String newLocale = "en";
		if(selectLang.equalsIgnoreCase("system")) {
			try {
				String packageName = "android";
				PackageManager pm = currentActivity.getPackageManager();
				Resources resources = pm.getResourcesForApplication(packageName);
				newLocale = resources.getConfiguration().locale.getLanguage();
			} catch (PackageManager.NameNotFoundException e) {
			}
		} else {
			newLocale = selectLang;
		}
		
		return newLocale;
	}
	
	/**
	 * auto set user locale
	 * 
	 * @param currLocale current locale
	 * 
	 * @param currCountry current country
	 */
	public void autoSetLocale(final String currLocale, final String currCountry) {
		// Sends the locale and country. On code 1 only the UserInfoData locale changes and the app
		// language is reloaded; the settings store is not written, unlike in callChangeLocaleAPI.
		// On failure the reply's message is shown in a popup.
		final Task task = new Task();
		task.setTag("autoSetLocale");
		task.set(2, 1, new Runnable() {
			@Override
			public void run() {
				
				MbizLib.setLocale(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if (resultCode == 1) {
							UserInfoData.getInstance().setLocale(currLocale);
							if (uiController != null) {
								uiController.startCommand(Consts.Action.UPDATE_APP_LANGUAGE, null);
							}
						} else {
							if (uiController != null) {
								uiController.onUpdateUI(Consts.Component.CPN_POPUP_SET_LANGUAGE_FAIL, 
										JsonUtil.createResultJSON(resultCode, result.optString("message")));
							}
						}						
					}
				}, UserAuthData.getAppUserNo(), currLocale, currCountry);
			}
		}, null, false, false, false);
		if (TaskScheduler.hasInstance()) {
			TaskScheduler.getInstance().AddTask(task);
		}
	}
	
	/**
	 * Check supported locale list
	 * 
	 * @param locale current Locale
	 */
	public String checkSupportedLocale(String locale) {
		// The comparison ignores case, but the input is returned as given: 'KO' returns 'KO' and
		// 'fr' returns 'en'.
		if (locale.equalsIgnoreCase("en") ||
			locale.equalsIgnoreCase("ko") ||
			locale.equalsIgnoreCase("de") ||
			locale.equalsIgnoreCase("ru"))
			
			return locale;
		else
			return "en";
		
	}
	
	/**
	 * change setting language
	 * 
	 * @param selectLang
	 * 
	 */	
	public void changeSettingLanguage(String selectLang) {
		// New country
		String newCountry = getDeviceInfo().getIsoCountryCode();
		
		// New locale
		String newLocale = "en";
		// The stored choice and the resolved locale can differ. Choosing 'system' sends the
		// platform language to the server but keeps 'system' as the saved setting, so
		// getSettingLocale follows the device again later.
		if (selectLang.equalsIgnoreCase("system")) {
			try {
				String packageName = "android";
				PackageManager pm = currentActivity.getPackageManager();
				Resources resources = pm.getResourcesForApplication(packageName);
				newLocale = resources.getConfiguration().locale.getLanguage();
			} catch (PackageManager.NameNotFoundException e) {
			}
		} else {
			newLocale = selectLang;
		}
		// Call the set locale API with the new locale and country with the language setting value to be reset after success
		callChangeLocaleAPI(selectLang, newLocale, newCountry);
		
	}
	
	/**
	 * Call the set locale API with the new locale and country with the language setting value to be reset after success
	 * 
	 * @param newChoice
	 * 
	 * @param newLocale
	 * 
	 * @param newCountry
	 * 
	 */
	private void callChangeLocaleAPI(final String newChoice, final String newLocale, final String newCountry) {
		// Only after code 1 are the choice, country and locale saved, every data singleton and the
		// MbizLib cache cleared so lists reload in the new language, and
		// UPDATE_APP_LANGUAGE_IN_SETTING issued. A failure leaves all settings as they were and
		// shows the reply's message in a popup.
		final Task task = new Task();
		task.setTag("callChangeLocaleAPI");
		task.set(2, 1, new Runnable() {
			@Override
			public void run() {
				if (uiController != null) {
					uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
				}
				
				MbizLib.setLocale(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						
						if (uiController != null) {
							uiController.onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
						}
						
						// The task status is set before the settings change, so a no-network popup
						// can appear even when the change later proceeds.
						checkResultCondition(task, resultCode, result);
						
						if (resultCode == 1) {
							// Save the language setting value for the next launch
							SettingManagerPreference.setSettingLanguage(newChoice);
							// Save the selected country for the next launch
							SettingManagerPreference.setSettingCountry(newCountry);
							//Save the locale
							UserInfoData.getInstance().setLocale(newLocale);
							
							GameInfoData.getInstance().Clear();
							MissionData.getInstance().Clear();
							TicketShopData.getInstance().Clear();
							GroupRoomData.getInstance().Clear();
							LeaderboardData.getInstance().Clear();
							GroupFriendsData.getInstance().Clear();
							MessageData.getInstance().Clear();
							GiftData.getInstance().Clear();
							PurchaseData.getInstance().Clear();
							
							MbizLib.clearAllCache();
							
							if (uiController != null) {
								uiController.startCommand(Consts.Action.UPDATE_APP_LANGUAGE_IN_SETTING, null);
							}
						} else {
							if (uiController != null) {
								uiController.onUpdateUI(Consts.Component.CPN_POPUP_SET_LANGUAGE_FAIL_IN_SETTING, 
										JsonUtil.createResultJSON(resultCode, result.optString("message")));
							}
						}
					}
				}, UserAuthData.getAppUserNo(), newLocale, newCountry);
			}
		}, null, false, false, false);
		if (TaskScheduler.hasInstance()) {
			TaskScheduler.getInstance().AddTask(task);
		}
	}
}
