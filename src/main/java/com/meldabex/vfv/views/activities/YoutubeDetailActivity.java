/*
 * Shows the VideoItem passed under "video_parse" and lets the user mark it as a favorite. The play
 * button passes the item's video id to YouTubePlayerActivity under "video_id". Favorites are
 * stored as a Gson-encoded JSON list in default preferences under "youtube_favorites". Each toggle
 * reads the whole list, removes or adds this video, writes the list back and updates the heart
 * icon.
 */
package com.meldabex.vfv.views.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldabex.vfv.R;
import com.meldabex.vfv.data.model.VideoItem;
import com.meldabex.vfv.data.util.DateFormatter;
import com.meldabex.vfv.views.util.widgets.ytplayer.YouTubePlayerActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One video ("video_parse"): image, title, date and description, a play button, and the heart
 * that adds it to or removes it from the "youtube_favorites" list.
 */
public class YoutubeDetailActivity extends BaseActivity {

    VideoItem video;
    ImageView favoriteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_detail);
        video = (VideoItem) getIntent().getSerializableExtra("video_parse");
        setupToolbar(R.id.toolbar, "");
        ((TextView) findViewById(R.id.title_tv)).setText(video.getTitle());
        ((TextView) findViewById(R.id.date_tv)).setText(DateFormatter.format(video.getDate()));
        ((TextView) findViewById(R.id.description_tv)).setText(video.getDescription());
        Picasso.with(this).load(video.getImageUrl()).into((ImageView) findViewById(R.id.image_iv));
        findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(YoutubeDetailActivity.this, YouTubePlayerActivity.class);
                intent.putExtra("video_id", video.getVideoId());
                startActivity(intent);
            }
        });
        favoriteButton = (ImageView) findViewById(R.id.favorite_button);
        // Tints the heart in the accent color. The filter stays on the view when showFavorite
        // swaps the drawable, so it covers both the filled and the outline icon.
        favoriteButton.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavorite();
            }
        });
        // contains relies on VideoItem equality, as does remove in toggleFavorite, so a decoded
        // copy matches the item from the intent only if equals says so.
        showFavorite(loadFavorites().contains(video));
    }

    private List<VideoItem> loadFavorites() {
        String json = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("youtube_favorites", "");
        // A missing key gives an empty string, and a stored "null" decodes to null; both cases
        // yield a new empty list, so callers always get a list they can change.
        List<VideoItem> favorites = json.isEmpty() ? null : new Gson().<List<VideoItem>>fromJson(json, new TypeToken<List<VideoItem>>() {
        }.getType());
        return favorites != null ? favorites : new ArrayList<VideoItem>();
    }

    private void toggleFavorite() {
        List<VideoItem> favorites = loadFavorites();
        // remove returns true when the video was stored, so true means this tap removes it and
        // false means it is added at the end. For example, toggling b on [a, b] gives [a], and
        // toggling c gives [a, b, c].
        boolean add = !favorites.remove(video);
        if (add) {
            favorites.add(video);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // apply writes to disk in the background, but it updates the in-memory preferences at
        // once, so a quick second tap's loadFavorites already sees this change.
        prefs.edit().putString("youtube_favorites", new Gson().toJson(favorites)).apply();
        showFavorite(add);
        Toast.makeText(getApplicationContext(), add ? R.string.added_to_favorites : R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();
    }

    private void showFavorite(boolean isFavorite) {
        favoriteButton.setImageDrawable(ContextCompat.getDrawable(this, isFavorite ? R.drawable.ic_favorite_filled : R.drawable.ic_favorite));
    }
}
