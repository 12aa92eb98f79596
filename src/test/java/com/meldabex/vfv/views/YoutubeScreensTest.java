/*
 * Exercises the YouTube screens. A favorite added on the detail screen is stored as JSON under
 * "youtube_favorites" in the default preferences, then listed and removed on the main screen. A
 * served playlist fills the videos list, and tapping a row opens the player with that video's id.
 * The player is then built from that intent to check the embed URL it loads.
 */
package com.meldabex.vfv.views;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.meldabex.vfv.R;
import com.meldabex.vfv.ServerTest;
import com.meldabex.vfv.data.model.PlaylistItem;
import com.meldabex.vfv.data.model.VideoItem;
import com.meldabex.vfv.views.activities.MainActivity;
import com.meldabex.vfv.views.activities.YoutubeDetailActivity;
import com.meldabex.vfv.views.activities.YoutubeVideosActivity;
import com.meldabex.vfv.views.util.widgets.ytplayer.YouTubePlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YoutubeScreensTest extends ServerTest {

    /**
     * Gives the stored JSON as raw text, or null before any favorite is saved.
     */
    String favorites() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("youtube_favorites", null);
    }

    @Test
    public void aFavoriteAddedOnTheDetailScreenIsListedAndRemovedInFavorites() throws Exception {
        VideoItem video = new VideoItem();
        video.setVideoId("v1");
        video.setTitle("Clip");
        video.setDate("2018-01-02T03:04:05Z");
        YoutubeDetailActivity detail = Robolectric.buildActivity(YoutubeDetailActivity.class,
                new Intent(app, YoutubeDetailActivity.class).putExtra("video_parse", video)).setup().get();
        detail.findViewById(R.id.play_button).performClick();
        // Play sends only the video's id, under "video_id".
        assertEquals("v1", shadowOf(app).getNextStartedActivity().getStringExtra("video_id"));

        detail.findViewById(R.id.favorite_button).performClick();
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        // Passing the stored JSON as the message shows it if the check fails.
        assertTrue(favorites(), favorites().contains("\"videoId\":\"v1\""));

        MainActivity main = startMain("favorites");
        assertEquals(Collections.singletonList("Clip"), rows(main, R.id.recycler_view, R.id.title_tv, 1));
        ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.favorite_button).performClick();
        // Removing the only favorite leaves an empty JSON array, not a missing key.
        assertEquals("[]", favorites());
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlaylistListsItsVideosAndATapPlaysOne() throws Exception {
        // The reply carries the video id only in snippet.resourceId, which is where the screen
        // must read it from.
        route("/youtube/v3/playlistItems?part=snippet&maxResults=50&playlistId=PL1&",
                "{\"items\":[{\"snippet\":{\"title\":\"In list\",\"resourceId\":{\"videoId\":\"v9\"}}}]}");
        PlaylistItem playlist = new PlaylistItem();
        playlist.setId("PL1");
        playlist.setTitle("Best of");
        YoutubeVideosActivity screen = Robolectric.buildActivity(YoutubeVideosActivity.class,
                new Intent(app, YoutubeVideosActivity.class).putExtra("playlist_parse", playlist)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Rows appear only after the asynchronous reply arrives.
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("Best of", screen.getSupportActionBar().getTitle().toString());

        list.getChildAt(0).findViewById(R.id.photo).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("v9", player.getStringExtra("video_id"));

        YouTubePlayerActivity playing = Robolectric.buildActivity(YouTubePlayerActivity.class, player).setup().get();
        // The player's content view holds a WebView as its first child. That WebView must load the
        // embed URL for v9 with autoplay on.
        assertEquals("https://www.youtube.com/embed/v9?autoplay=1",
                shadowOf((WebView) ((android.view.ViewGroup) playing.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }
}
