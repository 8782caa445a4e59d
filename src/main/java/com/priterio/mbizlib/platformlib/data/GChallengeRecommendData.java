/*
 * Holds one process-wide object describing recommended challenge opponents, plus group and paging
 * fields, all stored as strings. Callers reach it through getInstance, refill the opponent list
 * with addChallengeUserInfo, and read it back with getChallengeUserInfos. Each refill replaces the
 * list contents and then notifies the single registered DataChangedListener. That listener is held
 * statically, so it is shared by the one instance. The nested ChallengeUserInfo is a plain holder
 * for one opponent's fields.
 */
package com.priterio.mbizlib.platformlib.data;

import com.priterio.mbizlib.platformlib.DataChangedListener;

import java.util.ArrayList;

public class GChallengeRecommendData {
    /**
     * Created lazily on the first getInstance call, and kept from then on.
     */
    private static GChallengeRecommendData instance = null;
    /**
     * Only one listener is held at a time.
     */
    private static DataChangedListener dataChangedListener = null;
    /**
     * The list object is created once and never reassigned. addChallengeUserInfo refills it in
     * place, so a reference obtained earlier from getChallengeUserInfos sees later refills.
     */
    private ArrayList<ChallengeUserInfo> ChallengeUserInfos = new ArrayList<ChallengeUserInfo> ();
    /**
     * These string fields start as empty strings rather than null, unlike the ChallengeUserInfo
     * fields, which start null.
     */
    private String canbeplay = "";
    private String grouptitle = "";
    private String membercount = "";
    private String hasnext = "";
    private String page = "";

    /**
     * Replaces any earlier listener, so only the most recently set one receives onDataChanged.
     */
    public void setListener(DataChangedListener dataListener){
        dataChangedListener = dataListener;
    }
    /**
     * Clears the listener under the class lock. addChallengeUserInfo copies the field into a local
     * before using it.
     */
    public void removeListener(){
        synchronized(GChallengeRecommendData.class) {
            dataChangedListener = null;
        }
    }

    public void setCanBePlay(String canveplay){
        this.canbeplay = canveplay;
    }
    public String getCanBePlay(){
        return this.canbeplay;
    }

    public void setGroupTitle(String grouptitle){
        this.grouptitle = grouptitle;
    }
    public String getGroupTitle(){
        return this.grouptitle;
    }

    public void setMemberCount(String membercount){
        this.membercount = membercount;
    }
    public String getMemberCount(){
        return this.membercount;
    }

    public void setHasNext(String hasnext){
        this.hasnext = hasnext;
    }
    public String getHasNext(){
        return this.hasnext;
    }

    public void setPage(String page){
        this.page = page;
    }

    public String getPage(){
        return this.page;
    }

    /**
     * The first call creates the instance through getNewInstance, and every later call returns
     * that same object.
     */
    public static GChallengeRecommendData getInstance() {
        return instance!=null?instance:getNewInstance();
    }

    private static GChallengeRecommendData getNewInstance() {
        instance = new GChallengeRecommendData();
        return instance;
    }

    /**
     * Returns the live list itself, not a copy, so callers see and share the contents that
     * addChallengeUserInfo later replaces.
     */
    public ArrayList<ChallengeUserInfo> getChallengeUserInfos(){
		synchronized(ChallengeUserInfos) {
            return ChallengeUserInfos;
        }
    }

    /**
     * Replaces rather than appends. For example, a list holding 3 entries that is passed 2 new
     * ones ends with exactly those 2. A null argument makes ArrayList.addAll throw a
     * NullPointerException after clear has already run, leaving the list empty and sending no
     * notification.
     */
    public void addChallengeUserInfo(ArrayList<ChallengeUserInfo> lbInfos){
        synchronized( ChallengeUserInfos ) {
            ChallengeUserInfos.clear();
            ChallengeUserInfos.addAll(lbInfos);
         }
        // The listener is read once into a local, so a removeListener call between the null check
        // and the call cannot produce a null dereference. Notification runs outside the list lock.
        DataChangedListener listener = dataChangedListener;
        if( listener!=null )
            listener.onDataChanged();
    }

    /**
     * Every field is a String, including counts, scores and ranking, and each stays null until its
     * setter is called. No parsing or validation is done here.
     */
    public static class ChallengeUserInfo {
        private String oppoappuserno = null;
        private String nickname = null;
        private String campaigntitle = null;
        private String userimg = null;

        private String wincount = null;
        private String drawcount = null;
        private String losecount = null;
        private String winhscore = null;
        private String topscore = null;
        private String ranking = null;
        private String levelname = null;
        private String levelimg = null;
        private String ticketsendyn = null;
        private String countryimg = null;
        private String isfriend = null;

        public void setOppoAppUserNo(String oppoappuserno) {
            this.oppoappuserno = oppoappuserno;
        }
        public String getOppoAppUserNo() {
            return oppoappuserno;
        }

        public void setCampaignTitle(String campaigntitle) {
            this.campaigntitle = campaigntitle;
        }
        public String getCampaignTitle(){
            return campaigntitle;
        }

        public void setNickName(String nickname) {
            this.nickname = nickname;
        }
        public String getNickName() {
            return nickname;
        }

        public void setUserImg( String userimg ) {
            this.userimg = userimg;
        }

        public String getUserImg() {
            return userimg;
        }

        public void setWinCount( String cnt ) {
            this.wincount = cnt;
        }

        public String getWinCount() {
            return this.wincount;
        }

        public void setDrawCount( String cnt ) {
            this.drawcount = cnt;
        }

        public String getDrawCount() {
            return this.drawcount;
        }

        public void setLoseCount(String cnt) {
            this.losecount = cnt;
        }

        public String getLoseCount() {
            return this.losecount;
        }

        public void setWinHScore(String winhscore) {
            this.winhscore = winhscore;
        }
        public String getWinHScore(){
            return this.winhscore;
        }

        public void setTopScore(String topsore) {
            this.topscore = topsore;
        }
        public String getTopScore(){
            return this.topscore;
        }

        public void setRanking( String ranking ) {
            this.ranking = ranking;
        }

        public String getRanking() {
            return this.ranking;
        }
        public String getLevelName(){
            return this.levelname;
        }
        public void setLevelName(String levelname){
            this.levelname = levelname;
        }

        public void setLevelImg( String level ) {
            this.levelimg = level;
        }

        public String getLevelImg() {
            return this.levelimg;
        }

        public void setTicketSendYN(String _ticketsendyn){
            this.ticketsendyn = _ticketsendyn;
        }
        public String getTicketSendYN(){
            return  this.ticketsendyn;
        }

        public void setCountryImg(String _countryimg){
            this.countryimg = _countryimg;
        }

        public String getCountryImg(){
            return this.countryimg;
        }

        public void setIsFriend(String _isfriend){
            isfriend = _isfriend;
        }

        public String getIsFriend(){
            return isfriend;
        }

    }
}
