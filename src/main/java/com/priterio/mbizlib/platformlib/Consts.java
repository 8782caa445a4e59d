/*
 * Holds only constants, grouped into nested classes: keys and codes for extras, preference names,
 * notification type tags, and numeric ids for screens, UI parts and actions. There are no methods,
 * and SENDER_ID is the only field that is not final. Java inlines static final primitives and
 * strings into the classes that read them at compile time. Changing a value here therefore needs a
 * recompile of every user, or those users keep the old value.
 */
package com.priterio.mbizlib.platformlib;

/**
 * Constants used in the application: screens, components in a screen and
 * actions.
 * 
 */
public class Consts {

	/**
	 * Integer codes and string keys for passing values along. Code that writes a value under a key
	 * and code that reads it must use the same constant, because the literal text is the key and a
	 * one-letter change makes a separate key.
	 */
	public static final class Extra {
		// integer
		public static final int REQUESTCODE_START_PA_NORMAL = 100;
		/**
		 * Together with 100 above, the request codes run 100 to 103 with no repeats. A handler
		 * that tells results apart by code needs them distinct, so a new code should take a number
		 * above 103.
		 */
		public static final int REQUESTCODE_REQUEST_CHALLENGE_FROM_GAMEMENU = 101;
		public static final int REQUESTCODE_START_BMG_CHALLENGEFRIEND = 102;
		public static final int REQUESTCODE_START_BMG_ACCEPTCHALLENGE = 103;
		/**
		 * Values 1 to 4 form one set of challenge kinds. They are plain ints, not an enum, so the
		 * compiler does not stop an unrelated int from being passed where one of these is
		 * expected.
		 */
		public static final int VALUE_CHALLENGE_FRIEND = 1;
		public static final int VALUE_CHALLENGE_ACCEPT = 2;
		public static final int VALUE_CHALLENGE_RANDOM = 3;
		public static final int VALUE_CHALLENGE_RANDOM_BEFORE_SIGNIN = 4;

		/**
		 * Keys are case-sensitive, so "ChallengeFromGamemenu" and "challengeFromGamemenu" would be
		 * two different keys.
		 */
		public static final String EXTRA_CHALLENGE_FROM_GAMEMENU = "ChallengeFromGamemenu";
		public static final String EXTRA_CAN_PLAYGAME_BEFORE_LOGIN = "CanPlaygameBeforeLogin";
		public static final String EXTRA_DISABLE_FACEBOOK = "EnableFacebook";
		public static final String EXTRA_DISABLE_VK = "EnableVK";
		public static final String EXTRA_DISABLE_GOOGLEPLUS = "EnableGPlus";

		// String

		public static final String EXTRA_CHALLENGE_TYPE = "Challengetype";
		public static final String EXTRA_CHALLENGE_ID = "Challengeid";
		public static final String EXTRA_OPPONENT_APPUSERNO = "Oppoappuserno";
		public static final String EXTRA_GAME_BMGURL = "Bmgurl";
		public static final String EXTRA_GAME_BMGNO = "Bmgno";
		public static final String EXTRA_GAME_SCORE = "Gamescore";
		public static final String EXTRA_GAME_ADSCORE = "Adscore";
		public static final String EXTRA_GAME_ORIENTATION = "Orientation";
		public static final String EXTRA_GAME_PLAYTIME = "Playtime";
	}

	/**
	 * If a literal here is changed, values already saved under the old text are not found under
	 * the new one. Nothing in this class moves them across.
	 */
	public static final String PREFERENCE_MISSION = "hmg_mission";
	public static final String PREFERENCE_PURCHASE = "hmg_purchase_info";
	public static final String PREFERENCE_GIFT = "hmg_gift";
	public static final String PREFERENCE_GENERAL_NEED_SET_PASS = "hmg_general";
	public static final String PREFERENCE_MESSAGE = "hmg_message";
	public static final String PREFERENCE_INPUT_INVITER = "hmg_isinviter";
	public static final String PREFERENCE_EMAIL_KEY = "email";
	public static final String PREFERENCE_BMG_KEY = "selected_bmg";
	public static final String PREFERENCE_RQ_FB_PUBLISH_ACTION_KEY = "requestedFBPublishPermission";
	public static final String PREFERENCE_TELEGRAM_LOGIN_KEY = "telegram_login_key";
	public static final String PREFERENCE_TELEGRAM_NAME = "telegram_name";
	public static final String PREFERENCE_TELEGRAM_ID = "telegram_id";
	public static final String PREFERENCE_TELEGRAM_SERVER_IP = "telegram_server_ip";
	public static final String PREFERENCE_TELEGRAM_EXPIRED = "telegram_expired";
	
