/*
 * Builds a WebView in code and makes it the whole screen. It enables JavaScript and sets a
 * WebChromeClient for the embedded player, then loads the page once in onCreate.
 */
package com.meldabex.vfv.views.util.widgets.ytplayer;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meldabex.vfv.views.activities.BaseActivity;

/**
 * Plays the video "video_id" on its YouTube embed page.
 */
public class YouTubePlayerActivity extends BaseActivity {

    static final String EMBED_URL = "https://www.youtube.com/embed/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        // The id is appended after the prefix as given, with autoplay=1 as the only query
        // parameter.
        webView.loadUrl(EMBED_URL + getIntent().getStringExtra("video_id") + "?autoplay=1");
    }
}
