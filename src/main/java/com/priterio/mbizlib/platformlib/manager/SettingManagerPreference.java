/*
 * Static get/set pairs that store user settings through PreferenceUtil: push, sound, friend and
 * challenge requests, friend auto-sync, language, country and two timestamps.
 * isAbleShowRequestChallangeSetting decides whether the challenge-request popup may appear. It
 * reads the challenge setting, the frequency sub-setting, the last-shown timestamp and the current
 * hour. setSubSettingChallengeRequest restarts the last-shown timestamp whenever a limited
 * frequency is chosen.
 */
package com.priterio.mbizlib.platformlib.manager;

import com.priterio.mbizlib.platformlib.util.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SettingManagerPreference {

    public static final String PRE_KEY_RECEIVE_PUSH = "PushNotification";

    public static final String PRE_KEY_RECEIVE_FRIEND_REQUEST = "FriendRequest";
    public static final String PRE_KEY_RECEIVE_CHALLENGE_REQUEST = "ChallengeRequest";
    public static final String PRE_KEY_RECEIVE_SUB_CHALLENGE_REQUEST = "SubChallengeRequest";
    public static final String PRE_KEY_AUSYNCHRONIZE_FRIEND = "AutoSyncFriend";
    public static final String PRE_KEY_AUSYNCHRONIZE_FRIEND_UPDATE_DATE = "AutoSyncFriendUpdateDate";
    public static final String PRE_LASTTIME_SHOW_PUSH_REQUEST_CHALLENGE = "LastTimeShowChallengeRequest";

    public static final String PRE_KEY_GAMESOUND = "GameSound";

    public static final String PRE_KEY_LANGUAGE = "Language";
    public static final String PRE_KEY_COUNTRY = "Country";

    public static final String PRE_KEY_UPDATE_DATE = "SettingUpdateDate";

    /**
     * Stored as ints; OFF and ON serve the toggles, and FRIEND_ONLY is also accepted as "on" by
     * the challenge popup check.
     */
    public static final int SETTING_TURN_OFF = 0;
    public static final int SETTING_TURN_ON = 1;

    public static final int SETTING_TURN_ON_FRIEND_ONLY = 2;

    /**
     * Frequency values for the challenge-request popup, interpreted only by
     * isAbleShowRequestChallangeSetting.
     */
    public static final int SETTING_SUB_ALWAYS_ON = 3;
    public static final int SETTING_SUB_ONCE_1_DAY = 4;
    public static final int SETTING_SUB_ONCE_3_DAYS = 5;
    public static final int SETTING_SUB_ONCE_1_WEEK = 6;

    /**
     * Measured in whole days, matching periodDays below, not milliseconds.
     */
    public static final long DAY = 1;

    /**
     * The friend-request key serves as the marker that the settings have been saved at least once.
     */
    public static boolean hasSettingPreference() {
        return PreferenceUtil.hasPreference(PRE_KEY_RECEIVE_FRIEND_REQUEST);
    }

    /**
     * Removes each of the eleven keys declared above.
     */
    public static void clearSettingPreference() {
        PreferenceUtil.clearPreference(PRE_KEY_RECEIVE_FRIEND_REQUEST);
        PreferenceUtil.clearPreference(PRE_KEY_RECEIVE_CHALLENGE_REQUEST);
        PreferenceUtil.clearPreference(PRE_KEY_RECEIVE_SUB_CHALLENGE_REQUEST);
        PreferenceUtil.clearPreference(PRE_KEY_AUSYNCHRONIZE_FRIEND);
        PreferenceUtil.clearPreference(PRE_KEY_AUSYNCHRONIZE_FRIEND_UPDATE_DATE);
        PreferenceUtil.clearPreference(PRE_LASTTIME_SHOW_PUSH_REQUEST_CHALLENGE);

        PreferenceUtil.clearPreference(PRE_KEY_UPDATE_DATE);
        PreferenceUtil.clearPreference(PRE_KEY_GAMESOUND);
        PreferenceUtil.clearPreference(PRE_KEY_RECEIVE_PUSH);
        PreferenceUtil.clearPreference(PRE_KEY_LANGUAGE);
        PreferenceUtil.clearPreference(PRE_KEY_COUNTRY);
    }

    public static void setSettingUpdateTime() {
        // Stores epoch milliseconds.
        PreferenceUtil.setLongPreference(PRE_KEY_UPDATE_DATE, System.currentTimeMillis());
    }

    public static long getSettingUpdateTime() {
        return PreferenceUtil.getLongPreference(PRE_KEY_UPDATE_DATE);
    }

    public static void setSettingPushNotification(int statusSetting) {
        PreferenceUtil.setIntPreference(PRE_KEY_RECEIVE_PUSH, statusSetting);
    }

    public static int getSettingPushNotification() {
        // An unset value defaults to 1, which is SETTING_TURN_ON.
        return PreferenceUtil.getIntPreference(PRE_KEY_RECEIVE_PUSH, 1);
    }


    public static void setSettingGameSound(int statusSetting) {
        PreferenceUtil.setIntPreference(PRE_KEY_GAMESOUND, statusSetting);
    }

    public static int getSettingGameSound() {
        return PreferenceUtil.getIntPreference(PRE_KEY_GAMESOUND, 1);
    }

    public static void setSettingFriendRequest(int statusSetting) {
        PreferenceUtil.setIntPreference(PRE_KEY_RECEIVE_FRIEND_REQUEST, statusSetting);
    }

    public static int getSettingFriendRequest() {
        return PreferenceUtil.getIntPreference(PRE_KEY_RECEIVE_FRIEND_REQUEST, 1);
    }

    public static void setSettingLanguage(String statusSetting) {
        PreferenceUtil.setStringPreference(PRE_KEY_LANGUAGE, statusSetting);
    }

    public static String getSettingLanguage(String defaultValue) {
        return PreferenceUtil.getStringPreference(PRE_KEY_LANGUAGE, defaultValue);
    }

    public static void setSettingCountry(String statusSetting) {
        PreferenceUtil.setStringPreference(PRE_KEY_COUNTRY, statusSetting);
    }

    public static String getSettingCountry(String defaultValue) {
        return PreferenceUtil.getStringPreference(PRE_KEY_COUNTRY, defaultValue);
    }

    public static void setSettingChallengeRequest(int statusSetting) {
        PreferenceUtil.setIntPreference(PRE_KEY_RECEIVE_CHALLENGE_REQUEST, statusSetting);
    }

    public static int getSettingChallengeRequest(int defaultValue) {
        return PreferenceUtil.getIntPreference(PRE_KEY_RECEIVE_CHALLENGE_REQUEST, defaultValue);
    }


    public static void setSubSettingChallengeRequest(int statusSetting) {
        // Choosing a limited frequency restarts its interval from now. For example, switching to
        // once a day blocks the popup for at least the next 24 hours.
        if (statusSetting != SETTING_SUB_ALWAYS_ON) {
            setLastTimeShowPopupChallengeRequest();
        }

        PreferenceUtil.setIntPreference(PRE_KEY_RECEIVE_SUB_CHALLENGE_REQUEST, statusSetting);
    }

    public static int getSubSettingChallengeRequest(int defaultValue) {
        return PreferenceUtil.getIntPreference(PRE_KEY_RECEIVE_SUB_CHALLENGE_REQUEST, defaultValue);
    }

    public static void setSettingAutoSyncFriend(int statusSetting) {
        PreferenceUtil.setIntPreference(PRE_KEY_AUSYNCHRONIZE_FRIEND, statusSetting);
    }

    public static int getSettingAutoSyncFriend() {
        // No default is passed here, so PreferenceUtil's own default applies when the key is
        // unset.
        return PreferenceUtil.getIntPreference(PRE_KEY_AUSYNCHRONIZE_FRIEND);
    }

    public static void setSettingAutoSyncFriendUpdateDate(String uDate) {
        PreferenceUtil.setStringPreference(PRE_KEY_AUSYNCHRONIZE_FRIEND_UPDATE_DATE, uDate);
    }

    public static String getSettingAutoSyncFriendUpdateDate() {
        return PreferenceUtil.getStringPreference(PRE_KEY_AUSYNCHRONIZE_FRIEND_UPDATE_DATE);
    }

    public static void setLastTimeShowPopupChallengeRequest() {
        PreferenceUtil.setLongPreference(PRE_LASTTIME_SHOW_PUSH_REQUEST_CHALLENGE, System.currentTimeMillis());
    }

    public static long getLastTimeShowPopupChallengeRequest() {
        return PreferenceUtil.getLongPreference(PRE_LASTTIME_SHOW_PUSH_REQUEST_CHALLENGE);
    }

    public static boolean isAbleShowRequestChallangeSetting() {
        boolean ret = false;

        long lastTimeShow = getLastTimeShowPopupChallengeRequest();
        // Integer division truncates to whole days: 47 hours since the last popup gives periodDays
        // 1.
        long periodDays = (System.currentTimeMillis() - lastTimeShow) / (1000 * 60 * 60 * 24);

        // An unset challenge setting counts as on; OFF or any other stored value skips the block
        // and returns false.
        if (getSettingChallengeRequest(SETTING_TURN_ON) == SETTING_TURN_ON
                || getSettingChallengeRequest(SETTING_TURN_ON) == SETTING_TURN_ON_FRIEND_ONLY) {

            // An unset sub-setting counts as always on.
            int typeSubSetting = getSubSettingChallengeRequest(SETTING_SUB_ALWAYS_ON);

            switch (typeSubSetting) {

                case SETTING_SUB_ALWAYS_ON: {
                    // Always on ignores the hour restriction below
                    return true;
                }

                case SETTING_SUB_ONCE_1_DAY: {
                    // Uses >=, so the daily limit passes after 24 full hours.
                    if (periodDays >= DAY) {
                        ret = true;
                    }
                }
                break;

                case SETTING_SUB_ONCE_3_DAYS: {
                    // Uses strict >, so periodDays must be at least 4, which means 96 hours or
                    // more.
                    if (periodDays > 3 * DAY) {
                        ret = true;
                    }
                }
                break;

                case SETTING_SUB_ONCE_1_WEEK: {
                    // Again strict, so periodDays must reach 8, which means at least 192 hours.
                    if (periodDays > 7 * DAY) {
                        ret = true;
                    }
                }
                break;
            }

            // Only show at 12 o'clock
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
            // "HH" gives 0 to 23 in local time, so only 12:00 to 12:59 keeps a true result; this
            // check can only clear ret, never set it.
            int realHour = Integer.valueOf(dateFormat.format(date));
            if (realHour != 12) {
                ret = false;
            }


        }

        // An unknown sub-setting value leaves ret false.
        return ret;
    }
}
