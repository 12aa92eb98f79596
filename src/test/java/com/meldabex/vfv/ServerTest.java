package com.meldabex.vfv;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: a MockWebServer that "api_host" points the app at, and a main looper that
 * runs until Retrofit's callback came.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected MockWebServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("api_host", "http://127.0.0.1:" + server.getPort()).commit();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void serve(int code, String body) {
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
    }

    protected void serve(String body) {
        serve(200, body);
    }

    /**
     * Serves body to every request whose path and query start with prefix (the longest prefix
     * wins); other requests get a 404.
     */
    protected void route(String prefix, String body) {
        routes.put(prefix, body);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String match = null;
                for (String key : routes.keySet()) {
                    if (request.getPath().startsWith(key)) match = key;
                }
                return match == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(routes.get(match));
            }
        });
    }

    private final Map<String, String> routes = new TreeMap<>();

    protected RecordedRequest request() throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", request);
        return request;
    }

    /** Runs the main looper until the condition holds, or for five seconds. */
    protected void idleUntil(Condition condition) throws Exception {
        idleUntil(condition, 5000);
    }

    /** Runs the main looper until the condition holds, or for millis. */
    protected void idleUntil(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) return;
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    protected void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts MainActivity with navigation.json giving one section of this type and arguments. */
    protected com.meldabex.vfv.views.activities.MainActivity startMain(String type, String... arguments) {
        StringBuilder args = new StringBuilder();
        for (String argument : arguments) args.append(args.length() > 0 ? "," : "").append('"').append(argument).append('"');
        route("/navigation.json", "{\"menu\":[{\"title\":\"Section\",\"type\":\"" + type + "\",\"arguments\":[" + args + "]}]}");
        return org.robolectric.Robolectric.buildActivity(com.meldabex.vfv.views.activities.MainActivity.class).setup().get();
    }

    /** Waits until the list shows count rows, then returns the texts of the views with this id. */
    protected List<String> rows(android.app.Activity activity, int listId, int id, int count) throws Exception {
        idleUntil(() -> activity.findViewById(listId) != null && texts(activity.findViewById(listId), id).size() >= count);
        idleFor(100);
        return texts(activity.findViewById(listId), id);
    }

    /** A WordPress posts page: one post a given id, titled "Post <id>". */
    protected static String posts(long... ids) {
        StringBuilder json = new StringBuilder("[");
        for (long id : ids) {
            json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(id)
                    .append(",\"date\":\"2017-05-01T10:00:00\",\"link\":\"http://site/p").append(id)
                    .append("\",\"title\":{\"rendered\":\"Post ").append(id).append("\"},\"content\":{\"rendered\":\"Text ")
                    .append(id).append("\"},\"_embedded\":{\"wp:featuredmedia\":[{\"source_url\":\"http://img/").append(id).append(".jpg\"}]}}");
        }
        return json.append("]").toString();
    }

    /** The texts that the list's adapter binds to the views with this id, row by row. */
    @SuppressWarnings("unchecked")
    protected static List<String> texts(android.support.v7.widget.RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        android.support.v7.widget.RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            android.support.v7.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            android.view.View view = holder.itemView.findViewById(id);
            if (view != null) texts.add(((android.widget.TextView) view).getText().toString());
        }
        return texts;
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** A view of any contract that records each call as its name followed by its arguments. */
    @SuppressWarnings("unchecked")
    protected <V> V recorder(Class<V> type, final List<List<Object>> calls) {
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            List<Object> call = new ArrayList<>();
            call.add(method.getName());
            if (args != null) call.addAll(Arrays.asList(args));
            calls.add(call);
            return null;
        });
    }
}
