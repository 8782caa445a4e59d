package com.priterio.mbizlib.notificationscheduler;

import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.MbizLib;

import java.lang.reflect.Field;

public class AppManager {

    /**************************************************************************
     * GENERIC DATA
     **************************************************************************/
    public static int currentStatus = 0;
    /**
     * Holds one of the GameStatus constants; it starts at NONE.
     */
    public static int currentGameStatus = GameStatus.NONE;
    public static String currentLeaderboard = "friend";
    public static boolean isRequestingChallenge = false;
    public static boolean isInChallengeProcess = false;
    public static boolean isChallengeFromGame = false;
    public static String gameScoreBeforeSignin = "";
    public static boolean isPlayingGame = true;
    public static boolean isLowMemory = false;
    /**
     * Cached copy of MbizLib.isInternetAvailable. Only isInternetAvailable() refreshes it, so read
     * it through that method.
     */
    private static boolean isInternetAvailable = false;


    /**************************************************************************
     * NOTIFICATION DATA
     **************************************************************************/
    private static boolean isCanShow = true; //this is for popup
    /**
     * Holds a Navigation constant; NAV_NONE (-1) means no screen is active.
     */
    private static int currentNavigationInfo = Navigation.NAV_NONE;

    /**************************************************************************
     * Class status        : Static
     * Detail Description  : This class contains process manage app such as control screen, notfication popup in ingame.
     **************************************************************************/
    /// Constant for application status
    public static class Status {
        /**
         * Values rise in lifecycle order, and the range checks in isAvailableScheduling,
         * isAvailableShowPopup and isApplicationInForeground depend on that order. The initial
         * currentStatus of 0 means no lifecycle step has been recorded yet.
         */
        public static final int CREATED = 1;   // OnCreate method
        public static final int STARTED = 2;   // OnStart method
        public static final int RESUMED = 3;   // Onresume method
        public static final int PAUSED = 4;    // OnPause method
        public static final int STOPED = 5;    // OnStop method
        public static final int FINISHED = 6;  // Onfinish method
        public static final int DESTROYED = 7; // Ondestroy method
    }

    public static class GameStatus {
        public static final int NONE = 0;
        public static final int CALLED = 1;
        public static final int STARTED = 2;
        public static final int FINISHED = 3;
    }

    /**************************************************************************
     * Constant data
     **************************************************************************/
    public static class Navigation {
        public static final int NAV_SIGNUP = 0;
        public static final int NAV_SIGNIN = 1;
        public static final int NAV_TERM_CONDITIONB = 2;
        public static final int NAV_EVENT = 3;
        public static final int NAV_NOTICE = 4;
        public static final int NAV_HOME = 5;
        public static final int NAV_NOTIFICATION = 6;
        public static final int NAV_FRIEND = 7;
        public static final int NAV_SETTING = 8;
        public static final int NAV_MY_PROFILE = 9;
        public static final int NAV_AFTER_SIGN_UP = 10;

		//Setting
        public static final int NAV_SETTING_VERSION = 11;
        public static final int NAV_SETTING_LANGUAGE = 12;
        public static final int NAV_SETTING_HELP_SUPPORT = 13;
        public static final int NAV_TERM_CONDITION = 14;
        //Challenge request
        public static final int NAV_DETAIl_CHALLENGE_REQUEST = 15;

        public static final int NAV_EDIT_PROFILE = 16;
        public static final int NAV_CHANGPASS_PROFILE = 17;

        public static final int NAV_ERRORPOPUP = 18;
        public static final int NAV_BMG = 19;

        /**
         * Negative, so it cannot collide with any screen index from 0 to 19.
         */
        public static final int NAV_NONE = -1;
    }

    /**************************************************************************
     * Function name		: setStatus
     * Return type			: void
     * Argument 			: int status
     * Detail Description	: set status for application
     **************************************************************************/
    public static void setStatus(int status) {
        currentStatus = status;
        // The log uses the constant's field name, e.g. status 3 logs "RESUMED".
        LogUtil.i("### App Lifecycle Status is " + getStatusAsString());
    }

    /**************************************************************************
     * Function name		: getStatus
     * Return type			: int
     * Argument 			:
     * Detail Description	: get status
     **************************************************************************/
    public static int getStatus() {
        return currentStatus;
    }

