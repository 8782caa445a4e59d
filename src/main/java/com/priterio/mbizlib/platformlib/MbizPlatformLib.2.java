package com.priterio.mbizlib.platformlib;
import android.app.Activity;

import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.GiftData;
import com.priterio.mbizlib.platformlib.data.GroupFriendsData;
import com.priterio.mbizlib.platformlib.data.GroupRoomData;
import com.priterio.mbizlib.platformlib.data.LeaderboardData;
import com.priterio.mbizlib.platformlib.data.MessageData;
import com.priterio.mbizlib.platformlib.data.MissionData;
import com.priterio.mbizlib.platformlib.data.PurchaseData;
import com.priterio.mbizlib.platformlib.data.TicketShopData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.priterio.mbizlib.platformlib.gcm.GCMRegistrar;
import com.priterio.mbizlib.platformlib.gcm.ServerUtilities;
import com.priterio.mbizlib.platformlib.manager.ManagerForFB;
import com.priterio.mbizlib.platformlib.manager.ManagerForGP;
import com.priterio.mbizlib.platformlib.manager.SettingManagerPreference;
import com.priterio.mbizlib.platformlib.util.NotificationManagePreference;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;
import com.priterio.mbizlib.taskscheduler.Task;
import com.priterio.mbizlib.taskscheduler.TaskScheduler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry points that queue server calls as Tasks and copy each response into the shared data
 * singletons. UI progress is reported through uiController, which may be null, so every call to it
 * is guarded.
 */
