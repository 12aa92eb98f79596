/*
 * Starts MainActivity on one section at a time with canned responses per path. For each section it
 * checks the rows shown, the requests made, the screens taps open and what is written to shared
 * preferences. start keeps the activity that the list, row and title helpers read, so it must run
 * first in each test. nextStarted pops the activity that the last tap launched, and requestPaths
 * drains the recorded requests in arrival order. Sections are also rebuilt from a detached state
 * to prove that a new view sets the toolbar title again.
 */
package com.meldabex.vfv.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meldabex.vfv.R;
import com.meldabex.vfv.ServerTest;
import com.meldabex.vfv.application.ApplicationMain;
import com.meldabex.vfv.data.model.Category;
import com.meldabex.vfv.data.model.PlaylistItem;
import com.meldabex.vfv.data.model.Post;
import com.meldabex.vfv.data.model.VideoItem;
import com.meldabex.vfv.views.activities.CategoryPostsActivity;
import com.meldabex.vfv.views.activities.CommentsActivity;
import com.meldabex.vfv.views.activities.MainActivity;
import com.meldabex.vfv.views.activities.PostDetailActivity;
import com.meldabex.vfv.views.activities.SearchPostsActivity;
import com.meldabex.vfv.views.activities.YoutubeDetailActivity;
import com.meldabex.vfv.views.activities.YoutubeVideosActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each section inside MainActivity, opened from its drawer entry as navigation.json gives it.
 */
public class MainActivityTest extends ServerTest {

    /**
     * Set only by start, and read by every helper that looks at views.
     */
    MainActivity activity;

    void start(String type, String... arguments) {
        activity = startMain(type, arguments);
    }

    RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    List<String> rows(int id, int count) throws Exception {
        return rows(activity, R.id.recycler_view, id, count);
    }

    /** Takes the section's view down and builds it again, as a return from the back stack does. */
    void checkTitleOnANewView() {
        // The section lives in R.id.container. Detaching and reattaching it rebuilds the view but
        // keeps the fragment. The toolbar is set to Other in between, so the check passes only if
        // the new view writes Section again.
        android.support.v4.app.Fragment section = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        activity.getSupportFragmentManager().beginTransaction().detach(section).commitNow();
        activity.getToolbar().setTitle("Other");
        activity.getSupportFragmentManager().beginTransaction().attach(section).commitNow();
        assertEquals("Section", activity.getToolbar().getTitle().toString());
    }

    View row(int position, int id) {
        return list().getChildAt(position).findViewById(id);
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    List<String> requestPaths() throws Exception {
        // The request count is read once before the loop, so requests arriving during the loop are
        // not taken.
        String[] paths = new String[server.getRequestCount()];
        for (int i = 0; i < paths.length; i++) paths[i] = request().getPath();
        return Arrays.asList(paths);
    }

    @Test
    public void recentPostsPageOnScrollAndOpenTheirScreens() throws Exception {
        // Page 1 serves post 11 and page 2 serves post 12. Two rows therefore prove that the
        // section asked for page 2 after page 1.
        route("/wp-json/wp/v2/posts?_embed&page=1&per_page=20", posts(11));
        route("/wp-json/wp/v2/posts?_embed&page=2&per_page=20", posts(12));
        start("recent");
        assertEquals(Arrays.asList("Post 11", "Post 12"), rows(R.id.post_title, 2));
        assertEquals("Section", activity.getToolbar().getTitle().toString());

        row(0, R.id.share_button).performClick();
        // The share tap starts a chooser whose wrapped intent carries the title, the bracketed
        // date and the link as text.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Post 11 (01-05-2017) http://site/p11", share.getStringExtra(Intent.EXTRA_TEXT));

        // The row body opens detail for row 1 (post 12), while row 0's comment button opens
        // comments for post 11. Each tap must carry its own row's post.
        list().getChildAt(1).performClick();
        Intent detail = nextStarted();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, ((Post) detail.getSerializableExtra("post_parse")).getId());

        row(0, R.id.comment_button).performClick();
        Intent comments = nextStarted();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(11, ((Post) comments.getSerializableExtra("post_parse")).getId());

        shadowOf(activity).clickMenuItem(R.id.search_item);
        assertEquals(SearchPostsActivity.class.getName(), nextStarted().getComponent().getClassName());
        checkTitleOnANewView();
    }

    @Test
    public void theHeartStoresAFavoriteThatANewStartReadsBack() throws Exception {
        route("/wp-json/wp/v2/posts?_embed&page=1&", posts(11));
        start("recent");
        rows(R.id.post_title, 1);
        row(0, R.id.favorite_button).performClick();
        String stored = PreferenceManager.getDefaultSharedPreferences(app).getString("favorites", null);
        assertTrue(stored, stored.startsWith("[{\"id\":11,"));

        // A second ApplicationMain is attached to the same base context and created, so its
        // favorites come only from the stored preference. The expected list holds a Post with just
        // id 11 set.
        ApplicationMain restarted = new ApplicationMain();
        ReflectionHelpers.callInstanceMethod(restarted, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();
        Post post = new Post();
        post.setId(11);
        assertEquals(Collections.<Object>singletonList(post), restarted.favorites);

        // After the looper runs, a second tap on the same row removes the favorite, leaving an
        // empty JSON array.
        idleFor(100);
        row(0, R.id.favorite_button).performClick();
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(app).getString("favorites", null));
    }

