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
        // Clearing the flag ends the loop in TestNotificationScheduler_Remove$1 after its current
        // sleep.
        initialized = false;
    }
}
