/*
 * Static entry point of the library: one constructor call sets it up, and the other static methods
 * forward requests. Building an instance stores the application context and computes the
 * isInternetAvailable flag at once. It also registers a connectivity receiver so the flag follows
 * later network changes, and initializes HttpRequestManager. Public static cache-time fields hold
 * per-feature values that can be assigned directly or, for seven of them, through setCacheTime.
 * The request methods pass their MbizResponseHandler and arguments straight to per-feature manager
 * classes. getResourceString reads the stored context, so it only finds resources after an
 * instance has been built.
 */
package com.priterio.mbizlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priterio.mbizlib.http.HttpRequestManager;
import com.priterio.mbizlib.manager.ManagerForBMG;
import com.priterio.mbizlib.manager.ManagerForCTA;
import com.priterio.mbizlib.manager.ManagerForChallenge;
import com.priterio.mbizlib.manager.ManagerForFriend;
import com.priterio.mbizlib.manager.ManagerForGameInfo;
import com.priterio.mbizlib.manager.ManagerForGroup;
import com.priterio.mbizlib.manager.ManagerForLeaderBoard;
import com.priterio.mbizlib.manager.ManagerForMissions;
import com.priterio.mbizlib.manager.ManagerForMyProfile;
import com.priterio.mbizlib.manager.ManagerForNotify;
import com.priterio.mbizlib.manager.ManagerForPurchase;
import com.priterio.mbizlib.manager.ManagerForSendCoupon;
import com.priterio.mbizlib.manager.ManagerForSetting;
import com.priterio.mbizlib.manager.ManagerForSignupAndSignin;

public class MbizLib {
	
	/**
	 * Application context read by getResourceString; it is null until the first instance is built,
	 * and because it is static every instance shares the value from the most recent construction.
	 */
	private static Context mContext;
	
	/**
	 * Process-wide, publicly writable cache times whose unit is not fixed in this class. Only
	 * seven of these fifteen fields can be changed through setCacheTime (my profile, global
	 * leaderboard, game info, my friend list, friend request list, challenge list and movert
	 * list); the other eight, this one included, can only be changed by assigning the field.
	 */
	public static int cacheTimeCampaignInfo = 15;
	public static int cacheTimeLeaderboardGlobal = 10;
	public static int cacheTimeMessageNoti = 10;
	public static int cacheTimeMessageGift = 10;
	public static int cacheTimeTicketShop = 10;
	public static int cacheTimeMissions = 10;
	public static int cacheTimeGroupList = 10;
	/**
	 * Several entries start at 0 while others start at 15, 10 or 2; this class only stores them,
	 * so what 0 means is decided by the code that reads the field.
	 */
	public static int cacheTimeMovertList = 0;
	public static int cacheTimeChallengeList = 2;
	public static int cacheTimeMyFriendList = 0;
	public static int cacheTimeFriendRequestList = 0;
	public static int cacheTimeGameInfo = 0;
	public static int cacheTimeMyProfile = 0;
	public static int cacheTimeNotifyList = 0;
	public static int cacheTimeSetting = 0;
	/**
	 * Written only by checkNetwork, so it stays false until the first MbizLib is constructed and
	 * afterwards changes only when a connectivity broadcast reaches the receiver.
	 */
	public static boolean isInternetAvailable = false;
	
	/**
	 * Each call replaces the stored application context. The connectivity receiver is registered
	 * only on the first call, on that call's application context, so later instances reuse it.
	 */
	public MbizLib(Context context)
	{
		mContext = context.getApplicationContext();
		// Computes the flag immediately so it is correct before any connectivity broadcast
		// arrives; the receiver only reacts to later changes.
		checkNetwork(context);
		// Without this guard every instance would register one more receiver on the application
		// context, and each would recompute the same flag on every broadcast.
		if(networkReceiver == null)
		{
			final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			networkReceiver = new NetworkStatusReceiver();
			// Registered on the application context rather than the caller's context, so the
			// registration is not tied to an activity's lifetime.
			context.getApplicationContext().registerReceiver(networkReceiver, filter);
		}
		// Runs on every construction, not only the first, and receives the caller's context as
		// passed in.
		HttpRequestManager.initialize(context);
	}