    @Test
    public void categoriesArePagedAndOpenTheirPosts() throws Exception {
        // Two categories per page at per_page 10. The empty array on page three is what must stop
        // any further request.
        route("/wp-json/wp/v2/categories?page=1&per_page=10", "[{\"id\":3,\"name\":\"News\"},{\"id\":4,\"name\":\"Sport\"}]");
        route("/wp-json/wp/v2/categories?page=2&per_page=10", "[{\"id\":5,\"name\":\"Art\"},{\"id\":6,\"name\":\"Food\"}]");
        route("/wp-json/wp/v2/categories?page=3&per_page=10", "[]");
        start("categories");
        assertEquals(Arrays.asList("News", "Sport", "Art", "Food"), rows(R.id.title_tv, 4));
        // Gives the list time to ask for more pages, so any request after the empty page would
        // raise the count.
        idleFor(300);
        // the empty third page ends the paging: navigation and three pages were asked for
        assertEquals(4, server.getRequestCount());
        list().getChildAt(1).performClick();
        Intent intent = nextStarted();
        assertEquals(CategoryPostsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Sport", ((Category) intent.getSerializableExtra("tagcategory")).getName());
    }

    @Test
    public void aCategorySectionListsThatCategorysPosts() throws Exception {
        route("/wp-json/wp/v2/posts?_embed&categories=3&page=1&", posts(21));
        start("category", "3");
        assertEquals(Collections.singletonList("Post 21"), rows(R.id.post_title, 1));
        // The second recorded request, after navigation, must name the category from the section
        // argument and ask for 10 per page.
        assertEquals("/wp-json/wp/v2/posts?_embed&categories=3&page=1&per_page=10", requestPaths().get(1));
        checkTitleOnANewView();
    }

    @Test
    public void youtubeFavoritesAreListedAndRemoved() throws Exception {
        // The preference is seeded before start, so the section reads both videos when it builds
        // its list.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("youtube_favorites",
                "[{\"videoId\":\"v1\",\"title\":\"One\"},{\"videoId\":\"v2\",\"title\":\"Two\"}]").commit();
        start("favorites");
        assertEquals(Arrays.asList("One", "Two"), rows(R.id.title_tv, 2));
        // Removing the first video rewrites the stored array to the second one alone. Removing the
        // remaining one then empties the list and shows no_videos_tv.
        row(0, R.id.favorite_button).performClick();
        assertEquals("[{\"videoId\":\"v2\",\"title\":\"Two\"}]",
                PreferenceManager.getDefaultSharedPreferences(app).getString("youtube_favorites", null));
        idleFor(500);
        row(0, R.id.favorite_button).performClick();
        idleFor(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_videos_tv).getVisibility());
    }

    /**
     * Templates whose %1$s is the item number, so item 1 gives id PL1 and title List 1, or videoId
     * v1 and title Video 1.
     */
    static final String PLAYLIST = "{\"id\":\"PL%1$s\",\"snippet\":{\"title\":\"List %1$s\"}}";
    static final String VIDEO = "{\"id\":{\"videoId\":\"v%1$s\"},\"snippet\":{\"title\":\"Video %1$s\",\"publishedAt\":\"2018-01-02T03:04:05Z\"}}";

    /** Serves two pages of the route, joined by the token T2, and checks the rows and the tap. */
    void checkPagedYoutubeSection(String type, String route, String item, Class<? extends Activity> opened, String extra) throws Exception {
        // The first page announces token T2. The second page, holding item 2, is only reached if
        // the section sends T2 back as pageToken.
        route(route + "&maxResults", "{\"nextPageToken\":\"T2\",\"items\":[" + String.format(item, 1) + "]}");
        route(route + "&pageToken=T2", "{\"items\":[" + String.format(item, 2) + "]}");
        start(type, "UC1");
        List<String> titles = rows(R.id.title_tv, 2);
        assertEquals(2, titles.size());
        assertTrue(titles.get(1).endsWith(" 2"));
        list().getChildAt(1).performClick();
        Intent intent = nextStarted();
        assertEquals(opened.getName(), intent.getComponent().getClassName());
        // The first section request, after navigation, must end with the channel passed as the
        // section argument followed by the key.
        assertTrue(requestPaths().get(1).endsWith("&channelId=UC1&key=YOUR_YOUTUBE_API_KEY"));
        Object parsed = intent.getSerializableExtra(extra);
        // Row 1 must be item 2: id PL2 for playlists, or videoId v2 for the video search sections.
        assertEquals(type.equals("youtube_playlists") ? "PL2" : "v2", parsed instanceof PlaylistItem
                ? ((PlaylistItem) parsed).getId() : ((VideoItem) parsed).getVideoId());
    }

    @Test
    public void youtubePlaylistsArePagedByTokenAndOpenTheirVideos() throws Exception {
        checkPagedYoutubeSection("youtube_playlists", "/youtube/v3/playlists?part=snippet", PLAYLIST, YoutubeVideosActivity.class, "playlist_parse");
    }

    @Test
    public void youtubeRecentsArePagedByTokenAndOpenAVideo() throws Exception {
        checkPagedYoutubeSection("youtube_recents", "/youtube/v3/search?part=snippet&type=video&order=date", VIDEO, YoutubeDetailActivity.class, "video_parse");
    }

    @Test
    public void youtubeVideosArePagedByTokenAndOpenAVideo() throws Exception {
        checkPagedYoutubeSection("youtube_videos", "/youtube/v3/search?part=snippet&type=video", VIDEO, YoutubeDetailActivity.class, "video_parse");
    }

    @Test
    public void facebookWithoutATokenSaysItIsNotConfigured() throws Exception {
        start("facebook", "page1");
        // Without a token the section shows a message instead of a list, and this waits until that
        // message view exists.
        idleUntil(() -> activity.findViewById(R.id.message_tv) != null);
        assertEquals("Facebook Not Configured", ((TextView) activity.findViewById(R.id.message_tv)).getText().toString());
        assertEquals("Section", activity.getSupportActionBar().getTitle().toString());
        // In this state no recycler view is present at all.
        assertNull(list());
    }
}
