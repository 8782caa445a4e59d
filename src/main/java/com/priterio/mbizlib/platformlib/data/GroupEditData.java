/*
 * Keeps one shared set of group-edit data: the group's descriptive fields as strings plus three
 * item lists for leaderboard members, HmgData entries and LastData entries. getInstance creates
 * the single object lazily behind a private constructor, so all callers share it. Each set method
 * for a list copies the given items into the existing list instead of swapping it, so a list
 * obtained earlier from a getter stays live and shows the new contents. Only the leaderboard list
 * is guarded by synchronized blocks; the other two lists and the string fields take no lock.
 */
package com.priterio.mbizlib.platformlib.data;

import java.util.ArrayList;

public class GroupEditData {

    /**
     * Created on the first getInstance call and kept from then on; nothing here resets it.
     */
    private static GroupEditData instance = null;

    private GroupEditData() {

    }

    /**
     * Leaderboard rows; setGroupMembers and addItem(GLeaderBoardItem) lock on this list object
     * before changing it.
     */
    ArrayList<GLeaderBoardItem> group_leaderboard_items = new ArrayList<>();
    ArrayList<HmgData> hmg_items = new ArrayList<>();
    ArrayList<LastData> lastdata_items = new ArrayList<>();
    /**
     * Every scalar field starts empty, so a getter returns an empty string rather than null until
     * its setter runs.
     */
    private String groupno = "";
    private String gcampaignno = "";
    private String grouptitle = "";
    private String groupcomment = "";
    private String mainimg = "";
    /**
     * Flags are stored as plain strings exactly as given; nothing here parses or checks them.
     */
    private String inviteyn = "";
    private String isowner = "";
    private String isended = "";
    private String startdate = "";
    private String enddate = "";

    public String getGcampaignno() {
        return gcampaignno;
    }

    public void setGcampaignno(String gcampaignno) {
        this.gcampaignno = gcampaignno;
    }

    public String getGroupno() {
        return groupno;
    }

    public void setGroupno(String groupno) {
        this.groupno = groupno;
    }

    public String getGroupTitle() {
        return grouptitle;
    }

    public void setGroupTitle(String title) {
        this.grouptitle = title;
    }

    public String getGroupComment() {
        return groupcomment;
    }

    public void setGroupComment(String gcmt) {
        this.groupcomment = gcmt;
    }

    public String getMainImg() {
        return mainimg;
    }

    public void setMainImg(String img) {
        this.mainimg = img;
    }

    public String getInviteYN() {
        return inviteyn;
    }

    public void setInviteYN(String yn) {
        this.inviteyn = yn;
    }

    public String getIsOwner() {
        return isowner;
    }

    public void setIsOwner(String io) {
        this.isowner = io;
    }

    public String getIsEnded() {
        return isended;
    }

    public void setIsEnded(String ie) {
        this.isended = ie;
    }

    public String getStartDate() {
        return startdate;
    }

    public void setStartDate(String sd) {
        this.startdate = sd;
    }

    /**
     * Returns the value stored by setEndDate.
     */
    public String getEndate() {
        return enddate;
    }

    public void setEndDate(String ed) {
        this.enddate = ed;
    }

    /**
     * Creates the single instance on first use and returns that same object on every later call.
     */
    public static GroupEditData getInstance(){
        if (instance == null) {
            instance = new GroupEditData();
        }
        return instance;
    }

    public ArrayList<GLeaderBoardItem> getGroupMembers() {
        return group_leaderboard_items;
    }

    /**
     * Replaces contents by clear then addAll under the list lock. Passing the list returned by
     * getGroupMembers empties it, since clear runs first; a null argument throws from addAll after
     * the list has already been cleared.
     */
    public void setGroupMembers(ArrayList<GLeaderBoardItem> groupItems) {
        synchronized (group_leaderboard_items) {
            group_leaderboard_items.clear();
            group_leaderboard_items.addAll(groupItems);
        }
    }

    /**
     * Appends one member; the addItem overloads are chosen by the argument's static type, e.g. a
     * LastData goes to lastdata_items.
     */
    public void addItem(GLeaderBoardItem mItem){
        synchronized (group_leaderboard_items) {
            group_leaderboard_items.add(mItem);
        }
    }

    public ArrayList<HmgData> get_hmg_Items() {
        return hmg_items;
    }

    /**
     * Same clear-then-copy replacement as setGroupMembers, with the same effect when given its own
     * list, but without a lock.
     */
    public void set_hmg_Items(ArrayList<HmgData> hmg_items) {
        this.hmg_items.clear();
        this.hmg_items.addAll(hmg_items);
    }

    public void addItem(HmgData mItem){
        hmg_items.add(mItem);
    }

