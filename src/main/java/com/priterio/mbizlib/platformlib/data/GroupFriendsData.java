/*
 * Holds one shared list of group-friend rows and a single change listener, reached through a
 * lazily created singleton. setItems and deleteItem change the list while holding its lock and
 * then call onDataChanged after releasing it; Clear empties it without the lock. Each row carries
 * a viewType checked against the VIEW_TYPES constants to tell header and footer rows apart, plus a
 * selection flag.
 */
package com.priterio.mbizlib.platformlib.data;

import com.priterio.mbizlib.platformlib.DataChangedListener;

import java.util.ArrayList;

public class GroupFriendsData {

    private static GroupFriendsData instance = null;
    private GroupFriendsData(){

    }
    /**
     * Single listener; setListener replaces any earlier one, and while it is null no notification
     * is sent.
     */
    DataChangedListener mListener;
    ArrayList<GroupFrinedItem> group_friend_items = new ArrayList<>();

    public static GroupFriendsData getInstance(){
        if (instance == null) {
            instance = new GroupFriendsData();
        }
        return instance;
    }

    /**
     * Empties the list and notifies, without the lock that setItems and deleteItem take.
     */
    public void Clear() {
        group_friend_items.clear();
        if (mListener != null)
            mListener.onDataChanged();
    }

    /**
     * Removes by position; an index outside 0 to size minus 1 throws IndexOutOfBoundsException,
     * and then no notification is sent.
     */
    public void deleteItem(int index) {
        synchronized (group_friend_items) {
            group_friend_items.remove(index);
        }
        if (mListener != null)
            mListener.onDataChanged();
    }

    public void setListener(DataChangedListener mListener)
    {
        this.mListener = mListener;
    }

    public ArrayList<GroupFrinedItem> getItems() {
        return group_friend_items;
    }

    /**
     * Copies the given rows into the existing list; passing the list from getItems leaves it
     * empty, since clear runs before addAll.
     */
    public void setItems(ArrayList<GroupFrinedItem> groupItems) {
        synchronized (group_friend_items) {
            group_friend_items.clear();
            group_friend_items.addAll(groupItems);
        }
        if (mListener != null)
            mListener.onDataChanged();
    }

    /**
     * SubClass
     */

    public static class GroupFrinedItem {

        private String userno = "";
        private String appuserno = "";
        private String nickname = "";
        private String userimg = "";
        private String wins = "";
        private String loses = "";
        private String draws = "";
        private String plays = "";
        private String levels = "";
        private String leveltitle = "";
        private String levelimage = "";
        private String points = "";
        private String ranking = "";
        private String ticketsendyn = "";
        private String registdate = "";
        private String countryimg = "";
        /**
         * Starts at 0, which matches no VIEW_TYPES constant, so a new row is neither header nor
         * footer until setViewType runs.
         */
        private int viewType = 0;
        private boolean isSelected = false;

        public String getUserno() {
            return userno;
        }

        public void setUserno(String no) {
            this.userno = no;
        }

        public String getAppuserno() {
            return appuserno;
        }

        public void setAppuserno(String no) {
            this.appuserno = no;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nn) {
            this.nickname = nn;
        }

        public String getUserimg() {
            return userimg;
        }

        public void setUserimg(String img) {
            this.userimg = img;
        }

        public String getWins() {
            return wins;
        }

        public void setWins(String wins) {
            this.wins = wins;
        }

        public String getLoses() {
            return loses;
        }

        public void setLoses(String loses) {
            this.loses = loses;
        }

        public String getDraws() {
            return draws;
        }

        public void setDraws(String draws) {
            this.draws = draws;
        }

        public String getPlays() {
            return plays;
        }

        public void setPlays(String plays) {
            this.plays = plays;
        }

        public String getLevels() {
            return levels;
        }

        public void setLevels(String lev) {
            this.levels = lev;
        }

        public String getLeveltitle() {
            return leveltitle;
        }

        public void setLeveltitle(String lt) {
            this.leveltitle = lt;
        }

        public String getLevelimage() {
            return levelimage;
        }

        public void setLevelimage(String li) {
            this.levelimage = li;
        }

        /**
         * Reads and writes the points field under the Hscore name.
         */
        public String getHscore() {
            return points;
        }

        public void setHscore(String hs) {
            this.points = hs;
        }

        public String getRanking() {
            return ranking;
        }

        public void setRanking(String ranking) {
            this.ranking = ranking;
        }

        public String getTicketSendYN() {
            return ticketsendyn;
        }

        public void setTicketSendYN(String tsyn) {
            this.ticketsendyn = tsyn;
        }

        public String getRegistDate() {
            return registdate;
        }

        public void setRegistDate(String rd) {
            this.registdate = rd;
        }

        public String getCountryImg() {
            return countryimg;
        }

        public void setCountryImg(String countryimg) {
            this.countryimg = countryimg;
        }

        public void setViewType(int vType) {
            this.viewType = vType;
        }

        public boolean isHeader() {
            return viewType == VIEW_TYPES.Header;
        }

        public boolean isFooter() {
            return viewType == VIEW_TYPES.Footer;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }

    /**
     * viewType values; as compile-time constants they can be read as VIEW_TYPES.Header without an
     * outer instance. A row set to Normal, 2, gives false from both isHeader and isFooter.
     */
    public class VIEW_TYPES {
        public static final int Header = 1;
        public static final int Normal = 2;
        public static final int Footer = 3;
    }

}
