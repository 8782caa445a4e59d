/*
 * Holds the server endpoint addresses as string constants; nearly all are built by appending a
 * script path under ssapi/ to SERVER_URL, so changing that base moves them together, while
 * MOVERT_GAME_URL, CTA_CALLBACK_URL and CTA_CHECK_URL are written out in full and do not follow
 * it. The class is abstract and declares only static fields, so it serves as a constant holder
 * rather than something to instantiate. Every field is static final and initialized from literals
 * and concatenation of other constants, which makes each a compile-time constant that Java inlines
 * into the classes that read it, so those classes must be recompiled after a change here. Apart
 * from SET_LOCALE, which is public, the fields are package-private and visible only to classes in
 * this manager package.
 */
package com.priterio.mbizlib.manager;

public abstract class ConstsUrls {

	// ///////////////////////////////////////////////////////////////////
	// Server base url
	static final String SERVER_URL = "https://api.service.example/svc/";
	// ///////////////////////////////////////////////////////////////////

	// notification url
	static final String NOTIFICATON = SERVER_URL + "ssapi/getNotification.php";
	/**
	 * The count and the set operations are separate scripts (getNotiCount.php,
	 * setNotification.php) beside the getNotification.php of NOTIFICATON above, all under the same
	 * ssapi/ prefix.
	 */
	static final String GET_NOTIFICATON_COUNT = SERVER_URL + "ssapi/getNotiCount.php";
	static final String SET_NOTIFICATON = SERVER_URL + "ssapi/setNotification.php";
	
	
	
	/**
	 * The only public constant, so code outside this package can read it directly; it still
	 * resolves under SERVER_URL like its neighbours.
	 */
	public static final String SET_LOCALE = SERVER_URL + "ssapi/setLocale.php";
	
	//for login url
	static final String SIGNUP_URL = SERVER_URL + "ssapi/createAccountGuest.php";

	/**
	 * RESET_PASSWORD_URL resolves to findInfo.php, so the constant name and the script name differ
	 * when tracing a call to the server.
	 */
	static final String RESET_PASSWORD_URL = SERVER_URL + "ssapi/findInfo.php";

	static final String SET_PURCHASE_LIST = SERVER_URL + "ssapi/setPurchase.php";
	static final String GET_PURCHASE_LIST = SERVER_URL + "ssapi/getPurchase.php";
	static final String STORE_PURCHASE = SERVER_URL + "ssapi/storePurchase.php";
	/**
	 * TICKET_SHOP_LIST maps to getChargeNew.php, and TICKET_PURCHASE and TICKET_PURCHASE_COMPLETE
	 * below are two distinct scripts, not one script with a flag.
	 */
	static final String TICKET_SHOP_LIST = SERVER_URL + "ssapi/getChargeNew.php";
	static final String TICKET_PURCHASE = SERVER_URL + "ssapi/ticketPurchase.php";
	static final String TICKET_PURCHASE_COMPLETE = SERVER_URL + "ssapi/ticketPurchaseComplete.php";
	static final String USER_TICKETCOUNT = SERVER_URL + "ssapi/getMyTicketCount.php";

	static final String USER_PROFILE = SERVER_URL + "ssapi/getProfile.php";
	static final String UPDATE_USER_INFO = SERVER_URL + "ssapi/updateUserInfo.php";
	static final String USER_SET_PASWORD = SERVER_URL + "ssapi/setPassword.php";
	static final String GCM_REGISTER_URL = SERVER_URL + "ssapi/setPushId.php"; // for push id
	static final String USER_WITHDRAWAL = SERVER_URL + "ssapi/setUnregister.php";

	static final String LEADERBOARD_URL = SERVER_URL + "ssapi/getLeaderBoard.php";
	/**
	 * GAME_INFO_URL resolves to campaignList1.php, a path that does not follow the constant name.
	 */
	static final String GAME_INFO_URL = SERVER_URL + "ssapi/campaignList1.php";
	static final String COUPON_URL = SERVER_URL + "ssapi/checkVoucher.php";
	
	/**
	 * NOTIFICATON_MIX targets getNotification4.php, a different script from the
	 * getNotification.php held in NOTIFICATON.
	 */
	static final String NOTIFICATON_MIX = SERVER_URL + "ssapi/getNotification4.php";

