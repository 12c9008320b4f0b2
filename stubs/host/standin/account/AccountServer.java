// Stand-in for the account server (user.app-backend.example: sign-in, sign-up, profile, devices),
// which can't be had here. A small HTTP server on this machine's loopback address answers the
// endpoints the app calls (app.account.RequestType) from what it was sent: users are kept in
// memory, a token is issued on sign-up and sign-in and checked on later requests. Replies carry
// only the fields the app reads (AuthResponse, UserInfoResponse, ErrorResponse). The app is
// pointed at it by its "account_server" preference (galileo://settings?account_server=URL).
package standin.account;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves a JSON account API over HTTP on a free loopback port. handle logs each request as method
 * and path, then answer picks the endpoint by path and method under the instance lock. A thrown
 * Reply or JSONException becomes a JSON error carrying the message and status. Register, e-mail
 * sign-in with Basic credentials, reset and picture fetch work without a token; the other
 * endpoints need a Bearer token that signIn issued and stored in sessions. Signing a device in
 * drops that device's earlier session, and a device not yet known is refused once the user has
 * deviceLimit devices. addUser and tokenOf reach the same state directly.
 */
public final class AccountServer implements AutoCloseable {
    /** A user as the server keeps it. */
    public static final class User {
        public final String id = UUID.randomUUID().toString();
        public String email;
        public String password;
        public String name;
        public byte[] picture;
        /** Device id -> device name, in sign-in order. */
        public final Map<String, String> devices = new LinkedHashMap<>();
        final Map<String, Long> lastSeen = new LinkedHashMap<>();
    }

    private static final class Session {
        final User user;
        final String device;

        Session(User user, String device) {
            this.user = user;
            this.device = device;
        }
    }