	public static final String PREFERENCE_REFERRER = "referrer";
	public static final String PREFERENCE_REG_REFERRER = "reg_referrer";

    /**
     * Each notification key has a twin made by adding "_pushed" to its text. Keep that pairing
     * when adding another kind.
     */
    public static final String PREFERENCE_NOTIFICATIONS_REQUEST_CHALLENGE = "pyxis_notitications_challenge";
    public static final String PREFERENCE_NOTIFICATIONS_REQUEST_CHALLENGE_PUSHED = "pyxis_notitications_challenge_pushed";
    public static final String PREFERENCE_NOTIFICATIONS_REQUEST_EXCEPT_CHALLENGE = "pyxis_notitications_other";
    public static final String PREFERENCE_NOTIFICATIONS_REQUEST_EXCEPT_CHALLENGE_PUSHED = "pyxis_notitications_other_pushed";

	// Notification types

	public static final String TYPE_ADVERT = "TYPE_ADVERT";
	/**
	 * Each type tag's text equals its constant name. When the string comes from outside, it must
	 * be compared with equals, not ==.
	 */
	public static final String TYPE_COMPETE = "TYPE_COMPETE";
	public static final String TYPE_GIFT = "TYPE_GIFT"; // other player send you
														// heart
	public static final String TYPE_GIFT_FRIEND = "TYPE_GIFT_FRIEND"; // You
																		// send
																		// gift
																		// to
																		// other
	public static final String TYPE_GROUP_COMPETE = "TYPE_GROUP_COMPETE";
	public static final String TYPE_INVITE = "TYPE_INVITE";
	public static final String TYPE_MISSION_COMPLETE_HEART = "TYPE_MISSION_COMPLETE_HEART";
	public static final String TYPE_MISSION_COMPLETE_POINT = "TYPE_MISSION_COMPLETE_POINT";
	public static final String TYPE_PENALTY_GAMECLOSE = "TYPE_PENALTY_GAMECLOSE";
	public static final String TYPE_PURCHASE = "TYPE_PURCHASE";
	public static final String TYPE_REQUEST_FRIEND = "TYPE_REQUEST_FRIEND";
	public static final String TYPE_CHALLENGE_HEART_RETRIEVE = "TYPE_CHALLENGE_HEART_RETRIEVE";
	public static final String TYPE_CHALLENGE_WARNING = "TYPE_CHALLENGE_WARNING";
	public static final String TYPE_REQUEST_CHALLENGE = "TYPE_REQUEST_CHALLENGE";

	/**
	 * DeviceInfo.getDownloadType compares this text with the app's package name, and a match gives
	 * download type "2".
	 */
	public static final String DOWNLOAD_SAMSUNG_TYPE = "net.priterio.hmg.samsung";
	/**
	 * This is the only non-final field, so code can assign it at runtime. Unlike the final
	 * constants, it is read at each use rather than inlined.
	 */
	public static String SENDER_ID = "";

    /**
     * Scope strings are matched by exact, lower-case text.
     */
    public static final class PALeaderBoardType {

        public static final String GLOBAL = "global";
        public static final String COUNTRY = "country";
        public static final String FRIEND = "friend";

    }

    /**
     * OS codes are strings, not ints, so "1" must be compared with equals and never equals the
     * integer 1.
     */
    public static class OSType {
        public static final String ANDROID = "1";
        public static final String IOS = "2";
    }

    /**
     * Account kinds are the ints 0 to 7. GUEST is 0, which is also the default value of an int
     * field never assigned.
     */
    public static class AcccountType {
        public static final int GUEST = 0;
        public static final int FACEBOOK = 1;
        public static final int GOOGLEPLUS = 2;
        public static final int EMAIL = 3;
        public static final int GENERAL = 4;
        public static final int TWITTER = 5;
        public static final int INSTRAGRAM = 6;
        public static final int VK = 7;
    }

