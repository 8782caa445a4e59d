package com.priterio.mbizlib.notificationscheduler;

import android.os.Handler;

/**************************************************************************
 * Class status        : final
 * Detail Description  : 	Test helper for the notification scheduler
 **************************************************************************/
public class TestNotificationScheduler_Remove {
    /**
     * Compile-time constant, fixed at false.
     */
    public static final boolean TEST_MODE = false;

    static boolean initialized = false;
    /**
     * A Handler built with no Looper argument uses the looper of the thread that loads this class,
     * so that thread must have one.
     */
    static Handler handler = new Handler();
    public static Thread threadUpdateLooping = null;


    /**
     * Test method
     */
    public static void test() {
    }

    static Runnable updateLooping = new Runnable() {
        public void run() {
            // Checks TestNotificationScheduler_Remove.initialized once per 10-second cycle.
            while(TestNotificationScheduler_Remove.initialized) {


                // Both items share noticeno "_noticeno", so the second is dropped as a duplicate. Only
                // this LEVEL_MAX event is queued while an item with that noticeno remains.
                new NotificationData(NotificationHandler.TYPE_EVENT,"appuserno","_n","_challengeid","_t","_noticeno",NotificationHandler.LEVEL_MAX,true);
                new NotificationData(NotificationHandler.TYPE_ACCEPT_CHALLENGE,"appuserno","_n","_challengeid","_t","_noticeno",NotificationHandler.LEVEL_MIN,true);


                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // Re-posts itself every 2 seconds until removed in finalized()
    private static Runnable run = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(run, 2000);
        }
    };


    /**************************************************************************
     * Class finalized
     **************************************************************************/
    /**
     * This method is the finalize method
     */
    public static void finalized() {
        // Cancels pending posts of run, which breaks the two-second cycle.
        handler.removeCallbacks(run);
        // Clearing the flag ends the loop in updateLooping after its current
        // sleep.
        initialized = false;
    }
}
