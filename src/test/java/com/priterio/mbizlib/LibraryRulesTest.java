/*
 * Checks two library mechanisms without the platform server. TaskScheduler runs queued Tasks when
 * the main looper is idled and reports to each MbizResponseHandler in priority order, dropping
 * waiting duplicates. HttpRequestManager's file cache answers a fresh entry itself and refetches
 * an expired one. The cache test uses a small HttpServer that counts its hits. load() and
 * waitForCached() pump the main looper between short sleeps, because answers arrive through
 * main-thread handlers.
 */
package com.priterio.mbizlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.priterio.mbizlib.cache.FileCacheFactory;
import com.priterio.mbizlib.http.HttpConnection;
import com.priterio.mbizlib.http.HttpRequestManager;
import com.priterio.mbizlib.taskscheduler.Task;
import com.priterio.mbizlib.taskscheduler.TaskScheduler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.priterio.hmg.HmgTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(HmgTestRunner.class)
@Config(application = Application.class) // the library alone, without the app's start-up
public class LibraryRulesTest {

    /**
     * Each task's handler appends "code:message" here, so the list records both the order of
     * completion and the result code.
     */
    private final ArrayList<String> log = new ArrayList<String>();

    /**
     * tag and canBeDuplicated feed the scheduler's duplicate check, and priority sets the order.
     */
    private Task task(String tag, int priority, boolean canBeDuplicated, final int resultCode) {
        final Task task = new Task();
        task.setTag(tag);
        task.set(priority, 1, new Runnable() {
            @Override
            public void run() {
                // Finishes the task inside run() with resultCode and a "done" message, which the
                // handler below then logs.
                task.setTaskStatusByResultCode(resultCode, JsonUtil.createResultJSON(resultCode, "done"));
            }
        }, new MbizResponseHandler() {
            @Override
            public void onCompleted(int code, JSONObject result) {
                log.add(code + ":" + result.optString("message"));
            }
        }, false, false, canBeDuplicated);
        return task;
    }

    @Test
    public void queuedTaskRunsOnMainThreadAndItsHandlerGetsTheResult() {
        // initialize() comes first so that getInstance() returns a scheduler for this test.
        TaskScheduler.initialize();
        TaskScheduler.getInstance().AddTask(task("request", 2, false, 1));
        // AddTask runs nothing synchronously; the work waits for the main looper.
        assertTrue(log.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1:done]", log.toString());

        // higher priority first; a waiting duplicate is dropped unless it may be duplicated
        log.clear();
        // Trace: of the two "request" tasks at priority 2, only one survives. "logout" at priority
        // 3 runs first, and both "count" tasks stay because they may be duplicated, giving 3, 2,
        // 4, 4.
        TaskScheduler.getInstance().AddTask(task("request", 2, false, 2));
        TaskScheduler.getInstance().AddTask(task("request", 2, false, 2));
        TaskScheduler.getInstance().AddTask(task("logout", 3, false, 3));
        TaskScheduler.getInstance().AddTask(task("count", 2, true, 4));
        TaskScheduler.getInstance().AddTask(task("count", 2, true, 4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[3:done, 2:done, 4:done, 4:done]", log.toString());
    }

    @Test
    public void fileCacheAnswersFreshEntryAndMissesExpiredOrAbsentOne() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        // Each answer embeds the running count, so an unchanged count marks a cache hit and an
        // increase marks a fetch.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] body = ("{\"returncode\":100,\"hit\":" + hits.incrementAndGet() + "}").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // Saved here and restored in finally, so later tests see their own server address.
        String previous = System.getProperty("mbiz.server");
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("mbiz.server", base);
        try {
            // Initialises the manager with the Robolectric application and clears its cache, so
            // the first load finds no Data101 entry.
            HttpRequestManager.initialize(RuntimeEnvironment.getApplication());
            HttpRequestManager.getInstance().ClearCache();
            String url = base + "/ssapi/getGameInfo.php";

            // absent: fetched from the server and stored (key 101 keeps MbizLib.cacheTimeCampaignInfo minutes)
            assertTrue(load(url).contains("\"hit\":1"));
            assertEquals(1, hits.get());

            // fresh: answered from the cache, the server is not asked
            assertTrue(load(url).contains("\"hit\":1"));
            assertEquals(1, hits.get());

            // expired: the server is asked again and the new answer replaces the entry
            File file = FileCacheFactory.getInstance().get("MbizCache").get("Data101").getFile();
            // Back-dates the file one minute past the cache time, in milliseconds. For example, a
            // cache time of 60 minutes gives 61 * 60000 ms ago.
            assertTrue(file.setLastModified(System.currentTimeMillis() - (MbizLib.cacheTimeCampaignInfo + 1) * 60000L));
            // The body this load returns is not checked; waitForCached waits until the refetched
            // answer has been written to the file.
            load(url);
            waitForCached(file, "\"hit\":2");
            assertEquals(2, hits.get());
            // The entry is fresh again, so the second answer is served without a third hit.
            assertTrue(load(url).contains("\"hit\":2"));
            assertEquals(2, hits.get());
        } finally {
            if (previous == null) {
                System.clearProperty("mbiz.server");
            } else {
                System.setProperty("mbiz.server", previous);
            }
            server.stop(0);
        }
    }

    /** The first DID_SUCCEED body that load() hands to its receiver. */
    private String load(String url) throws InterruptedException {
        final ArrayList<String> bodies = new ArrayList<String>();
        // The handler belongs to the main looper, so it fires only while the loop below idles that
        // looper.
        HttpRequestManager.getInstance().load(101, url, "", true, false, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == HttpConnection.DID_SUCCEED) {
                    bodies.add((String) msg.obj);
                }
            }
        });
        // Polls up to 500 times at 10 ms, about five seconds, before the assertion reports no
        // answer.
        for (int i = 0; i < 500 && bodies.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", bodies.isEmpty() ? null : bodies.get(0));
        // let the answer reach the cache before the next load
        shadowOf(Looper.getMainLooper()).idle();
        return bodies.get(0);
    }

    /** Idles the main looper until the cached entry holds text (the fetch ran and its answer was stored). */
    private void waitForCached(File file, String text) throws Exception {
        // Same five-second bound. The file is reread each round, and the method returns quietly if
        // the text never appears, leaving the hit-count assertion to decide.
        for (int i = 0; i < 500 && !new String(Files.readAllBytes(file.toPath()), "UTF-8").contains(text); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