	/**
	 * SCREEN_NONE is 0, the default of an unset int field. The other ids run from 1 to 17, and 10
	 * is not used.
	 */
	public static class Screen {
		public static final int SCREEN_NONE = 0;
		public static final int SCREEN_AUTHENTICATE = 1;
		public static final int SCREEN_AFTERSIGNUP = 2;
		public static final int SCREEN_HOME = 3;
		public static final int SCREEN_FRIENDS = 4;
		public static final int SCREEN_NOTIFICATION = 5;
		public static final int SCREEN_SETTING = 6;
		public static final int SCREEN_SETTING_VERSION = 7;
		public static final int SCREEN_SETTING_HELP_SUPPORT = 8;
		public static final int SCREEN_TERM_AND_CONDITION = 9;
		public static final int SCREEN_SETTING_DETAIl_CHALLENGE_REQUEST = 11;
		public static final int SCREEN_MY_PROFILE = 12;
		public static final int SCREEN_CHANGEPASS_PROFILE = 13;
		public static final int SCREEN_EDIT_PROFILE = 14;
		public static final int SCREEN_TERM_AND_CONDITION_CONFIRM = 15;
		public static final int SCREEN_PROTECT_USERINFO_CONFIRM = 16;
		public static final int SCREEN_SETTING_LANGUAGE = 17;
	}

	/**
	 * Component ids fall into bands: 1 to 24 for screen parts, 101 to 141 for popups, 201 and 202
	 * for the progress bar, 300 to 304 for profile parts and 601 to 604 for leaderboards. They
	 * overlap Action values; for example, 601 is both CPN_LEADERBOARD_FRIEND and
	 * Action.NOTIFY_ACTION_DETETE_COMPETE. An id is only meaningful together with the class it
	 * came from.
	 */
	public static class Component {
		public static final int CPN_NAVIGATION_BAR = 1;
		public static final int CPN_SIGNIN = 2;
		public static final int CPN_SIGNUP = 3;
		public static final int CPN_AFTERSIGNUP = 4;
		public static final int CPN_REQUESTED_CHALLENGE = 5;
		public static final int CPN_LEADERBOARD = 6;
		public static final int CPN_FRIEND_REQUESTED = 7;
		public static final int CPN_FRIEND_FINDFRIEND = 8;
		public static final int CPN_FRIEND_MYFRIEND = 9;
		public static final int CPN_NOTIFICATION = 10;
		public static final int CPN_SETTING_PUSH = 11;
		public static final int CPN_SETTING_SYNC = 12;
		public static final int CPN_SETTING_OTHER = 13;
		public static final int CPN_NOTIFICATION_COUNT = 14;
		public static final int CPN_AFTERSIGNUP_UPDATEPHOTO = 15;
		public static final int CPN_FRIEND_CHALLENGE = 16;
		public static final int CPN_PEOPLE_MAY_KNOW = 17;

		/**
		 * Sign-in and language parts continue the first band after 17, and 25 is the next free
		 * value there.
		 */
		public static final int CPN_SIGNINSNS = 18;
		public static final int CPN_SHOW_ENTERING_PHONE = 19;
		public static final int CPN_SHOW_ENTERING_TG_CODE = 20;
		public static final int CPN_RESIGNIN_TG = 21;
		public static final int CPN_SHOW_ENTERING_TG_CODE_FOR_INVITING = 22;
		public static final int CPN_HIDE_TELEGRAM_LOGIN_DIALOG = 23;
		public static final int CPN_SETTING_LANGUAGE = 24;

		public static final int CPN_MY_PROFILE_BASIC_INFO = 300;
		public static final int CPN_MY_PROFILE_ACTIVITIES = 301;
		public static final int CPN_MY_PROFILE_GAME_FRIEND_DOING = 302;
		public static final int CPN_MY_PROFILE_TOP_BAR = 303;
		public static final int CPN_EDIT_PROFILE = 304;

		/**
		 * Popup numbers are not in source order: 138 sits before 132, and 139 comes after 135.
		 * Check the whole band for its highest value, currently 141, before adding one.
		 */
		public static final int CPN_POPUP_TOAST = 101;
		public static final int CPN_POPUP_NOTICE = 102;
		public static final int CPN_POPUP_NOTICE_ON_GAME_SCREEN = 103;
		public static final int CPN_POPUP_NOTICE_NO_NETWORK = 104;
		public static final int CPN_POPUP_NOTICE_NO_DATA = 105;
		public static final int CPN_POPUP_CHALLENGE_REQUEST = 111;
		// Confirm to accept random player
        public static final int CPN_POPUP_ACCEPT_CHALLENGE = 112;
        public static final int CPN_POPUP_SELECT_RANDOM_CHALLENGE = 113;
		// Confirm BMG If user can play game or not
		public static final int CPN_POPUP_CONFIRM_BMG = 121;
		// Popup mission
		public static final int CPN_POPUP_MISSION = 122;
		public static final int CPN_POPUP_ERROR = 124; // just communication error
		public static final int CPN_POPUP_PLAYER_PROFILE = 131;

		public static final int CPN_POPUP_PLAYER_PROFILE_UPDATE = 138;
		
