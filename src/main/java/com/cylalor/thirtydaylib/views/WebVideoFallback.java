package com.cylalor.thirtydaylib.views;

import android.app.Activity;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays a YouTube video in a WebView (the embed page) where the YouTube player cannot start.
 */
public class WebVideoFallback {
    private final WebView webView;

    public WebVideoFallback(Activity activity, WebView webView) {
        this.webView = webView;
        // HTML5 video in a WebView needs a hardware-accelerated window.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
    }

    public void loadVideo(String videoId) {
        webView.loadUrl("https://www.youtube.com/embed/" + videoId);
    }
}
