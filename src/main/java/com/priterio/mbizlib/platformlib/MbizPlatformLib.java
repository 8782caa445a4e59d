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

public class MbizPlatformLib {


	private static MbizPlatformLib instance = null;

	public static Activity currentActivity;

	private DeviceInfo deviceInfo;


	private String appID;
    private String appVersion = "";
    private String appVersionName = "";

    private MbizUIHandler uiController = null;
	GCMReceivedListener gcmReceivedListener = null;

    public Boolean canPlaygameBeforeSignin;

	public String facebookID;

	public MbizPlatformLib(Context context, Activity act) {
		// Assigned before any other setup, so getInstance returns this object during the rest of
		// construction. Each new construction replaces the shared instance.
		instance = this;

		UserAuthData.init(context);

        new MbizLib(context);

		currentActivity = act;

		Consts.SENDER_ID = getMetadata(context, "net.priterio.hmg.gcm_sender_id");

        appID = getMetadata(context, "net.priterio.hmg.app_id");
        facebookID = getMetadata(context, "com.facebook.sdk.ApplicationId");

        canPlaygameBeforeSignin = false;

        // If the package lookup fails, appVersion and appVersionName stay "".
        try {
            this.appVersion = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            this.appVersionName = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

	}

	public void setCurrentActivity(Activity act) {
		currentActivity = act;
	}

	public static String getMetadata(Context context, String name) {
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String metaData = null;
        // Returns null when the application has no metadata bundle or the key is absent. Callers
        // such as the constructor store that null as-is.
        if (ai.metaData != null) {
            metaData = ai.metaData.getString(name);
        }
        return metaData;
    }

	public static int getResourceId(Activity context, String pVariableName, String pResourcename, String pPackageName) {
		int id = -1;
		try {
			id = context.getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return id;
	}

	public String getDeviceCountry() {
        // The code is lowercased first, so the comparisons below are case-insensitive.
        String deviceCountry = getDeviceInfo().getIsoCountryCode().toLowerCase();
        if (deviceCountry.equals("gb")) {
			deviceCountry = "uk";

        } else if (deviceCountry.equals("vi")) {
			deviceCountry = "vn";
		}

		// Anything outside this list becomes "global". For example, "GB" becomes "uk" and "BR"
		// becomes "global".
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

	public static boolean hasInstance() {
		return instance != null;
	}

	public static MbizPlatformLib getInstance() {
		return instance;
	}

	public static void finalized() {
		AppManager.resetNavigatInfo();
	}

    public boolean showedNotice = false;
	public void initializePA()
    {
        if(isLoggedOn())
        {
            LogUtil.i("AppUserNo : "+ UserAuthData.getAppUserNo());
            // A pending challenge request takes precedence over a saved score; the score stays
            // stored until a later call.
            if(AppManager.isRequestingChallenge)
            {
                AppManager.isChallengeFromGame = true;
                AppManager.isRequestingChallenge = false;
            }
            else if (AppManager.isInChallengeProcess && AppManager.gameScoreBeforeSignin.length() > 0) {
                ArrayList<String> params = new ArrayList<String>();
                params.add(AppManager.gameScoreBeforeSignin);
                if (uiController != null) {
                    uiController.startCommand(809, params);
                }
                AppManager.gameScoreBeforeSignin = "";

                if (uiController != null) {
                    uiController.startCommand(99, null);
                }
            }
        }
        else if(canPlaygameBeforeSignin && AppManager.isRequestingChallenge)
        {
            AppManager.isChallengeFromGame = true;
            AppManager.isRequestingChallenge = false;
            startChallengeRandomBeforeSignin();
        }

    }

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

	public void setGcmReceivedListener(GCMReceivedListener listener) {
		gcmReceivedListener = listener;
	}

	public void removeGcmReceivedListener() {
		gcmReceivedListener = null;
	}

	public static boolean isInternetConnected() {
		return MbizLib.isInternetAvailable;
	}

	/**
	 * Passes null to isSignedIn; the result comes only from MbizUser.
	 */
	public static boolean isLoggedOn() {
		return MbizUser.isSignedIn(null);
	}

	/**
	 * Built once from whichever activity is current at the first call. Later calls to
	 * setCurrentActivity do not rebuild it.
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

	public static String convertHtmlToString(String val) {
		Spanned title = Html.fromHtml(val);
		// Returns "" rather than null when fromHtml yields nothing.
		return title == null ? "" : title.toString();
	}

	private void displayErrorUnavailableToConnectInternet() {
		// The navigation state is updated whenever the popup is allowed, even without a UI
		// controller.
		if (AppManager.isAvailableShowPopup()) {
			if (uiController != null) {
				uiController.onUpdateUI(104, null);
			}
			AppManager.setActiveNavigationInfo(18);
		}
	}

	public void displayTermAndConditionScreen() {
		if (uiController != null) {
			uiController.onDisplayUI(9, null);
		}
		// The navigation state is set even when no UI controller is attached.
		AppManager.setActiveNavigationInfo(14);
	}
	private void getNotifyCount(final String option) {
		final Task task = new Task();
		task.setTag("getNotifyCount");
		Runnable processTask = new Runnable() {

			@Override
			public void run() {
				MbizResponseHandler mbizResponseHandler = new MbizResponseHandler() {

					@Override
					public void onCompleted(int returnCode, JSONObject result) {
						// The task status is recorded before the UI is notified, and the UI sees
						// only returnCode 1.
						checkResultCondition(task, returnCode, result);
						if (returnCode == 1
								&& uiController != null) {
							uiController.onUpdateUI(14, result);
						}
					}
				};
				MbizLib.getNotifyCount(mbizResponseHandler,
						UserAuthData.getAppUserNo(), option);
			}
		};
		task.set(2, 1, processTask, null, false, false, false);
		// Without a TaskScheduler the task is built but never queued, so the request is not sent.
		if (TaskScheduler.hasInstance()) {
			TaskScheduler.getInstance().AddTask(task);
		}
	}

    public void submitSettingPushNotification(boolean isChecked) {
		if (isChecked) {
			SettingManagerPreference.setSettingPushNotification(1);
		} else {
			SettingManagerPreference.setSettingPushNotification(0);
		}
	}
	public void submitSettingGameSound(boolean isChecked) {
		if (isChecked) {
			SettingManagerPreference.setSettingGameSound(1);
		} else {
			SettingManagerPreference.setSettingGameSound(0);
		}
	}

	public void submitSettingFriendRequest(boolean isChecked) {
		if (isChecked) {
			SettingManagerPreference.setSettingFriendRequest(1);
		} else {
			SettingManagerPreference.setSettingFriendRequest(0);
		}
	}

    public void submitSettingAutoSyncFriend(final String isChecked) {
        // The local preference changes only after the server returns 1. "1" maps to 1, and any
        // other value maps to 0.
        SettingAutoSyncFriend(new MbizResponseHandler() {
            @Override
            public void onCompleted(int returnCode, JSONObject result) {
                if(returnCode == 1) {
                    int checked = (isChecked.equals("1")) ? 1 : 0;

                    SettingManagerPreference.setSettingAutoSyncFriend(checked);
                }
            }
        },isChecked);
    }

	/**
	 * Every request callback in this class routes through here, so each task gets its status from
	 * the result code.
	 */
	private void checkResultCondition(Task task, int returnCode, JSONObject result) {
		task.setTaskStatusByResultCode(returnCode, result);
		// return code 3 signals a network error to show to the user
		if (result != null && result.optInt("returncode") == 3) {
			displayErrorUnavailableToConnectInternet();
		}
	}

	public void setSettingReceiveFriendInvites(MbizResponseHandler uiHandler,final String receivefriendsinvite) {
		final Task task = new Task();
		task.setTag("SettingReceiveFriendInvites");
		Runnable processTask = new Runnable() {

			@Override
			public void run() {

                // 201 is sent before the request and 202 on every response, whatever the return
                // code, so the two always come in pairs once a response arrives.
                if (uiController != null) {
                    uiController.onUpdateUI(201, null);
                }
				MbizResponseHandler mbizResponseHandler = new MbizResponseHandler() {

					@Override
					public void onCompleted(int returnCode, JSONObject result) {

                        if (uiController != null) {
                            uiController.onUpdateUI(202, null);
                        }

						checkResultCondition(task, returnCode, result);
					}
				};
                MbizLib.setSettingReceiveFriendInvites(mbizResponseHandler, UserAuthData.getAppUserNo(), receivefriendsinvite);
			}
		};
		task.set(2, 1, processTask, uiHandler, false, false, false);
		if (TaskScheduler.hasInstance()) {
			TaskScheduler.getInstance().AddTask(task);
		}
	}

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

	public void getCampaignInfo(MbizResponseHandler uiHandler, boolean useCache) {
		final Task task = new Task();
		task.setTag("Get Game Info");

		// Copied into a final local so the anonymous Runnable can read it.
		final boolean cache = useCache;
		Runnable processTask = new Runnable() {

			@Override
			public void run() {
				MbizResponseHandler mbizResponseHandler = new MbizResponseHandler() {

					@Override
					public void onCompleted(int returnCode, JSONObject result) {

						if (returnCode == 1) {
							// Each section is applied only when its key is present, so missing
							// keys leave earlier GameInfoData values in place. optString yields ""
							// for absent fields inside a section.
							try {

								JSONObject jobj;
								if (result != null && result.has("lastdata")) {
									jobj = result.getJSONObject("lastdata");
									String lasteventtitle = jobj.optString("lasteventtitle");
									String lasteventurl = jobj.optString("lasteventurl");
									String lasteventimageurl = jobj.optString("lasteventimageurl");

									GameInfoData.getInstance().setLastEventTitle(lasteventtitle);
									GameInfoData.getInstance().setLastEventUrl(lasteventurl);
									GameInfoData.getInstance().setLastEventImageUrl(lasteventimageurl);
								}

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

                                if (result != null && result.has("freechargeimage")) {
                                    jobj = result.getJSONObject("freechargeimage");
                                    GameInfoData.getInstance().setFreeChargeImage(jobj.optString("freechargeimage"));
                                }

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
									// getJSONArray throws when "img_url" is missing. That jumps to
									// the catch below and skips every section after this one,
									// while the sections above remain applied.
									JSONArray jimgs = jobj.getJSONArray("img_url");
									ArrayList<String> jImgArr = new ArrayList<String>();
									JSONObject jimg;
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
								// Extra, group and hmg lists are replaced only when both the outer
								// object and its nested array of the same name are present.
								// Otherwise the previously stored list is kept.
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
									// The list is replaced only when the nested "groupdata" array
									// exists. An empty array still stores a list holding just the
									// footer entry.
									if (result.getJSONObject("groupdata").has("groupdata")) {
										jarray = result.getJSONObject("groupdata").getJSONArray("groupdata");
										// Only indices 0 to 2 are turned into rows; the loop stops
										// at the fourth entry.
										for (int i = 0; i < jarray.length(); i++) {

											// at most three group entries are listed
											if(i > 2){
												break;
											}

											jobj = jarray.getJSONObject(i);
											groupCampaign = new GameInfoData.GroupCampaign();
											groupCampaign.setGroupno(jobj.optString("groupno"));
											groupCampaign.setGrouptitle(convertHtmlToString(jobj.optString("grouptitle")));
											groupCampaign.setGameTitle(convertHtmlToString(jobj.optString("gametitle")));
											groupCampaign.setOwnernick(convertHtmlToString(jobj.optString("ownernick")));
											groupCampaign.setOwnerimage(jobj.optString("ownerimage"));
											groupCampaign.setThumbnail(jobj.optString("thumbnail"));
											groupCampaign.setEnddate(jobj.optString("enddate"));
											groupCampaign.setCampaignurl(jobj.optString("campaignurl"));
											groupCampaign.setIsended(jobj.optString("isended"));
											groupCampaign.setGroupMemberCount(jobj.optString("groupmembercount"));
											groupCampaign.setIsFooter(false);
											groupCampaigns.add(groupCampaign);
										}

										// footer entry carrying the total group count
										groupCampaign = new GameInfoData.GroupCampaign();
										// The footer's group number is the full array length, not
										// the number of rows kept: with 5 groups, 3 rows are
										// listed and the footer carries "5".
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

								if (result != null && result.has("noticedata")) {
									jobj = result.getJSONObject("noticedata");
									GameInfoData.getInstance().setNoticeNo(jobj.optString("noticeno"));
									GameInfoData.getInstance().setNoticeTitle(jobj.optString("title"));
									GameInfoData.getInstance().setNoticeUrl(jobj.optString("noticeurl"));
									GameInfoData.getInstance().excuteNoticePopup();
								}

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
							// On failure, a returncode of -3 in the body logs the user out; this
							// check runs before the task status is recorded below.
							if (result.has("returncode") && result.optInt("returncode") == -3) {
								logoutPA(null);
							}
						}
						// Runs after parsing on both success and failure, so the task status is
						// set even when parsing threw.
						checkResultCondition(task, returnCode, result);
					}
				};

                // The raw ISO country code is sent here, not the mapped value from
                // getDeviceCountry.
                String mediaNo = getDeviceInfo().getIsoCountryCode();
                String pgkVersion = appVersion;
                // Signed-out users send an empty app user number.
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

}