		public static final int CPN_POPUP_FIND_FRIEND_FB = 132;
		public static final int CPN_POPUP_FIND_FRIEND_VK = 133;
		public static final int CPN_POPUP_FIND_FRIEND_GP = 134;
		public static final int CPN_POPUP_FIND_FRIEND_EMAIL = 135;
		public static final int CPN_POPUP_FIND_FRIEND_TELEGRAM = 139;

		public static final int CPN_POPUP_UPDATE_SEND_INVITE = 136;
		public static final int CPN_POPUP_FRIEND_CHALLENGE_ACCEPT = 137;

		public static final int CPN_PROGRESSBAR_SHOW = 201;
		public static final int CPN_PROGRESSBAR_HIDE = 202;
		
		public static final int CPN_POPUP_SET_LANGUAGE_FAIL = 140;
		public static final int CPN_POPUP_SET_LANGUAGE_FAIL_IN_SETTING = 141;

		// LEADER BOARD FINDER
		public static final int CPN_LEADERBOARD_FRIEND = 601;
		/**
		 * Leaderboard parts take 601 to 604, apart from every other Component band.
		 */
		public static final int CPN_LEADERBOARD_COUNTRY = 602;
		public static final int CPN_LEADERBOARD_GLOBAL = 603;
		public static final int CPN_LEADERBOARD_EVENT = 604;
	}

	/**
	 * Action ids are grouped by hundreds: 2xx sign-in and terms, 3xx friends, 4xx after-signup,
	 * 5xx home, 6xx notifications, 7xx settings and language, 8xx challenges and 9xx profile.
	 * Several blocks list their values out of order, so scan the whole class before choosing a new
	 * number.
	 */
	public static class Action {
		public static final int LAUNCH_PA = 1;
		public static final int CTA_ACTION_CHECK = 2;
		public static final int CTA_ACTION_CALLBACK = 3;
		public static final int SHARE_SNS_FB = 5;
		public static final int SHARE_SNS_VK = 6;
		public static final int SHARE_SNS_GP = 7;

		/**
		 * GOBACK is the only negative value, so it cannot clash with any other Action id.
		 */
		public static final int GOBACK = -1;

		/**
		 * AUTH_, FRIEND_ and AFTERSIGNIN_SCREEN_SHOW take the round number of their band (200,
		 * 300, 400), and the actions of each band count up from there.
		 */
		public static final int BLANK_SCREEN_SHOW = 99;
		public static final int MAIN_SCREEN_SHOW = 100;
		public static final int AUTH_SCREEN_SHOW = 200;
		public static final int FRIEND_SCREEN_SHOW = 300;
		public static final int AFTERSIGNIN_SCREEN_SHOW = 400;
		public static final int AFTERSIGNUP_SCREEN_SHOW = 401;

		/**
		 * The friend band spans 301 to 319 but is scattered: 318 is here, 306 sits among the
		 * invites, and 317 and 319 are near the end. The next free value is 320.
		 */
		public static final int FRIEND_SCREEN_ACTION_AUTOSYNC = 301;
		public static final int FRIEND_SCREEN_ACTION_AUTOSYNC_AFTERSIGNUP = 302;
		public static final int FRIEND_SCREEN_ACTION_AUTOSYNC_AFTERSIGNUP_TELEGRAM = 318;
		public static final int FRIEND_ACTION_REQUEST = 303;
		public static final int FRIEND_ACTION_ACCEPT = 304;
		public static final int FRIEND_ACTION_IGNORE = 305;
		public static final int FRIEND_ACTION_PLAYER_PROFILE = 307;
		public static final int FRIEND_ACTION_FINDFRIEND_FB = 309;
		public static final int FRIEND_ACTION_FINDFRIEND_VK = 310;
		public static final int FRIEND_ACTION_FINDFRIEND_GP = 311;
		public static final int FRIEND_ACTION_FINDFRIEND_EMAIL = 312;

		public static final int FRIEND_ACTION_INVITE_FB = 313;
		public static final int FRIEND_ACTION_INVITE_VK = 314;
		public static final int FRIEND_ACTION_INVITE_IN_PA = 306;
		public static final int FRIEND_ACTION_INVITE_GP = 315;
		public static final int FRIEND_ACTION_INVITE_EMAIL = 316;
		public static final int FRIEND_ACTION_INVITE_TG = 319;
		public static final int FRIEND_ACTION_FINDFRIEND_TELEGRAM = 317;

		public static final int FRIEND_ACTION_DELETE = 308;

