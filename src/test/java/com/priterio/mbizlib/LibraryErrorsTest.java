/*
 * Checks how library calls report failure through the handler that ServerTestBase's failed() waits
 * on. A server answer with a returncode other than 100 passes its own message through. HTTP error
 * statuses become handler code 2, worded either as an HTTP_ERROR_ status or as the request-fail
 * string. A refused connection gives returncode 2, and a cleared network flag gives returncode 3.
 * The two HTTP tests swap mbiz.server for a throwaway loopback HttpServer and stop it in finally.
 */
package com.priterio.mbizlib;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import net.priterio.hmg.HmgTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** The failures the client handles: a returncode other than 100, an HTTP error, no network. */
@RunWith(HmgTestRunner.class)
@Config(application = android.app.Application.class)
public class LibraryErrorsTest extends ServerTestBase {

    @Test
    public void otherReturnCodeCarriesTheServersMessage() throws Exception {
        String a = signUp("ann");
        // The server does not know this coupon code, so it answers returncode 230 rather than 100,
        // and failed() still needs handler code 2.
        JSONObject r = failed(h -> MbizLib.registerCoupon(h, a, "NOT-A-CODE"));
        assertEquals(230, r.getInt("returncode"));
        assertEquals("This coupon code is not valid.", r.getString("message"));
    }

    @Test
    public void signInWithAnUnknownEmailFails() throws Exception {
        // Where signUp passes "3", this passes "4" with an e-mail no member uses, and the server's
        // refusal text comes back unchanged as the message.
        JSONObject r = failed(h -> MbizLib.createAccount(h, "device", "app", "", "nobody@example.com", "4", "", "", "", "", "whatever",
                "", "", "", "", "1", "15", "", "", "", "", "", "", "", "US", "1", "", "en", "", "1"));
        assertEquals("No account uses this e-mail or ID.", r.getString("message"));
    }

    @Test
    public void httpErrorsBecomeAFailure() throws Exception {
        // Port 0 lets the system choose a free loopback port, and a backlog of 0 takes the
        // default.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", ex -> {
            // A length of -1 sends no body. Paths containing getProfile get 504 and all others get
            // 500, so one server covers both assertions below.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().contains("getProfile") ? 504 : 500, -1);
            ex.close();
        });
        broken.start();
        try {
            // Points library calls at the broken server for this test only; stopServer clears the
            // property afterwards.
            System.setProperty("mbiz.server", "http://127.0.0.1:" + broken.getAddress().getPort());
            // The 504 on getProfile comes back as HTTP_ERROR_504, while the 500 on the
            // ticket-count call comes back as the msg_request_fail resource string.
            assertEquals("HTTP_ERROR_504", failed(h -> MbizLib.getMyProfile(h, false, "1001")).getString("message"));
            assertEquals(MbizLib.getResourceString("msg_request_fail", "string"),
                    failed(h -> MbizLib.getMyTicketCount(h, false, "1001")).getString("message"));
        } finally {
            broken.stop(0);
        }
    }

    @Test
    public void aRefusedPhotoUploadFails() throws Exception {
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        broken.start();
        try {
            System.setProperty("mbiz.server", "http://127.0.0.1:" + broken.getAddress().getPort());
            // Three bytes are enough, because the server answers 500 without reading the request.
            File photo = File.createTempFile("photo", ".png");
            Files.write(photo.toPath(), new byte[] {1, 2, 3});
            assertEquals(MbizLib.getResourceString("msg_request_fail", "string"),
                    failed(h -> MbizLib.uploadPhoto(h, "1001", photo.getPath())).getString("message"));
        } finally {
            broken.stop(0);
        }
    }

    @Test
    public void unreachableServerFails() throws Exception {
        // Nothing is listening at mbiz.server any more, so the next call cannot connect.
        server.stop();
        JSONObject r = failed(h -> MbizLib.checkDuplicatedNickname(h, "anyone"));
        assertEquals(2, r.getInt("returncode"));
        assertEquals(MbizLib.getResourceString("msg_request_fail", "string"), r.getString("message"));
    }

    @Test
    public void noNetworkAnswersAtOnce() throws Exception {
        // With the flag false, the call answers returncode 3 and the no-network message at once;
        // startServer sets the flag back to true before each test.
        MbizLib.isInternetAvailable = false;
        JSONObject r = failed(h -> MbizLib.getMyProfile(h, false, "1001"));
        assertEquals(3, r.getInt("returncode"));
        assertEquals(MbizLib.getResourceString("pa_msg_no_network", "string"), r.getString("message"));
    }
}
