/*
 * Holds the signed-in user's profile and app settings in static fields that serve as an in-memory
 * cache over a key-value preference store, reached through a lazily created singleton. Most
 * setters write both the field and its preference key. The matching getter returns the field, and
 * reads the preference back only when the field is empty (for the game score, when it is not
 * positive). The level name, level image and friend-request flag live only in memory. Registered
 * listeners are told about profile changes, either directly through updateProfile or after
 * getMyProfile calls back, and can also be handed the stored version data.
 */
package com.priterio.mbizlib.platformlib.data;

import android.text.TextUtils;

import com.priterio.mbizlib.JsonUtil;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.ProfileChangedListener;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserInfoData {

	// 기록위한 key값
	private static final String USER_NO = "USER_NO";
	private static final String USER_ACCOUNT = "USER_ACCOUNT";
	private static final String USER_NAME = "USER_NAME";
	private static final String USER_NICK = "USER_NICK";
	private static final String USER_SEX = "USER_SEX";
	private static final String USER_BIRTH = "USER_BIRTH";
	private static final String USER_IMG = "USER_IMG";
	private static final String USER_TICKET_AMT = "USER_TICKET_AMT";
	private static final String USER_WINS = "USER_WINS";
	private static final String USER_LWINS = "USER_LWINS";
	private static final String USER_LOSES = "USER_LOSES";
	private static final String USER_DRAWS = "USER_DRAWS";
	private static final String USER_PLAYS = "USER_PLAYS";
	/**
	 * Key under which userHelloScore is stored; the key and field names do not match.
	 */
	private static final String USER_USER_HELLOSCORE = "USER_USER_HELLOSCORE";
	/**
	 * Key under which userLScore is stored; getUserLScore and setUserLScore both use it.
	 */
	private static final String USER_GRADE_SCORE = "USER_GRADE_SCORE";
	private static final String USER_RANKING = "USER_RANKING";
	private static final String USER_LEVELS = "USER_LEVELS";

	private static final String USER_NEXT_LEVELS = "USER_NEXT_LEVELS";
	private static final String USER_NEED_POINTS = "USER_NEED_POINTS";
	private static final String USER_ACCESS_DATE = "USER_ACCESS_DATE";
	/**
	 * Key for the int gameScore, which is read and written through the int preference calls rather
	 * than the string ones.
	 */
	private static final String USER_SCORE = "USER_SCORE";

	private static final String USER_ACCTYPE = "USER_ACCTYPE";

	/**
	 * Key for the locale choice. The fallback "system" that getLocale returns is never written
	 * under this key by that getter.
	 */
	private static final String LOCALE_PRE = "LOCALE";
	private static final String VERSION = "VERSION";
	private static final String RECOMMYN = "RECOMMYN";
	private static final String VERSION_TYPE = "VERSION_TYPE";

	private static final String USER_EMAIL = "USER_EMAIL";
	private static final String USER_HELLO_POINT = "USER_HELLO_POINT";
	private static final String USER_HIGH_SCORE = "USER_HIGH_SCORE";
	private static final String USER_COUNTRY_IMG = "USER_COUNTRY_IMG";

	private static final String IS_CHECK_TNC = "IS_CHECK_TNC";

	// 레벨업을 위한 key값
	private static final String USER_NEXT_LEVEL_TITLE = "USER_NEXT_LEVEL_TITLE";
	private static final String USER_NEXT_LEVEL_IMAGE = "USER_NEXT_LEVEL_IMAGE";

	// 싱글톤 확인
	private static UserInfoData instance = null;

	// 유저정보 key값들------------------------시작
	private static String accounttype = "";
	/**
	 * An empty string marks "not loaded yet". Each persisted getter treats an empty or null field
	 * as a cache miss and reads its preference instead.
	 */
	private static String userNo = "";
	private static String userAccount = "";
	private static String userName = "";
	private static String userNick = "";
	/**
	 * Memory only: there is no preference key for it, so it stays empty after each process start
	 * until setUserFriendRequestYN is called.
	 */
	private static String userFriendRequestYN = "";
	private static String userSex = "";
	private static String userBirth = "";
	private static String userImg = "";
	private static String userTicketAmt = "";
	private static String userWins = "";
	private static String userLWins = "";
	private static String userLoses = "";
	private static String userDraws = "";
	private static String userPlays = "";
	private static String userHelloScore = "";
	private static String userLScore = "";
	private static String userRanking = "";
	private static String userLevels = "";
	/**
	 * userLevelName and userLevelImage are memory only as well; their getters return whatever was
	 * last set, with no preference fallback.
	 */
	private static String userLevelName = "";
	private static String userLevelImage = "";
	private static String userNextLevels = "";
	private static String userNextLevelTitle = "";
	private static String userNextLevelImage = "";
	private static String userNeedScore = "";
	private static String userAccessDate = "";
	/**
	 * Unlike the string fields, this one counts any value at or below zero as not loaded (see
	 * getGameScore).
	 */
	private static int gameScore = 0;
	private static String userPass = "";

	private static String isCheckTnc = "";
	private static String userEmail = "";

	private static String userHelloPoint = "";
	private static String userHighScore = "";
	private static String countryimg = "";

	// 유저정보 key값들------------------------끝

	/**
	 * 로케일 정보
	 */
	private static String locale = "";

	/**
	 * 버전정보
	 */
	private static String version = "";

	private static String recommyn = "";

	/**
	 * 버전 타입 정보
	 */
	private static String versiontype = "";

	// 프로파일 변경 리스너
	private static ArrayList<ProfileChangedListener> listeners = new ArrayList<>();

	// 외부 생성 방지
	private UserInfoData() {

	}

	// 싱글톤 반환
	public static UserInfoData getInstance() {
		// Lazy creation. The instance has no state of its own, because every field in the class is
		// static.
		if (instance == null) {
			instance = new UserInfoData();

		}
		return instance;
	}

	// 클리어
	public static void Clear() {
		// Drops only the instance reference. The static fields and the listener list keep their
		// values, so the next getInstance returns a new object that sees the same cached data.
		instance = null;
	}

	/**
	 * Builds the JSON text by string concatenation from the static fields directly, not through
	 * the getters. A field not yet loaded from preferences in this process therefore goes out as
	 * an empty string. The finished text is turned into an object by JsonUtil.StringToJsonObject.
	 */
	public JSONObject toJSON() {
		String json = "";

		json += "{";
		json += "\"accounttype\":\"" + accounttype + "\",";

		json += "\"username\":\"" + userName + "\",";
		json += "\"nickname\":\"" + userNick + "\",";
		json += "\"friendrequestyn\":\"" + userFriendRequestYN + "\",";
		json += "\"gender\":\"" + userSex + "\",";
		json += "\"birthday\":\"" + userBirth + "\",";
		json += "\"userimg\":\"" + userImg + "\",";
		json += "\"ticketamt\":\"" + userTicketAmt + "\",";

		json += "\"lwins\":\"" + userWins + "\",";
		json += "\"wins\":\"" + userLWins + "\",";
		json += "\"loses\":\"" + userLoses + "\",";
		json += "\"draws\":\"" + userDraws + "\",";
		json += "\"plays\":\"" + userPlays + "\",";
		json += "\"points\":\"" + userHelloScore + "\",";
		json += "\"lpoints\":\"" + userLScore + "\",";
		json += "\"ranking\":\"" + userRanking + "\",";
		json += "\"levels\":\"" + userLevels + "\",";
		json += "\"levelimage\":\"" + userLevelImage + "\",";
		json += "\"levelname\":\"" + userLevelName + "\",";

		json += "\"nextlevels\":\"" + userNextLevels + "\",";
		json += "\"nextlevels\":\"" + userNextLevelTitle + "\",";
		json += "\"nextlevels\":\"" + userNextLevelImage + "\",";
		json += "\"needpoints\":\"" + userNeedScore + "\",";
		json += "\"accessdate\":\"" + userAccessDate + "\",";

		json += "\"version\":\"" + version + "\",";
		json += "\"recommyn\":\"" + recommyn + "\",";
		json += "\"email\":\"" + userEmail + "\",";
		json += "\"hpoint\":\"" + userHelloPoint + "\",";
		json += "\"htopscore\":\"" + userHighScore + "\",";
		json += "\"countryimg\":\"" + countryimg + "\",";
		// Last entry, with no trailing comma, so any entry appended after it needs a comma added
		// here. The versiontype field goes out under the "versioncode" name.
		json += "\"versioncode\":\"" + versiontype + "\"";

		json += "}";

		return JsonUtil.StringToJsonObject(json);
	}

	/**
	 * Read-through cache. While accounttype is empty or null, each call reads USER_ACCTYPE from
	 * preferences and keeps the result; once it is non-empty, the preference is no longer
	 * consulted. Example: after a fresh start the field is "", so the first call loads the stored
	 * type and later calls return the cached string. Every persisted getter below follows this
	 * pattern with its own key.
	 */
	public final String getAccounttype() {
		if (TextUtils.isEmpty(accounttype))
			accounttype = PreferenceUtil.getStringPreference(USER_ACCTYPE);
		return accounttype;
	}

	/**
	 * Write-through: field and preference are updated together. The stored copy under USER_ACCTYPE
	 * is what the getter falls back to whenever the field is empty again, for example after the
	 * process restarts.
	 */
	public final void setAccounttype(String acctype) {
		accounttype = acctype;
		PreferenceUtil.setStringPreference(USER_ACCTYPE, accounttype);

	}

	/**
	 * synchronized locks on the UserInfoData object. Only the name and account accessors take this
	 * lock; the others run without one.
	 */
	public final synchronized String getUserName() {
		if (TextUtils.isEmpty(userName))
			userName = PreferenceUtil.getStringPreference(USER_NAME);
		return userName;
	}

	public final synchronized void setUserName(String usName) {
		userName = usName;
		PreferenceUtil.setStringPreference(USER_NAME, userName);

	}

	public final synchronized String getUserAccount() {
		if (TextUtils.isEmpty(userAccount))
			userAccount = PreferenceUtil.getStringPreference(USER_ACCOUNT);
		return userAccount;
	}

	public final synchronized void setUserAccount(String usAccount) {
		userAccount = usAccount;
		PreferenceUtil.setStringPreference(USER_ACCOUNT, userAccount);

	}

	public final String getUserNo() {
		if (TextUtils.isEmpty(userNo))
			userNo = PreferenceUtil.getStringPreference(USER_NO);
		return userNo;
	}

	public final void setUserNo(String UserNo) {
		userNo = UserNo;
		PreferenceUtil.setStringPreference(USER_NO, userNo);

	}

	public final String getUserNick() {
		if (TextUtils.isEmpty(userNick))
			userNick = PreferenceUtil.getStringPreference(USER_NICK);
		return userNick;
	}

	public final void setUserNick(String NickName) {
		userNick = NickName;
		PreferenceUtil.setStringPreference(USER_NICK, userNick);

	}

	/**
	 * Static, unlike the other accessors, and with no preference fallback, so it returns "" until
	 * the setter has run in this process.
	 */
	public static String getUserFriendRequestYN() {
		return userFriendRequestYN;
	}

	public static void setUserFriendRequestYN(String userFriendRequestYN) {
		UserInfoData.userFriendRequestYN = userFriendRequestYN;
	}

	public final String getUserSex() {
		if (TextUtils.isEmpty(userSex))
			userSex = PreferenceUtil.getStringPreference(USER_SEX);
		return userSex;
	}

	public final void setUserSex(String sex) {
		userSex = sex;
		PreferenceUtil.setStringPreference(USER_SEX, userSex);

	}

	public final String getUserBirth() {
		if (TextUtils.isEmpty(userBirth))
			userBirth = PreferenceUtil.getStringPreference(USER_BIRTH);
		return userBirth;
	}

	public final void setUserBirth(String birth) {
		userBirth = birth;
		PreferenceUtil.setStringPreference(USER_BIRTH, userBirth);

	}

	public final String getUserImg() {
		if (TextUtils.isEmpty(userImg))
			userImg = PreferenceUtil.getStringPreference(USER_IMG);
		return userImg;
	}

	public final void setUserImg(String ProfileImage) {
		userImg = ProfileImage;
		PreferenceUtil.setStringPreference(USER_IMG, userImg);

	}

	public final String getTicketAmt() {
		if (TextUtils.isEmpty(userTicketAmt))
			userTicketAmt = PreferenceUtil.getStringPreference(USER_TICKET_AMT);
		return userTicketAmt;
	}

	public final void setTicketAmt(String TicketAmt) {
		userTicketAmt = TicketAmt;
		PreferenceUtil.setStringPreference(USER_TICKET_AMT, userTicketAmt);

	}

	public final String getUserWins() {
		if (TextUtils.isEmpty(userWins))
			userWins = PreferenceUtil.getStringPreference(USER_WINS);
		return userWins;
	}

	/**
	 * Setters and getters are interleaved here out of pair order. Each still uses only its own
	 * field and key; for example, setUserLWins writes USER_LWINS, and setUserWins further down
	 * writes USER_WINS.
	 */
	public final void setUserLWins(String LWins) {
		userLWins = LWins;
		PreferenceUtil.setStringPreference(USER_LWINS, userLWins);

	}

	public final String getUserLWins() {
		if (TextUtils.isEmpty(userLWins))
			userLWins = PreferenceUtil.getStringPreference(USER_LWINS);
		return userLWins;
	}

	public final void setUserWins(String Wins) {
		userWins = Wins;
		PreferenceUtil.setStringPreference(USER_WINS, userWins);

	}

	public final String getUserPlays() {
		if (TextUtils.isEmpty(userPlays))
			userPlays = PreferenceUtil.getStringPreference(USER_PLAYS);
		return userPlays;
	}

	public final void setUserLoses(String Loses) {
		userLoses = Loses;
		PreferenceUtil.setStringPreference(USER_LOSES, userLoses);

	}

	public final String getUserLoses() {
		if (TextUtils.isEmpty(userLoses))
			userLoses = PreferenceUtil.getStringPreference(USER_LOSES);
		return userLoses;
	}

	public final void setUserDraws(String Draws) {
		userDraws = Draws;
		PreferenceUtil.setStringPreference(USER_DRAWS, userDraws);

	}

	public final String getUserDraws() {
		if (TextUtils.isEmpty(userDraws))
			userDraws = PreferenceUtil.getStringPreference(USER_DRAWS);
		return userDraws;
	}

	public final void setUserPlays(String Plays) {
		userPlays = Plays;
		PreferenceUtil.setStringPreference(USER_PLAYS, userPlays);

	}

	public final String getUserHelloScore() {
		if (TextUtils.isEmpty(userHelloScore))
			userHelloScore = PreferenceUtil.getStringPreference(USER_USER_HELLOSCORE);
		return userHelloScore;
	}

	public final void setUserHelloScore(String score) {
		userHelloScore = score;
		PreferenceUtil.setStringPreference(USER_USER_HELLOSCORE, userHelloScore);

	}

	public final String getUserLScore() {
		if (TextUtils.isEmpty(userLScore))
			userLScore = PreferenceUtil.getStringPreference(USER_GRADE_SCORE);
		return userLScore;
	}

	public final void setUserLScore(String LPoints) {
		userLScore = LPoints;
		PreferenceUtil.setStringPreference(USER_GRADE_SCORE, userLScore);

	}

	public final String getUserRanking() {
		if (TextUtils.isEmpty(userRanking))
			userRanking = PreferenceUtil.getStringPreference(USER_RANKING);
		return userRanking;
	}

	public final void setUserRanking(String Ranking) {
		userRanking = Ranking;
		PreferenceUtil.setStringPreference(USER_RANKING, userRanking);

	}

	public final String getUserLevels() {
		if (TextUtils.isEmpty(userLevels))
			userLevels = PreferenceUtil.getStringPreference(USER_LEVELS);
		return userLevels;
	}

	public final void setUserLevels(String Levels) {
		userLevels = Levels;
		PreferenceUtil.setStringPreference(USER_LEVELS, userLevels);

	}

	/**
	 * Returns the in-memory value only, which is "" until setUserLevelName runs in this process.
	 */
	public final String getUserLevelName() {
		return userLevelName;
	}

	public final void setUserLevelName(String levelname) {
		userLevelName = levelname;
	}

	/**
	 * Same memory-only behaviour as the level name; no key exists to reload it from.
	 */
	public final String getUserLevelImage() {
		return userLevelImage;
	}

	public final void setUserLevelImage(String levelimg) {
		userLevelImage = levelimg;
	}

	public final String getUserNextLevels() {
		if (TextUtils.isEmpty(userNextLevels))
			userNextLevels = PreferenceUtil.getStringPreference(USER_NEXT_LEVELS);
		return userNextLevels;
	}

	public final void setUserNextLevels(String NextLevels) {
		userNextLevels = NextLevels;
		PreferenceUtil.setStringPreference(USER_NEXT_LEVELS, userNextLevels);

	}

	public final String getUserNextLevelTitle() {
		if (TextUtils.isEmpty(userNextLevelTitle))
			userNextLevelTitle = PreferenceUtil.getStringPreference(USER_NEXT_LEVEL_TITLE);
		return userNextLevelTitle;
	}

	public final void setUserNextLevelTitle(String _userNextLevelTitle) {
		userNextLevelTitle = _userNextLevelTitle;
		PreferenceUtil.setStringPreference(USER_NEXT_LEVEL_TITLE, _userNextLevelTitle);

	}

	public final String getUserNextLevelImage() {
		if (TextUtils.isEmpty(userNextLevelImage))
			userNextLevelImage = PreferenceUtil.getStringPreference(USER_NEXT_LEVEL_IMAGE);
		return userNextLevelImage;
	}

	public final void setUserNextLevelImage(String _userNextLevelImage) {
		userNextLevelImage = _userNextLevelImage;
		PreferenceUtil.setStringPreference(USER_NEXT_LEVEL_IMAGE, userNextLevelImage);

	}

	public final String getUserNeedScore() {
		if (TextUtils.isEmpty(userNeedScore))
			userNeedScore = PreferenceUtil.getStringPreference(USER_NEED_POINTS);
		return userNeedScore;
	}

	public final void setUserNeedScore(String NeedScore) {
		userNeedScore = NeedScore;
		PreferenceUtil.setStringPreference(USER_NEED_POINTS, userNeedScore);

	}

	public final String getUserAccessDate() {
		if (TextUtils.isEmpty(userAccessDate))
			userAccessDate = PreferenceUtil.getStringPreference(USER_ACCESS_DATE);
		return userAccessDate;
	}

	public final void setUserAccessDate(String AccessDate) {
		userAccessDate = AccessDate;
		PreferenceUtil.setStringPreference(USER_ACCESS_DATE, userAccessDate);

	}

	/**
	 * A score of zero or below counts as not loaded, so a stored 0 is re-read from USER_SCORE on
	 * every call. Example: after setGameScore(-5) the field holds -5, so the next call reads the
	 * int preference and caches whatever it returns.
	 */
	public final int getGameScore() {
		if (gameScore <= 0)
			gameScore = PreferenceUtil.getIntPreference(USER_SCORE);
		return gameScore;
	}

	public final void setGameScore(int GameScore) {
		gameScore = GameScore;
		PreferenceUtil.setIntPreference(USER_SCORE, gameScore);

	}

	public final String getLocale() {

		// The first check loads the saved choice. The second check covers the case where nothing
		// has been saved either.
		if (TextUtils.isEmpty(locale))
			locale = PreferenceUtil.getStringPreference(LOCALE_PRE);

		if (TextUtils.isEmpty(locale)) {
			// Cached in memory only. setLocale is the sole path in this class that writes LOCALE,
			// so the preference stays empty until a caller stores a real choice.
			locale = "system";
		}

		return locale;
	}

	public final void setLocale(String lc) {
		locale = lc;
		PreferenceUtil.setStringPreference(LOCALE_PRE, locale);
	}

	public final String getVersion() { // 버전 정보를 받아온다.
		if (TextUtils.isEmpty(version))
			version = PreferenceUtil.getStringPreference(VERSION);
		return version;
	}

	public final void setVersion(String ver) { // 버전 정보를 셋팅한다.
		version = ver;
		PreferenceUtil.setStringPreference(VERSION, version);
	}

	public final String getRecommYN() {
		if (TextUtils.isEmpty(recommyn))
			recommyn = PreferenceUtil.getStringPreference(RECOMMYN);
		return recommyn;
	}

	public final void setRecommYN(String _recommyn) {
		recommyn = _recommyn;
		PreferenceUtil.setStringPreference(RECOMMYN, recommyn);
	}

	public final String getVersionType() { // 버전 타입 정보를 받아온다.
		if (TextUtils.isEmpty(versiontype))
			versiontype = PreferenceUtil.getStringPreference(VERSION_TYPE);
		return versiontype;
	}

	public final void setVersionType(String ver_type) { // 버전 타입 정보를 셋팅한다.
		versiontype = ver_type;
		PreferenceUtil.setStringPreference(VERSION_TYPE, versiontype);
	}

	public final String getUserEmail() {
		if (TextUtils.isEmpty(userEmail)) {
			userEmail = PreferenceUtil.getStringPreference(USER_EMAIL);
		}

		return userEmail;
	}

	public final void setUserEmail(String _userEmail) {
		userEmail = _userEmail;
		PreferenceUtil.setStringPreference(USER_EMAIL, userEmail);
	}

	public final String getUserHelloPoint() {
		if (TextUtils.isEmpty(userHelloPoint)) {
			userHelloPoint = PreferenceUtil.getStringPreference(USER_HELLO_POINT);
		}

		return userHelloPoint;
	}

	public final void setUserHelloPoint(String _userHelloPoint) {
		userHelloPoint = _userHelloPoint;
		PreferenceUtil.setStringPreference(USER_HELLO_POINT, userHelloPoint);
	}

	public final String getUserHighScore() {
		if (TextUtils.isEmpty(userHighScore)) {
			userHighScore = PreferenceUtil.getStringPreference(USER_HIGH_SCORE);
		}

		return userHighScore;
	}

	public final void setUserHighScore(String _userHighScore) {
		userHighScore = _userHighScore;
		PreferenceUtil.setStringPreference(USER_HIGH_SCORE, userHighScore);
	}

	public final String getCountryImg() {
		if (TextUtils.isEmpty(countryimg)) {
			countryimg = PreferenceUtil.getStringPreference(USER_COUNTRY_IMG);
		}

		return countryimg;
	}

	public final void setCountryImg(String _countryimg) {
		countryimg = _countryimg;
		PreferenceUtil.setStringPreference(USER_COUNTRY_IMG, countryimg);
	}

	/**
	 * Requests the profile and notifies listeners once the handler runs, whatever statusCode
	 * holds; the response object is not read here. Listeners get their values through the getters,
	 * so they see whatever the fields hold when onCompleted runs.
	 */
	public void loadProfile() {
		MbizPlatformLib.getInstance().getMyProfile(new MbizResponseHandler() {

			@Override
			public void onCompleted(int statusCode, JSONObject response) {
				changedProfile();
			}
		});
	}

	/**
	 * Same request as loadProfile. After the profile notification, it also passes the stored
	 * version and version type to the listeners, so every profile callback finishes before the
	 * first version callback.
	 */
	public void loadProfileAndMarketCheck() {
		MbizPlatformLib.getInstance().getMyProfile(new MbizResponseHandler() {

			@Override
			public void onCompleted(int statusCode, JSONObject response) {
				changedProfile();
				setMarketVersion();
			}
		});
	}

	/**
	 * Notifies listeners right away on the calling thread, without any request. This suits callers
	 * that have just changed fields through the setters.
	 */
	public void updateProfile() {
		changedProfile();
	}

	public final String getIsCheckTnc() {
		if (TextUtils.isEmpty(isCheckTnc)) {
			isCheckTnc = PreferenceUtil.getStringPreference(IS_CHECK_TNC);
		}

		return isCheckTnc;
	}

	public final void setIsCheckTnc(String isCheck) {
		isCheckTnc = isCheck;
		PreferenceUtil.setStringPreference(IS_CHECK_TNC, isCheckTnc);
	}

	/**
	 * Removing before adding keeps one entry per listener. Registering the same listener twice
	 * leaves it once, moved to the end of the notification order. Matching uses the listener's
	 * equals.
	 */
	public void setOnChangedProfileListener(ProfileChangedListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
			listeners.add(listener);
		}
	}

	/**
	 * A listener that was never registered leaves the list unchanged.
	 */
	public void removeOnChangedProfileListener(ProfileChangedListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Holds the list lock for the whole loop, so registering or removing a listener from another
	 * thread waits until every listener has been called. The ten getters are evaluated again for
	 * each listener, so empty fields may be reloaded from preferences along the way. Null entries
	 * are skipped.
	 */
	public void changedProfile() {
		synchronized (listeners) {
			for (ProfileChangedListener listener : listeners) {
				if (listener != null) {
					listener.onChangedProfile(getUserNick(), getUserImg(), getUserRanking(), getUserLevels(),
							getUserLevelImage(), getUserLevelName(), getUserWins(), getUserHelloScore(),
							getTicketAmt(), getUserHelloPoint());
				}
			}
		}
	}

	/**
	 * Gives each registered listener the version and version type. Both are read through the
	 * getters, so empty fields fall back to their preference keys first.
	 */
	public void setMarketVersion() {
		for (ProfileChangedListener listener : listeners) {
			listener.onSetMarketVersion(getVersion(), getVersionType());
		}
	}
}
