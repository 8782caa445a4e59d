package com.priterio.mbizlib.notificationscheduler;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.priterio.hmg.HmgTestRunner;
import net.priterio.hmg.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-app notification scheduler, used as a caller would: it queues NotificationData, connects a UI
 * handler that shows each popup and, when the user closes one, removes it and asks for the next. Nothing in the
 * app feeds it.
 */
@RunWith(HmgTestRunner.class)
@Config(application = Application.class) // the library alone, without the app's start-up
public class NotificationSchedulerTest {

    private final List<String> shown = new ArrayList<String>();

    /** The caller's popup: it shows what the scheduler hands it, by type and noticeno. */
    private final Handler popup = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NotificationHandler.SHOW_POPUP_NOTIFICATION) {
                NotificationData data = (NotificationData) msg.obj;
                shown.add(data.getType() + " " + data.getNoticeno());
            }
        }
    };

    @Before
    public void appInForeground() {
        NotificationHandler.getInstance().queue.clear();
        NotificationHandler.handlerUIController = null;
        AppManager.setStatus(AppManager.Status.RESUMED);
        AppManager.setAvailableShowPopup(true);
    }

    /** The user closes the popup on screen; the caller asks for the next. */
    private void close() {
        NotificationHandler.getInstance().remove();
        NotificationHandler.getInstance().scheduleWorking();
    }

    @Test
    public void queuedNotificationsShowOneAtATimeHighestLevelFirstAndOncePerNoticeno() throws Exception {
        NotificationHandler.handlerUIController = popup;
        new NotificationData(NotificationHandler.TYPE_REQUEST_FRIEND, "1001", "Mina", "", "Mina wants to be your friend", "7", NotificationHandler.LEVEL_NORMAL, true);
        new NotificationData(NotificationHandler.TYPE_EVENT, "", "Event", "", "A new event", "8", NotificationHandler.LEVEL_MAX, true);
        new NotificationData(NotificationHandler.TYPE_ACCEPT_FRIEND, "1002", "Jake", "", "Jake is your friend", "7", NotificationHandler.LEVEL_MAX, true);
        new NotificationData(NotificationHandler.TYPE_NOTICE, "", "Notice", "", "A new notice", "9", NotificationHandler.LEVEL_MIN, true);

        NotificationHandler.getInstance().scheduleWorking();
        Ui.waitFor(() -> shown.size() == 1);
        // While one is on screen, asking again shows nothing more.
        NotificationHandler.getInstance().scheduleWorking();
        Ui.settle();
        assertEquals("[event 8]", shown.toString());

        close();
        Ui.waitFor(() -> shown.size() == 2);
        close();
        Ui.waitFor(() -> shown.size() == 3);
        close();
        Ui.settle();
        assertEquals("[event 8, requestfriend 7, notice 9]", shown.toString());
    }

    @Test
    public void aHigherLevelNotificationArrivingWhileOneIsShownComesNext() throws Exception {
        NotificationHandler.handlerUIController = popup;
        new NotificationData(NotificationHandler.TYPE_REQUEST_FRIEND, "1001", "Mina", "", "Mina wants to be your friend", "7", NotificationHandler.LEVEL_NORMAL, true);
        NotificationHandler.getInstance().scheduleWorking();
        Ui.waitFor(() -> shown.size() == 1);

        // An event arrives while the friend request is on screen: it waits for that popup to close.
        new NotificationData(NotificationHandler.TYPE_EVENT, "", "Event", "", "A new event", "8", NotificationHandler.LEVEL_MAX, true);
        NotificationHandler.getInstance().scheduleWorking();
        Ui.settle();
        assertEquals("[requestfriend 7]", shown.toString());

        close();
        Ui.waitFor(() -> shown.size() == 2);
        assertEquals("[requestfriend 7, event 8]", shown.toString());
    }

    @Test
    public void nothingShowsUntilTheAppAllowsPopupsAndAHandlerIsConnected() throws Exception {
        new NotificationData(NotificationHandler.TYPE_LOGOUT, "1001", "", "", "Signed out", "5", NotificationHandler.LEVEL_LOGOUT, true);

        // No UI handler yet: the notification waits at the head of the queue.
        NotificationHandler.getInstance().scheduleWorking();
        NotificationHandler.handlerUIController = popup;
        // A popup (a notice dialog) is on screen, then the app goes to the background.
        AppManager.setAvailableShowPopup(false);
        NotificationHandler.getInstance().scheduleWorking();
        AppManager.setAvailableShowPopup(true);
        AppManager.setStatus(AppManager.Status.PAUSED);
        NotificationHandler.getInstance().scheduleWorking();
        Ui.settle();
        assertEquals("[]", shown.toString());

        AppManager.setStatus(AppManager.Status.RESUMED);
        NotificationHandler.getInstance().scheduleWorking();
        Ui.waitFor(() -> shown.size() == 1);
        assertEquals("[logout 5]", shown.toString());
    }
}
