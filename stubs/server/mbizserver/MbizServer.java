// Stand-in for the platform server, which can't be had: a small HTTP server on 127.0.0.1 that
// answers the scripts the client library posts to, routing on the script name of the path and
// keeping its state in memory (State). Scripts by area: Accounts, Social, Groups, Games, Shop.
package mbizserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class MbizServer {

    /** One script: reads the request, changes the state, answers the reply. */
    interface Script {
        JsonObject answer(Req r);
    }

    private final HttpServer http;
    final State state;
    private final Map<String, Script> scripts = new HashMap<>();
    private final byte[] placeholder;
    private final SignInServices signIn;

    private MbizServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        state = new State(url());
        Accounts.register(scripts);
        Social.register(scripts);
        Groups.register(scripts);
        Games.register(scripts);
        Shop.register(scripts);
        placeholder = png();
        http.createContext("/", this::handle);
        signIn = SignInServices.register(http, url());
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static MbizServer start(int port) {
        try {
            return new MbizServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "http://127.0.0.1:PORT", the value for the system property mbiz.server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** What the sign-in services' users posted, oldest first, each as JSON: service, owner and what was posted. */
    public List<String> posts() {
        List<String> posts = new ArrayList<>();
        synchronized (signIn) {
            for (JsonObject post : signIn.posts) posts.add(post.toString());
        }
        return posts;
    }

    public static void main(String[] args) {
        MbizServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> params = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            byte[] body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Req req = new Req(state, params);
            if (type != null && type.startsWith("multipart/form-data")) {
                req.file = multipart(body, type.substring(type.indexOf("boundary=") + 9).trim());
            } else {
                form(new String(body, StandardCharsets.UTF_8), params);
            }
            if (path.startsWith("/img/")) {
                byte[] photo = state.photos.get(path.substring(5));
                send(ex, 200, "image/png", photo != null ? photo : placeholder);
                return;
            }
            if (path.startsWith("/game/") || path.startsWith("/page/")) {
                String html;
                synchronized (state) {
                    html = Games.page(req, path);
                }
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            Script script = path.contains("/service/") && scripts.containsKey("service/" + name)
                    ? scripts.get("service/" + name) : scripts.get(name);
            if (script == null) {
                send(ex, 404, "text/plain", ("no script " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply;
            synchronized (state) {
                reply = script.answer(req);
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Adds the pairs of a form body or query string; a later value of the same name wins. */
    static void form(String data, Map<String, String> into) {
        if (data == null) return;
        for (String pair : data.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);   // raw values (a local path, a referrer) may not decode
            }
        }
    }

    /** The bytes of the first part of a multipart body. */
    static byte[] multipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n");
        int end = text.indexOf("\r\n--" + boundary, start);
        if (start < 0 || end < 0) return new byte[0];
        return text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The plain placeholder that every image URL shows. */
    private static byte[] png() throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xCCCCCC));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}

/** One request: its parameters (query and form body) and the state it works on. */
final class Req {
    private static final Gson GSON = new Gson();
    final State s;
    final Map<String, String> p;
    byte[] file;

    Req(State s, Map<String, String> p) {
        this.s = s;
        this.p = p;
    }

    String get(String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    /** A parameter the client encrypts, in plain text. */
    String plain(String key) {
        String v = State.decrypt(get(key));
        return v == null ? get(key) : v;
    }

    int num(String key) {
        try {
            return Integer.parseInt(plain(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    State.Account me() {
        return s.account(get("appuserno"));
    }

    State.Account user(String key) {
        return s.account(get(key));
    }

    static JsonObject ok() {
        return obj("returncode", 100, "message", "OK");
    }

    static JsonObject ok(String message) {
        return obj("returncode", 100, "message", message);
    }

    static JsonObject fail(int code, String message) {
        return obj("returncode", code, "message", message);
    }

    static JsonObject noUser() {
        return fail(201, "The user does not exist.");
    }

    /** A reply object of the key, value pairs, e.g. obj("a", 1, "b", "x"); lists become arrays, null "". */
    static JsonObject obj(Object... pairs) {
        return with(new JsonObject(), pairs);
    }

    /** Adds the key, value pairs to o and returns it. */
    static JsonObject with(JsonObject o, Object... pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add(String.valueOf(pairs[i]), GSON.toJsonTree(pairs[i + 1] == null ? "" : pairs[i + 1]));
        }
        return o;
    }
}
