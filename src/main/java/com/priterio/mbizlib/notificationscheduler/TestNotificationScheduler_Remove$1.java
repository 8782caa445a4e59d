package com.priterio.mbizlib.notificationscheduler;

final class TestNotificationScheduler_Remove$1 implements Runnable {
    TestNotificationScheduler_Remove$1() {}
    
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
}
