package com.priterio.mbizlib.notificationscheduler;

import android.os.Handler;

import com.priterio.mbizlib.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**************************************************************************
 * Class status        : non static
 * Detail Description  : 	This class keeps the queue of incoming notifications
 * 							and shows them one at a time as popups
 **************************************************************************/

public class NotificationHandler {

    //STATUS CONTROL FOR notificationThreadUpdateLooping
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_ERROR = 3;


    //HANDLER CONTROL UI MESSAGE
    public static final int SHOW_POPUP_NOTIFICATION = 1;


    //TYPE FRIEND
    public static final String TYPE_CHALLENGE_FRIEND = "challengefriend";
    public static final String TYPE_FRIEND_CANCEL = "friendcancel";


    /**************************************************************************
     * Accept types of incoming notification
     **************************************************************************/
    public static final String TYPE_REQUEST_FRIEND = "requestfriend";
    public static final String TYPE_ACCEPT_FRIEND = "acceptfriend";
    public static final String TYPE_ACCEPT_CHALLENGE = "acceptchallenged";
    public static final String TYPE_REQUEST_CHALLENGE = "requestchallenged";
    public static final String TYPE_DELETE_FRIEND = "deletefriend";
    public static final String TYPE_EVENT = "event";
    public static final String TYPE_NOTICE = "notice";
    public static final String TYPE_LOGOUT = "logout";
    public static final String TYPE_RECOMMEND = "recommendchallenge";
    /**************************************************************************
     * End
     **************************************************************************/

    /**************************************************************************
     * RANKING
     **************************************************************************/
    public static final String TYPE_GAME_RANKING = "ranking";
    //GIFT HEART
    public static final String TYPE_GIFT = "gift";
    //CHALLENGE RESULT
    public static final String TYPE_CHALLENGE_RESULT = "challengeresult";


    public static final String TYPE_HEART = "heart";
    public static final String TYPE_MISSION = "mission";
    //ADVERT
    public static final String TYPE_ADVERT = "extraads";
    //GROUP
    public static final String TYPE_GROUP = "group";
    public static final String TYPE_REQEUST_CHALLENGE = "challengerequest";

    /**
     * All three equal TYPE_FRIEND_CANCEL's value, so a string comparison cannot tell these types
     * apart.
     */
    public static final String TYPE_MISSION_HELLOPOINT = "friendcancel";
    public static final String TYPE_REWARD_ADS_HELLOPOINT = "friendcancel";
    public static final String TYPE_IN_APP_PURCHASE_HELLOPOINT = "friendcancel";
    /**************************************************************************
     * Class variable
     **************************************************************************/
    private static NotificationHandler instance = new NotificationHandler();
    public static Thread threadUpdateLooping = null;
    public static Handler handlerUIController;

    /**
     * Higher levels sort earlier in the queue; LEVEL_LOGOUT (3) outranks LEVEL_MAX (2).
     */
    public static final int LEVEL_LOGOUT = 3;
    public static final int LEVEL_MAX = 2;
    public static final int LEVEL_NORMAL = 1;
    public static final int LEVEL_MIN = 0;


    private static boolean initialized = false;

    /**
     * The item last handed to a display thread. remove() deletes exactly this item.
     */
    public static NotificationData activeNotification;
    public ArrayList<NotificationData> queue;


    /**
     * Initial data for NotificationHandler
     */
    {
        // The instance initializer runs for every instance, so queue is never null after
        // construction.
        queue = new ArrayList<NotificationData>();
    }


    public void push(NotificationData runnable) {
        // Duplicates are judged by noticeno alone. A second item with the same noticeno is dropped
        // whatever its type or level.
        if (!isDuplicate(runnable)) {
            //FOR SORT
            queue.add(runnable);
            if (queue != null && !queue.isEmpty()) {
                // Collections.sort is stable, so items of equal level keep their arrival order,
                // with the highest level first. A RUNNING head keeps its place at the front.
                int start = queue.get(0).getStatus() == NotificationHandler.STATUS_RUNNING ? 1 : 0;
                Collections.sort(queue.subList(start, queue.size()), new CustomComparator());
            }
        }
    }

    boolean isDuplicate(NotificationData input) {
        for (NotificationData o : queue) {
            if (o.getNoticeno().equals(input.getNoticeno()))
                return true;
        }
        return false;
    }

    public void remove() {
        if (queue != null && !queue.isEmpty()) {
            // NotificationData does not override equals, so only this same object is removed. A
            // null or already removed item leaves the queue unchanged.
            queue.remove(activeNotification);
        }
    }

    /**
     * @return This method return the NotificationHandler instance
     */
    public static NotificationHandler getInstance() {
        // initialize() only sets the flag; the instance itself is created once when the class
        // loads.
        if (!initialized || instance == null)
            initialize();
        return instance;
    }

    /**
     * This method is the initialize method
     */
    public static void initialize() {
        if (!initialized) {
            // Locks on the singleton; the second check stops a concurrent caller from repeating
            // the work.
            synchronized (instance) {
                if (!initialized) {
                    initialized = true;
                }
            }
        }
    }

    /**************************************************************************
     * Class finalized
     **************************************************************************/
    /**
     * This method is the finalize method
     */
    public static void finalized() {
        // Only clears the flag; the queue and its items are kept.
        initialized = false;
    }


    /**************************************************************************
     * Class functionality
     **************************************************************************/
    public void scheduleWorking() {
        //CHECK WITH APP STATUS
        // block showing popups when the app is not in a state to show them
        if (AppManager.isAvailableShowPopup()) {
            synchronized (queue) {
                //CHECK IS EMPTY?
                if (queue.isEmpty())
                    return;

                // Just one item for scheduler checking
                // Just one popup in at the time
                if (queue.size() > 0) {
                    // Only the head is ever started, and only while WAITING. Once it is RUNNING,
                    // later calls do nothing until it is removed, so at most one popup runs at a
                    // time.
                    if (queue.get(0).getStatus() == NotificationHandler.STATUS_WAITING) {
                        // Returning here leaves the head WAITING, so a later call retries it once
                        // a handler is set.
                        if (handlerUIController == null) {
                            LogUtil.w("Notification UIHandler is not connected.");
                            return;
                        }
                        // SET FOR CANCEL OPERATION (IF NEED)
                        activeNotification = queue.get(0);
                        activeNotification.setStatus(NotificationHandler.STATUS_RUNNING);

                        Runnable tasktoExecute = activeNotification;
                        // Runs NotificationData.run() on a new thread; that only posts a message
                        // to handlerUIController.
                        Thread t1 = new Thread(tasktoExecute);
                        t1.start();
                    }
                }
            }
        }
    }

    public class CustomComparator implements Comparator<NotificationData> {
        @Override
        public int compare(NotificationData o1, NotificationData o2) {
            // Sorts by level, highest first: the result is positive when o2 has the higher level.
            // Levels 0..3 keep the subtraction from overflowing.
            return o2.getLevel() - o1.getLevel();
        }
    }

}
