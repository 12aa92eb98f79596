/*
 * Shows a single feed item full screen from its intent extras. EXTRA_TYPE picks the mode.
 * TYPE_VIDEO hides the image view, shows the VideoView with playback controls and plays EXTRA_URL.
 * Any other value loads EXTRA_URL as an image with Picasso and shows the EXTRA_PHOTO_DATA text as
 * its caption.
 */
package com.meldabex.vfv.views.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.meldabex.vfv.R;
import com.squareup.picasso.Picasso;

/**
 * A feed item full screen: a photo (EXTRA_URL) with its caption (EXTRA_PHOTO_DATA), or a video
 * that plays, as EXTRA_TYPE says.
 */
public class PhotoDetailActivity extends BaseActivity {

    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_PHOTO_DATA = "extra_photo_data";
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing EXTRA_TYPE counts as TYPE_PHOTO.
        if (getIntent().getIntExtra(EXTRA_TYPE, TYPE_PHOTO) == TYPE_VIDEO) {
            findViewById(R.id.photo_iv).setVisibility(View.GONE);
            VideoView videoView = (VideoView) findViewById(R.id.video_view);
            videoView.setVisibility(View.VISIBLE);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.parse(url));
            // start is called right after the URI is set; VideoView begins playback once the
            // stream is prepared.
            videoView.start();
        } else {
            Picasso.with(this).load(url).into((ImageView) findViewById(R.id.photo_iv));
            ((TextView) findViewById(R.id.caption_tv)).setText(getIntent().getStringExtra(EXTRA_PHOTO_DATA));
        }
    }
}
