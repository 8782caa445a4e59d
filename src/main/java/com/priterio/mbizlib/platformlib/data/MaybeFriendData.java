/*
 * Keeps the list of suggested friends in a shared object created on first use, with a static
 * change listener. loadMaybeFriends asks MbizPlatformLib for people the user may know and notifies
 * the listener whatever result code comes back. addMaybeFriendInfos replaces the list and then at
 * once removes entries whose request flag is "1", so right after it returns no such entry remains.
 * Each removal goes through deleteMaybeFriendInfo, which notifies the listener every time.
 */
package com.priterio.mbizlib.platformlib.data;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;

import java.util.ArrayList;

import org.json.JSONObject;

public class MaybeFriendData {
    private static MaybeFriendData instance = null;

    /**
     * The same list object lives as long as the instance; getMaybeFriendInfos hands out this live
     * reference.
     */
    private ArrayList<MaybeFriendInfo> MaybeFriendInfos = new ArrayList<MaybeFriendInfo>();
    /**
     * Static, so the listener is shared by every instance; setListener overwrites it.
     */
    private static MaybeFriendInfoChangedListener maybeFriendInfoDataListener = null;

    /**
     * Empties the list without the lock, then notifies.
     */
    public void Clear() {
        MaybeFriendInfos.clear();
        if(maybeFriendInfoDataListener != null)
            maybeFriendInfoDataListener.onDataChanged();
    }

    public void setListener(MaybeFriendInfoChangedListener _maybeFriendInfoDataListener) {
        maybeFriendInfoDataListener = _maybeFriendInfoDataListener;
    }

    public static MaybeFriendData getInstance() {
        if (instance != null) {
            return instance;
        }
        return getNewInstance();
    }

    private static MaybeFriendData getNewInstance() {
        instance = new MaybeFriendData();
        return instance;
    }

    /**
     * The handler ignores both resultCode and result, so the listener fires after a failure too.
     */
    public void loadMaybeFriends(boolean useCache) {
        MbizPlatformLib.getInstance().getPeopleMayKnow( new MbizResponseHandler() {
            @Override
            public void onCompleted(int resultCode, JSONObject result) {
                if(maybeFriendInfoDataListener != null)
                    maybeFriendInfoDataListener.onDataChanged();
            }
        }, useCache, false);
    }

    public ArrayList<MaybeFriendInfo> getMaybeFriendInfos() {
        return MaybeFriendInfos;
    }

    /**
     * The filter runs while this lock is still held; updateMaybeFriendInfo and
     * deleteMaybeFriendInfo take the same lock again, which works because Java monitors are
     * reentrant.
     */
    public void addMaybeFriendInfos(ArrayList<MaybeFriendInfo> lbInfos){
        synchronized(MaybeFriendInfos) {
            MaybeFriendInfos.clear();
            MaybeFriendInfos.addAll(lbInfos);
            updateMaybeFriendInfo();
        }
    }

    // Drops everyone who already has a pending friend request
    public void updateMaybeFriendInfo() {
        synchronized (MaybeFriendInfos) {
            // Removing index i shifts the next entry into i, so i-- makes the loop check that slot
            // again. Example: flags [1,1,0]: remove at 0 giving [1,0], i returns to 0; remove
            // again giving [0]; the 0 stays and the loop ends at i = 1.
            for (int i = 0; i < MaybeFriendInfos.size(); i++) {
                // equals is called on the flag, so every entry needs a non-null request flag,
                // whose default is null.
                if (MaybeFriendInfos.get(i).getIsRequestYN().equals("1")) {
                    // Each removal notifies the listener, and one more notification follows the
                    // loop, so k removals give k + 1 calls.
                    deleteMaybeFriendInfo(i);
                    i--;
                }
            }
            if(maybeFriendInfoDataListener != null)
                maybeFriendInfoDataListener.onDataChanged();

        }
    }

    /**
     * position must lie within the list, or remove throws IndexOutOfBoundsException before any
     * notification.
     */
    public void deleteMaybeFriendInfo(int position) {
        synchronized (MaybeFriendInfos) {
            MaybeFriendInfos.remove(position);
        }
        if(maybeFriendInfoDataListener != null)
            maybeFriendInfoDataListener.onDataChanged();
    }

    /**
     * appuserno, nickname, userimg and isrequestyn start as null; the other fields start as "".
     */
    public static class MaybeFriendInfo {

        private String appuserno = null;
        private String nickname = null;
        private String userimg = null;
        private String isrequestyn = null;
        private String levelimage = "";
        private String hscore = "";
        private String wins = "";
        private String draws = "";
        private String loses = "";
        private String ticketsendyn = "";
        private String countryimg = "";

        public String getAppUserNo() {
            return appuserno;
        }

        public void setAppUserNo(String appuserno) {
            this.appuserno = appuserno;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUserimg() {
            return userimg;
        }

        public void setUserimg(String userimg) {
            this.userimg = userimg;
        }

        public String getIsRequestYN() {
            return isrequestyn;
        }

        public void setIsRequestYN(String isrequestyn) {
            this.isrequestyn = isrequestyn;
        }

        public String getLeveIimage() {
            return levelimage;
        }

        public void setLeveIimage(String levelimage) {
            this.levelimage = levelimage;
        }

        public String getHScore() {
            return hscore;
        }

        public void setHScore(String hscore) {
            this.hscore = hscore;
        }

        public String getWins() {
            return wins;
        }

        public void setWins(String wins) {
            this.wins = wins;
        }

        public String getDraws() {
            return draws;
        }

        public void setDraws(String draws) {
            this.draws = draws;
        }

        public String getLoses() {
            return loses;
        }

        public void setLoses(String loses) {
            this.loses = loses;
        }

        public String getTicketSendYN() {
            return ticketsendyn;
        }

        public void setTicketSendYN(String ticketsendyn) {
            this.ticketsendyn = ticketsendyn;
        }

        public String getCountryImg() {
            return countryimg;
        }

        public void setCountryImg(String countryimg) {
            this.countryimg = countryimg;
        }
    }

    /**
     * Lets a view learn that the suggested-friend list changed; each call carries no data, so the
     * view re-reads getMaybeFriendInfos.
     */
    public interface MaybeFriendInfoChangedListener {
        void onDataChanged();
    }
}
