/*
 * Keeps the mission lists split into two kinds, along with the remaining-time text, in a lazily
 * created singleton. loadData fetches missions from MbizPlatformLib and parses the mission array
 * into two local lists by type. It then swaps them into the shared lists, each under its own lock,
 * and notifies the one DataChangedListener. A failed request is passed to the UI controller as a
 * notice popup instead. release drops the lists and the singleton, so the next getInstance builds
 * a new object.
 */
package com.priterio.mbizlib.platformlib.data;

import android.text.TextUtils;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.DataChangedListener;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissionData {
    /**
     * Plain record for one mission. Every field is a String defaulting to "", so counts and
     * amounts are never parsed here.
     */
    public static class Mission {
        String missionno = "";
        String type = ""; // 1 : 데일리 미션, 그 외 : 도전퀘스트
        String achieveHeart = "";
        String title = "";
        String contents = "";
        String maxAchieveCount = "";
        String myAchieveCount = "";
        String rewardType = "";
        String rewardAmount = "";
        String isAchieved = "";

        public Mission() { }

        public String getMissionNo() {
            return missionno;
        }

        public void setMissionNo(String no) {
            missionno = no;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAchieveHeart() {
            return achieveHeart;
        }

        public void setAchieveHeart(String achieveHeart) {
            this.achieveHeart = achieveHeart;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public String getMaxAchieveCount() {
            return maxAchieveCount;
        }

        public void setMaxAchieveCount(String maxAchieveCount) {
            this.maxAchieveCount = maxAchieveCount;
        }

        public String getMyAchieveCount() {
            return myAchieveCount;
        }

        public void setMyAchieveCount(String myAchieveCount) {
            this.myAchieveCount = myAchieveCount;
        }

        public String getRewardType() {
            return rewardType;
        }

        public void setRewardType(String rewardType) {
            this.rewardType = rewardType;
        }

        public String getRewardAmount() {
            return rewardAmount;
        }

        public void setRewardAmount(String rewardAmount) {
            this.rewardAmount = rewardAmount;
        }

        public String getIsAchieved() {
            return isAchieved;
        }

        public void setIsAchieved(String isAchieved) {
            this.isAchieved = isAchieved;
        }
    }

    /**
     * Public and static, so any code can read or replace it directly; getInstance creates it only
     * while it is null.
     */
    public static MissionData instance = null;
    DataChangedListener dataChangedListener = null;
    /**
     * getMissionsDaily and getMissionsChallenge return these same live lists. Because loadData
     * refills them in place, callers holding a reference see the new contents.
     */
    ArrayList<Mission> missionsDaily = new ArrayList<>();
    ArrayList<Mission> missionsChallenge = new ArrayList<>();

    /**
     * Overwritten only by a response carrying a non-empty "remaintime"; otherwise the earlier
     * value stays.
     */
    String missionRemainTime = "";
    private MissionData() { }

    public static MissionData getInstance() {
        return instance != null ? instance : getNewInstance();
    }

    /**
     * Empties both lists and notifies the listener while holding the listener object's lock. The
     * remaining-time text is kept.
     */
    public void Clear() {
        missionsDaily.clear();
        missionsChallenge.clear();
        if (dataChangedListener != null) {
            synchronized (dataChangedListener) {
                dataChangedListener.onDataChanged();
            }
        }
    }

    private static MissionData getNewInstance() {
        return instance = new MissionData();
    }

    public void setListener(DataChangedListener listener) {
        dataChangedListener = listener;
    }

    public void removeListener() {
        dataChangedListener = null;
    }

    public String getMissionRemainTime() {
        return missionRemainTime;
    }

    public void setMissionRemainTime(String missionRemainTime) {
        this.missionRemainTime = missionRemainTime;
    }

    /**
     * Note the argument order: showProgress goes before useCache in the call below. Parsing
     * happens only when resultCode is 1; any other code sends the whole result to the popup notice
     * component.
     */
    public void loadData(boolean showProgress, boolean useCache) {
        MbizPlatformLib.getInstance().getMissions(new MbizResponseHandler() {
                                        @Override
                                        public void onCompleted(int resultCode, JSONObject result) {
                                            if (resultCode == 1) {
                                                try {
                                                    if (result.has("remaintime") && !TextUtils.isEmpty(result.optString("remaintime"))) {
                                                        setMissionRemainTime(result.optString("remaintime"));
                                                    }

                                                    // Without a "mission" key, neither the lists nor the
                                                    // listener are touched.
                                                    if (result.has("mission")) {
                                                        // getJSONArray throws when the value is not an
                                                        // array. The empty catch below then ends the
                                                        // callback silently, so the lists stay as they were.
                                                        JSONArray objMissions = result.getJSONArray("mission");

                                                        if (objMissions != null) {
                                                            // These locals shadow the fields. The whole array is
                                                            // parsed before anything shared changes, so a bad
                                                            // element midway leaves the old lists intact.
                                                            ArrayList<Mission> missionsDaily = new ArrayList<>();
                                                            ArrayList<Mission> missionsChallenge = new ArrayList<>();

                                                            for (int i = 0; i < objMissions.length(); i++) {
                                                                JSONObject obj = objMissions.getJSONObject(i);
                                                                Mission mission = new Mission();

                                                                // Maps the server keys onto the record, for example
                                                                // "missioncode" to missionNo and "description" to
                                                                // contents. achieveHeart is never filled from the
                                                                // response and stays "". optString gives "" for a
                                                                // missing key.
                                                                mission.setMissionNo(obj.optString("missioncode"));
                                                                mission.setTitle(obj.optString("title"));
                                                                mission.setContents(obj.optString("description"));
                                                                mission.setMaxAchieveCount(obj.optString("maxcount"));
                                                                mission.setMyAchieveCount(obj.optString("currentcount"));
                                                                mission.setType(obj.optString("missiontype"));
                                                                mission.setRewardType(obj.optString("rewardtype"));
                                                                mission.setRewardAmount(obj.optString("rewardamount"));
                                                                mission.setIsAchieved(obj.optString("receive_reward"));

                                                                // Only an exact "1" counts as daily. Any other
                                                                // value, including "" from a missing key, goes to
                                                                // the challenge list; for example, "2" lands in
                                                                // challenge.
                                                                if (mission.getType().equals("1"))
                                                                    missionsDaily.add(mission);
                                                                else
                                                                    missionsChallenge.add(mission);
                                                            }
                                                            // Each list is swapped under its own lock, so a
                                                            // reader can briefly see new daily data next to old
                                                            // challenge data.
                                                            addDailyDatas(missionsDaily);
                                                            addChallengeDatas(missionsChallenge);
                                                        }
                                                        // Fires even when the array was empty, so observers
                                                        // also learn about lists that are now empty.
                                                        if (dataChangedListener != null) {
                                                            synchronized (dataChangedListener) {
                                                                dataChangedListener.onDataChanged();
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) { }
                                            }
                                            else {
                                                MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_POPUP_NOTICE, result);
                                            }
                                        }
                                    },
                showProgress, useCache);
    }

    public ArrayList<Mission> getMissionsDaily() {
        return missionsDaily;
    }

    /**
     * Appends without clearing, unlike addDailyDatas, which replaces the whole list.
     */
    public void addDailyData(Mission mission) {
        synchronized (missionsDaily) {
            missionsDaily.add(mission);
        }
    }

    public void addDailyDatas(ArrayList<Mission> missions) {
        synchronized (missionsDaily) {
            missionsDaily.clear();
            missionsDaily.addAll(missions);
        }
    }

    public ArrayList<Mission> getMissionsChallenge() {
        return missionsChallenge;
    }

    public void addChallengeData(Mission mission) {
        synchronized (missionsChallenge) {
            missionsChallenge.add(mission);
        }
    }

    public void addChallengeDatas(ArrayList<Mission> missions) {
        synchronized (missionsChallenge) {
            missionsChallenge.clear();
            missionsChallenge.addAll(missions);
        }
    }

    /**
     * Clears the lists and forgets the singleton without notifying the listener. Code still
     * holding this object keeps its listener and remaining time.
     */
    public void release() {
        missionsDaily.clear();
        missionsChallenge.clear();
        instance = null;
    }
}