public class MbizPlatformLib {
	/**
	 * Read when a task runs, not when it is queued. It must be assigned before logoutPA's task
	 * starts, because that activity is passed to both unregister calls.
	 */
	public static Activity currentActivity;
	private MbizUIHandler uiController;
	
		
	private String appID;

	
	/*
	 *  Get LeaderBoard of Current User's Game
	 */
	public void getLeaderBoard(final MbizResponseHandler uiHandler, final boolean useCache, final int listcount, final int page) {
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
								// Each key is checked on its own. A missing key leaves the value
								// already stored in LeaderboardData unchanged rather than blanking
								// it.
								if(result != null && result.has("mainimg")) {
									LeaderboardData.getInstance().setMainimg(result.optString("mainimg"));
								}
								if(result != null && result.has("gametitle")) {
									LeaderboardData.getInstance().setGameTitle(result.optString("gametitle"));
								}
								if(result != null && result.has("leaderboard")) {
									// getJSONArray throws if "leaderboard" is not an array. The
									// catch below then skips the whole page, but mainimg and
									// gametitle set above stay updated.
									JSONArray jlist = result.getJSONArray("leaderboard");
									
									ArrayList<LeaderboardData.LeaderBoardInfo> leaderboards = new ArrayList<LeaderboardData.LeaderBoardInfo>();
									if(jlist != null ) {
										for( int i=0; i< jlist.length(); i++) {
											JSONObject jobj = jlist.getJSONObject(i);
											if( jobj != null) {
												LeaderboardData.LeaderBoardInfo leaderboardInfo = new LeaderboardData.LeaderBoardInfo();
												leaderboardInfo.setAppUserNo(jobj.optString("appuserno"));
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
									// Adds this page's list, even an empty one. Nothing here
									// clears the earlier pages first.
									LeaderboardData.getInstance().addLeaderboardInfo(leaderboards);
								}
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
							
						// Runs for every result code and after the data is stored, even when
						// parsing threw. The sign-up and logout handlers call it first instead.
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

		// With no scheduler instance the task is never queued, so neither the request nor
		// uiHandler runs.
		if (TaskScheduler.hasInstance()) {
			TaskScheduler.getInstance().AddTask(task);
		}
	}
	



	/**
	 * Passes "4" in the account-type slot, and stores the email argument as the account rather
	 * than a server value.
	 */
	public void signinWithEmail(final MbizResponseHandler uiHandler, final String email,
			final String password) {
		Task task = new Task();
		task.setTag("Sign-in with E-mail");

		task.set(2, 1, new Runnable() {

			@Override
			public void run() {
				
				// 201 opens a progress state. Every path through the callback below sends 202 to
				// close it.
				if( uiController != null ) {
					uiController.onUpdateUI(201, null);
				}
				
				MbizLib.createAccount(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);

						if(resultCode == 1) {
							try {
								if( result != null && result.has("myprofile")) {
									JSONObject jsonObject = result.getJSONObject("myprofile");
									if( jsonObject == null ) {
										if( uiController != null ) {
											uiController.onUpdateUI(202, null);
										}
										return;
									}
									
									// getString throws on any missing profile field. Fields
									// already stored above the failing one, including appuserno,
									// are kept. The catch then sends only 202, with no 400 and no
									// 102.
									UserAuthData.setAppUserNo(EncodeUtil.httpEncodeDecrypt(jsonObject.getString("appuserno")));

									/* Save Data */
									UserInfoData.getInstance().setUserAccount(email);
									UserInfoData.getInstance().setUserName(jsonObject.getString("username"));
									UserInfoData.getInstance().setUserImg(jsonObject.getString("userimg"));
									UserInfoData.getInstance().setTicketAmt(jsonObject.getString("ticketamt"));
									UserInfoData.getInstance().setUserSex(jsonObject.getString("gender"));
									UserInfoData.getInstance().setUserBirth(jsonObject.getString("birthday"));
									UserInfoData.getInstance().setAccounttype(jsonObject.getString("accounttype"));
									UserInfoData.getInstance().setLocale(jsonObject.getString("locale"));
									UserInfoData.getInstance().setIsCheckTnc("1");
									
									setCurrentLocale(jsonObject);
									PreferenceUtil.setStringPreference("email", UserInfoData.getInstance().getUserAccount());
								}
								
								// Reached on success even when "myprofile" is absent, so 400 can
								// start with no profile saved.
								if( uiController != null ) {
									uiController.onUpdateUI(202, null);
									uiController.startCommand(400, null);
								}
								
							} catch (Exception e) {
								if( uiController != null ) {
									uiController.onUpdateUI(202, null);
								}
							}
						} else {
							if( uiController != null ) {
								uiController.onUpdateUI(202, null);
								uiController.onUpdateUI(102, result);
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
	 * Passes "3" as the account type. Profile fields are read with optString, so missing ones are
	 * stored as "" instead of aborting the save.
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
					uiController.onUpdateUI(201, null);
				
				MbizLib.createAccount(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);

						// 202 is sent before the result code is checked, so progress closes on
						// every outcome.
						if( uiController != null ) {
							uiController.onUpdateUI(202, null);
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
									UserInfoData.getInstance().setUserAccount(email);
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
									uiController.startCommand(401, null);
								}
								
							} catch (Exception e) {
							}
						} else {
							if( uiController != null ) {
								uiController.onUpdateUI(102, result);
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
	 * Like signup, but uniqueid goes in the account slot, and the numeric accountType is sent as
	 * its decimal string, e.g. 5 becomes "5".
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
					uiController.onUpdateUI(201, null);
				
				MbizLib.createAccount(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);

						if( uiController != null ) {
							uiController.onUpdateUI(202, null);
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
									// hmg_general is only ever set to true here, and only when the
									// server reports account type "4". Other types leave any
									// earlier value in place.
									if( jsonObject.optString("accounttype").equals("4")){
										PreferenceUtil.setBooleanPreference("hmg_general", true);
									}
									// The account is blanked on purpose. The "email" preference
									// saved below therefore becomes "", overwriting a stored
									// address.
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
									uiController.startCommand(401, null);
								}

							} catch (Exception e) {
							}
						} else {
							if( uiController != null ) {
								uiController.onUpdateUI(102, result);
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
	 * Local session state is cleared only after the server unregister reports success. On any
	 * other code, all local data is kept and 102 shows the error.
	 */
	public void logoutPA(final MbizResponseHandler uiHandler) {
		Task task = new Task();
		task.setTag("Logout");

		task.set(3, 2, new Runnable() {
			@Override
			public void run() {
				
				if( uiController != null )
					uiController.onUpdateUI(201, null);
				
				ServerUtilities.unregister(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);

						if( uiController != null ) {
							uiController.onUpdateUI(202, null);
						}
						
						// ManagerForFB and ManagerForGP are logged out and the push token reset
						// before appuserno is blanked. Clearing the user number first would change
						// the identity those later steps run under.
						if(resultCode == 1) {
							ManagerForFB.getInstance().logOutFB();
							ManagerForGP.getInstance().logoutGP();
							PreferenceUtil.setStringPreference("telegram_id", null);
							
							GCMRegistrar.resetToken();
							GCMRegistrar.unregister(MbizPlatformLib.currentActivity);
							UserAuthData.setAppUserNo("");

							// Clear LocalData
							UserInfoData.getInstance().setUserAccount("");
							UserInfoData.getInstance().setUserName("");
							UserInfoData.getInstance().setUserNick("");
							// Numeric counters are reset to "0" rather than "". This keeps any
							// later parsing of them as numbers working after logout.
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
							
							GameInfoData.getInstance().Clear();
							MissionData.getInstance().Clear();
							TicketShopData.getInstance().Clear();
							
							GroupRoomData.getInstance().Clear();
							LeaderboardData.getInstance().Clear();
							
							GroupFriendsData.getInstance().Clear();
							MessageData.getInstance().Clear();
							
							GiftData.getInstance().Clear();
							PurchaseData.getInstance().Clear();
							
							// The three badge counters are zeroed before notifyGcmNotification
							// runs, so it sees the reset values. Moving the call above these lines
							// would let it act on the old counts.
							PreferenceUtil.setIntPreference("hmg_message", 0);
							PreferenceUtil.setIntPreference("hmg_gift", 0);
							PreferenceUtil.setIntPreference("hmg_mission", 0);
							
							MbizPlatformLib.getInstance().notifyGcmNotification();
							
							// These settings are written to 1 before clearSettingPreference runs.
							// Moving the clear above them changes what remains stored after
							// logout.
							SettingManagerPreference.setSettingGameSound(1);
							SettingManagerPreference.setSettingFriendRequest(1);
							SettingManagerPreference.setSettingChallengeRequest(1);
							PreferenceUtil.setStringPreference("Language", "");
							PreferenceUtil.setBooleanPreference("requestedFBPublishPermission", false);
							PreferenceUtil.setStringPreference("reg_referrer", "");
							
							SettingManagerPreference.clearSettingPreference();
							NotificationManagePreference.clearSettingPreference();

							// The cache is cleared after all singletons are emptied, so no stale
							// cached response repopulates them before command 200 starts.
							MbizLib.clearAllCache();
							PreferenceUtil.setStringPreference("showagain", "");

							if( uiController != null ) {
								uiController.startCommand(200, null);
							}
							
						} else {
							if( uiController != null ) {
								uiController.onUpdateUI(102, result);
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

}
