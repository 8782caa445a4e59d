package com.priterio.mbizlib.platformlib;
import android.app.Activity;
import android.text.TextUtils;

import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.notificationscheduler.AppManager;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point for account, coupon, ticket and push operations. Most public methods wrap a server
 * call in a Task and queue it on the TaskScheduler. When no scheduler instance exists, the task is
 * dropped and nothing runs. Every UI callback goes through uiController and is skipped while it is
 * null.
 */
public class MbizPlatformLib {
	private String appID;
	
	/**
	 * Static, so it is shared by every instance. It can be null or replaced between queuing a task
	 * and running it.
	 */
	public static Activity currentActivity;
	private MbizUIHandler uiController;
	
	public void Withdrawal() {
		final Task task = new Task();
		task.setTag("Find ID PW");
		task.set(2, 1, new Runnable() {
			
			@Override
			public void run() {
				if ( uiController != null ) {
					uiController.onUpdateUI(201, null);
				}
				MbizLib.withdrawal(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if ( resultCode == 1 ) {
							logoutPA(new MbizResponseHandler() {
								@Override
								public void onCompleted(int resultCode, JSONObject result) {
									if ( uiController != null ) {
										uiController.onUpdateUI(202, null);
									}
								}
							});
						}
						else {
							if ( uiController != null ) {
								uiController.onUpdateUI(202, null);
								uiController.onUpdateUI(101, result);
							}
						}
					}
				}, false, UserAuthData.getAppUserNo());
			}
		}, null, false, false, false);
		if ( TaskScheduler.hasInstance() )
			TaskScheduler.getInstance().AddTask(task);
	}
	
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
	
	public void autoLogoutPA() {
		Task task = new Task();
		task.setTag("autoLogoutPA");
		task.set(3, 2, new Runnable() {
			
			@Override
			public void run() {
				// The SNS logout must run before setAccounttype("") below, because it picks the
				// provider ("1" or "2") from the stored account type.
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
				
				// The GCM steps run in this order against currentActivity: mark as not registered
				// on the server, drop the token, then unregister.
				GCMRegistrar.setRegisteredOnServer(currentActivity, false);
				GCMRegistrar.resetToken();
				GCMRegistrar.unregister(currentActivity);				
				
				PreferenceUtil.setBooleanPreference("requestedFBPublishPermission", false);
				SettingManagerPreference.clearSettingPreference();
				NotificationManagePreference.clearSettingPreference();
				MbizLib.clearAllCache();
				
				PreferenceUtil.setStringPreference( "showagain", "" );
				// Command 200 is sent only while the app is in the foreground. A background
				// auto-logout clears state silently.
				if ( AppManager.isApplicationInForeground() ) {
					if ( uiController != null ) {
						uiController.startCommand(200, null);
					}
				}
			}
		}, null, false, false, false);
		if ( TaskScheduler.hasInstance() )
			TaskScheduler.getInstance().AddTask(task);
	}
	
	/**
	 * Clears the same fields as autoLogoutPA, synchronously. It does not touch SNS sessions, GCM,
	 * preferences or caches.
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
							// The stored referrer is cleared only after the server accepted it
							// (resultCode 1). On failure it stays for a later attempt.
							PreferenceUtil.setStringPreference("referrer", "");
						}
					}
				}, referrer);
			}
		}, null, true, true, false);
		if ( TaskScheduler.hasInstance() )
			TaskScheduler.getInstance().AddTask(task);
	}
	
	public void findUserAccount(MbizResponseHandler uiHandler, final String nick, final String email) {
		final Task task = new Task();
		task.setTag("Find ID PW");
		task.set(2, 1, new Runnable() {
			
			@Override
			public void run() {
				if ( uiController != null ) {
					uiController.onUpdateUI(201, null);
				}
				MbizLib.findUserAccount(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
						if ( uiController != null ) {
							uiController.onUpdateUI(202, null);
						}
					}
				}, nick, email);
			}
		}, uiHandler, false, false, false);
		if ( TaskScheduler.hasInstance() )
			TaskScheduler.getInstance().AddTask(task);
	}
	
	public void loginWithVK(MbizResponseHandler uiHandler, String snsId, final String accessToken, final String accessKey,
			String snsName, String gender, String birthday, String snsImage, String snsEmail) {
		// Account type "7" is sent for VK, "1" for Facebook and "2" for Google Plus.
		signinWithSNS(uiHandler, snsId, "7", accessToken, accessKey, snsName, gender, birthday, snsImage, snsEmail);
	}
	
	public void loginWithFB(MbizResponseHandler uiHandler, String snsId, final String accessToken, final String accessKey,
			String snsName, String gender, String birthday, String snsImage, String snsEmail) {
		signinWithSNS(uiHandler, snsId, "1", accessToken, accessKey, snsName, gender, birthday, snsImage, snsEmail);
	}
	
	public void loginWithGP() {
		getGooglePlusSession(new MbizResponseHandler() {
			@Override
			public void onCompleted(int resultCode, JSONObject result) {
				// resultCode 2 and a null result are ignored. Only resultCode 1 with a result
				// starts sign-in.
				if ( resultCode != 2 ) {
					if ( result != null ) {
						if ( resultCode == 1 ) {
							String snsId = result.optString("id");
							// For Google Plus the access token slot stays empty, and the token
							// from the session goes in the accessKey slot.
							String accessToken = "";
							String accessKey = result.optString("accesstoken");
							String snsName = result.optString("name");
							String gender = result.optString("gender");
							String birthday = result.optString("birthday");
							String snsImage = result.optString("picture");
							String snsEmail = result.optString("email");
							signinWithSNS(null, snsId, "2", accessToken, accessKey, snsName, gender, birthday, snsImage, snsEmail);
						}					
					}
				}
			}
		});
	}
	
	public void sendCoupon(MbizResponseHandler uiHandler, final String notificationno, final String mobileno, final String email) {
		final Task task = new Task();
		task.setTag("Send Coupon");
		task.set(2, 1, new Runnable() {
			
			@Override
			public void run() {
				if ( uiController != null ) {
					uiController.onUpdateUI(201, null);
				}
				MbizLib.sendCoupon(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
						if ( uiController != null ) {
							uiController.onUpdateUI(202, null);
						}
					}
				}, 
				false, UserAuthData.getAppUserNo(), notificationno, mobileno, email);
			}
		}, uiHandler, false, false, false);
		if ( TaskScheduler.hasInstance() )
			TaskScheduler.getInstance().AddTask(task);
	}
	
	public void registerCoupon(MbizResponseHandler uiHandler, final String vouchercode) {
		final Task task = new Task();
		task.setTag("Register Coupon");
		task.set(2, 1, new Runnable() {
			
			@Override
			public void run() {
				if ( uiController != null ) {
					uiController.onUpdateUI(201, null);
				}
				MbizLib.registerCoupon(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
						if ( uiController != null ) {
							uiController.onUpdateUI(202, null);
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
	
	private void getGooglePlusSession(MbizResponseHandler uiHandler) {
		ManagerForGP.getInstance().getAccessToken(uiHandler);
	}
	
	/**
	 * A missing "locale" or "country" key is stored as an empty string. The locale goes to both
	 * the user info and the language setting.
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
				uiController.startCommand(710, null);
			}
		} catch (JSONException e) {
			LogUtil.e(e.toString());
		}
	}
	
	/**
	 * imgUrl must not be null, since replace is called on it inside the task. A plain-http
	 * Facebook graph URL is sent as https, and any other URL is sent unchanged.
	 */
	private void signinWithSNS(MbizResponseHandler uiHandler, final String snsId, final String accountType, final String accessTokenFB, final String accessKeyGP,
			final String username, final String gender, final String birthday, final String imgUrl, final String snsEmail) {
		final Task task = new Task();
		task.setTag("Sign with SNS");
		task.set(2, 1, new Runnable() {
			
			@Override
			public void run() {
				if ( uiController != null ) {
					uiController.onUpdateUI(201, null);
				}
				MbizLib.createAccount(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
						if ( uiController != null ) {
							uiController.onUpdateUI(202, null);
						}
						// resultCode 2 passes the result to the UI as update 102. Every other code
						// except 1 only ends in the 202 update above.
						if ( resultCode == 2 ) {					
							if (uiController != null ) {
								uiController.onUpdateUI(102, result);
							}
						}else {
							try{
								if ( resultCode == 1 ) {
									if ( result != null && result.has("myprofile") ) {
										JSONObject myprofile =  result.getJSONObject("myprofile");
										if ( myprofile != null ) {
											// The server sends appuserno encoded. It is stored
											// only after EncodeUtil.httpEncodeDecrypt.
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
											// Unlike the optString reads above, getString throws
											// if "locale" or "ischecktnc" is absent. The catch
											// below then ignores it. The fields already set stay,
											// and setCurrentLocale and navigation are skipped.
											UserInfoData.getInstance().setLocale(myprofile.getString("locale"));
											UserInfoData.getInstance().setIsCheckTnc(myprofile.getString("ischecktnc"));
											
											// This runs before the navigation below, so command
											// 710 reaches the UI before 400/401 or display 15.
											setCurrentLocale(myprofile);
											
											if ( myprofile.has("ischecktnc") ) {
												// 1: terms already accepted
												if ( myprofile.optInt("ischecktnc") == 1 ) {
													// With terms accepted, a "signup" signmode leads to
													// command 401 and any other value to 400. If terms
													// are not accepted, display 15 is shown instead.
													if ( result != null && result.has("signmode") ) {
														if ( myprofile.optString("signmode").equals("signup") ) {
															if ( uiController != null ) {					
																uiController.startCommand(401, null);
															}
														} else {
															if ( uiController != null ) {
																uiController.startCommand(400, null);
															}
														}
													}
												}else {
													if ( uiController != null ) {
														uiController.onDisplayUI(15, null);
													}
												}
											}
										}
										else {
											if ( uiController != null ) {
												uiController.onUpdateUI(202, null);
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
	 * Runs immediately on the caller's thread, not through the scheduler. Like autoLogoutPA, it
	 * reads the account type before clearing it. Unlike autoLogoutPA, it keeps nick, scores, level
	 * and match counts, and it leaves GCM, settings and caches alone.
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
			uiController.startCommand(200, null);
		}
	}
	
	public void acceptTnc(final String nickname, final String recommender) {
		final Task task = new Task();
		task.setTag("acceptTnc");
		task.set(2, 1, new Runnable() {
			
			@Override
			public void run() {
				if ( uiController != null ) {
					uiController.onUpdateUI(201, null);
				}
				MbizLib.checkTnc(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
						if ( uiController != null ) {
							uiController.onUpdateUI(202, null);
						}
						if ( resultCode == 1 ) {
							// The local flag is set to "1" only after the server accepted the
							// terms. Otherwise the result goes to the UI as update 102.
							UserInfoData.getInstance().setIsCheckTnc("1");
							if ( uiController != null ) {					
								uiController.startCommand(401, null);
							}
						}
						else {
							if ( uiController != null ) {
								uiController.onUpdateUI(102, result);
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
		// Without a current activity there is no context, so nothing is registered or reported.
		if ( currentActivity == null ) {
			return;
		}
		final String regId = GCMRegistrar.getRegistrationId(currentActivity);
		// An empty registration id means the device has none yet. It has to pass the device,
		// manifest and Play Services checks before registering. Any exception from those checks
		// ends registration without a retry.
		if ( TextUtils.isEmpty(regId) ) {
			try {
				GCMRegistrar.checkDevice(currentActivity.getApplicationContext());
				GCMRegistrar.checkManifest(currentActivity.getApplicationContext());
				GCMRegistrar.checkPlayServices(currentActivity);
			} catch ( Exception e ) {
				return;
			}
			GCMRegistrar.register(currentActivity.getApplicationContext(), Consts.SENDER_ID);
		} else {
			// An id already exists, so it is only reported to the server through a queued task.
			final Task task = new Task();
			task.setTag("Update push registration id");
			task.set(0, 0, new Runnable() {
				
				@Override
				public void run() {
					// Checked again because the static activity may have been cleared by the time
					// the task runs.
					if ( currentActivity != null ) {
						// The task itself is passed along with the id.
						ServerUtilities.register(currentActivity.getApplicationContext(), regId, task);
					}
				}
			}, null, false, true, false);
			if ( TaskScheduler.hasInstance() )
				TaskScheduler.getInstance().AddTask(task);
		}
	}
	
	public void loadLeaderBoard(boolean forceUpdate, int listcount, int page) {
		// The completion result is discarded.
		getLeaderBoard(new MbizResponseHandler() {
			
			@Override
			public void onCompleted(int resultCode, JSONObject result) {

			}
		}, forceUpdate, listcount, page);
	}
}
