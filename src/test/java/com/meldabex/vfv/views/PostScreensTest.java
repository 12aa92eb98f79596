/*
 * Drives the post screens (search, post detail, image slider, comments and category posts) under
 * Robolectric against replies prepared with route, then checks their views, toasts, started
 * intents and the requests the app sent. start builds a screen with one extra and keeps it in the
 * activity field, which rows and text read. Each test must therefore set that field, through start
 * or by hand, before using those helpers.
 */
package com.meldabex.vfv.views;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.meldabex.vfv.R;
import com.meldabex.vfv.ServerTest;
import com.meldabex.vfv.data.model.Category;
import com.meldabex.vfv.data.model.Photo;
import com.meldabex.vfv.data.model.Post;
import com.meldabex.vfv.data.model.PostImage;
import com.meldabex.vfv.presenter.PresenterTest;
import com.meldabex.vfv.views.activities.CategoryPostsActivity;
import com.meldabex.vfv.views.activities.CommentsActivity;
import com.meldabex.vfv.views.activities.FullImageSliderActivity;
import com.meldabex.vfv.views.activities.PostDetailActivity;
import com.meldabex.vfv.views.activities.SearchPostsActivity;
import com.meldabex.vfv.views.activities.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PostScreensTest extends ServerTest {

    /**
     * The screen that rows and text read; it holds whichever screen was stored last.
     */
    Activity activity;

    <A extends Activity> A start(Class<A> type, String extra, java.io.Serializable value) {
        // setup() takes the activity through its start-up lifecycle until it is visible, so the
        // layout exists and its first requests are made before this returns.
        A started = Robolectric.buildActivity(type, new Intent(app, type).putExtra(extra, value)).setup().get();
        activity = started;
        return started;
    }

    /**
     * Passes the stored screen to the inherited helper of the same name.
     */
    List<String> rows(int listId, int id, int count) throws Exception {
        return rows(activity, listId, id, count);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Post post(long id) {
        Post post = new Post();
        post.setId(id);
        post.setTitle("Title " + id);
        post.setDate("01-05-2017");
        post.setContent("<p>Body " + id + "</p>");
        ArrayList<Photo> images = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            PostImage image = new PostImage();
            image.setUrl("http://img/" + i + ".jpg");
            images.add(image);
        }
        post.setImages(images);
        return post;
    }

    @Test
    public void searchListsAllPostsThenRunsTheTypedQuery() throws Exception {
        // The first route answers the empty search made when the screen opens. The second expects
        // the query as "news", without the spaces typed below.
        route("/wp-json/wp/v2/posts?_embed&search=&page=1&", posts(31));
        route("/wp-json/wp/v2/posts?_embed&search=news&page=1&", "[]");
        SearchPostsActivity search = Robolectric.buildActivity(SearchPostsActivity.class).setup().get();
        activity = search;
        assertEquals(Collections.singletonList("Post 31"), rows(R.id.recycler_view, R.id.post_title, 1));

        EditText field = search.findViewById(R.id.search_field_et);
        field.setText(" news ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search reply comes back asynchronously, so the test waits for the no-results text
        // before asserting.
        idleUntil(() -> search.findViewById(R.id.no_results_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_results_tv).getVisibility());
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void postDetailShowsThePostItsImagesAndTheLatestPosts() throws Exception {
        // These posts fill the latest-posts list. The post shown on top comes from the extra, not
        // from the server.
        route("/wp-json/wp/v2/posts?_embed&page=1", posts(41));
        start(PostDetailActivity.class, "post_parse", post(7));
        assertEquals("Title 7", text(R.id.title_tv));
        // The content is HTML, and rendering the paragraph leaves whitespace around the text, so
        // the value is trimmed.
        assertEquals("Body 7", text(R.id.content_tv).trim());
        assertEquals(Collections.singletonList("Post 41"), rows(R.id.recycler_view, R.id.post_title, 1));

        RecyclerView photos = activity.findViewById(R.id.photos_rv);
        assertEquals(2, photos.getChildCount());
        // Tapping the second photo must open the slider at index 1 and pass the whole image list
        // along.
        photos.getChildAt(1).performClick();
        Intent slider = shadowOf(app).getNextStartedActivity();
        assertEquals(FullImageSliderActivity.class.getName(), slider.getComponent().getClassName());
        assertEquals(1, slider.getIntExtra("pos_key", -1));
        ArrayList<Photo> sent = slider.getParcelableArrayListExtra("images_list");
        assertEquals("http://img/2.jpg", sent.get(1).getUrl());

        // The slider is built from the captured intent, so it reads the same extras that the
        // detail screen sent.
        FullImageSliderActivity opened = Robolectric.buildActivity(FullImageSliderActivity.class, slider).setup().get();
        ViewPager pager = opened.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void commentsAreListedAndAddedWithTheToken() throws Exception {
        // authToken is static and survives from test to test, so it is cleared here to start
        // signed out.
        SessionManager.authToken = null;
        // Pages 1 and 2 hold one comment each and page 3 holds none. The list must show both
        // comments, Ann then Cy.
        route("/wp-json/wp/v2/comments?post=11&page=1&", "[" + PresenterTest.COMMENT + "]");
        route("/wp-json/wp/v2/comments?post=11&page=2&", "[" + PresenterTest.COMMENT.replace("Ann", "Cy") + "]");
        route("/wp-json/wp/v2/comments?post=11&page=3&", "[]");
        // The reply to the POST of a new comment, with its author renamed to Bob.
        route("/wp-json/wp/v2/comments", PresenterTest.COMMENT.replace("Ann", "Bob"));
        start(CommentsActivity.class, "post_parse", post(11));
        assertEquals(Arrays.asList("Ann", "Cy"), rows(R.id.recycler_view, R.id.author_tv, 2));

        ((EditText) activity.findViewById(R.id.comment_et)).setText("Great");
        activity.findViewById(R.id.send_button).performClick();
        // With no token stored, pressing send only shows this toast.
        assertEquals("Sign in to comment", ShadowToast.getTextOfLatestToast());

        // The token stored under "token" must be picked up by the next send, and must be sent as
        // "Bearer tok".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token", "tok").commit();
        activity.findViewById(R.id.send_button).performClick();
        assertEquals(Arrays.asList("Ann", "Cy", "Bob"), rows(R.id.recycler_view, R.id.author_tv, 3));
        assertEquals("", text(R.id.comment_et));
        RecordedRequest sent = null;
        // request() is called once for each request the server has received, and the last POST
        // among them is the comment that was sent.
        for (int i = server.getRequestCount(); i > 0; i--) {
            RecordedRequest request = request();
            if (request.getMethod().equals("POST")) sent = request;
        }
        assertEquals("Bearer tok", sent.getHeader("Authorization"));
        // The form body holds the typed text and the post id, with content first.
        assertEquals("content=Great&post=11", sent.getBody().readUtf8());

        // The next POST gets an error reply made of a code and a message. The screen must show
        // that message as a toast.
        route("/wp-json/wp/v2/comments", "{\"code\":\"comment_duplicate\",\"message\":\"Duplicate comment\"}");
        activity.findViewById(R.id.send_button).performClick();
        idleUntil(() -> "Duplicate comment".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Duplicate comment", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCategoryScreenListsItsPostsUnderItsName() throws Exception {
        // Both pages are routed, and the list must show both posts, so the screen is expected to
        // ask for page 2 as well.
        route("/wp-json/wp/v2/posts?_embed&categories=3&page=1&per_page=10", posts(51));
        route("/wp-json/wp/v2/posts?_embed&categories=3&page=2&per_page=10", posts(52));
        Category category = new Category();
        category.setId(3);
        category.setName("News");
        CategoryPostsActivity screen = start(CategoryPostsActivity.class, "tagcategory", category);
        assertEquals(Arrays.asList("Post 51", "Post 52"), rows(R.id.recycler_view, R.id.post_title, 2));
        // The action bar title comes from the category passed in the "tagcategory" extra.
        assertEquals("News", screen.getSupportActionBar().getTitle().toString());
    }
}