    private final HttpServer server;
    private final int deviceLimit;
    private final List<User> users = new ArrayList<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    /** Every request as "METHOD path", in order. */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    private AccountServer(int deviceLimit) throws IOException {
        this.deviceLimit = deviceLimit;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free loopback port; a user may have at most deviceLimit devices. */
    public static AccountServer start(int deviceLimit) throws IOException {
        return new AccountServer(deviceLimit);
    }

    /** The base URL the app is pointed at. */
    public String url() {
        return url(server);
    }

    /** The base URL of a server on this machine (the app-server stand-in's too). */
    public static String url(HttpServer server) {
        InetSocketAddress address = server.getAddress();
        String host = address.getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + address.getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** A user who signed up elsewhere, signed in on the given devices; returns the first device's token. */
    public synchronized String addUser(String email, String password, String name, String... deviceIds) {
        User user = new User();
        user.email = email;
        user.password = password;
        user.name = name;
        users.add(user);
        String first = null;
        for (String device : deviceIds) {
            String token = signIn(user, device);
            if (first == null) first = token;
        }
        return first;
    }

    public synchronized User user(String email) {
        for (User user : users)
            if (user.email.equals(email)) return user;
        return null;
    }

    /** The token the given device holds, or null when it is signed out. */
    public synchronized String tokenOf(String email, String device) {
        for (Map.Entry<String, Session> e : sessions.entrySet())
            if (e.getValue().user.email.equals(email) && e.getValue().device.equals(device)) return e.getKey();
        return null;
    }

    private String signIn(User user, String device) {
        sessions.values().removeIf(s -> s.user == user && s.device.equals(device));
        user.devices.putIfAbsent(device, device);
        user.lastSeen.put(device, System.currentTimeMillis() / 1000);
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session(user, device));
        return token;
    }

    /** An answer other than 200: its status and message (the app servers' stand-in answers the same way). */
    public static final class Reply extends Exception {
        public final int status;

        public Reply(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json";
        try {
            Object result;
            synchronized (this) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
                result = answer(exchange, read(exchange.getRequestBody()));
            }
            if (result instanceof byte[]) {
                body = (byte[]) result;
                type = "image/jpeg";
            } else {
                body = result.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Reply reply) {
            status = reply.status;
            body = error(reply.status, reply.getMessage());
        } catch (JSONException e) {
            status = 400;
            body = error(400, e.getMessage());
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] error(int status, String message) {
        try {
            return new JSONObject().put("message", message).put("status", status).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object answer(HttpExchange exchange, byte[] data) throws Reply, JSONException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String text = new String(data, StandardCharsets.UTF_8);
        if (path.equals("/api/auth/register") && method.equals("POST")) {
            JSONObject in = new JSONObject(text);
            String email = in.optString("email"), password = in.optString("password"), device = in.optString("device");
            if (email.isEmpty() || password.isEmpty() || device.isEmpty()) throw new Reply(400, "email, password and device are needed");
            if (user(email) != null) throw new Reply(409, "A user with this e-mail exists");
            User user = new User();
            user.email = email;
            user.password = password;
            users.add(user);
            return auth(exchange, user, device);
        }
        if (path.equals("/api/auth/email") && method.equals("POST")) {
            String device = new JSONObject(text).optString("device");
            String[] credentials = basic(exchange.getRequestHeaders().getFirst("Authorization"));
            User user = credentials == null ? null : user(credentials[0]);
            if (user == null || !user.password.equals(credentials[1])) throw new Reply(401, "Wrong e-mail or password");
            if (device.isEmpty()) throw new Reply(400, "device is needed");
            if (!user.devices.containsKey(device) && user.devices.size() >= deviceLimit) throw new Reply(409, "Too many devices");
            return auth(exchange, user, device);
        }
        if (path.equals("/api/auth/reset") && method.equals("POST")) {
            String email = new JSONObject(text).optString("email");
            if (user(email) == null) throw new Reply(401, "No user with this e-mail");
            return new JSONObject().put("email", email);
        }
        if (path.startsWith("/api/users/picture/") && method.equals("GET")) {
            for (User user : users)
                if (path.equals("/api/users/picture/" + user.id) && user.picture != null) return user.picture;
            throw new Reply(404, "No picture");
        }
        // Everything else needs a signed-in device.
        Session session = session(exchange);
        User user = session.user;
        user.lastSeen.put(session.device, System.currentTimeMillis() / 1000);
        if (path.equals("/api/users/info") && method.equals("GET")) {
            return info(exchange, user);
        }
        if (path.equals("/api/users/info/update") && method.equals("POST")) {
            user.name = new JSONObject(text).optString("name");
            return info(exchange, user);
        }
        if (path.equals("/api/users/email") && method.equals("POST")) {
            String email = new JSONObject(text).optString("email");
            if (email.isEmpty()) throw new Reply(400, "email is needed");
            User other = user(email);
            if (other != null && other != user) throw new Reply(409, "A user with this e-mail exists");
            user.email = email;
            return info(exchange, user);
        }
        if (path.startsWith("/api/users/devices/") && method.equals("DELETE")) {
            String device = path.substring("/api/users/devices/".length());
            if (user.devices.remove(device) == null) throw new Reply(404, "No such device");
            user.lastSeen.remove(device);
            sessions.values().removeIf(s -> s.user == user && s.device.equals(device));
            return info(exchange, user);
        }
        if (path.equals("/api/auth/logout") && method.equals("DELETE")) {
            sessions.values().remove(session);
            return new JSONObject();
        }
        if (path.equals("/api/users/delete")) {
            users.remove(user);
            sessions.values().removeIf(s -> s.user == user);
            return new JSONObject();
        }
        if (path.equals("/api/users/picture") && method.equals("PUT")) {
            user.picture = formFile(exchange, data, "data");
            return info(exchange, user);
        }
        throw new Reply(404, "Unknown endpoint " + method + " " + path);
    }

    private Session session(HttpExchange exchange) throws Reply {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Session session = header != null && header.startsWith("Bearer ") ? sessions.get(header.substring(7)) : null;
        if (session == null) throw new Reply(401, "Not signed in");
        return session;
    }

    private JSONObject auth(HttpExchange exchange, User user, String device) throws JSONException {
        return new JSONObject().put("token", signIn(user, device)).put("user", userJson(exchange, user));
    }

    private JSONObject userJson(HttpExchange exchange, User user) throws JSONException {
        JSONObject json = new JSONObject().put("email", user.email)
                .put("picture", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/users/picture/" + user.id);
        if (user.name != null) json.put("name", user.name);
        return json;
    }

    private JSONObject info(HttpExchange exchange, User user) throws JSONException {
        JSONArray devices = new JSONArray();
        for (Map.Entry<String, String> device : user.devices.entrySet()) {
            // The app sends only a device's id; the other fields it reads are filled plainly.
            devices.put(new JSONObject().put("id", device.getKey()).put("name", device.getValue())
                    .put("app_version", "").put("country", "").put("model", "").put("language", "")
                    .put("os", "").put("os_version", "").put("last_seen", user.lastSeen.get(device.getKey())));
        }
        return new JSONObject().put("user", userJson(exchange, user)).put("devices", devices);
    }

    private static String[] basic(String header) {
        if (header == null || !header.startsWith("Basic ")) return null;
        String pair = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        return colon < 0 ? null : new String[]{pair.substring(0, colon), pair.substring(colon + 1)};
    }

    /** The content of the multipart/form-data field named name. */
    private static byte[] formFile(HttpExchange exchange, byte[] data, String name) throws Reply {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new Reply(400, "multipart/form-data is needed");
        String text = new String(data, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + 9);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"" + name + "\"")) continue;
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        throw new Reply(400, "No field " + name);
    }

    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }
}
