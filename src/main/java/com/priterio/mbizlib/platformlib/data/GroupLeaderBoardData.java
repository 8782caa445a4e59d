/*
 * Holds one shared group leaderboard: the group's descriptive fields as strings, plus a list of
 * per-player GLeaderBoardItem rows. Callers get it through getInstance, which creates it on first
 * use, so every caller shares the same fields, list and single listener. setItems replaces the
 * list contents and then notifies the registered DataChangedListener, while addItem appends
 * without notifying. getUserItem looks up a player's row by opponent user number in that same
 * list.
 */
package com.priterio.mbizlib.platformlib.data;

import com.priterio.mbizlib.platformlib.DataChangedListener;

import java.util.ArrayList;

public class GroupLeaderBoardData {

    /**
     * Set on the first getInstance call and returned by every later call.
     */
    private static GroupLeaderBoardData instance = null;

    /**
     * The same list object lives as long as the instance; setItems refills it in place, so a
     * reference taken from getItems sees later replacements.
     */
    ArrayList<GLeaderBoardItem> group_leaderboard_items = new ArrayList<GLeaderBoardItem>();

    /**
     * Holds at most one listener; a later setListener replaces the earlier one, and null turns
     * notification off.
     */
    DataChangedListener dataChangedListener = null;

    private String gcampaignno = "";
    private String gametitle = "";
    /**
     * These fields have no initializer, but the constructor sets each to "", so every getter
     * returns "" rather than null until a setter runs.
     */
    private String groupno;
    private String grouptitle;
    private String groupcomment;
    private String mainimg;
    private String inviteyn;
    private String canbeplay;
    private String isowner;
    private String isended;
    private String startdate;
    private String enddate;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private GroupLeaderBoardData(){
        gcampaignno = "";
        gametitle = "";
        groupno = "";
        grouptitle = "";
        groupcomment = "";
        mainimg = "";
        inviteyn = "";
        canbeplay = "";
        isowner = "";
        isended = "";
        startdate = "";
        enddate = "";

    }

    public void setListener(DataChangedListener listener){
        dataChangedListener = listener;
    }

    public String getGCampaignno() {
        return gcampaignno;
    }

    public void setGCampaignno(String gcampaignno) {
        this.gcampaignno = gcampaignno;
    }

    public String getGameTitle() {
        return gametitle;
    }

    public void setGameTitle(String gametitle) {
        this.gametitle = gametitle;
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

    public void setGroupTitle(String grouptitle) {
        this.grouptitle = grouptitle;
    }

    public String getGroupComment() {
        return groupcomment;
    }

    public void setGroupComment(String groupcomment) {
        this.groupcomment = groupcomment;
    }

    public String getMainImg() {
        return mainimg;
    }

    public void setMainImg(String mainimg) {
        this.mainimg = mainimg;
    }

    public String getInviteYN() {
        return inviteyn;
    }

    public void setInviteYN(String inviteyn) {
        this.inviteyn = inviteyn;
    }

    public String getCanBePlay() {
        return canbeplay;
    }

    public void setCanBePlay(String canbeplay) {
        this.canbeplay = canbeplay;
    }

    public String getIsOwner() {
        return isowner;
    }

    public void setIsOwner(String isowner) {
        this.isowner = isowner;
    }

    public String getIsEnded() {
        return isended;
    }

    public void setIsEnded(String isended) {
        this.isended = isended;
    }

    public String getStartDate() {
        return startdate;
    }

    public void setStartDate(String startdate) {
        this.startdate = startdate;
    }

    public String getEndate() {
        return enddate;
    }

    public void setEndDate(String enddate) {
        this.enddate = enddate;
    }

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static GroupLeaderBoardData getInstance() {
        if (instance == null)
            instance = new GroupLeaderBoardData();
        return instance;
    }

    /**
     * Returns the live list, not a copy; edits made through it are seen by every user of the
     * singleton and do not notify the listener.
     */
    public ArrayList<GLeaderBoardItem> getItems() {
        return group_leaderboard_items;
    }

    /**
     * Clears the list and copies in all of items while holding the list's lock, then calls the
     * listener after the lock is released. A null items makes addAll throw after clear has already
     * emptied the list.
     */
    public void setItems(ArrayList<GLeaderBoardItem> items) {
        synchronized (group_leaderboard_items) {
            group_leaderboard_items.clear();
            group_leaderboard_items.addAll(items);
        }
        if (dataChangedListener != null)
            dataChangedListener.onDataChanged();
    }

    // Falls back to the first item when no entry matches the given user
    public GLeaderBoardItem getUserItem(String appuserno)
    {
        // Matches with equals on each item's opponent user number, so every item needs a non-null
        // one (its default is ""); a null appuserno matches nothing. Example: items A(10) and
        // B(20) with appuserno "30" returns A, and with an empty list returns null.
        synchronized (group_leaderboard_items)
        {
            for(GLeaderBoardItem item :group_leaderboard_items)
            {
                if( item.getOppoAppUserno().equals(appuserno))
                    return item;
            }
        }
        // Reached only when nothing matched; the size check keeps get(0) from throwing on an empty
        // list.
        if( group_leaderboard_items.size() == 0 )
            return null;
        return group_leaderboard_items.get(0);
    }

    /**
     * Unlike setItems, this appends at the end without the list lock and without calling the
     * listener, so a redraw must be triggered separately.
     */
    public void addItem(GLeaderBoardItem item)
    {
        group_leaderboard_items.add(item);
    }

    /**
     * One player's row; every field is a string that defaults to "", including the win, loss and
     * draw counts, the scores and the ranking.
     */
    public static class GLeaderBoardItem{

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
        private String countryimg = "";


        public String getOppoAppUserno() {
            return oppoappuserno;
        }

        public void setOppoAppUserno(String oppoappuserno) {
            this.oppoappuserno = oppoappuserno;
        }

        public String getNickName() {
            return nickname;
        }

        public void setNickName(String nickname) {
            this.nickname = nickname;
        }

        public String getUserImg() {
            return userimg;
        }

        public void setUserImg(String userimg) {
            this.userimg = userimg;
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

        /**
         * This accessor pair reads and writes the winpoint field.
         */
        public String getWinHscore() {
            return winpoint;
        }

        public void setWinHscore(String winpoint) {
            this.winpoint = winpoint;
        }

        public String getTopScore() {
            return topscore;
        }

        public void setTopScore(String topscore) {
            this.topscore = topscore;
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

        public void setTicketSendYN(String ticketsendyn) {
            this.ticketsendyn = ticketsendyn;
        }

        public String getIsFriend() {
            return isfriend;
        }

        public void setIsFriend(String isfriend) {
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
