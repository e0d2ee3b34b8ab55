/*
 * A WebView that shows nothing until setVideoId loads the embed page for an id; each call loads a
 * new page.
 */
package com.obvizo.v2.core.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays a Dailymotion video in the Dailymotion web player.
 */
public class DailymotionVideoView extends WebView {

    private static final String EMBED_URL = "https://www.dailymotion.com/embed/video/";

    public DailymotionVideoView(Context context) {
        super(context);
    }

    public DailymotionVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setVideoId(String videoId, boolean autoPlay) {
        // The player page needs JavaScript. With autoPlay, the gesture requirement is lifted so
        // that playback can start on its own.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(!autoPlay);
        setWebChromeClient(new WebChromeClient());
        // For id "abc" with autoPlay, the url ends in "/embed/video/abc?autoplay=1".
        loadUrl(EMBED_URL + videoId + "?autoplay=" + (autoPlay ? 1 : 0));
    }
}