	/**
	 * Resolves a resource id from its name and type inside the app's own package and returns its
	 * text. For example, ("app_name", "string") yields the text of R.string.app_name. It returns
	 * "" instead of throwing in three cases: the context is still null, getIdentifier finds
	 * nothing and returns 0 (getString then throws), or the id is not a string resource.
	 */
	public static String getResourceString(String pVariableName,String pResourcename){
		String ret = "";
		try {
			Resources resource = mContext.getResources();
			int nResID = resource.getIdentifier(pVariableName, pResourcename, mContext.getPackageName());
			ret = mContext.getString(nResID);
		} catch (Exception e) {
			// Failures are only printed, so a caller cannot tell a missing resource from a
			// resource whose text is empty.
			e.printStackTrace();
		}
		
	  return ret;
	}	
	
	/**
	 * Holds no state of its own; on each connectivity broadcast it rewrites the shared
	 * isInternetAvailable flag through checkNetwork, using the context it was given.
	 */
	public static class NetworkStatusReceiver extends BroadcastReceiver {
		 
		@Override
		public void onReceive(Context context, Intent intent) {
			// Compares the action explicitly, so any other intent delivered to this receiver
			// leaves the flag untouched.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				checkNetwork(context);
			}
		}
		 
	}
	
	/**
	 * Sets the flag to true only when an active network exists, is connected and available, and is
	 * of mobile or Wi-Fi type. A connected Ethernet or Bluetooth network reaches the default
	 * branch and gives false. With no active network, getActiveNetworkInfo returns null and the
	 * else branch gives false.
	 */
	private static void checkNetwork(Context context) {
		
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		
		// The null check must come first: isConnected would throw on the null returned when there
		// is no active network.
		if(ni != null && ni.isConnected() && ni.isAvailable())
		{
			int activeNetworkType = ni.getType();
			boolean bAvailable = false;
			switch(activeNetworkType)
			{
				// Mobile falls through to the Wi-Fi case, so both types count as an internet
				// connection.
				case ConnectivityManager.TYPE_MOBILE: 
				case ConnectivityManager.TYPE_WIFI:
					bAvailable = true;
					break;
				default:
					bAvailable = false;
					break;
			}
			
			isInternetAvailable = bAvailable;
		}
		else
		{
			isInternetAvailable = false;
		}
     }		
	
	/**
	 * Declared below its first use but still initialized with the class; it stays null until the
	 * first constructor call and then holds the single registered receiver.
	 */
	private static NetworkStatusReceiver networkReceiver = null;
	
	/**
	 * Delegates to the shared HttpRequestManager instance; the cache-time fields keep their
	 * values.
	 */
	public static void clearAllCache()
	{
		HttpRequestManager.getInstance().ClearCache();
	}
	
	/**
	 * Maps a Consts.CACHE_* code to one of seven fields. For example,
	 * setCacheTime(Consts.CACHE_CHALLENGELIST, 5) changes cacheTimeChallengeList from 2 to 5. No
	 * range check is made, so a negative time is stored as given, and an unknown code reaches the
	 * default branch and is ignored without error.
	 */
	public static void setCacheTime(int cacheType, int cacheTime)
	{
		switch(cacheType)
		{
		case Consts.CACHE_MYPROFILE:
			cacheTimeMyProfile = cacheTime;
			break;
		case Consts.CACHE_LEADERBOARD_GLOBAL:
			cacheTimeLeaderboardGlobal = cacheTime;
			break;
		case Consts.CACHE_GAMEINFO:
			cacheTimeGameInfo = cacheTime;
			break;
		case Consts.CACHE_MYFRIEND:
			cacheTimeMyFriendList = cacheTime;
			break;
		case Consts.CACHE_MYFRIENDREQUEST:
			cacheTimeFriendRequestList = cacheTime;
			break;
		case Consts.CACHE_CHALLENGELIST:
			cacheTimeChallengeList = cacheTime;
			break;
		case Consts.CACHE_MOVERTLIST:
			cacheTimeMovertList = cacheTime;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Forwards 29 String fields to getSignup by position, in the order they are declared. Because
	 * all of them are Strings, the compiler cannot catch two swapped arguments, so keep both lists
	 * aligned when adding or removing a field.
	 */
	public static void createAccount(	MbizResponseHandler responseHandler,
										String deviceid,	String appid,		String authkey,		String uniqueid,
										String accounttype,	String accesstoken,	String accesskey,	String username,
										String nickname,	String userpwd,		String recommender,	String gender,
										String birthday,	String imgurl,		String ostype,		String osversion,
										String macaddr,		String mcc,			String mnc,			String hman,
										String hmod,		String hwid,		String hhei,		String country,
										String mode,		String email,		String locale,		String referrer,
										String downloadtype)
	{
		ManagerForSignupAndSignin.getSignup(responseHandler, deviceid, appid, authkey, uniqueid, accounttype, accesstoken, accesskey,
				username, nickname, userpwd, recommender, gender, birthday, imgurl, 
				ostype, osversion, macaddr, mcc, mnc, hman, hmod, hwid, hhei, country, mode, email, locale, referrer, downloadtype);		
	}
	/**
	 * Routed to ManagerForNotify rather than the sign-up manager, and takes no useCache flag.
	 */
	public static void setReferrer(	MbizResponseHandler responseHandler, String referrer)
	{
		ManagerForNotify.setReferrer(responseHandler, referrer);
	}
	
	/**
	 * Each method from here on is a pass-through: it forwards its arguments unchanged to one
	 * manager method and returns nothing. None of them reads isInternetAvailable or the cache-time
	 * fields itself.
	 */
	public static void getMissions(MbizResponseHandler responseHandler, boolean useCache, String appuserno)
	{
		ManagerForMissions.getMissions(responseHandler, useCache, appuserno);
	}
	
	public static void getRewardFromMission(MbizResponseHandler responseHandler, String appuserno,
													String missionno)
	{
		ManagerForMissions.getRewardFromMission(responseHandler, appuserno, missionno);		
	}
	
	/**
	 * The facade name differs from its target: this calls loadLeaderBoard.
	 */
	public static void getLeaderBoard(MbizResponseHandler responseHandler, boolean useCache, String appuserno, int listcount, int page)
	{
		ManagerForLeaderBoard.loadLeaderBoard(responseHandler, useCache,appuserno, listcount, page);
	}

	public static void getTicketShopList(MbizResponseHandler uiHandler, boolean useCache, String appuserno, int listcount, int page)
	{
		ManagerForPurchase.ticketShopList(uiHandler, useCache, appuserno, listcount, page);
	}
	
	/**
	 * Friend operations run on two paths. getFriendList, friendDelete, friendAccept,
	 * friendRequest, friendCancel and searchFriend go to ManagerForGroup with a useCache flag.
	 * getMyFriendList, requestFriend, acceptFriend and deleteFriend below go to ManagerForFriend.
	 */
	public static void getFriendList(MbizResponseHandler uiHandler, boolean useCache, String appuserno)
	{
		ManagerForGroup.friendList(uiHandler, useCache, appuserno);
	}
	
	public static void friendDelete(MbizResponseHandler uiHandler, boolean useCache, String appuserno, String friend_appuserno)
	{
		ManagerForGroup.friendDelete(uiHandler, useCache, appuserno, friend_appuserno);
	}
	
	public static void friendAccept(MbizResponseHandler uiHandler, boolean useCache, String appuserno, String friend_appuserno)
	{
		ManagerForGroup.friendAccept(uiHandler, useCache, appuserno, friend_appuserno);
	}

	/**
	 * inviteyn is an int and friendappuserno a single String; updateGroup takes the same fields
	 * plus groupno, placed before gcampaignno.
	 */
	public static void createGroup(MbizResponseHandler uiHandler, boolean useCache, String appuserno, String gcampaignno,
									String title, String comment, String enddate, int inviteyn, String friendappuserno)
	{
		ManagerForGroup.createGroup(uiHandler, useCache, appuserno, gcampaignno, title, comment, enddate, inviteyn, friendappuserno);
	}
	
	public static void updateGroup(MbizResponseHandler uiHandler, boolean useCache, String appuserno,
									String groupno, String gcampaignno, String title, String comment, String enddate,
									int inviteyn, String friendappuserno)
	{
		ManagerForGroup.updateGroup(uiHandler, useCache, appuserno, groupno, gcampaignno, title, comment, enddate, inviteyn, friendappuserno);
	}
	
	public static void getGroupList(MbizResponseHandler uiHandler, boolean useCache, String appuserno)
	{
		ManagerForGroup.getGroupList(uiHandler, useCache, appuserno);
	}
	
	public static void getGroupLeaderBoard(MbizResponseHandler uiHandler, boolean useCache, String appuserno, String groupno)
	{
		ManagerForGroup.getGroupLeaderBoard(uiHandler, useCache, appuserno, groupno);
	}
	
	public static void unregisterGroup(MbizResponseHandler uiHandler, boolean useCache, String appuserno, String groupno)
	{
		ManagerForGroup.unregisterGroup(uiHandler, useCache, appuserno, groupno);
	}
	
	public static void gChallengeRecommend(MbizResponseHandler uiHandler, boolean useCache, String appuserno, String groupno)
	{
		ManagerForGroup.gChallengeRecommend(uiHandler, useCache, appuserno, groupno);
	}
	
	public static void gChallengeUserRequest(MbizResponseHandler uiHandler, boolean useCache, String appuserno, String groupno,
											 String oppoappuserno)
	{
		ManagerForGroup.gChallengeUserRequest(uiHandler, useCache, appuserno, groupno, oppoappuserno);
	}
	
	public static void gChallengeAccept(MbizResponseHandler uiHandler, boolean useCache, String appuserno, String groupno,
													String competeno, String notificationno)
	{
		ManagerForGroup.gChallengeAccept(uiHandler, useCache, appuserno, groupno, competeno, notificationno);
	}
	
	public static void gChallengeRandom(MbizResponseHandler uiHandler, boolean useCache, String appuserno, String groupno)
	{
		ManagerForGroup.gChallengeRandom(uiHandler, useCache, appuserno, groupno);
	}
	
	public static void deleteGroup(MbizResponseHandler uiHandler, boolean useCache, String appuserno, String groupno)
	{
		ManagerForGroup.deleteGroup(uiHandler, useCache, appuserno, groupno);
	}
	
	public static void editGroup(MbizResponseHandler uiHandler, boolean useCache, String appuserno, String groupno)
	{
		ManagerForGroup.editGroup(uiHandler, useCache, appuserno, groupno);
	}
	
	public static void searchFriend(MbizResponseHandler uiHandler, boolean useCache, String appuserno, String nickname)
	{
		ManagerForGroup.searchFriend(uiHandler, useCache, appuserno, nickname);
	}
	
	public static void friendRequest(MbizResponseHandler uiHandler, boolean useCache, String appuserno, String friendappuserno)
	{
		ManagerForGroup.friendRequest(uiHandler, useCache, appuserno, friendappuserno);
	}
	
	public static void friendCancel(MbizResponseHandler uiHandler, boolean useCache, String appuserno, String friendappuserno)
	{
		ManagerForGroup.friendCancel(uiHandler, useCache, appuserno, friendappuserno);
	}
	
	public static void setRecommendNick(MbizResponseHandler uiHandler, boolean useCache, String appuserno, String inviter_nick)
	{
		ManagerForGroup.setRecommendNick(uiHandler, useCache, appuserno, inviter_nick);
	}
	
	public static void hellostorePurchase(MbizResponseHandler uiHandler, boolean useCache, String appuserno, String storeno,
													String storehistoryno, String mobileno, String email)
	{
		ManagerForPurchase.hellostorePurchase(uiHandler, useCache, appuserno, storeno, storehistoryno, mobileno, email);
	}
	
	public static void getGroupGame(MbizResponseHandler uiHandler, boolean useCache, String appuserno)
	{
		ManagerForGroup.getGroupGame(uiHandler, useCache, appuserno);
	}				
	
	public static void ticketPurchase(MbizResponseHandler uiHandler, boolean useCache, String appuserno, String shopno)
	{
		ManagerForPurchase.ticketPurchase(uiHandler, useCache, appuserno, shopno);
	}
	
	public static void sendCoupon(MbizResponseHandler uiHandler, boolean useCache, String appuserno, String notificationno,
									String mobileno, String email)
	{
		ManagerForSendCoupon.sendCoupon(uiHandler, useCache, appuserno, notificationno, mobileno, email);
	}
	public static void setMyPoint(MbizResponseHandler uiHandler, boolean useCache, String appuserno, String spendpoint)
	{
		ManagerForSendCoupon.setMyPoint(uiHandler, useCache, appuserno, spendpoint);
	}
	/**
	 * Unlike the other two coupon calls, this one takes no useCache flag.
	 */
	public static void registerCoupon(MbizResponseHandler uiHandler, String appuserno, String vouchercode)
	{
		ManagerForSendCoupon.registerCoupon(uiHandler, appuserno, vouchercode);
	}
	public static void ticketPurchaseComplete(MbizResponseHandler uiHandler, boolean useCache, String appuserno,
											  String purchaseno, String purchasecode)
	{
		ManagerForPurchase.ticketPurchaseComplete(uiHandler, useCache, appuserno, purchaseno, purchasecode);
	}
	
	
	/**
	 * The facade name differs from its target: this calls getListRequestedChallenge.
	 */
	public static void getRequestedChallengeList(MbizResponseHandler responseHandler, boolean useCache, String appuserno)
	{
		ManagerForChallenge.getListRequestedChallenge(responseHandler, useCache, appuserno);
	}
	
	public static void getMyFriendList(MbizResponseHandler responseHandler, boolean useCache, String appuserno) {
		ManagerForFriend.myFriend(responseHandler, useCache, appuserno);
	}

	/**
	 * Calls sendFriendRequest, with oppoUserno as the second user number after appuserno.
	 */
	public static void requestFriend(MbizResponseHandler responseHandler, String appuserno, String oppoUserno) {
		ManagerForFriend.sendFriendRequest(responseHandler, appuserno, oppoUserno);
	}
	
	public static void acceptFriend(MbizResponseHandler responseHandler, String appuserno, String oppoUserno) {
		ManagerForFriend.acceptFriend(responseHandler, appuserno, oppoUserno);
	}
	
	public static void deleteFriend(MbizResponseHandler responseHandler, String appuserno, String opponentUserno) {
		ManagerForFriend.deleteFriend(responseHandler, appuserno, opponentUserno);
	}
	
	/**
	 * limit and offset are Strings here and reach AutoSyncFriend as Strings.
	 */
	public static void autoSyncFriend(	MbizResponseHandler responseHandler, String appuserno, String accounttype,
										String useraccount, String data, String limit, String offset)
	{
		ManagerForFriend.AutoSyncFriend(responseHandler, appuserno, accounttype, useraccount, data, limit, offset);
	}
	
	public static void getPlayerProfile(MbizResponseHandler responseHandler, String appuserno, String oppoappuserno)
	{
		ManagerForFriend.getPlayerProfile(responseHandler, appuserno, oppoappuserno);
	}
	public static void sendTicket(MbizResponseHandler responseHandler, String appuserno, String oppoappuserno)
	{
		ManagerForFriend.sendTicket(responseHandler, appuserno, oppoappuserno);
	}
	
	public static void invitePAFriend(MbizResponseHandler responseHandler, String appuserno, String frienduserno)
	{
		ManagerForFriend.InvitePAFriend(responseHandler, appuserno, frienduserno);
	}
	
	public static void inviteNonePAFriend(MbizResponseHandler responseHandler, String appuserno, String accounttype, String uniqueId)
	{
		ManagerForFriend.InviteNonePAFriend(responseHandler, appuserno, accounttype, uniqueId);
	}
	
	/**
	 * Goes to ManagerForSetting, while setSettingReceiveFriendInvites further down goes to
	 * ManagerForMyProfile; both take a user number and one String value.
	 */
	public static void settingFriendRequest(MbizResponseHandler responseHandler, String appuserno, String friendrequest)
	{
		ManagerForSetting.SettingFriendRequest(responseHandler, appuserno, friendrequest);
	}
	
	public static void settingAutoSyncFriend(MbizResponseHandler responseHandler, String appuserno, String autosync)
	{
		ManagerForSetting.SettingAutoSyncFriend(responseHandler, appuserno, autosync);
	}
	
	public static void getMyFriendRequest(MbizResponseHandler responseHandler, boolean useCache, String appuserno)
	{
		ManagerForFriend.myFriendRequest(responseHandler, useCache, appuserno);
	}
	/**
	 * Forwards emaillist unchanged to the manager method of the same capitalized name.
	 */
	public static void AutoSyncFriendAfterSignup(MbizResponseHandler responseHandler, String appuserno, String emaillist)
	{
		ManagerForFriend.AutoSyncFriendAfterSignup(responseHandler, appuserno, emaillist);
	}
	
	
	
	
	/**
	 * The order is campaignno, appuserno, competeno, queueno, which differs from
	 * requestChallengeToFriend, where appuserno comes first and campaignno last.
	 */
	public static void requestChallenge(MbizResponseHandler responseHandler,
									 String campaignno,
									 String appuserno,
									 String competeno ,String queueno) {
		ManagerForChallenge.requestChallenge(responseHandler, campaignno,
										  appuserno,
										  competeno, queueno);
	}
	
	public static void requestChallengeToFriend(MbizResponseHandler responseHandler,
			String appuserno, String oppoappuserno, String campaignno) {
		ManagerForChallenge.requestChallengeToFriend(responseHandler, appuserno, oppoappuserno, campaignno);
	}	
	
	public static void acceptChallenge(MbizResponseHandler responseHandler,
											String appuserno,
											String competeno ,String notificationno) {
		
		ManagerForChallenge.acceptChallenge(responseHandler, appuserno, competeno, notificationno);
	}
	
	public static void challengeRecommendList(MbizResponseHandler responseHandler,
											  String campaignno, String appuserno
											  )
	{
		
		ManagerForChallenge.challengeRecommendList(responseHandler,
												campaignno, appuserno);			
	}	

	public static void challengeResult(MbizResponseHandler responseHandler,
			 String appuserno, String competeno ,String gamescore) {
		
			ManagerForChallenge.challengeResult(responseHandler, appuserno, competeno, gamescore);
	}

	/**
	 * Same call as challengeResult with groupno inserted before gamescore, routed to a separate
	 * manager method.
	 */
	public static void groupChallengeResult(MbizResponseHandler responseHandler,
			 String appuserno, String competeno, String groupno, String gamescore) {
		
			ManagerForChallenge.groupChallengeResult(responseHandler, appuserno, competeno, groupno, gamescore);
	}

	public static void randomChallenge(MbizResponseHandler responseHandler,
			String appuserno) {
		
		ManagerForChallenge.randomChallenge(responseHandler, appuserno);
	}
	
	public static void settingChallengeRequest(MbizResponseHandler responseHandler, String appuserno, String challengereceive)
	{
		ManagerForSetting.SettingChallengeRequest(responseHandler, appuserno, challengereceive);		
	}
	
	public static void setNotify(MbizResponseHandler responseHandler, String appuserno,
										 String mode, String noticeno ,
									     String noticetype) {
		
		ManagerForNotify.setNotify(responseHandler, appuserno, mode, noticeno,
				noticetype);		
		
	}
	
	
	public static void getGameInfo(MbizResponseHandler responseHandler, boolean useCache, String locale,
			String appVersion, String appuserno, String appid, String packagename)
	{
		ManagerForGameInfo.getGameInfo(responseHandler, useCache, locale, appVersion, appuserno, appid, packagename);
	}
	
	public static void getNotifyCount(MbizResponseHandler responseHandler, String appuserno, String mode)
	{
		
		ManagerForNotify.getNotifyCount(responseHandler, appuserno, mode);		
	}

	public static void getGiftList(MbizResponseHandler responseHandler, boolean useCache, String appuserno, int listcount, int page)
	{
		
		ManagerForNotify.getGiftList(responseHandler, useCache, appuserno, listcount, page);		
	}

	/**
	 * giftno is an int here, while notification numbers elsewhere in the facade are Strings.
	 */
	public static void setGiftList(MbizResponseHandler responseHandler, String appuserno, int giftno)
	{
		
		ManagerForNotify.setGiftList(responseHandler, appuserno, giftno);		
	}
	public static void getPurchaseList(MbizResponseHandler responseHandler, String appuserno)
	{
		
		ManagerForNotify.getPurchaseList(responseHandler, appuserno);		
	}
	/**
	 * purchaseno is an int here, whereas ticketPurchaseComplete takes a purchaseno as a String.
	 */
	public static void setPurchaseList(MbizResponseHandler responseHandler, String appuserno, int purchaseno)
	{
		
		ManagerForNotify.setPurchaseList(responseHandler, appuserno, purchaseno);		
	}
	
	public static void getNotifyList(MbizResponseHandler responseHandler, boolean useCache, String appuserno, int listcount, int page)
	{
		
		ManagerForNotify.getNotifyList(responseHandler,useCache, appuserno, listcount, page);		
	}

	public static void setNotifyList(MbizResponseHandler responseHandler, String appuserno, String notificationno)
	{
		
		ManagerForNotify.setNotifyList(responseHandler, appuserno, notificationno);		
	}
	
		
	public static void getMyProfile(MbizResponseHandler responseHandler, boolean useCache, String appuserno) {
		
		ManagerForMyProfile.getMyProfile(responseHandler, useCache, appuserno);		
	}
	
	public static void checkDuplicatedNickname(MbizResponseHandler responseHandler, String nickname) {
		
		ManagerForMyProfile.checkDuplicatedNickname(responseHandler, nickname);		
	}
	
	
	public static void setPassword(MbizResponseHandler responseHandler,
											String appuserno, String passwd,String email
											) {
		
		ManagerForMyProfile.setPassword(responseHandler, appuserno, passwd, email);		
	}
	
	public static void withdrawal(MbizResponseHandler responseHandler, boolean useCache, String appuserno) {
		
		ManagerForMyProfile.withdrawal(responseHandler, useCache, appuserno);		
	}	
	
	public static void setSettingReceiveFriendInvites(MbizResponseHandler responseHandler, String appuserno,String friendrequestyn) {
		ManagerForMyProfile.setSettingReceiveFriendInvites(responseHandler, appuserno, friendrequestyn);
	}
	
	public static void getMyTicketCount(MbizResponseHandler responseHandler, boolean useCache, String appuserno)
	{
		ManagerForMyProfile.getMyTicketCount(responseHandler, useCache, appuserno);
	}

	public static void findUserAccount(MbizResponseHandler responseHandler, String nick, String email) 
	{
		ManagerForSignupAndSignin.findUserAccount(responseHandler, nick, email);		
	}

	public static void uploadPhoto(MbizResponseHandler responseHandler, String appuserno, String myPhoto) 
	{
		ManagerForMyProfile.uploadPhoto(responseHandler, appuserno, myPhoto);		
	}

	public static void updateUserInfo(	MbizResponseHandler responseHandler, String appuserno, String nickname,
										String currentpasswd,	String newpasswd, String gender,
										String birthday,	String email) 
	{
		ManagerForMyProfile.updateUserInfo(responseHandler, appuserno, nickname, currentpasswd, newpasswd, gender, birthday, email);
	}
	
	/**
	 * Takes exactly the same parameters as updateUserInfo but calls
	 * ManagerForMyProfile.updateUserPassword; which fields each one uses is decided in that class.
	 */
	public static void updateUserPassword(	MbizResponseHandler responseHandler, String appuserno, String nickname,
			String currentpasswd,	String newpasswd, String gender,
			String birthday,	String email) 
	{
			ManagerForMyProfile.updateUserPassword(responseHandler, appuserno, nickname, currentpasswd, newpasswd, gender, birthday, email);
	}

	public static void getMySetting(MbizResponseHandler responseHandler, boolean useCache, String appuserno)
	{
		ManagerForSetting.getMySetting(responseHandler, useCache, appuserno);
	}

	public static void setPushId(MbizResponseHandler responseHandler, String appuserno, String ostype, String pushid) 
	{
		ManagerForNotify.setPushId(responseHandler, appuserno, ostype, pushid);
	}

	/**
	 * pascore is the only long parameter in the facade and page an int; both are forwarded
	 * unchanged.
	 */
	public static void getListBmg(	MbizResponseHandler responseHandler, boolean useCache, String appuserno,
										String appgroupno, String appcode, String country, String adtype,
										String gamelevel, long pascore, int page) 
	{
		ManagerForBMG.getListBmg(responseHandler, useCache, appuserno, appgroupno, appcode, country, adtype, gamelevel, pascore, page);
	}

	public static void checkCta(MbizResponseHandler responseHandler, String ctaNo, String country, String appcode, String appuserno, String appgroupno) 
	{
		ManagerForCTA.checkCta(responseHandler, ctaNo, country, appcode, appuserno, appgroupno);
	}

	/**
	 * Shares checkCta's signature and argument order and differs only in the ManagerForCTA method
	 * it calls.
	 */
	public static void submitCtaCallback(MbizResponseHandler responseHandler, String ctaNo, String country, String appcode, String appuserno, String appgroupno) 
	{
		ManagerForCTA.submitCtaCallback(responseHandler, ctaNo, country, appcode, appuserno, appgroupno);
	}

	public static void checkTnc(MbizResponseHandler responseHandler, String appuserno, String nickname, String recommender, String checkTnc)
	{
		ManagerForSignupAndSignin.checkTnc(responseHandler, appuserno, nickname, recommender, checkTnc);
	}
	
	/**
	 * useCache comes after appuserno here, unlike the other cached calls, where it directly
	 * follows the handler.
	 */
	public static void FriendRecommend(MbizResponseHandler responseHandler, String appuserno, boolean useCache)
	{
		ManagerForFriend.FriendRecommend(responseHandler, appuserno, useCache);
	}
	
	public static void setLocale(MbizResponseHandler responseHandler, String appuserno, String locale, String country)
	{
		ManagerForSetting.setLocale(responseHandler, appuserno, locale, country);
	}
}
