// Stand-in for the app's own servers, which can't be had here: the update server
// (user.service.example/api/google/update, which is also the licence server), online search
// (cdn.search-service.example/search/<app id>/search), share by URL (shared.maps.example/<user>)
// and track upload (route.maps.example/api/2.0/route). A small HTTP server on this machine's
// loopback address answers them from what it is given or keeps:
// - update: the product ids of products.json beside this file (the Play Billing stand-in reads the
//   same file for the products' details) and its default product index; never a licence, as the
//   licence server refuses every device, so nothing becomes Pro;
// - search: the features of places.json beside this file whose names hold every word of the query
//   (as the start of a word), nearest the given centre first;
// - share: keeps each posted item and answers the URL it is kept under; a PUT to that URL replaces
//   the item, a GET returns it;
// - upload: keeps each posted file and answers 200.
// The app is pointed at it by its preferences update_server, search_server, share_server and
// upload_server (galileo://settings?update_server=URL&search_server=URL&...).
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.account.AccountServer;
import standin.account.AccountServer.Reply;

import static standin.account.AccountServer.read;

public final class AppServer implements AutoCloseable {
    /** The data files beside this file, on the class path. */
    static final String PRODUCTS = "/standin/server/products.json";
    static final String PLACES = "/standin/server/places.json";

    private final HttpServer server;
    private int lastShare;
    /** Every request as "METHOD path", in order. */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Shared items by the path of their URL. */
    public final Map<String, byte[]> shared = new LinkedHashMap<>();
    /** Uploaded files, in order. */
    public final List<byte[]> uploads = new java.util.concurrent.CopyOnWriteArrayList<>();

    private AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free loopback port. */
    public static AppServer start() throws IOException {
        return new AppServer();
    }

    /** The base URL the app is pointed at. */
    public String url() {
        return AccountServer.url(server);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** A JSON object read from a file on the class path. */
    private static JSONObject data(String resource) throws IOException, JSONException {
        try (InputStream in = AppServer.class.getResourceAsStream(resource)) {
            if (in == null) throw new IOException("No " + resource + " on the class path");
            return new JSONObject(new String(read(in), StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        try {
            synchronized (this) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
                body = answer(exchange, read(exchange.getRequestBody()));
            }
        } catch (Reply reply) {
            status = reply.status;
            body = reply.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            status = 400;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] answer(HttpExchange exchange, byte[] data) throws Reply, JSONException, IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/api/google/update") && method.equals("POST")) {
            JSONObject in = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (!in.has("device_info") || in.optString("device_id").isEmpty()) throw new Reply(400, "device_info and device_id are needed");
            JSONObject products = data(PRODUCTS);
            JSONArray ids = new JSONArray();
            JSONArray list = products.getJSONArray("products");
            for (int i = 0; i < list.length(); i++) ids.put(list.getJSONObject(i).getString("productId"));
            // No "license": the licence server refuses this device, whatever it sent.
            return new JSONObject().put("product_ids", ids).put("default_product_index", products.optInt("default_product_index"))
                    .toString().getBytes(StandardCharsets.UTF_8);
        }
        if (path.startsWith("/search/") && path.endsWith("/search") && method.equals("POST")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            // The body holds the query's parts (their kinds and lengths); a request without them is refused.
            new JSONObject(new String(data, StandardCharsets.UTF_8)).getJSONArray("p");
            return search(query.getOrDefault("q", ""), Double.parseDouble(query.getOrDefault("lat", "0")),
                    Double.parseDouble(query.getOrDefault("lon", "0"))).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (path.equals("/api/2.0/route") && method.equals("POST")) {
            if (data.length == 0) throw new Reply(400, "No file");
            uploads.add(data);
            return new byte[0];
        }
        if (method.equals("POST") && path.matches("/[^/]+")) {
            String itemPath = path + "/" + (++lastShare);
            shared.put(itemPath, data);
            return (url() + itemPath).getBytes(StandardCharsets.UTF_8);
        }
        if (shared.containsKey(path) && method.equals("PUT")) {
            shared.put(path, data);
            return (url() + path).getBytes(StandardCharsets.UTF_8);
        }
        if (shared.containsKey(path) && method.equals("GET")) {
            return shared.get(path);
        }
        throw new Reply(404, "Unknown endpoint " + method + " " + path);
    }

    /** The places whose names hold every word of text as the start of a word, nearest (lat, lon) first. */
    private static JSONObject search(String text, double lat, double lon) throws JSONException, IOException {
        List<String> words = words(text);
        JSONArray places = data(PLACES).getJSONArray("features");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (!words.isEmpty() && matches(place.getJSONObject("properties"), words)) found.add(place);
        }
        found.sort((a, b) -> Double.compare(distance(a, lat, lon), distance(b, lat, lon)));
        return new JSONObject().put("type", "FeatureCollection").put("features", new JSONArray(found));
    }

    /** Whether one of the names (name, name:xx) holds every word. */
    private static boolean matches(JSONObject properties, List<String> words) {
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("name") && !key.startsWith("name:")) continue;
            List<String> nameWords = words(properties.optString(key));
            boolean all = true;
            for (String word : words) {
                boolean found = false;
                for (String nameWord : nameWords) found |= nameWord.startsWith(word);
                all &= found;
            }
            if (all) return true;
        }
        return false;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"))
            if (!word.isEmpty()) words.add(word);
        return words;
    }

    /** Metres from (lat, lon) to the place's point, on a sphere. */
    private static double distance(JSONObject place, double lat, double lon) {
        JSONArray c = place.optJSONObject("geometry").optJSONArray("coordinates");
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(c.optDouble(1));
        double dp = p2 - p1, dl = Math.toRadians(c.optDouble(0) - lon);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }
}
