package com.priterio.mbizlib.platformlib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import com.priterio.mbizlib.JsonUtil;
import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.GiftData;
import com.priterio.mbizlib.platformlib.data.GroupFriendsData;
import com.priterio.mbizlib.platformlib.data.GroupRoomData;
import com.priterio.mbizlib.platformlib.data.HelloStoreData;
import com.priterio.mbizlib.platformlib.data.InviteData;
import com.priterio.mbizlib.platformlib.data.LeaderboardData;
import com.priterio.mbizlib.platformlib.data.MaybeFriendData;
import com.priterio.mbizlib.platformlib.data.MessageData;
import com.priterio.mbizlib.platformlib.data.MissionData;
import com.priterio.mbizlib.platformlib.data.PurchaseData;
import com.priterio.mbizlib.platformlib.data.TicketShopData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.priterio.mbizlib.platformlib.manager.ManagerForGP;
import com.priterio.mbizlib.platformlib.manager.SettingManagerPreference;
import com.priterio.mbizlib.taskscheduler.Task;
import com.priterio.mbizlib.taskscheduler.TaskScheduler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point that queues server requests as tasks and fills the shared data singletons from their
 * JSON replies.
 */
public class MbizPlatformLib {

	/**
	 * Static and shared by all instances. It must be set before the language methods run, since
	 * they read the package manager through it.
	 */
	public static Activity currentActivity;

