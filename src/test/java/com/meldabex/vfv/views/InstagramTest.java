/*
 * Drives the Instagram section of MainActivity against served pages. It checks that the first
 * media page and a second page reached through its next link are both listed, and that photo and
 * video taps start PhotoDetailActivity with the right type, URL and caption. The favorite button
 * must store an item under insta_favorites and then remove it. The captured intents are replayed
 * into PhotoDetailActivity to check that the detail screen reads what the list sends. The second
 * page is cut from PresenterTest.MEDIA, so both pages share one fixture.
 */
package com.meldabex.vfv.views;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meldabex.vfv.R;
import com.meldabex.vfv.ServerTest;
import com.meldabex.vfv.presenter.PresenterTest;
import com.meldabex.vfv.views.activities.MainActivity;
import com.meldabex.vfv.views.activities.PhotoDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InstagramTest extends ServerTest {

    @Test
    public void theSectionPagesMediaOpensPhotosAndVideosAndStoresFavorites() throws Exception {
        route("/v1/users/42/media/recent", PresenterTest.MEDIA);
        // The second page reuses the fixture's first object, the text from m1's opening up to
        // m2's. It is renamed m3 with the caption Third, so the three rows stay distinct.
        route("/next?max_id=5", "{\"data\":[" + PresenterTest.MEDIA.substring(PresenterTest.MEDIA.indexOf("{\"id\":\"m1\""),
                PresenterTest.MEDIA.indexOf(",{\"id\":\"m2\"")).replace("m1", "m3").replace("Hi", "Third") + "]}");
        MainActivity main = startMain("instagram", "42");
        // Rows are m1 captioned Hi, m2 with an empty caption, and m3 from the next page.
        assertEquals(Arrays.asList("Hi", "", "Third"), rows(main, R.id.recycler_view, R.id.caption_tv, 3));
        // The first two recorded requests are passed over, so the third can be checked to be the
        // next-page link.
        request();
        request();
        assertEquals("/next?max_id=5", request().getPath());
        RecyclerView list = main.findViewById(R.id.recycler_view);

        // Row 0 is m1, a photo. Its cover tap carries TYPE_PHOTO, the image URL and the caption as
        // the photo data.
        list.getChildAt(0).findViewById(R.id.cover_photo).performClick();
        Intent photo = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(PhotoDetailActivity.TYPE_PHOTO, photo.getIntExtra(PhotoDetailActivity.EXTRA_TYPE, 0));
        assertEquals("http://img/m1.jpg", photo.getStringExtra(PhotoDetailActivity.EXTRA_URL));
        assertEquals("Hi", photo.getStringExtra(PhotoDetailActivity.EXTRA_PHOTO_DATA));

        // Row 1 is m2, whose play button opens the same activity as a video with its video URL.
        list.getChildAt(1).findViewById(R.id.playbutton).performClick();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.TYPE_VIDEO, video.getIntExtra(PhotoDetailActivity.EXTRA_TYPE, 0));
        assertEquals("http://vid/m2.mp4", video.getStringExtra(PhotoDetailActivity.EXTRA_URL));

        // The first tap puts m1 at the head of the stored JSON array. After the looper runs, a
        // second tap on the same row removes it and leaves an empty array.
        list.getChildAt(0).findViewById(R.id.favorite_button).performClick();
        String stored = PreferenceManager.getDefaultSharedPreferences(app).getString("insta_favorites", null);
        assertTrue(stored, stored.startsWith("[{\"id\":\"m1\","));
        idleFor(100);
        list.getChildAt(0).findViewById(R.id.favorite_button).performClick();
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(app).getString("insta_favorites", null));

        // Each recorded intent builds a fresh activity. The photo one must show the caption, and
        // the video one must make the video view visible.
        PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class, photo).setup().get();
        assertEquals("Hi", ((TextView) detail.findViewById(R.id.caption_tv)).getText().toString());
        PhotoDetailActivity player = Robolectric.buildActivity(PhotoDetailActivity.class, video).setup().get();
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_view).getVisibility());
    }
}
