// Stand-in for the Facebook and VK sign-in services, which can't be had: their login pages, Graph's "me" and VK's
// users.get, and the steps of a share (Facebook's feed dialog; VK's wall photo upload and wall.post), plain and in
// memory. The test host sends the SDKs' https requests here with the original host as the first part of the path
// (/m.facebook.com/..., /graph.facebook.com/..., /oauth.vk.com/..., /api.vk.com/..., /pu.vk.com/...).
// A login page signs in the account that the system property mbiz.facebook.account or mbiz.vk.account names (an
// e-mail address), made at its first sign-in; unset, the user cancels. A token that this service did not issue is
// refused with the service's own error.
package mbizserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SignInServices {

    /** One service account: its id and the names taken from its e-mail address (anna.lee@ is Anna Lee). */
    private static final class Account {
        final String id, email, first, last;

        Account(String id, String email) {
            this.id = id;
            this.email = email;
            String[] names = email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@')).split("\\.", 2);
            first = capital(names[0]);
            last = names.length > 1 ? capital(names[1]) : "";
        }

        String name() {
            return (first + " " + last).trim();
        }
    }

    private final String images;                                   // the platform stand-in's image path
    private final Map<String, Account> accounts = new HashMap<>();  // by service and e-mail
    private final Map<String, Account> tokens = new HashMap<>();    // issued tokens, by service and token
    private final SecureRandom random = new SecureRandom();
    private final List<byte[]> photos = new ArrayList<>();         // VK wall photos uploaded; a photo's id is its index + 1
    private final Map<String, String> uploads = new HashMap<>();   // "user_photo" of an upload not saved yet, by its hash
    final List<JsonObject> posts = new ArrayList<>();              // what the users posted, oldest first

    private SignInServices(String url) {
        images = url + "/img/";
    }

    static SignInServices register(HttpServer http, String url) {
        SignInServices s = new SignInServices(url);
        http.createContext("/m.facebook.com/", ex -> s.handle(ex, ex.getRequestURI().getPath().endsWith("/dialog/feed") ? s::feed : s::facebookLogin));
        http.createContext("/graph.facebook.com/", ex -> s.handle(ex, s::graph));
        http.createContext("/oauth.vk.com/", ex -> s.handle(ex, s::vkLogin));
        http.createContext("/api.vk.com/", ex -> s.handle(ex, s::vkMethod));
        http.createContext("/pu.vk.com/", ex -> s.handle(ex, s::vkUpload));
        return s;
    }

    private interface Page {
        void answer(HttpExchange ex, String path, Map<String, String> p) throws IOException;
    }

    private void handle(HttpExchange ex, Page page) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        MbizServer.form(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/")) {
            MbizServer.form(new String(MbizServer.read(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        }
        synchronized (this) {
            page.answer(ex, ex.getRequestURI().getPath(), p);
        }
    }

    /** Facebook's OAuth dialog: back to redirect_uri with a token and a signed request, or as a user who cancels. */
    private void facebookLogin(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        Account a = signIn("facebook", System.getProperty("mbiz.facebook.account"));
        String back = p.get("redirect_uri");
        if (a == null) {
            redirect(ex, back + "?error=access_denied&error_code=200&error_reason=user_denied");
            return;
        }
        JsonObject payload = Req.obj("algorithm", "HMAC-SHA256", "issued_at", System.currentTimeMillis() / 1000, "user_id", a.id);
        String data = Base64.getEncoder().withoutPadding().encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        // The SDK decodes the fragment's values twice (as a URI's fragment, then as a query string).
        redirect(ex, back + "#access_token=" + token("facebook", a) + "&expires_in=5184000"
                + "&signed_request=" + encode(encode("." + data))
                + "&granted_scopes=" + encode(encode(p.getOrDefault("scope", "")))
                + "&state=" + encode(encode(p.getOrDefault("state", ""))));
    }

    /** Graph: "me" with the fields asked for, a user's picture, and a plain answer to the SDK's own calls. */
    private void graph(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        if (path.endsWith("/picture")) {
            String[] parts = path.split("/");
            redirect(ex, images + "fb" + parts[parts.length - 2]);
            return;
        }
        if (!path.endsWith("/me")) {
            json(ex, 200, "{\"data\":[]}");
            return;
        }
        Account a = tokens.get("facebook " + p.get("access_token"));
        if (a == null) {
            json(ex, 400, "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}");
            return;
        }
        Map<String, String> known = new HashMap<>();
        known.put("id", a.id);
        known.put("name", a.name());
        known.put("first_name", a.first);
        known.put("last_name", a.last);
        known.put("email", a.email);
        known.put("link", "https://www.facebook.com/app_scoped_user_id/" + a.id + "/");
        JsonObject me = new JsonObject();
        for (String field : p.getOrDefault("fields", "id,name").split(",")) {
            if (known.get(field.trim()) != null) me.addProperty(field.trim(), known.get(field.trim()));
        }
        json(ex, 200, me.toString());
    }

    /** Facebook's feed dialog: posts the link for the token's user (or the account that the page signs in), then back to redirect_uri with the post's id. */
    private void feed(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        Account a = tokens.get("facebook " + p.get("access_token"));
        if (a == null) a = signIn("facebook", System.getProperty("mbiz.facebook.account"));
        String back = p.get("redirect_uri");
        if (a == null) {
            redirect(ex, back + "?error=access_denied&error_code=200&error_reason=user_denied");
            return;
        }
        posts.add(Req.obj("service", "facebook", "owner", a.id, "link", p.get("link")));
        redirect(ex, back + "?post_id=" + a.id + "_" + posts.size());
    }

    /** VK's OAuth page: back to redirect_uri with the token in the fragment, or as a user who cancels. */
    private void vkLogin(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        Account a = signIn("vk", System.getProperty("mbiz.vk.account"));
        String back = p.get("redirect_uri");
        redirect(ex, a == null ? back + "#error=access_denied&error_reason=user_denied"
                : back + "#access_token=" + token("vk", a) + "&expires_in=86400&user_id=" + a.id + "&email=" + encode(a.email));
    }

    /** VK's API for the token's user: users.get, the wall photo's upload server and its saving, wall.post; other methods (stats.trackVisitor) get a plain answer. */
    private void vkMethod(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        Account a = tokens.get("vk " + p.get("access_token"));
        if (a == null) {
            List<JsonObject> params = new ArrayList<>();
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!e.getKey().equals("access_token")) params.add(Req.obj("key", e.getKey(), "value", e.getValue()));
            }
            json(ex, 200, Req.obj("error", Req.obj("error_code", 5, "error_msg", "User authorization failed: invalid access_token.",
                    "request_params", params)).toString());
            return;
        }
        if (path.endsWith("/photos.getWallUploadServer")) {
            json(ex, 200, Req.obj("response", Req.obj("upload_url", "https://pu.vk.com/wall?user_id=" + a.id, "user_id", Integer.parseInt(a.id))).toString());
            return;
        }
        if (path.endsWith("/photos.saveWallPhoto")) {
            boolean uploaded = (a.id + "_" + p.get("photo")).equals(uploads.remove(p.get("hash")));
            json(ex, 200, (uploaded ? Req.obj("response", Collections.singletonList(Req.obj("id", Integer.parseInt(p.get("photo")), "owner_id", Integer.parseInt(a.id))))
                    : Req.obj("error", Req.obj("error_code", 100, "error_msg", "One of the parameters specified was missing or invalid: hash"))).toString());
            return;
        }
        if (path.endsWith("/wall.post")) {
            posts.add(Req.obj("service", "vk", "owner", p.getOrDefault("owner_id", a.id), "message", p.get("message"), "attachments", p.get("attachments")));
            json(ex, 200, Req.obj("response", Req.obj("post_id", posts.size())).toString());
            return;
        }
        if (!path.endsWith("/users.get")) {
            json(ex, 200, "{\"response\":1}");
            return;
        }
        json(ex, 200, Req.obj("response", Collections.singletonList(Req.obj("id", Integer.parseInt(a.id),
                "first_name", a.first, "last_name", a.last, "sex", 0, "photo_medium", images + "vk" + a.id))).toString());
    }

    /** VK's upload server: keeps the photo of a multipart upload for the user of the upload address. */
    private void vkUpload(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        photos.add(MbizServer.multipart(MbizServer.read(ex.getRequestBody()), type.substring(type.indexOf("boundary=") + 9).trim()));
        String hash = new BigInteger(128, random).toString(16);
        uploads.put(hash, p.get("user_id") + "_" + photos.size());
        json(ex, 200, Req.obj("server", 1, "photo", String.valueOf(photos.size()), "hash", hash).toString());
    }

    /** The service's account for this e-mail address, made at its first sign-in; null when none is named. */
    private Account signIn(String service, String email) {
        if (email == null || email.isEmpty()) return null;
        Account a = accounts.get(service + " " + email);
        if (a == null) {
            int n = accounts.size() + 1;
            a = new Account(service.equals("facebook") ? String.valueOf(100000000000000L + n) : String.valueOf(1000 + n), email);
            accounts.put(service + " " + email, a);
        }
        return a;
    }

    private String token(String service, Account a) {
        String token = new BigInteger(160, random).toString(36);
        tokens.put(service + " " + token, a);
        return token;
    }

    private static String capital(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private static void json(HttpExchange ex, int code, String body) throws IOException {
        MbizServer.send(ex, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
