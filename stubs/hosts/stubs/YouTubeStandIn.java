// Stand-in for the YouTube Data API v3 (an outside server): search and videos, from youtube-videos.json.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GET {base}/search?part=snippet&channelId=..&maxResults=..&type=video&key=.. lists the channel's
 * videos; GET {base}/videos?id=a,b&part=contentDetails&key=.. gives their durations. A request
 * without a key is refused with 403, as the real API does.
 */
public class YouTubeStandIn {

    private final JsonArray videos;
    private final HttpServer server;

    YouTubeStandIn() throws IOException {
        videos = new JsonParser().parse(new InputStreamReader(
                YouTubeStandIn.class.getResourceAsStream("youtube-videos.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/youtube/v3/", this::handle);
        server.start();
    }

    String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3";
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String path = ex.getRequestURI().getPath();
        int status = 200;
        JsonObject out = new JsonObject();
        JsonArray items = new JsonArray();
        if (q.get("key") == null || q.get("key").isEmpty()) {
            status = 403;
            out.addProperty("error", "The request is missing a valid API key.");
        } else if (path.endsWith("/search")) {
            int max = q.containsKey("maxResults") ? Integer.parseInt(q.get("maxResults")) : 5;
            for (JsonElement e : videos) {
                JsonObject v = e.getAsJsonObject();
                if (items.size() < max && v.get("channelId").getAsString().equals(q.get("channelId"))) items.add(searchItem(v));
            }
        } else if (path.endsWith("/videos")) {
            List<String> ids = Arrays.asList(String.valueOf(q.get("id")).split(","));
            for (JsonElement e : videos) {
                JsonObject v = e.getAsJsonObject();
                if (ids.contains(v.get("videoId").getAsString())) {
                    JsonObject details = new JsonObject();
                    details.add("duration", v.get("duration"));
                    JsonObject item = new JsonObject();
                    item.addProperty("kind", "youtube#video");
                    item.add("id", v.get("videoId"));
                    item.add("contentDetails", details);
                    items.add(item);
                }
            }
        } else {
            status = 404;
        }
        if (status == 200) {
            JsonObject page = new JsonObject();
            page.addProperty("totalResults", items.size());
            page.addProperty("resultsPerPage", items.size());
            out.add("pageInfo", page);
            out.add("items", items);
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonObject searchItem(JsonObject v) {
        JsonObject id = new JsonObject();
        id.addProperty("kind", "youtube#video");
        id.add("videoId", v.get("videoId"));
        JsonObject thumbnails = new JsonObject();
        for (String size : new String[] {"default", "medium", "high"}) {
            JsonObject t = new JsonObject();
            t.addProperty("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3/thumbnails/"
                    + v.get("videoId").getAsString() + "/" + size + ".jpg");
            thumbnails.add(size, t);
        }
        JsonObject snippet = new JsonObject();
        for (String k : new String[] {"publishedAt", "channelId", "title", "description"}) snippet.add(k, v.get(k));
        snippet.add("thumbnails", thumbnails);
        JsonObject item = new JsonObject();
        item.addProperty("kind", "youtube#searchResult");
        item.add("id", id);
        item.add("snippet", snippet);
        return item;
    }
}
