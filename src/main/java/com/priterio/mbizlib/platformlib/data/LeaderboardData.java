/*
 * Holds the leaderboard rows plus the game title and main image in a shared object created on
 * first use. loadLeaderboard asks MbizPlatformLib for the leaderboard and, when the callback
 * reports result code 1, notifies the single LeaderboardChangedListener. The handler here ignores
 * the JSON result; within this class the rows change only through addLeaderboardInfo, Clear or the
 * list returned by getLeaderboardInfos. Clear empties the rows and notifies at once, while
 * addLeaderboardInfo replaces them without notifying.
 */
package com.priterio.mbizlib.platformlib.data;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.LeaderboardChangedListener;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;

import java.util.ArrayList;

import org.json.JSONObject;

public class LeaderboardData {

    private static LeaderboardData instance = null;
    /**
     * Has no initializer, so getMainimg returns null until setMainimg runs, unlike gametitle,
     * which starts as "".
     */
    private String mainimg;
    private String gametitle = "";

    private ArrayList<LeaderBoardInfo> leaderBoardInfos = new ArrayList<LeaderBoardInfo>();
    /**
     * Holds one listener; setListener overwrites it, and null disables notification from Clear and
     * loadLeaderboard.
     */
    private LeaderboardChangedListener leaderboardDataListener = null;

    public static LeaderboardData getInstance() {
        if (instance != null) {
            return instance;
        }
        return getNewInstance();
    }

    /**
     * Empties the rows without the list lock, then notifies the listener.
     */
    public void Clear() {
        leaderBoardInfos.clear();
        if(leaderboardDataListener != null)
            leaderboardDataListener.onDataChanged();
    }

    private static LeaderboardData getNewInstance() {
        instance = new LeaderboardData();
        return instance;
    }

    public String getMainimg() {
        return mainimg;
    }

    public void setMainimg(String mainimg) {
        this.mainimg = mainimg;
    }

    public String getGameTitle() {
        return gametitle;
    }

    public void setGameTitle(String gametitle) {
        this.gametitle = gametitle;
    }

    public void setListener(LeaderboardChangedListener _leaderboardDataListener) {
        leaderboardDataListener = _leaderboardDataListener;
    }

    /**
     * The lock is released once the reference is returned, so it does not cover the caller's later
     * reads of the list.
     */
    public ArrayList<LeaderBoardInfo> getLeaderboardInfos() {
        synchronized (leaderBoardInfos) {
            return leaderBoardInfos;
        }
    }

    /**
     * Replaces rather than appends (clear, then addAll) and does not call the listener; a redraw
     * needs Clear, loadLeaderboard or the caller.
     */
    public void addLeaderboardInfo(ArrayList<LeaderBoardInfo> lbInfos) {
        synchronized (leaderBoardInfos) {
            leaderBoardInfos.clear();
            leaderBoardInfos.addAll(lbInfos);
        }
    }

    /**
     * useCache and the two int arguments are passed unchanged to getLeaderBoard; this handler only
     * decides whether to notify.
     */
    public void loadLeaderboard(boolean useCache) {
        MbizPlatformLib.getInstance().getLeaderBoard(new MbizResponseHandler() {

            @Override
            public void onCompleted(int resultCode, JSONObject result) {
                // Any other result code leaves the listener uncalled, so a view keeps its previous
                // contents.
                if (resultCode == 1) {
                    if (leaderboardDataListener != null)
                        leaderboardDataListener.onDataChanged();
                }
            }
        }, useCache, 1000, 1);
    }

    /**
     * One ranked player; every field starts as null, and scores and counts are kept as strings.
     */
    public static class LeaderBoardInfo {

        private String appuserno = null;
        private String ranking = null;
        private String levelname = null;
        private String levelimg = null;
        private String userimg = null;
        private String username = null;
        private String point = null;
        private String wincount = null;
        private String drawcount = null;
        private String losecount = null;
        private String topscore = null;
        private String isfriend = null;

        public LeaderBoardInfo() {

        }

        public void setAppUserNo(String _appuserno) {
            appuserno = _appuserno;
        }

        public String getAppUserNo() {
            return appuserno;
        }

        public void setRanking(String _ranking) {
            ranking = _ranking;
        }

        public String getRanking() {
            return ranking;
        }

        public String getLevelName() {
            return levelname;
        }

        public void setLevelName(String name) {
            levelname = name;
        }

        public void setLevelImg(String _level) {
            levelimg = _level;
        }

        public String getLevelImg() {
            return levelimg;
        }

        public void setUserImg(String _userimg) {
            userimg = _userimg;
        }

        public String getUserImg() {
            return userimg;
        }

        public void setUserName(String _username) {
            username = _username;
        }

        public String getUserName() {
            return username;
        }

        /**
         * This accessor pair reads and writes the point field.
         */
        public void setHscore(String _point) {
            point = _point;
        }

        public String getHscore() {
            return point;
        }

        public void setWinCount(String wincnt) {
            wincount = wincnt;
        }

        public String getWinCount() {
            return wincount;
        }

        public void setDrawCount(String drawcnt) {
            drawcount = drawcnt;
        }

        public String getDrawCount() {
            return drawcount;
        }

        public void setLoseCount(String losecnt) {
            losecount = losecnt;
        }

        public String getLoseCount() {
            return losecount;
        }

        public void setIsFriend(String isfriend) {
            this.isfriend = isfriend;
        }

        public String getIsFriend() {
            return isfriend;
        }

        public String getTopscore() {
            return topscore;
        }

        public void setTopscore(String topscore) {
            this.topscore = topscore;
        }
    }
}