    public ArrayList<LastData> get_lastdata_Items() {
        return lastdata_items;
    }

    /**
     * Replaces the last-data rows in place, so references from get_lastdata_Items keep pointing at
     * the updated list.
     */
    public void set_lastdata_Items(ArrayList<LastData> lastdata_items) {
        this.lastdata_items.clear();
        this.lastdata_items.addAll(lastdata_items);
    }

    public void addItem(LastData mItem){
        lastdata_items.add(mItem);
    }

    /**
     * SubClass
     */

    public static class GLeaderBoardItem {

        /**
         * Leaderboard row whose values, counts and scores included, are all kept as strings
         * exactly as set; nothing converts them to numbers.
         */
        private String oppoappuserno = "";
        private String nickname = "";
        private String userimg = "";
        private String wins = "";
        private String loses = "";
        private String draws = "";
        private String winpoint = "";
        private String topscore = "";
        private String ranking = "";
        private String ticketsendyn = "";
        private String isfriend = "";

        public String getOppoAppUserno() {
            return oppoappuserno;
        }

        public void setOppoAppUserno(String no) {
            this.oppoappuserno = no;
        }

        public String getNickName() {
            return nickname;
        }

        public void setNickName(String nick) {
            this.nickname = nick;
        }

        public String getUserImg() {
            return userimg;
        }

        public void setUserImg(String img) {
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

        public String getWinPoint() {
            return winpoint;
        }

        /**
         * Fills the winpoint field that getWinPoint reads back.
         */
        public void setWinHscore(String wh) {
            this.winpoint = wh;
        }

        public String getTopScore() {
            return topscore;
        }

        public void setTopScore(String mts) {
            this.topscore = mts;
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

        public String getIsFriend() {
            return isfriend;
        }

        public void setIsFriend(String isfriend) {
            this.isfriend = isfriend;
        }

    }

    /**
     * A separate type from GroupGameData.HmgData despite identical fields, so only instances of
     * this nested class can go into hmg_items here.
     */
    public static class HmgData {
        private String groupcampaignno = "";
        private String title = "";
        private String description = "";
        private String thumbnail = "";
        private String registdate = "";
        private String gameurl = "";

        public String getGroupCampaignno() {
            return groupcampaignno;
        }

        public void setGroupCampaignno(String ccno) {
            this.groupcampaignno = ccno;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String desc) {
            this.description = desc;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumb) {
            this.thumbnail = thumb;
        }

        public String getRegistDate() {
            return registdate;
        }

        public void setRegistDate(String regis) {
            this.registdate = regis;
        }

        public String getGameUrl() {
            return gameurl;
        }

        public void setGameUrl(String url) {
            this.gameurl = url;
        }

    }

    /**
     * Holds the same fields as GLeaderBoardItem plus last start and end dates and a country image,
     * but is an unrelated class, so a GLeaderBoardItem cannot be added to lastdata_items.
     */
    public static class LastData {
        private String oppoappuserno = "";
        private String nickname = "";
        private String userimg = "";
        private String wins = "";
        private String loses = "";
        private String draws = "";
        private String winpoint = "";
        private String topscore = "";
        private String ranking = "";
        private String ticketsendyn = "";
        private String isfriend = "";
        private String laststartdate = "";
        private String lastenddate = "";
        private String countryimg = "";

        public String getOppoAppUserno() {
            return oppoappuserno;
        }

        public void setOppoAppUserno(String no) {
            this.oppoappuserno = no;
        }

        public String getNickName() {
            return nickname;
        }

        public void setNickName(String nick) {
            this.nickname = nick;
        }

        public String getUserImg() {
            return userimg;
        }

        public void setUserImg(String img) {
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

        public String getWinPoint() {
            return winpoint;
        }

        /**
         * As in GLeaderBoardItem, this fills winpoint, which getWinPoint reads.
         */
        public void setWinHscore(String wh) {
            this.winpoint = wh;
        }

        public String getTopScore() {
            return topscore;
        }

        public void setTopScore(String mts) {
            this.topscore = mts;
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

        public String getLastStartDate() {
            return laststartdate;
        }

        public void setLastStartDate(String lsd) {
            this.laststartdate = lsd;
        }

        public String getLastEndDate() {
            return lastenddate;
        }

        public void setLastEndDate(String led) {
            this.lastenddate = led;
        }

        public String getIsFriend(){
            return isfriend;
        }

        public void setIsFriend(String isfriend){
            this.isfriend = isfriend;
        }

        public String getCountryImg() {
            return countryimg;
        }

        public void setCountryImg(String countryimg) {
            this.countryimg = countryimg;
        }

    }

}
