/*
 * Exercises each presenter against the MockWebServer from ServerTest. A test queues one or more
 * canned responses and attaches a recorder proxy of the presenter's view contract. It then calls a
 * load method and waits with result() for the first call that is not showLoading or hideLoading.
 * It checks that call's name and arguments, and afterwards the request the server recorded,
 * usually its path and decoded query. Tests that reuse a presenter clear calls before the second
 * request. The last group checks rules shared by all presenters: 401, non-JSON bodies, empty
 * pages, detached views, timeouts and 204.
 */
package com.meldabex.vfv.presenter;

import com.meldabex.vfv.ServerTest;
import com.meldabex.vfv.contract.BookmarksContract;
import com.meldabex.vfv.contract.CategoryPostsContract;
import com.meldabex.vfv.contract.CommentsContract;
import com.meldabex.vfv.contract.DetailContract;
import com.meldabex.vfv.contract.FavoritesContract;
import com.meldabex.vfv.contract.FeedContract;
import com.meldabex.vfv.contract.GroupContract;
import com.meldabex.vfv.contract.HistoryContract;
import com.meldabex.vfv.contract.LoadingContract;
import com.meldabex.vfv.contract.PostsContract;
import com.meldabex.vfv.contract.SearchContract;
import com.meldabex.vfv.contract.SubmitContract;
import com.meldabex.vfv.contract.SuggestionsContract;
import com.meldabex.vfv.contract.TagsContract;
import com.meldabex.vfv.data.ContentRepository;
import com.meldabex.vfv.data.model.Author;
import com.meldabex.vfv.data.model.Category;
import com.meldabex.vfv.data.model.Comment;
import com.meldabex.vfv.data.model.FacebookItem;
import com.meldabex.vfv.data.model.PlaylistItem;
import com.meldabex.vfv.data.model.Post;
import com.meldabex.vfv.data.model.PostImage;
import com.meldabex.vfv.data.model.VideoItem;
import com.meldabex.vfv.views.activities.SessionManager;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PresenterTest extends ServerTest {

    /**
     * POSTS holds one post with two embedded terms, two replies and a featured image; the
     * category-posts test reads the category and comment counts from those arrays.
     */
    public static final String POSTS = "[{\"id\":11,\"date\":\"2017-05-01T10:00:00\",\"link\":\"http://site/p11\","
            + "\"title\":{\"rendered\":\"First\"},\"content\":{\"rendered\":\"<p>Body</p>\"},\"format\":\"video\","
            + "\"_embedded\":{\"wp:featuredmedia\":[{\"source_url\":\"http://img/11.jpg\"}],"
            + "\"wp:term\":[[{\"id\":3,\"name\":\"News\"},{\"id\":4,\"name\":\"Sport\"}]],\"replies\":[[{\"id\":1},{\"id\":2}]]}}]";
    /**
     * COMMENT puts the avatar URL under the "96" size key, which the add-comment test expects to
     * land on the author.
     */
    public static final String COMMENT = "{\"id\":9,\"post\":11,\"author\":2,\"author_name\":\"Ann\",\"date\":\"2017-05-02T08:30:00\","
            + "\"content\":{\"rendered\":\"<p>Nice</p>\"},\"author_avatar_urls\":{\"96\":\"http://img/ann.png\"}}";
    /**
     * MEDIA holds two entries, an image with a caption and a video whose caption is null, plus a
     * next_url under pagination.
     */
    public static final String MEDIA = "{\"pagination\":{\"next_url\":\"http://insta/next?max_id=5\"},\"data\":["
            + "{\"id\":\"m1\",\"type\":\"image\",\"user\":{\"username\":\"u\",\"profile_picture\":\"p\"},\"caption\":{\"text\":\"Hi\",\"from\":{\"username\":\"u\"}},"
            + "\"images\":{\"standard_resolution\":{\"url\":\"http://img/m1.jpg\"}},\"created_time\":\"1500000000\",\"likes\":{\"count\":3},"
            + "\"link\":\"http://insta/m1\",\"comments\":{\"count\":1}},"
            + "{\"id\":\"m2\",\"type\":\"video\",\"user\":{\"username\":\"u\",\"profile_picture\":\"p\"},\"caption\":null,"
            + "\"images\":{\"standard_resolution\":{\"url\":\"http://img/m2.jpg\"}},\"videos\":{\"standard_resolution\":{\"url\":\"http://vid/m2.mp4\"}},"
            + "\"created_time\":\"1500000100\",\"likes\":{\"count\":0},\"link\":\"http://insta/m2\",\"comments\":{\"count\":0}}]}";
    /**
     * VIDEOS is one search result carrying nextPageToken "T2", which the recents test expects back
     * as the third argument.
     */
    public static final String VIDEOS = "{\"nextPageToken\":\"T2\",\"items\":[{\"id\":{\"videoId\":\"v1\"},\"snippet\":{\"title\":\"Clip\","
            + "\"description\":\"About\",\"publishedAt\":\"2018-01-02T03:04:05.000Z\",\"thumbnails\":{\"high\":{\"url\":\"http://img/v1.jpg\"}}}}]}";

    /**
     * Each entry is one view call as the method name followed by its arguments, in the order the
     * presenter made them.
     */
    final List<List<Object>> calls = new ArrayList<>();

    ContentRepository repository() {
        return ContentRepository.getInstance(app);
    }

    /** Idles until the view got a call other than the loading pair; returns that call. */
    List<Object> result() throws Exception {
        // idleUntil gives up after five seconds. Returning a "nothing" call then makes the next
        // assertEquals fail with a readable value instead of a NullPointerException.
        idleUntil(() -> settled() != null);
        List<Object> call = settled();
        return call != null ? call : Arrays.<Object>asList("nothing");
    }

    private List<Object> settled() {
        // The first matching call wins, so a later second result does not hide an earlier one.
        for (List<Object> call : calls) {
            if (!call.get(0).equals("showLoading") && !call.get(0).equals("hideLoading")) return call;
        }
        return null;
    }

    static String query(RecordedRequest request) {
        // getRequestUrl().query() decodes the query, which is why the search test can compare
        // against "first news" with a plain space.
        return request.getRequestUrl().query();
    }

    @Test
    public void postsPresenterShowsCategories() throws Exception {
        // serve queues exactly one response; the presenter's single request consumes it.
        serve("[{\"id\":3,\"name\":\"News\",\"count\":4}]");
        PostsPresenter presenter = new PostsPresenter(repository());
        presenter.attachView(recorder(PostsContract.PostListView.class, calls));
        presenter.loadFirstPage();
        List<Object> call = result();
        assertEquals("showPosts", call.get(0));
        Category category = ((List<Category>) call.get(1)).get(0);
        assertEquals(3, category.getId());
        assertEquals("News", category.getName());
        RecordedRequest request = request();
        assertEquals("/wp-json/wp/v2/categories", request.getRequestUrl().encodedPath());
        // The query order is fixed: page first, then per_page, with 10 rows for the first page.
        assertEquals("page=1&per_page=10", query(request));
    }

    @Test
    public void categoryPostsPresenterParsesEmbeddedPosts() throws Exception {
        serve(POSTS);
        CategoryPostsPresenter presenter = new CategoryPostsPresenter(repository());
        presenter.attachView(recorder(CategoryPostsContract.CategoryPostsView.class, calls));
        presenter.loadPostsByCategory(3);
        List<Object> call = result();
        assertEquals("showPosts", call.get(0));
        Post post = ((List<Post>) call.get(1)).get(0);
        assertEquals(11, post.getId());
        assertEquals("First", post.getTitle());
        // The timestamp in the JSON comes back reformatted as day-month-year with dashes.
        assertEquals("01-05-2017", post.getDate());
        assertEquals("<p>Body</p>", post.getContent());
        assertEquals("video", post.getFormat());
        // The count comes from the two entries of the first wp:term array, and getCategory returns
        // the first of them.
        assertEquals(2, post.getCategoryCount());
        assertEquals("News", post.getCategory().getName());
        // The comment count is the length of the embedded replies array, two here.
        assertEquals(2, post.getCommentCount());
        assertEquals("http://img/11.jpg", ((PostImage) post.getImages().get(0)).getUrl());
        // _embed is sent without a value and comes first, ahead of the category and paging
        // parameters.
        assertEquals("_embed&categories=3&page=1&per_page=10", query(request()));
    }

    @Test
    public void commentsPresenterLoadsAPostsComments() throws Exception {
        serve("[" + COMMENT + "]");
        CommentsPresenter presenter = new CommentsPresenter(repository());
        presenter.attachView(recorder(CommentsContract.CommentsView.class, calls));
        // The second argument becomes page=2; the third, null here, adds nothing to the query.
        presenter.loadComments("11", 2, null);
        List<Object> call = result();
        assertEquals("showComments", call.get(0));
        Comment comment = ((List<Comment>) call.get(1)).get(0);
        assertEquals("Ann", comment.getAuthor().getName());
        assertEquals("<p>Nice</p>", comment.getContent());
        assertEquals("02-05-2017", comment.getDate());
        RecordedRequest request = request();
        assertEquals("/wp-json/wp/v2/comments", request.getRequestUrl().encodedPath());
        assertEquals("post=11&page=2&per_page=10", query(request));
    }

    @Test
    public void commentsPresenterAddsACommentOrShowsTheRejection() throws Exception {
        CommentsPresenter presenter = new CommentsPresenter(repository());
        presenter.attachView(recorder(CommentsContract.CommentsView.class, calls));
        Comment comment = new Comment();
        comment.setPostId(11);
        comment.setContent("Nice post");

        // A 201 counts as success, and the created comment comes back with the avatar from the
        // "96" key and the reformatted date.
        serve(201, COMMENT);
        presenter.addComment("Bearer abc", comment);
        List<Object> call = result();
        assertEquals(Arrays.asList("showCommentResult", true), call.subList(0, 2));
        Comment created = (Comment) call.get(2);
        assertEquals(9, created.getId());
        assertEquals("http://img/ann.png", created.getAuthor().getAvatarUrl());
        assertEquals("02-05-2017", created.getDate());
        RecordedRequest request = request();
        assertEquals("POST", request.getMethod());
        assertEquals("Bearer abc", request.getHeader("Authorization"));
        // The body is form-encoded with the space as %20, content before post.
        assertEquals("content=Nice%20post&post=11", request.getBody().readUtf8());

        calls.clear();
        // This answer has status 200, so the rejection is recognised from the body's code and
        // message, which is passed to the view with false and a null comment.
        serve("{\"code\":\"rest_comment_duplicate\",\"message\":\"Duplicate comment\"}");
        presenter.addComment("Bearer abc", comment);
        assertEquals(Arrays.asList("showCommentResult", false, null, "Duplicate comment"), result());
    }

    @Test
    public void explorePresenterLoadsAPageAndTheNavigation() throws Exception {
        ExplorePresenter presenter = new ExplorePresenter(repository());
        presenter.attachView(recorder(DetailContract.DetailView.class, calls));
        serve(POSTS);
        presenter.loadPage(2);
        List<Object> call = result();
        // loadPage answers through showRelated with true and the posts; its query has only _embed
        // and the page, no per_page.
        assertEquals(Arrays.asList("showRelated", true), call.subList(0, 2));
        assertEquals(11, ((List<Post>) call.get(2)).get(0).getId());
        assertEquals("_embed&page=2", query(request()));

        calls.clear();
        serve("{\"menu\":[{\"title\":\"Recent\",\"type\":\"recent\"}]}");
        // reload asks for /navigation.json and hands the parsed JSONObject to showDetails.
        presenter.reload();
        call = result();
        assertEquals("showDetails", call.get(0));
        assertEquals("Recent", ((JSONObject) call.get(1)).getJSONArray("menu").getJSONObject(0).getString("title"));
        assertEquals("/navigation.json", request().getPath());
    }

    @Test
    public void followersPresenterShowsACategorysPosts() throws Exception {
        serve(POSTS);
        FollowersPresenter presenter = new FollowersPresenter(repository());
        presenter.attachView(recorder(BookmarksContract.BookmarksView.class, calls));
        // The first two arguments become categories=4 and page=3 in the query.
        presenter.loadPage(4, 3, null);
        List<Object> call = result();
        assertEquals("showBookmarks", call.get(0));
        assertEquals(1, ((List<Post>) call.get(1)).size());
        assertEquals("_embed&categories=4&page=3&per_page=10", query(request()));
    }

    @Test
    public void popularPresenterShowsTheLatestPosts() throws Exception {
        serve(POSTS);
        PopularPresenter presenter = new PopularPresenter(repository());
        presenter.attachView(recorder(FavoritesContract.FavoritesView.class, calls));
        presenter.loadFirstPage();
        assertEquals("showFavorites", result().get(0));
        // The popular list asks for 20 posts per page and names no category.
        assertEquals("_embed&page=1&per_page=20", query(request()));
    }

    @Test
    public void tagPresenterSearches() throws Exception {
        serve(POSTS);
        TagPresenter presenter = new TagPresenter(repository());
        presenter.attachView(recorder(HistoryContract.HistoryView.class, calls));
        presenter.loadFirstPage("first news");
        assertEquals("showHistory", result().get(0));
        // The search term is sent as given; spaces only appear as a space here because query()
        // decodes them.
        assertEquals("_embed&search=first news&page=1&per_page=10", query(request()));
    }

    @Test
    public void userMediaPresenterReadsMediaAndTheNextPage() throws Exception {
        UserMediaPresenter presenter = new UserMediaPresenter(repository());
        presenter.attachView(recorder(FeedContract.FeedView.class, calls));
        serve(MEDIA);
        presenter.loadRecentMedia("42");
        List<Object> call = result();
        assertEquals(Arrays.asList("showFeed"), call.subList(0, 1));
        // showFeed takes the items, whether another page exists, and the next URL read from
        // pagination.next_url.
        assertEquals(Arrays.asList(true, "http://insta/next?max_id=5"), call.subList(2, 4));
        List<FacebookItem> items = (List<FacebookItem>) call.get(1);
        assertEquals("Hi", items.get(0).getCaption());
        // created_time is in seconds: 1500000000 times 1000 gives 1500000000000 milliseconds.
        assertEquals(1500000000000L, items.get(0).getDate().getTime());
        assertNull(items.get(0).getVideoUrl());
        assertEquals("http://vid/m2.mp4", items.get(1).getVideoUrl());
        assertNull(items.get(1).getCaption());
        assertEquals("/v1/users/42/media/recent?access_token=", request().getPath());

        calls.clear();
        serve("{\"data\":[]}");
        // Only the path and query of the given next-page URL reach the mock server. An empty data
        // array then answers with showFeedEmpty.
        presenter.loadNextPage("https://api.instagram.com/v1/users/42/media/recent?max_id=5");
        assertEquals("showFeedEmpty", result().get(0));
        assertEquals("/v1/users/42/media/recent?max_id=5", request().getPath());
    }

    @Test
    public void splashPresenterValidatesTheToken() throws Exception {
        SplashPresenter presenter = new SplashPresenter(repository());
        presenter.attachView(recorder(LoadingContract.LoadingView.class, calls));
        serve("{\"code\":\"jwt_auth_valid_token\"}");
        presenter.checkSession("Bearer good");
        // setLoading counts as the result because settled() only skips showLoading and
        // hideLoading; true follows the valid-token code.
        assertEquals(Arrays.asList("setLoading", true), result());
        RecordedRequest request = request();
        assertEquals("POST", request.getMethod());
        assertEquals("/wp-json/jwt-auth/v1/token/validate", request.getPath());
        assertEquals("Bearer good", request.getHeader("Authorization"));

        calls.clear();
        // A 403 with the invalid-token code gives setLoading(false), and a null token sends no
        // Authorization header at all.
        serve(403, "{\"code\":\"jwt_auth_invalid_token\"}");
        presenter.checkSession(null);
        assertEquals(Arrays.asList("setLoading", false), result());
        assertNull(request().getHeader("Authorization"));
    }

    @Test
    public void loginPresenterSignsInOrShowsTheRejection() throws Exception {
        LoginPresenter presenter = new LoginPresenter(repository());
        presenter.attachView(recorder(SubmitContract.SubmitView.class, calls));
        serve("{\"token\":\"jwt-1\",\"user_display_name\":\"Ann\"}");
        presenter.login("ann", "secret");
        List<Object> call = result();
        assertEquals(Arrays.asList("showSubmitResult", true), call.subList(0, 2));
        assertEquals("Ann", ((Author) call.get(2)).getName());
        // A successful login stores the token in the static SessionManager.authToken; it is reset
        // to null below so the failed login can be checked to leave it unset.
        assertEquals("jwt-1", SessionManager.authToken);
        RecordedRequest request = request();
        assertEquals("/wp-json/jwt-auth/v1/token", request.getPath());
        // Credentials go as a form body, username before password.
        assertEquals("username=ann&password=secret", request.getBody().readUtf8());

        calls.clear();
        SessionManager.authToken = null;
        serve("{\"code\":\"incorrect_password\",\"message\":\"Wrong password\"}");
        presenter.login("ann", "bad");
        assertEquals(Arrays.asList("showSubmitResult", false, null, "Wrong password"), result());
        assertNull(SessionManager.authToken);
    }

    @Test
    public void facebookPresenterReadsAPageFeed() throws Exception {
        FacebookPresenter presenter = new FacebookPresenter(repository());
        presenter.attachView(recorder(SearchContract.SearchView.class, calls));
        serve("{\"data\":[{\"id\":\"f1\",\"type\":\"video\",\"message\":\"Watch\",\"full_picture\":\"http://img/f1.jpg\","
                + "\"source\":\"http://vid/f1.mp4\",\"created_time\":\"2017-05-01T10:00:00+0000\"}],"
                + "\"paging\":{\"next\":\"https://graph.facebook.com/v2.12/page/posts?after=X\"}}");
        presenter.loadFeed("page");
        List<Object> call = result();
        // The next-page URL is taken from paging.next, and true says a page follows.
        assertEquals(Arrays.asList(true, "https://graph.facebook.com/v2.12/page/posts?after=X"), call.subList(2, 4));
        FacebookItem item = ((List<FacebookItem>) call.get(1)).get(0);
        assertEquals("Watch", item.getCaption());
        assertEquals("http://vid/f1.mp4", item.getVideoUrl());
        // The +0000 offset in created_time is honoured, so the time is parsed as UTC into epoch
        // milliseconds.
        assertEquals(1493632800000L, item.getDate().getTime());
        assertEquals("/v2.12/page/posts", request().getRequestUrl().encodedPath());

        calls.clear();
        // An empty later page answers with showEmpty here, where the media presenter uses
        // showFeedEmpty.
        serve("{\"data\":[]}");
        presenter.loadMoreFeed("https://graph.facebook.com/v2.12/page/posts?after=X");
        assertEquals("showEmpty", result().get(0));
        assertEquals("after=X", query(request()));
    }

    @Test
    public void youtubePlaylistsPresenterPagesByToken() throws Exception {
        serve("{\"items\":[{\"id\":\"PL1\",\"snippet\":{\"title\":\"Best of\",\"thumbnails\":{\"high\":{\"url\":\"http://img/pl1.jpg\"}}}}]}");
        YoutubePlaylistsPresenter presenter = new YoutubePlaylistsPresenter(repository());
        presenter.attachView(recorder(GroupContract.GroupView.class, calls));
        // T1 becomes the pageToken. The response has no nextPageToken, so the third argument of
        // showGroups is null.
        presenter.loadPlaylists("UC1", "T1", null);
        List<Object> call = result();
        assertEquals("showGroups", call.get(0));
        PlaylistItem playlist = ((List<PlaylistItem>) call.get(1)).get(0);
        assertEquals("PL1", playlist.getId());
        assertEquals("http://img/pl1.jpg", playlist.getThumbnailUrl());
        assertNull(call.get(2));
        RecordedRequest request = request();
        assertEquals("/youtube/v3/playlists", request.getRequestUrl().encodedPath());
        // The query order is fixed, with the key always last.
        assertEquals("part=snippet&pageToken=T1&maxResults=10&channelId=UC1&key=YOUR_YOUTUBE_API_KEY", query(request));
    }

    @Test
    public void youtubeRecentsPresenterListsNewestVideos() throws Exception {
        serve(VIDEOS);
        YoutubeRecentsPresenter presenter = new YoutubeRecentsPresenter(repository());
        presenter.attachView(recorder(SuggestionsContract.SuggestionsView.class, calls));
        presenter.loadVideos("UC1");
        List<Object> call = result();
        assertEquals("showSuggestions", call.get(0));
        VideoItem video = ((List<VideoItem>) call.get(1)).get(0);
        assertEquals("v1", video.getVideoId());
        assertEquals("About", video.getDescription());
        // The token from the response is passed on as the third argument, for the caller's next
        // page.
        assertEquals("T2", call.get(2));
        assertEquals("part=snippet&type=video&order=date&maxResults=10&channelId=UC1&key=YOUR_YOUTUBE_API_KEY", query(request()));
    }

    @Test
    public void youtubeVideosPresenterListsChannelAndPlaylistVideos() throws Exception {
        YoutubeVideosPresenter presenter = new YoutubeVideosPresenter(repository());
        presenter.attachView(recorder(TagsContract.TagsView.class, calls));
        serve(VIDEOS);
        // The last argument becomes maxResults=5 and the token becomes pageToken.
        presenter.loadVideos("UC1", "T2", 5);
        assertEquals(Arrays.asList("showTags"), result().subList(0, 1));
        assertEquals("part=snippet&type=video&pageToken=T2&maxResults=5&channelId=UC1&key=YOUR_YOUTUBE_API_KEY", query(request()));

        calls.clear();
        // Playlist items carry the video id under snippet.resourceId rather than id.videoId, and
        // the presenter reads it from there.
        serve("{\"items\":[{\"snippet\":{\"title\":\"In list\",\"resourceId\":{\"videoId\":\"v9\"}}}]}");
        presenter.loadPlaylistVideos("PL1");
        List<Object> call = result();
        assertEquals("v9", ((List<VideoItem>) call.get(1)).get(0).getVideoId());
        RecordedRequest request = request();
        assertEquals("/youtube/v3/playlistItems", request.getRequestUrl().encodedPath());
        assertTrue(query(request).contains("playlistId=PL1"));
    }

    // The rules every presenter shares, each once.

    @Test
    public void unauthorizedShowsUnauthorized() throws Exception {
        // 401 produces showError with exactly the text "Unauthorized" and no other arguments.
        serve(401, "{}");
        PopularPresenter presenter = new PopularPresenter(repository());
        presenter.attachView(recorder(FavoritesContract.FavoritesView.class, calls));
        presenter.loadFirstPage();
        assertEquals(Arrays.asList("showError", "Unauthorized"), result());
    }

    @Test
    public void aBodyThatIsNotJsonShowsAnError() throws Exception {
        // A 200 whose body is HTML fails parsing and ends in showError, not in an empty list.
        serve("<html>maintenance</html>");
        FollowersPresenter presenter = new FollowersPresenter(repository());
        presenter.attachView(recorder(BookmarksContract.BookmarksView.class, calls));
        presenter.loadFirstPage(3);
        assertEquals("showError", result().get(0));
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyState() throws Exception {
        // An empty first page gives showEmpty with no arguments.
        serve("[]");
        PostsPresenter presenter = new PostsPresenter(repository());
        presenter.attachView(recorder(PostsContract.PostListView.class, calls));
        presenter.loadFirstPage();
        assertEquals(Arrays.asList("showEmpty"), result());
    }

    @Test
    public void anEmptyLaterPageOfCommentsOrSearchShowsNothing() throws Exception {
        // Two responses are queued, one for each presenter's request.
        serve("[]");
        serve("[]");
        CommentsPresenter comments = new CommentsPresenter(repository());
        comments.attachView(recorder(CommentsContract.CommentsView.class, calls));
        comments.loadComments("11", 2, 10);
        TagPresenter search = new TagPresenter(repository());
        search.attachView(recorder(HistoryContract.HistoryView.class, calls));
        search.loadPage("q", 3, null);
        idleUntil(() -> calls.size() >= 4);
        idleFor(100);
        // Both showLoading calls are made synchronously when the loads start, and the two
        // hideLoading calls follow the answers. No result call appears for an empty later page;
        // the idleFor(100) above makes a late one show up here.
        assertEquals(Arrays.asList(Arrays.asList("showLoading"), Arrays.asList("showLoading"),
                Arrays.asList("hideLoading"), Arrays.asList("hideLoading")), calls);
    }

    @Test
    public void aDetachedViewGetsNothing() throws Exception {
        // The presenter is detached before its response arrives. Only the showLoading made during
        // loadFirstPage is recorded, and the answer is dropped.
        serve(POSTS);
        TagPresenter presenter = new TagPresenter(repository());
        presenter.attachView(recorder(HistoryContract.HistoryView.class, calls));
        presenter.loadFirstPage("q");
        presenter.detachView();
        // request() proves the first request was actually sent before the recorded calls are
        // checked.
        request();
        idleFor(300);
        assertEquals(Arrays.asList(Arrays.asList("showLoading")), calls);

        // A load while detached sends no request, so the server still counts only the first.
        presenter.loadFirstPage("q");
        idleFor(300);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void aServerThatNeverAnswersIsAnErrorWithinSeconds() throws Exception {
        // NO_RESPONSE accepts the connection but never answers, so only a client-side timeout can
        // end the call; the test allows 15 seconds for the error.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        PostsPresenter presenter = new PostsPresenter(repository());
        presenter.attachView(recorder(PostsContract.PostListView.class, calls));
        presenter.loadFirstPage();
        idleUntil(() -> settled() != null, 15000);
        assertEquals("showError", result().get(0));
    }

    @Test
    public void noContentIsAnError() throws Exception {
        // A 204 with an empty body reports an error whose message starts with "Default 204", and
        // never the empty state.
        serve(204, "");
        ExplorePresenter presenter = new ExplorePresenter(repository());
        presenter.attachView(recorder(DetailContract.DetailView.class, calls));
        presenter.loadPage(1);
        List<Object> call = result();
        assertEquals("showError", call.get(0));
        assertTrue(((String) call.get(1)).startsWith("Default 204"));
        assertFalse(calls.contains(Arrays.asList("showEmpty")));
    }
}