    /**************************************************************************
     * Function name		: getStatusAsString
     * Return type			: String
     * Argument 			:
     * Detail Description	: name of the Status constant matching the current status, or empty
     **************************************************************************/
    private static String getStatusAsString() {
        String val = "";
        // Walks the fields declared in Status and returns the first one whose value equals the
        // current status. With no match, e.g. status 0, the result is an empty string.
        for (Field field : Status.class.getDeclaredFields()) {
            try {
                // The fields are static, so Field.get ignores the instance passed in.
                val = field.get(new Status()).toString();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Values are compared as text, so field value "3" matches status 3.
            if (val.equals(String.valueOf(getStatus()))) {
                return field.getName();
            }
        }
        return "";
    }

    /**************************************************************************
     * Function name		: isAvailableScheduling
     * Return type			: boolean
     * Argument 			:
     * Detail Description	: Check availability for scheduling
     **************************************************************************/
    public static boolean isAvailableScheduling() {
        // True only before RESUMED, that is with 0, CREATED or STARTED. False from RESUMED onward.
        return currentStatus < AppManager.Status.RESUMED;
    }

    /**************************************************************************
     * Function name		: isAvailableWorkingTask
     * Return type			: boolean
     * Argument 			: int task mode
     * Detail Description	: Check availability for working task. Mode 2 needs the internet
     **************************************************************************/
    public static boolean isAvailableWorkingTask(int taskMode) {
        // Only mode 2 depends on connectivity. Every other mode, including unknown values, is
        // allowed.
        if (taskMode == 2) {
            return isInternetAvailable();
        }
        return true;
    }

    /**************************************************************************
     * Function name		: isAvailableToShowPushNoti
     * Return type			: boolean
     * Argument 			:
     * Detail Description	:  Check availability for showing PushNoti
     **************************************************************************/
    public static boolean isAvailableToShowPushNoti() {
        // True whenever status is unset (0 or below) or past RESUMED, whatever isCanShow says.
        // From CREATED to RESUMED it follows isCanShow. E.g. status 4 with isCanShow false gives
        // true.
        return (currentStatus <= 0 ||
                currentStatus > AppManager.Status.RESUMED ||
                isCanShow);
    }

    /**************************************************************************
     * Function name		: isPlayingGame
     * Return type			: boolean
     * Argument 			:
     * Detail Description	: whether a game is being played
     **************************************************************************/
    public static boolean isPlayingGame() {
        return isPlayingGame;
    }

    /**************************************************************************
     * Function name		: isInternetAvailable
     * Return type			: boolean
     * Argument 			:
     * Detail Description	: refresh and return the internet availability from MbizLib
     **************************************************************************/
    public static boolean isInternetAvailable() {
        // Copies the flag from MbizLib on every call so the cached field matches it.
        isInternetAvailable = MbizLib.isInternetAvailable;
        return isInternetAvailable;
    }

    /**************************************************************************
     * Function name		: isAvailableShowPopup
     * Return type			: boolean
     * Argument 			:
     * Detail Description	: popup allowed and app status between created and resumed
     **************************************************************************/
    public static boolean isAvailableShowPopup() {
        // Needs status 1..3 (CREATED to RESUMED) and isCanShow. In that range it agrees with
        // isAvailableToShowPushNoti; outside it, this returns false while that one returns true.
        return isCanShow && currentStatus > 0 && currentStatus <= AppManager.Status.RESUMED;
    }

    /**************************************************************************
     * Function name		: setAvailableShowPopup
     * Return type			: void
     * Argument 			: boolean isSet
     * Detail Description	: allow or block popups
     **************************************************************************/
    public static void setAvailableShowPopup(boolean isSet) {
        isCanShow = isSet;
    }

    /**************************************************************************
     * Function name		: setActiveNavigationInfo
     * Return type			: void
     * Argument 			: int nextNav
     * Detail Description	: set the active navigation
     **************************************************************************/
    public static void setActiveNavigationInfo(int nextNav) {
        currentNavigationInfo = nextNav;
    }

    /**************************************************************************
     * Function name		: resetNavigatInfo
     * Return type			: void
     * Argument 			:
     * Detail Description	: reset the active navigation to none
     **************************************************************************/
    public static void resetNavigatInfo() {
        // Same value as Navigation.NAV_NONE.
        currentNavigationInfo = Navigation.NAV_NONE;
    }

    /**************************************************************************
     * Function name		: getActiveNavigationInfo
     * Return type			: int
     * Argument 			:
     * Detail Description	: get the active navigation
     **************************************************************************/
    public static int getActiveNavigationInfo() {
        return currentNavigationInfo;
    }

    public static boolean isApplicationInBackground() {
        return true;
    }

    public static boolean isApplicationInForeground() {
        // Status 1..3 (CREATED, STARTED, RESUMED) counts as foreground. Status 0 and PAUSED onward
        // do not.
        return currentStatus > 0 && currentStatus < Status.PAUSED;
    }

    //SWITCH LEADERBOARD TYPE
    public static void setCurrentLeaderboard(String leaderboardType) {
        currentLeaderboard = leaderboardType;
    }

    public static String getCurrentLeaderboard() {
        return currentLeaderboard;
    }
}
