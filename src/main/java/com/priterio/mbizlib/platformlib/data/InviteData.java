/*
 * Caches the list of received invites in a shared object created on first use. addInviteInfos
 * replaces the whole list under its lock, and getInviteInfos hands out that same list object. No
 * listener is involved, so callers must read the list again after a refresh.
 */
package com.priterio.mbizlib.platformlib.data;

import java.util.ArrayList;

public class InviteData {
    private static InviteData instance = null;

    /**
     * The same list object lives as long as the instance and is refilled in place.
     */
    private ArrayList<InviteInfo> InviteInfos = new ArrayList<InviteInfo>();

    /**
     * Returns the existing object, or creates one through getNewInstance on the first call.
     */
    public static InviteData getInstance() {
        if (instance != null) {
            return instance;
        }
        return getNewInstance();
    }

    /**
     * Overwrites the static field unconditionally; getInstance calls it only while the field is
     * still null.
     */
    private static InviteData getNewInstance() {
        instance = new InviteData();
        return instance;
    }

    public ArrayList<InviteInfo> getInviteInfos() {
        return InviteInfos;
    }

    /**
     * Replaces rather than appends: the list is cleared before lbInfos is copied in, so an empty
     * lbInfos empties the cache.
     */
    public void addInviteInfos(ArrayList<InviteInfo> lbInfos) {
        synchronized (InviteInfos) {
            InviteInfos.clear();
            InviteInfos.addAll(lbInfos);
        }
    }

    /**
     * Every field starts as null, so each getter returns null until its setter has run.
     */
    public static class InviteInfo {

        private String inviteno = null;
        private String oppolevel = null;
        private String oppoleveltitle = null;
        private String oppolevelimage = null;
        private String opponickname = null;
        private String oppoimg = null;
        private String registdate = null;

        public InviteInfo(){
        }

        public String getInviteno() {
            return inviteno;
        }

        public void setInviteno(String inviteno) {
            this.inviteno = inviteno;
        }

        public String getOppolevel() {
            return oppolevel;
        }

        public void setOppolevel(String oppolevel) {
            this.oppolevel = oppolevel;
        }

        public String getOppoleveltitle() {
            return oppoleveltitle;
        }

        public void setOppoleveltitle(String oppoleveltitle) {
            this.oppoleveltitle = oppoleveltitle;
        }

        public String getOppolevelimage() {
            return oppolevelimage;
        }

        public void setOppolevelimage(String oppolevelimage) {
            this.oppolevelimage = oppolevelimage;
        }

        public String getOpponickname() {
            return opponickname;
        }

        public void setOpponickname(String opponickname) {
            this.opponickname = opponickname;
        }

        public String getOppoimg() {
            return oppoimg;
        }

        public void setOppoimg(String oppoimg) {
            this.oppoimg = oppoimg;
        }

        public String getRegistdate() {
            return registdate;
        }

        public void setRegistdate(String registdate) {
            this.registdate = registdate;
        }
    }

}
