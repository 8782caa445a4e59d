package com.priterio.mbizlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import mbizserver.MbizServer;

/**
 * Starts the platform server's stand-in on 127.0.0.1 for each test, points the library at it
 * (mbiz.server) and makes library calls the way a caller does, waiting on the main looper for the
 * answer.
 */
public abstract class ServerTestBase {
    protected MbizServer server;
    protected Application app;
    private static int counter;

    @Before
    public void startServer() {
        server = MbizServer.start(0);
        System.setProperty("mbiz.server", server.url());
        app = RuntimeEnvironment.getApplication();
        new MbizLib(app);
        MbizLib.isInternetAvailable = true;
    }

    @After
    public void stopServer() {
        System.clearProperty("mbiz.server");
        server.stop();
    }

    protected interface Call {
        void run(MbizResponseHandler handler) throws Exception;
    }

    /** Makes the call and returns {code, result} once the handler is called. */
    protected Object[] answer(Call call) throws Exception {
        final Object[] got = new Object[2];
        call.run((code, result) -> {
            got[0] = code;
            got[1] = result;
        });
        long end = System.currentTimeMillis() + 15000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("the library did not answer", got[0] != null);
        return got;
    }

    /** The result of a call that must succeed (code 1, returncode 100). */
    protected JSONObject ok(Call call) throws Exception {
        Object[] got = answer(call);
        JSONObject result = (JSONObject) got[1];
        assertEquals("code, with " + result, 1, got[0]);
        assertEquals(100, result.getInt("returncode"));
        return result;
    }

    /** The result of a call that must fail (code 2). */
    protected JSONObject failed(Call call) throws Exception {
        Object[] got = answer(call);
        assertEquals("code, with " + got[1], 2, got[0]);
        return (JSONObject) got[1];
    }

    /** Signs up a new e-mail member and returns its plain appuserno. */
    protected String signUp(String name) throws Exception {
        final String nick = name + (++counter);
        JSONObject r = ok(h -> MbizLib.createAccount(h, "device", "app", "", nick + "@example.com", "3", "", "", nick, nick,
                "pw" + nick, "", "3", "", "", "1", "15", "", "", "", "", "", "", "", "US", "0", nick + "@example.com", "en", "", "1"));
        return EncodeUtil.httpEncodeDecrypt(r.getJSONObject("myprofile").getString("appuserno"));
    }

    protected String nick(String appuserno) throws Exception {
        return ok(h -> MbizLib.getMyProfile(h, false, appuserno)).getJSONObject("myprofile").getString("nickname");
    }
}