	static final String PLAYER_PROFILE_URL = SERVER_URL + "ssapi/getPlayerProfile.php";

	static final String SET_REFERRER = SERVER_URL + "ssapi/setRefer.php";

	/**
	 * CHECK_TNC_URL resolves to updateExtraInfo.php; its name and its path differ.
	 */
	static final String CHECK_TNC_URL = SERVER_URL + "ssapi/updateExtraInfo.php";
	static final String REQUESTED_CHALLENGE_URL = SERVER_URL + "ssapi/challengeUserRequest.php";
	static final String REQUESTED_CHALLENGE_LIST = SERVER_URL + "ssapi/getRequestChallengeList.php";
	static final String ACCEPT_CHALLENGE_URL = SERVER_URL + "ssapi/challengeUserAccept.php";

	// friend api
	static final String FRIEND_GET_MYFRIEND = SERVER_URL + "ssapi/getMyFriends.php";
	static final String FRIEND_GET_MYFRIENDREQUEST = SERVER_URL + "ssapi/getRequestFriendList.php";
	/**
	 * FRIEND_REQUEST_FRIEND holds the same string as SEARCH_FRIEND_FRIEND_REQUEST further down;
	 * they are separate constants, so editing one does not change the other.
	 */
	static final String FRIEND_REQUEST_FRIEND = SERVER_URL + "ssapi/friendRequest.php";
	/**
	 * ACCEPT_FRIEND and DELETE_FRIEND resolve to the same scripts as GROUP_FRIEND_ACCEPT and
	 * GROUP_FRIEND_DELETE, so each of these two scripts is named by two constants that must be
	 * edited together if its path moves.
	 */
	static final String ACCEPT_FRIEND = SERVER_URL + "ssapi/friendAccept.php";
	static final String DELETE_FRIEND = SERVER_URL + "ssapi/friendDelete.php";
	static final String USER_SETTING_RECEIVE_FRIEND_INVITES = SERVER_URL + "ssapi/setFriendRequest.php";
	static final String USER_DUPLICATED_NICKNAME = SERVER_URL + "ssapi/dupCheckNick.php";
	static final String FRIEND_SYNC_AFTERSIGNUP = SERVER_URL + "ssapi/syncFriendContacts.php";

	static final String FRIEND_RECOMMEND = SERVER_URL + "ssapi/friendRecommend.php";
	static final String CHALLENGE_RECOMMEND_URL = SERVER_URL + "ssapi/challengeRecommend.php";

	// challenge api
	static final String CHALLENGE_REQUEST_URL = SERVER_URL + "ssapi/challengeRequest.php";
	static final String CHALLENGE_RESULT_URL = SERVER_URL + "ssapi/challengeResult.php";
	static final String CHALLENGE_RANDOM_URL = SERVER_URL + "ssapi/challengeRandomUserList.php";

	// add for auto-sync
	static final String SETTING_AUTO_SYNC_SET = SERVER_URL + "ssapi/autoSyncSet.php";
	static final String FRIEND_AUTOSYNC = SERVER_URL + "ssapi/autoSyncFriend.php";
	// add fo setting challenge push
	static final String SETTING_CHALLENGE_REQUEST_SET = SERVER_URL + "ssapi/challengeRequestSet.php";
	// add for setting friend request push
	static final String SETTING_FRIEND_REQUEST_SET = SERVER_URL + "ssapi/friendRequestSet.php";
	// add for update user profile photo
	static final String UPLOAD_PHOTO = SERVER_URL + "ssapi/uploadPhoto.php";
	/**
	 * Same friendRequest.php address as FRIEND_REQUEST_FRIEND, kept as its own constant; the
	 * cancel script beside it has no other constant pointing to it.
	 */
	static final String SEARCH_FRIEND_FRIEND_REQUEST = SERVER_URL + "ssapi/friendRequest.php";
	static final String SEARCH_FRIEND_FRIEND_CANCEL = SERVER_URL + "ssapi/friendCancel.php";
	// end add

	// get search friend
	static final String GET_SEARCH_FRIEND = SERVER_URL + "ssapi/searchFriend.php";