		/**
		 * The sign-in band 201 to 216 is spread over several blocks, with the terms actions 207 to
		 * 210 in the middle of it.
		 */
		public static final int AUTH_SCREEN_ACTION_SIGNIN = 201;
		public static final int AUTH_SCREEN_ACTION_SIGNUP = 202;
		public static final int AUTH_SCREEN_ACTION_FORGET = 203;
		public static final int AUTH_SCREEN_ACTION_FB = 204;
		public static final int AUTH_SCREEN_ACTION_VK = 205;
		public static final int AUTH_SCREEN_ACTION_GP = 206;
		public static final int AUTH_SCREEN_ACTION_TG = 211;
		public static final int AUTH_SCREEN_ACTION_TG_FOR_INVITING = 215;
		public static final int AUTH_SCREEN_ACTION_SENDCODE_TG_FOR_INVITING = 214;

		public static final int SHOW_TERM_CONDITION = 207;
		public static final int ACTION_ACCEPT_TERM_CONDITION = 209;
		public static final int ACTION_DENY_TERM_CONDITION = 210;
		public static final int SHOW_PROTECT_USERINFO = 208;

		public static final int AUTH_SCREEN_ACTION_SENDCODE_TG = 212;
		public static final int FORCE_LOGIN_TELEGRAM = 213;
		public static final int ACTION_SET_PASSWORD = 216;

		/**
		 * 709 belongs to the settings band with 700 to 708, not to the sign-in block it is listed
		 * beside.
		 */
		public static final int AUTO_SUBMIT_SETTING_LANGUAGE = 709;

		public static final int AFTERSIGNUP_SCREEN_ACTION_OK = 402;
		public static final int AFTERSIGNUP_SCREEN_ACTION_UPDATEPHOTO = 403;

		public static final int HOME_SCREEN_SHOW = 500;
		public static final int HOME_SCREEN_ACTION_LEADERBOARD_FRIEND = 501;
		public static final int HOME_SCREEN_ACTION_LEADERBOARD_COUNTRY = 502;
		public static final int HOME_SCREEN_ACTION_LEADERBOARD_GLOBAL = 503;
		public static final int HOME_SCREEN_EVENT_SHOW = 504;

		public static final int NOTIFY_SCREEN_SHOW = 600;
		public static final int NOTIFY_ACTION_DETETE_COMPETE = 601;
		public static final int NOTIFY_ACTION_DETETE_INVITE = 602;
		public static final int NOTIFY_ACTION_SHARE = 603;

		public static final int SETTING_SCREEN_SHOW = 700;
		public static final int SETTING_VERSION_SCREEN_SHOW = 701;
		public static final int SETTING_SIGNOUT = 702;
		public static final int SETTING_SHOW_HELP_SUPPORT = 703;
		public static final int SETTING_SHOW_DETAIL_CHALLENGE = 704;
		public static final int SUBMIT_SETTING_PUSH_FRIEND_REQUEST = 705;
		public static final int SUBMIT_SETTING_AUTO_SYNC_FRIEND = 706;
		public static final int SETTING_LANGUAGE_SCREEN_SHOW = 707;
		public static final int SUBMIT_SETTING_LANGUAGE = 708;

		/**
		 * The challenge band runs 801 to 810, and the accept actions 804 to 806 are listed before
		 * 801 to 803.
		 */
		public static final int ACCEPT_CHALLENGE = 804;
		public static final int ACCEPT_CHALLENGE_BMG = 805;
		public static final int ACCEPT_CHALLENGE_SUBMIT = 806;
		public static final int CHALLENGE_FRIEND = 801;
		public static final int CHALLENGE_FRIEND_BMG = 802;
		public static final int CHALLENGE_FRIEND_SUBMIT = 803;
		public static final int IGNORE_CHALLENGE = 807;
		public static final int REQUEST_CHALLENGE = 808;
		public static final int CHALLENGE_RANDOM_SELECT_USER = 809;
		public static final int CHALLENGE_SHOW_FRIEND = 810;

		public static final int SHOW_EDIT_PROFILE = 901;
		public static final int SHOW_EDIT_PASSWORD = 902;
		public static final int MY_PROFILE_SHOW = 900;
		public static final int SAVE_USER_INFO = 904;
		public static final int UPLOAD_PHOTO = 903;
		public static final int CHANGE_PASSWORD = 905;

		/**
		 * The settings band continues here with 710 and 711, after 709.
		 */
		public static final int UPDATE_APP_LANGUAGE = 710;
		public static final int UPDATE_APP_LANGUAGE_IN_SETTING = 711;
	}
}
