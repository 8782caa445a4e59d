/*
 * Keeps one shared pair of lists, game entries as HmgData and friend rows as FriendData, behind a
 * lazily created singleton with a private constructor. Set methods clear the existing list and
 * copy the argument in, so references taken earlier from the getters keep seeing current contents.
 * addItem appends, with the overload picked by the argument's static type. Nothing here takes a
 * lock, and there is no listener, so changes send no notification.
 */
package com.priterio.mbizlib.platformlib.data;

import java.util.ArrayList;

public class GroupGameData {

    /**
     * Created on the first getInstance call and returned unchanged on every call after that.
     */
    private static GroupGameData instance = null;

    private GroupGameData(){

    }

    ArrayList<HmgData> hmg_items = new ArrayList<>();
    ArrayList<FriendData> friend_items = new ArrayList<>();

    public static GroupGameData getInstance(){
        if (instance == null) {
            instance = new GroupGameData();
        }
        return instance;
    }

    public ArrayList<HmgData> get_hmg_Items() {
        return hmg_items;
    }

    /**
     * Clear then addAll: passing the list obtained from get_hmg_Items leaves it empty, and a null
     * argument throws after the list has already been cleared.
     */
    public void set_hmg_Items(ArrayList<HmgData> hmg_items) {
        this.hmg_items.clear();
        this.hmg_items.addAll(hmg_items);
    }

    public void addItem(HmgData mItem){
        hmg_items.add(mItem);
    }

    public ArrayList<FriendData> get_friend_Items() {
        return friend_items;
    }

    /**
     * Same in-place replacement rule as set_hmg_Items, applied to the friend rows.
     */
    public void set_friend_Items(ArrayList<FriendData> friend_items) {
        this.friend_items.clear();
        this.friend_items.addAll(friend_items);
    }

    /**
     * Overload of addItem(HmgData); the compile-time type of the argument decides which list
     * grows.
     */
    public void addItem(FriendData mItem){
        friend_items.add(mItem);
    }

    /*
      * SubClass
      */

    public static class FriendData {

        /**
         * Friend row keeping every value, counts and scores included, as a string that starts
         * empty; no field is parsed or checked.
         */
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
        private String hscore = "";
        private String registdate = "";
        private String countryimg = "";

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

        public String getHscore() {
            return hscore;
        }

        public void setHscore(String hs) {
            this.hscore = hs;
        }

        public String getRegistDate() {
            return registdate;
        }

        public void setRegistDate(String rd) {
            this.registdate = rd;
        }

        public String getCountryimg() {
            return countryimg;
        }

        public void setCountryimg(String countryimg) {
            this.countryimg = countryimg;
        }

    }

    /**
     * Same fields as GroupEditData.HmgData but a distinct type, so an entry cannot move between
     * the two singletons' lists without copying field by field.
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

}