	////////////////////////////////////////////////////////////////////
	// group api
	////////////////////////////////////////////////////////////////////
	// get group list
	static final String GET_GROUP_LIST = SERVER_URL + "ssapi/getGroupList.php";
	// create group
	static final String GROUP_CREATE_GROUP = SERVER_URL + "ssapi/createGroup.php";
	// get friend group list
	static final String GROUP_FRIEND_LIST = SERVER_URL + "ssapi/getFriendList.php";
	// delete group
	static final String GROUP_DELETE_GROUP = SERVER_URL + "ssapi/deleteGroup.php";
	// edit group
	static final String GROUP_EDIT_GROUP = SERVER_URL + "ssapi/editGroup.php";
	// update group
	static final String GROUP_UPDATE_GROUP = SERVER_URL + "ssapi/updateGroup.php";
	/**
	 * Reuse the friendDelete.php and friendAccept.php addresses of DELETE_FRIEND and ACCEPT_FRIEND
	 * under group-prefixed names.
	 */
	static final String GROUP_FRIEND_DELETE = SERVER_URL + "ssapi/friendDelete.php";
	static final String GROUP_FRIEND_ACCEPT = SERVER_URL + "ssapi/friendAccept.php";
	////////////////////////////////////////////////////////////////////
	// invite other game friend
	////////////////////////////////////////////////////////////////////
	// invite friend
	static final String FRIEND_INVITE = SERVER_URL + "ssapi/inviteGameFriend.php";
	// invite friend
	static final String FRIEND_INVITE_NONE_PA = SERVER_URL + "ssapi/invitePAFriend.php";
	// group request challenge
	static final String G_CHALLENGE_ACCEPT = SERVER_URL + "ssapi/gChallengeUserAccept.php";
	static final String G_CHALLENGE_USER_REQUEST = SERVER_URL + "ssapi/gChallengeUserRequest.php";
	// group challenge result
	static final String CHALLENGE_GROUP_RESULT_URL = SERVER_URL + "ssapi/gChallengeResult.php";
	// group random
	static final String G_CHALLENGE_RANDOM = SERVER_URL + "ssapi/gChallengeRandom.php";
	// group recommend
	static final String G_CHALLENGE_RECOMMEND = SERVER_URL + "ssapi/gChallengeRecommend.php";
	static final String UPREGISTER_GROUP = SERVER_URL + "ssapi/unRegistGroup.php";
	// Move ad
	static final String MOVERT_GAME_URL = "https://api.service.example/bmg/ssapi/getAdGameList.php";

	// for Setting
	static final String GET_MY_SETTING = SERVER_URL + "ssapi/getMySetting.php";
	// push popup
	static final String GET_PUSHPOPUP = SERVER_URL + "ssapi/getPushPopup.php";

	////////////////////////////////////////////////////////////////////
	// Gift api
	////////////////////////////////////////////////////////////////////
	// get gift
	static final String GET_GIFT_LIST = SERVER_URL + "ssapi/getGift.php";
	// send coupon
	static final String SEND_COUPON = SERVER_URL + "ssapi/sendCoupon.php";
	// send ticket
	static final String SEND_TICKET_URL = SERVER_URL + "ssapi/sendTicket.php";
	// set gift
	static final String SET_GIFT_LIST = SERVER_URL + "ssapi/setGift.php";
	// set mission reward
	static final String MISSION_REWARD_URL = SERVER_URL + "ssapi/setMissionNew.php";
	// get mission list
	static final String MISSION_LIST_URL = SERVER_URL + "ssapi/getMissionNew.php";

	static final String GET_GROUP_LEADERBOARD = SERVER_URL + "ssapi/getGroupLeaderBoard.php";

	static final String SET_MY_POINT = SERVER_URL + "ssapi/setMyPoint.php";

	static final String GET_GROUP_GAME = SERVER_URL + "ssapi/getGroupGame.php";

	static final String SET_RECOMMEND_NICK = SERVER_URL + "ssapi/setRecommendNick.php";

	////////////////////////////////////////////////////////////////////
	// for CTA api
	////////////////////////////////////////////////////////////////////
	static final String CTA_CALLBACK_URL = "https://portal.example/bmg/ctaCallback.php";
	/**
	 * Like CTA_CALLBACK_URL above, this is a full address on a different host from SERVER_URL,
	 * under a bmg/ path, so a change to the base leaves both CTA addresses as they are.
	 */
	static final String CTA_CHECK_URL = "https://portal.example/bmg/ctaCheck.php";

}
