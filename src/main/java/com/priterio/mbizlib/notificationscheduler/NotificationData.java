/*
 * Holds one incoming notification and also serves as the popup task the scheduler runs. The
 * constructor can enqueue the object in the NotificationHandler singleton. Its push drops any
 * entry whose noticeno is already queued and keeps the rest sorted by level, highest first.
 * NotificationHandler.scheduleWorking marks the WAITING head RUNNING and runs it on a new thread,
 * and run then hands the object to the UI handler as a SHOW_POPUP_NOTIFICATION message. The status
 * and error counter are changed by the scheduler and the UI side across threads.
 */
package com.priterio.mbizlib.notificationscheduler;

import android.os.Message;

import com.priterio.mbizlib.LogUtil;

/**************************************************************************
 * Class status        : non static
 * Detail Description  : 	This class is data class for Notification data
 * 							for use
 **************************************************************************/

public class NotificationData implements Runnable {

    /**************************************************************************
     * Class Variable
     **************************************************************************/
    private String type = "";
    private String oppoappuserno = "";
    private String n = "";
    private String challengeid="";
    private String t = "";
    /**
     * This is the duplicate key: NotificationHandler.isDuplicate compares it with equals, so a
     * second object with the same noticeno is never queued.
     */
    private String noticeno = "";

    /**
     * Counts failed attempts; addErrorCounter sets the limit.
     */
    private int errorCounter = 0;
    /**
     * Sort key for the queue; larger values go nearer the front, so LEVEL_MAX (2) is placed ahead
     * of LEVEL_MIN (0).
     */
    private int level = 0;
    /**
     * scheduleWorking only starts a head that is WAITING, so a new object begins in this state.
     */
    private int status = NotificationHandler.STATUS_WAITING;


    /**************************************************************************
     * Class Constructor
     **************************************************************************/
    public NotificationData(String _type, String _oppoappuserno, String _n, String _challengeid, String _t, String _noticeno, int _level, boolean isPushInQueue) {
        this.type = _type;
        this.oppoappuserno = _oppoappuserno;
        this.n = _n;
        this.challengeid = _challengeid;
        this.t = _t;
        this.noticeno = _noticeno;
        this.level = _level;
        this.status =  NotificationHandler.STATUS_WAITING;
        this.errorCounter = 0;
        // Pushing last means the queued object already has every field set; a rejected duplicate
        // is still created but is not in the queue.
        if(isPushInQueue){
            NotificationHandler.getInstance().push(this);
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTypeCode(){
        // Matching ignores case and an unknown string gives 0. For example, "Notice" gives 7,
        // while TYPE_REQEUST_CHALLENGE ("challengerequest") is not in the chain and gives 0. A
        // null type throws NullPointerException.
        return type.equalsIgnoreCase(NotificationHandler.TYPE_REQUEST_CHALLENGE)
                ? 1 : type.equalsIgnoreCase(NotificationHandler.TYPE_ACCEPT_CHALLENGE)
                ? 2 : type.equalsIgnoreCase(NotificationHandler.TYPE_REQUEST_FRIEND)
                ? 3 : type.equalsIgnoreCase(NotificationHandler.TYPE_ACCEPT_FRIEND)
                ? 4 : type.equalsIgnoreCase(NotificationHandler.TYPE_DELETE_FRIEND)
                ? 5 : type.equalsIgnoreCase(NotificationHandler.TYPE_EVENT)
                ? 6 : type.equalsIgnoreCase(NotificationHandler.TYPE_NOTICE)
                ? 7 : type.equalsIgnoreCase(NotificationHandler.TYPE_LOGOUT)
                ? 8 : type.equalsIgnoreCase(NotificationHandler.TYPE_RECOMMEND)
                ?9 : 0;
    }

    /**
     * Same mapping as the instance method, so TYPE_RECOMMEND yields 9 here too.
     */
    public static int getTypeCode(String nType){
        // Lets a caller code a raw type string without building an object; a null argument throws
        // NullPointerException.
        return nType.equalsIgnoreCase(NotificationHandler.TYPE_REQUEST_CHALLENGE)
                ? 1 : nType.equalsIgnoreCase(NotificationHandler.TYPE_ACCEPT_CHALLENGE)
                ? 2 : nType.equalsIgnoreCase(NotificationHandler.TYPE_REQUEST_FRIEND)
                ? 3 : nType.equalsIgnoreCase(NotificationHandler.TYPE_ACCEPT_FRIEND)
                ? 4 : nType.equalsIgnoreCase(NotificationHandler.TYPE_DELETE_FRIEND)
                ? 5 : nType.equalsIgnoreCase(NotificationHandler.TYPE_EVENT)
                ? 6 : nType.equalsIgnoreCase(NotificationHandler.TYPE_NOTICE)
                ? 7 : nType.equalsIgnoreCase(NotificationHandler.TYPE_LOGOUT)
                ? 8 : nType.equalsIgnoreCase(NotificationHandler.TYPE_RECOMMEND)
                ? 9 : 0;
    }

    public String getOppoappuserno() {
        return oppoappuserno;
    }

    public void setOppoappuserno(String oppoappuserno) {
        this.oppoappuserno = oppoappuserno;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getChallengeid() {
        return challengeid;
    }

    public void setChallengeid(String challengeid) {
        this.challengeid = challengeid;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getNoticeno() {
        return noticeno;
    }

    public void setNoticeno(String noticeno) {
        this.noticeno = noticeno;
    }

    @Override
    public void run() {
        // Runs on the thread started by scheduleWorking, not the UI thread, so the popup is shown
        // through the handler rather than directly.
        showPopup();
    }

    private void showPopup() {
        if (NotificationHandler.handlerUIController != null) {
            LogUtil.i("Show popup message is sent");
            // The message carries this object as obj, so the UI side receives the whole
            // notification.
            Message message = Message.obtain(NotificationHandler.handlerUIController, NotificationHandler.SHOW_POPUP_NOTIFICATION, this);
            NotificationHandler.handlerUIController.sendMessage(message);
        } else {
            try {
                // With no UI handler the popup cannot be shown, so the active notification is
                // dropped from the queue instead of staying RUNNING at the head, where
                // scheduleWorking would never start the next one.
                NotificationHandler.getInstance().remove();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getLevel() {
        return level;
    }

    /**
     * The queue is sorted only in push, so changing the level of a queued item does not move it.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Calls one to three return true; the fourth call sets STATUS_ERROR and returns false, as does
     * every later call.
     */
    public boolean addErrorCounter() {
        errorCounter++;
        if (errorCounter > 3) {
            this.setStatus(NotificationHandler.STATUS_ERROR);
            return false;
        }
        return true;
    }

    public int getErrorCounter() {
        return errorCounter;
    }
}