	private MbizUIHandler uiController;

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
		final Task task = new Task();
		task.setTag("Shop List");
		task.set(2, 1, new Runnable() {
			@Override
			public void run() {
				MbizLib.getTicketShopList(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						// A fresh list is built for each response and handed to the data
						// singletons.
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
										// getString throws when "inviteno" is missing. That aborts
										// the whole invite list, including items already read, and
										// addInviteInfos is not reached.
										item.setInviteno(obj.getString("inviteno"));
										item.setOppolevel(obj.optString("oppolevel"));
										item.setOppoleveltitle(obj.optString("oppoleveltitle"));
										item.setOppolevelimage(obj.optString("oppolevelimage"));
										// The nickname is passed through convertHtmlToString
										// before it is stored. The other fields are stored as
										// received.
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
								// Runs whenever "shop" is present, even without "shopdata", so the
								// cached shop list is then replaced by an empty one. The invite
								// and store lists are stored only when their arrays exist.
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
										// The server's "needpoint" value is stored through
										// setNeedcoin.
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
						// Each of the three lists is parsed in its own try block, so a bad entry
						// in one only drops that list. The task result is checked after all three,
						// whatever the parse outcome.
						checkResultCondition(task, resultCode, result);
					}
				}, false, UserAuthData.getAppUserNo(), listcount, page);
			}
		}, uiHandler, false, false, false);
		
		// Without a TaskScheduler instance the task is never queued, so the request is not sent
		// and uiHandler is never called.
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
						// Each 201 sent before the request is matched by a 202 once the response
						// arrives. Here the result is checked before the 202 is sent.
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
		Account[] accounts = accountManager.getAccountsByType("com.google");

		Account acc = null;
		// Returns null when the device has no "com.google" account, so callers must handle null.
		// With several accounts, the first one returned is used.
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

			getGooglePlusSession(new MbizResponseHandler() {
				@Override
				public void onCompleted(int resultCode, JSONObject result) {

					// resultCode 2 sends 101 even when result is null. Code 1 with a non-null
					// result posts to the wall, and any other code does nothing.
					if (resultCode == 2) {
						if (uiController != null) {
							uiController.onUpdateUI(
									101, result);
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

												// A failed wall post is reported through the same
												// 101 update as a failed session.
												if (resultCode != 1) {
													if (uiController != null) {
														uiController.onUpdateUI(
																101,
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
	 * Listener calls are made while holding the listener's own monitor, so they do not overlap
	 * with each other.
	 */
	GCMReceivedListener gcmReceivedListener = null;
	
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
		GameInfoData.getInstance().loadData(false);
	}
	
	/**
	 * Reset the group cache data if the push message access
	 * 
	 * @param msgType The push message type
	 */
	public void updateCacheForGroup(String msgType) {
		
		// The group list is refreshed without a handler or progress before the game info reload.
		getInstance().getGroupList(null, false, false);
		GameInfoData.getInstance().loadData(false);
	}
	
	/**
	 * Reset the mission cache data if the push message access
	 * 
	 * @param msgType The push message type
	 */
	public void updateCacheForMission(String msgType) {
		MissionData.getInstance().loadData(false, false);
		// A mission reload is followed by the same (false, true) signal as a general notification.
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
		MessageData.getInstance().loadMessages(false, false, true);
		
		// Types are compared ignoring case. A null or empty type falls through to the last branch,
		// which signals (false, true).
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
			// Friend changes refresh the friend list, without a handler or progress, before the
			// listener is notified.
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
		
		// Reloads page 1 using the current list count, so the refresh covers as many entries as
		// are already cached.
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
		
		// Requests up to 1000 entries in one page, without a handler.
		getLeaderBoard(null, false, 1000, 1);
		
		// The profile is reloaded only while a UI controller is attached.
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
		final Task task = new Task();
		task.setTag("Get my profile");
		task.set(2, 1, new Runnable() {
			@Override
			public void run() {
				if (uiController != null){
					uiController.onUpdateUI(201, null);
				}
				MbizLib.uploadPhoto(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						
						// Only resultCode 1 clears all caches and sends 202 and then 304 or 15.
						// Any other code goes straight to checkResultCondition.
						if (resultCode == 1) {
							MbizLib.clearAllCache();
							if (uiController != null){
								uiController.onUpdateUI(202, null);
							}
							if (isFromProfile) {
								if (uiController != null){
									uiController.onUpdateUI(304, result);	
								}
							}
							else {
								if (uiController != null){
									uiController.onUpdateUI(15, result);	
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
		final Task task = new Task();
		task.setTag("getPeopleMayKnow request");
		task.set(2, 1, new Runnable() {
			@Override
			public void run() {
				if (bShowProgress) {
					if (uiController != null){
						uiController.onUpdateUI(201, null);
					}
				}
				
				MbizLib.FriendRecommend(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {

						if (bShowProgress) {
							if (uiController != null){
								uiController.onUpdateUI(202, null);
							}
						}

						ArrayList<MaybeFriendData.MaybeFriendInfo> maybeFriendInfos = new ArrayList<MaybeFriendData.MaybeFriendInfo>();
						try {
							// The array sits under the "frienddata" key inside an object that is
							// also named "frienddata".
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

							// This check is inside the try, so it runs only when parsing finishes
							// without a JSONException.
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
		// "system" is the value returned when no language has been stored.
		return SettingManagerPreference.getSettingLanguage("system");
	}
	
	/**
	 * Get the locale of the setting language, or the system locale if the setting is "system"
	 */
	public String getSettingLocale() {
		String selectLang = getSettingLanguage();
		
		String newLocale = "en";
		// "system" takes the language of the "android" package's configuration. currentActivity
		// must be set, and if the lookup fails the locale stays "en".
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
		final Task task = new Task();
		task.setTag("autoSetLocale");
		task.set(2, 1, new Runnable() {
			@Override
			public void run() {
				
				MbizLib.setLocale(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						// On success the locale is stored and command 710 is issued. Failures are
						// reported through update 140 with the server message.
						if (resultCode == 1) {
							UserInfoData.getInstance().setLocale(currLocale);
							if (uiController != null) {
								uiController.startCommand(710, null);
							}
						} else {
							if (uiController != null) {
								uiController.onUpdateUI(140, 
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
		// Any code other than en, ko, de or ru maps to "en", for example "fr" gives "en". A
		// matching code is returned with the case it was passed in, and a null locale throws.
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
		// Resolves "system" the same way getSettingLocale does. Other values are passed to the API
		// unchanged.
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
		final Task task = new Task();
		task.setTag("callChangeLocaleAPI");
		task.set(2, 1, new Runnable() {
			@Override
			public void run() {
				uiController.onUpdateUI(201, null);
				
				MbizLib.setLocale(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						
						uiController.onUpdateUI(202, null);
						
						checkResultCondition(task, resultCode, result);
						
						// The raw choice is saved, for example "system", so the next launch
						// resolves it again. The locale is stored as the resolved code, for
						// example "ko".
						if (resultCode == 1) {
							// Save the language setting value for the next launch
							SettingManagerPreference.setSettingLanguage(newChoice);
							// Save the selected country for the next launch
							SettingManagerPreference.setSettingCountry(newCountry);
							//Save the locale
							UserInfoData.getInstance().setLocale(newLocale);
							
							// Every data cache is cleared, then MbizLib's cache, so nothing loaded
							// under the previous locale is served after the change. This happens
							// only on success.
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
								// Command 711 follows only after all caches are cleared.
								uiController.startCommand(711, null);
							}
						} else {
							// The server message is returned through update 141, and the stored
							// settings stay unchanged.
							uiController.onUpdateUI(141, 
									JsonUtil.createResultJSON(resultCode, result.optString("message")));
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
