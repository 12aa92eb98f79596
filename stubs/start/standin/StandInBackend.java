/*
 * Stand-in for the app's servers (the WordPress site with its JWT sign-in, navigation.json, the
 * YouTube Data API and Instagram's media API), which can't be had here. It listens on 127.0.0.1
 * and computes every reply from backend.json beside it: paging, category filters, search, users,
 * tokens and new comments. Built on MockWebServer's dispatcher.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StandInBackend extends Dispatcher {

    private final JsonObject data;
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final MockWebServer server = new MockWebServer();

    public StandInBackend(String dataFile) throws IOException {
        try (Reader reader = new FileReader(dataFile)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
    }

    /** Starts listening on a free port of 127.0.0.1; returns the address for "api_host". */
    public String start() throws IOException {
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return "http://127.0.0.1:" + server.getPort();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String method = request.getMethod();
        Map<String, String> form = form(request);
        try {
            if (path.equals("/wp-json/jwt-auth/v1/token") && method.equals("POST")) return login(form);
            if (path.equals("/wp-json/jwt-auth/v1/token/validate")) {
                return user(request) != null ? json(200, "{\"code\":\"jwt_auth_valid_token\",\"data\":{\"status\":200}}")
                        : json(403, "{\"code\":\"jwt_auth_invalid_token\",\"message\":\"Expired token\",\"data\":{\"status\":403}}");
            }
            if (path.equals("/navigation.json")) return json(200, data.get("navigation").toString());
            if (path.equals("/wp-json/wp/v2/categories")) return json(200, page(items("categories"), url, 10).toString());
            if (path.equals("/wp-json/wp/v2/posts")) return json(200, posts(url).toString());
            if (path.equals("/wp-json/wp/v2/comments") && method.equals("POST")) return addComment(request, form);
            if (path.equals("/wp-json/wp/v2/comments")) return json(200, comments(url.queryParameter("post"), url).toString());
            if (path.startsWith("/youtube/v3/")) return youtube(path.substring("/youtube/v3/".length()), url);
            if (path.matches("/v1/users/[^/]+/media/recent")) return instagram(path.split("/")[3], url);
        } catch (RuntimeException e) {
            return json(400, "{\"code\":\"bad_request\",\"message\":\"" + e.getMessage() + "\"}");
        }
        return json(404, "{\"code\":\"rest_no_route\",\"message\":\"No route was found\"}");
    }

    /** Like the app's other calls, a rejected sign-in is a reply with a "code" and a message. */
    private MockResponse login(Map<String, String> form) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("username").getAsString().equals(form.get("username"))
                    && user.get("password").getAsString().equals(form.get("password"))) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, user);
                JsonObject reply = new JsonObject();
                reply.addProperty("token", token);
                reply.addProperty("user_nicename", user.get("username").getAsString());
                reply.addProperty("user_display_name", user.get("name").getAsString());
                return json(200, reply.toString());
            }
        }
        return json(200, "{\"code\":\"[jwt_auth] incorrect_password\",\"message\":\"Wrong username or password\"}");
    }

    private JsonObject user(RecordedRequest request) {
        String header = request.getHeader("Authorization");
        return header != null && header.startsWith("Bearer ") ? sessions.get(header.substring(7)) : null;
    }

    /** Newest first, filtered by "categories" and "search", paged; with "_embed" content. */
    private JsonArray posts(HttpUrl url) {
        String category = url.queryParameter("categories");
        String search = url.queryParameter("search");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject post : items("posts")) {
            // Only a single category id is read here. WordPress also takes a comma-separated list,
            // which here fails to parse and ends in the 400 reply.
            boolean inCategory = category == null || post.getAsJsonArray("categories").contains(new JsonPrimitive(Long.parseLong(category)));
            String text = (post.get("title").getAsString() + " " + post.get("content").getAsString()).toLowerCase();
            if (inCategory && (search == null || text.contains(search.toLowerCase()))) found.add(post);
        }
        found.sort(Comparator.comparing((JsonObject post) -> post.get("date").getAsString()).reversed());
        JsonArray page = new JsonArray();
        for (JsonElement element : page(found, url, 10)) {
            JsonObject post = element.getAsJsonObject();
            JsonObject wp = new JsonObject();
            long id = post.get("id").getAsLong();
            wp.addProperty("id", id);
            wp.addProperty("date", post.get("date").getAsString());
            wp.addProperty("link", "https://backend.example/?p=" + id);
            wp.add("title", rendered(post.get("title").getAsString()));
            wp.add("content", rendered(post.get("content").getAsString()));
            wp.addProperty("format", post.get("format").getAsString());
            // The embedded block is added to every post, whether or not the request has _embed.
            // WordPress embeds only when asked.
            JsonObject embedded = new JsonObject();
            JsonObject media = new JsonObject();
            media.addProperty("source_url", "https://backend.example/wp-content/uploads/" + id + ".jpg");
            embedded.add("wp:featuredmedia", array(media));
            JsonArray terms = new JsonArray();
            for (JsonElement categoryId : post.getAsJsonArray("categories")) terms.add(byId("categories", categoryId.getAsLong()));
            embedded.add("wp:term", array(terms));
            embedded.add("replies", array(comments(String.valueOf(id), null)));
            wp.add("_embedded", embedded);
            page.add(wp);
        }
        return page;
    }

    /** A post's comments, oldest first, in the REST API's shape; every one when url is null. */
    private JsonArray comments(String postId, HttpUrl url) {
        // Comments keep the order of the data file. WordPress sorts them newest first unless the
        // request asks otherwise.
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject comment : items("comments")) {
            if (comment.get("post").getAsString().equals(postId)) found.add(comment);
        }
        JsonArray reply = new JsonArray();
        for (JsonElement element : url != null ? page(found, url, 10) : found) {
            JsonObject comment = element.getAsJsonObject();
            JsonObject author = byId("users", comment.get("author").getAsLong());
            JsonObject wp = new JsonObject();
            wp.addProperty("id", comment.get("id").getAsLong());
            wp.addProperty("post", comment.get("post").getAsLong());
            wp.addProperty("author", author.get("id").getAsLong());
            wp.addProperty("author_name", author.get("name").getAsString());
            wp.addProperty("date", comment.get("date").getAsString());
            wp.add("content", rendered(comment.get("content").getAsString()));
            JsonObject avatars = new JsonObject();
            avatars.addProperty("96", "https://backend.example/avatar/" + author.get("username").getAsString() + ".png");
            wp.add("author_avatar_urls", avatars);
            reply.add(wp);
        }
        return reply;
    }

    private MockResponse addComment(RecordedRequest request, Map<String, String> form) {
        JsonObject user = user(request);
        if (user == null) {
            return json(401, "{\"code\":\"rest_comment_login_required\",\"message\":\"Sorry, you must be logged in to comment.\"}");
        }
        String content = form.get("content");
        if (content == null || content.trim().isEmpty()) {
            // An empty comment gets status 200 here, whereas WordPress answers it with 400 and
            // this code.
            return json(200, "{\"code\":\"rest_comment_content_invalid\",\"message\":\"Invalid comment content.\"}");
        }
        if (byId("posts", Long.parseLong(form.get("post"))) == null) {
            // An unknown post gets status 200 here, whereas WordPress answers it with 403 and this
            // code.
            return json(200, "{\"code\":\"rest_comment_invalid_post_id\",\"message\":\"Sorry, you are not allowed to create this comment without a post.\"}");
        }
        JsonObject comment = new JsonObject();
        synchronized (data) {
            comment.addProperty("id", 501 + items("comments").size());
            comment.addProperty("post", Long.parseLong(form.get("post")));
            comment.addProperty("author", user.get("id").getAsLong());
            comment.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date()));
            comment.addProperty("content", "<p>" + content + "</p>");
            data.getAsJsonArray("comments").add(comment);
        }
        JsonArray created = comments(form.get("post"), null);
        return json(201, created.get(created.size() - 1).toString());
    }

    /** Playlists, a channel's search results and playlist items, paged by "P<offset>" tokens. */
    private MockResponse youtube(String resource, HttpUrl url) {
        if (url.queryParameter("key") == null || url.queryParameter("key").isEmpty()) {
            return json(403, "{\"error\":{\"code\":403,\"message\":\"The request is missing a valid API key.\"}}");
        }
        String playlistId = url.queryParameter("playlistId");
        List<JsonObject> channels = new ArrayList<>();
        for (Map.Entry<String, JsonElement> channel : data.getAsJsonObject("channels").entrySet()) {
            if (playlistId != null || channel.getKey().equals(url.queryParameter("channelId"))) channels.add(channel.getValue().getAsJsonObject());
        }
        if (channels.isEmpty()) return json(404, "{\"error\":{\"code\":404,\"message\":\"Channel not found.\"}}");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject channel : channels) {
            for (JsonElement item : channel.getAsJsonArray(resource.equals("playlists") ? "playlists" : "videos")) {
                JsonArray playlists = item.getAsJsonObject().getAsJsonArray("playlists");
                if (playlistId == null || playlists.contains(new JsonPrimitive(playlistId))) found.add(item.getAsJsonObject());
            }
        }
        if (!resource.equals("playlists")) {
            Comparator<JsonObject> order = Comparator.comparing((JsonObject video) -> video.get("date").getAsString()).reversed();
            // Without order=date, videos come sorted by title. YouTube returns playlist items in
            // playlist order and search results by relevance.
            found.sort("date".equals(url.queryParameter("order")) ? order : Comparator.comparing((JsonObject video) -> video.get("title").getAsString()));
        }
        int count = url.queryParameter("maxResults") != null ? Integer.parseInt(url.queryParameter("maxResults")) : 5;
        String token = url.queryParameter("pageToken");
        int offset = token != null ? Integer.parseInt(token.substring(1)) : 0;
        JsonArray items = new JsonArray();
        for (JsonObject item : found.subList(Math.min(offset, found.size()), Math.min(offset + count, found.size()))) {
            JsonObject snippet = new JsonObject();
            snippet.addProperty("title", item.get("title").getAsString());
            JsonObject high = new JsonObject();
            high.addProperty("url", "https://i.ytimg.com/vi/" + item.get("id").getAsString() + "/hqdefault.jpg");
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("high", high);
            snippet.add("thumbnails", thumbnails);
            JsonObject reply = new JsonObject();
            if (resource.equals("playlists")) {
                reply.addProperty("id", item.get("id").getAsString());
            } else {
                JsonObject videoId = new JsonObject();
                videoId.addProperty("videoId", item.get("id").getAsString());
                snippet.addProperty("description", item.get("description").getAsString());
                snippet.addProperty("publishedAt", item.get("date").getAsString());
                if (resource.equals("playlistItems")) snippet.add("resourceId", videoId);
                else reply.add("id", videoId);
            }
            reply.add("snippet", snippet);
            items.add(reply);
        }
        JsonObject reply = new JsonObject();
        if (offset + count < found.size()) reply.addProperty("nextPageToken", "P" + (offset + count));
        reply.add("items", items);
        return json(200, reply.toString());
    }

    /** A user's media, newest first, three a page; "max_id" asks for what is older than that id. */
    private MockResponse instagram(String userId, HttpUrl url) {
        JsonObject user = data.getAsJsonObject("instagram").getAsJsonObject(userId);
        if (user == null) return json(400, "{\"meta\":{\"error_message\":\"this user does not exist\"}}");
        List<JsonObject> media = new ArrayList<>();
        for (JsonElement element : user.getAsJsonArray("media")) media.add(element.getAsJsonObject());
        media.sort(Comparator.comparing((JsonObject item) -> item.get("created_time").getAsLong()).reversed());
        int start = 0;
        for (int i = 0; i < media.size(); i++) {
            if (media.get(i).get("id").getAsString().equals(url.queryParameter("max_id"))) start = i + 1;
        }
        List<JsonObject> page = media.subList(start, Math.min(start + 3, media.size()));
        JsonArray items = new JsonArray();
        for (JsonObject item : page) {
            String id = item.get("id").getAsString();
            JsonObject reply = new JsonObject();
            reply.addProperty("id", id);
            reply.addProperty("type", item.get("type").getAsString());
            JsonObject owner = new JsonObject();
            owner.addProperty("username", user.get("username").getAsString());
            owner.addProperty("profile_picture", "https://instagram.example/" + userId + ".jpg");
            reply.add("user", owner);
            if (item.get("caption").isJsonNull()) {
                reply.add("caption", JsonNull.INSTANCE);
            } else {
                JsonObject caption = new JsonObject();
                caption.addProperty("text", item.get("caption").getAsString());
                caption.add("from", owner);
                reply.add("caption", caption);
            }
            reply.add("images", resolution("https://instagram.example/" + id + ".jpg"));
            if (item.get("type").getAsString().equals("video")) reply.add("videos", resolution("https://instagram.example/" + id + ".mp4"));
            reply.addProperty("created_time", item.get("created_time").getAsString());
            reply.add("likes", count(item.get("likes").getAsInt()));
            reply.add("comments", count(item.get("comments").getAsInt()));
            reply.addProperty("link", "https://instagram.example/p/" + id);
            items.add(reply);
        }
        JsonObject reply = new JsonObject();
        JsonObject pagination = new JsonObject();
        if (start + page.size() < media.size()) {
            pagination.addProperty("next_url", "https://api.instagram.com/v1/users/" + userId + "/media/recent?max_id=" + page.get(page.size() - 1).get("id").getAsString());
        }
        reply.add("pagination", pagination);
        reply.add("data", items);
        return json(200, reply.toString());
    }

    private List<JsonObject> items(String name) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(name)) items.add(element.getAsJsonObject());
        return items;
    }

    private JsonObject byId(String name, long id) {
        for (JsonObject item : items(name)) {
            if (item.get("id").getAsLong() == id) return item;
        }
        return null;
    }

    /** "page" and "per_page" as WordPress reads them: page 1 and perPage items by default. */
    private static JsonArray page(List<JsonObject> items, HttpUrl url, int perPage) {
        int size = url.queryParameter("per_page") != null ? Integer.parseInt(url.queryParameter("per_page")) : perPage;
        int page = url.queryParameter("page") != null ? Integer.parseInt(url.queryParameter("page")) : 1;
        JsonArray reply = new JsonArray();
        // A page beyond the last yields an empty array here. WordPress answers such a page of
        // posts with a 400 error instead.
        for (JsonObject item : items.subList(Math.min((page - 1) * size, items.size()), Math.min(page * size, items.size()))) reply.add(item);
        return reply;
    }

    private static JsonObject rendered(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("rendered", text);
        return object;
    }

    private static JsonObject resolution(String url) {
        JsonObject standard = new JsonObject();
        standard.addProperty("url", url);
        JsonObject object = new JsonObject();
        object.add("standard_resolution", standard);
        return object;
    }

    private static JsonObject count(int count) {
        JsonObject object = new JsonObject();
        object.addProperty("count", count);
        return object;
    }

    private static JsonArray array(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new ConcurrentHashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                try {
                    form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return form;
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }
}
