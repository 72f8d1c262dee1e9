/*
 * Shows one tip post's web page in a WebView and lets the reader step to neighbouring posts from a
 * list passed in the starting Intent. initViews resolves the starting post, loads its link with
 * the screen width appended, and installs a WebViewClient. That client tracks redirects, serves a
 * cached cover JPEG and calls setupNavigation once the final page has finished. setupNavigation
 * does its main work only on its first call until a navigation click resets the counter: it may
 * auto-play a video and fills the navigation previews and the cached ad. Scrolling fades in the
 * toolbar background and switches between dark and white menus through menuState.
 */
package zalledex.formen.fitness.wali.tips;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.tips.utils.ActivityChecker;
import zalledex.formen.fitness.wali.tips.utils.BitmapFileHelper;
import zalledex.formen.fitness.wali.tips.utils.NativeAdCache;
import zalledex.formen.fitness.wali.tips.utils.TouchSimulator;
import zalledex.formen.fitness.wali.tips.view.CustomScrollView;

import com.bumptech.glide.Glide;
import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TipDetailActivity extends BaseActivity {
    SwipeRefreshLayout refreshLayout;
    WebView webView;
    CardView adLayout;

    View navigateLayout;
    View navigatePreLayout;
    View navigateNextLayout;
    ImageView prePicView;
    ImageView nextPicView;
    View navigateGapView;
    CustomScrollView scrollView;
    Toolbar toolbar;
    View toolbarLayout;

    /**
     * Posts in navigation order. Once addPosts has remapped it, currentPosition indexes this list,
     * not the incoming extra.
     */
    List<Post> postList = new ArrayList<>();
    int currentPosition;
    /**
     * Counts setupNavigation calls since opening or the last navigation click. Only the first of
     * them fills the navigation bar and the ad.
     */
    int bottomTimes = 0;

    /**
     * Stays true until the first finished page after opening or a navigation click, so autoplay is
     * tried at most once per post reached that way.
     */
    boolean autoPlayPending = true;
    /**
     * pageFinishedFlag is false while a load is in progress. An override that arrives during a
     * load sets redirectFlag, so the next onPageFinished counts as an intermediate page and is
     * skipped.
     */
    boolean pageFinishedFlag = true;
    boolean redirectFlag = false;
    int menuState = 0; //0:未初始化 1:黑色的menu 2:白色的menu

    /**
     * cachedImageName is the cover file name taken from the Intent. cachedImagePath is the local
     * JPEG actually served, and it is deleted when the post is left or the activity is destroyed.
     */
    String cachedImageName;
    String cachedImagePath;

    @Override
    public String getPageName() {
        return "Tips detail";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_post_detail;
    }

    @Override
    public void findViews() {
        webView = (WebView) findViewById(R.id.web);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.post_detail_refresh_layout);
        adLayout = (CardView) findViewById(R.id.post_detail_ad_layout);
        navigateLayout = findViewById(R.id.post_detail_navigate_layout);
        navigatePreLayout = findViewById(R.id.post_detail_navigate_pre_layout);
        navigateNextLayout = findViewById(R.id.post_detail_navigate_next_layout);
        prePicView = (ImageView) findViewById(R.id.post_detail_navigate_pre_pic_iv);
        nextPicView = (ImageView) findViewById(R.id.post_detail_navigate_next_pic_iv);
        navigateGapView = findViewById(R.id.post_detail_navigate_gap_view);
        scrollView = (CustomScrollView) findViewById(R.id.post_detail_scroll_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarLayout = findViewById(R.id.post_detail_toolbar_layout);
    }

    /**
     * Appends the non-null posts and translates currentPosition from an index into posts to the
     * matching index in postList, so skipped nulls do not shift the selection. With [A, null, C]
     * and position 2, C lands at index 1 and currentPosition becomes 1.
     */
    private void addPosts(List<Post> posts) {
        int position = currentPosition;
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i) != null) {
                postList.add(posts.get(i));
                if (i == position) {
                    currentPosition = postList.size() - 1;
                }
            }
        }
    }


    @Override
    public void initViews() {
        refreshLayout.setColorSchemeResources(
                R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        refreshLayout.setProgressViewOffset(false,
                dpToPx(this, 5f),
                dpToPx(this, 60f));

        // Must be set before addPosts runs, because addPosts reads currentPosition as the index
        // into the incoming list.
        currentPosition = getIntent().getIntExtra("extra_post_position", 0);
        cachedImageName = getIntent().getStringExtra("extra_cache_image_url");
        ArrayList<Post> posts = getIntent().getParcelableArrayListExtra("extra_post_list");
        addPosts(posts);
        // A post with a preview image starts with the white back arrow, matching the white menu
        // chosen in onCreateOptionsMenu state 0.
        if (!TextUtils.isEmpty(Post.choosePreviewImage(postList.get(currentPosition)))) {
            toolbar.setNavigationIcon(R.drawable.vector_ic_back_arrow_color_white);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl(appendScreenWidth(postList.get(currentPosition).link));

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // An override while the previous page is still loading counts as a redirect, so
                // the onPageFinished of that intermediate page does not run setupNavigation.
                if (!pageFinishedFlag) {
                    redirectFlag = true;
                }
                pageFinishedFlag = false;
                // This fixed dialog-close URL is not shown; the current post is reloaded instead.
                // Returning true means this code loads every URL itself instead of leaving it to
                // the WebView's default handling.
                if (url.compareTo("https://www.facebook.com/dialog/return/close?#_=_") == 0) {
                    view.loadUrl(appendScreenWidth(postList.get(currentPosition).link));
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                TipsLogger.log("onPageStarted " + url);
                super.onPageStarted(view, url, favicon);
                // The toolbar is shown only on the post-detail page of the tips host. Any other
                // page the reader follows hides it.
                if (url.startsWith("http://cms.tips-host.example/app/postdetail.php?")) {
                    toolbarLayout.setVisibility(View.VISIBLE);
                } else {
                    toolbarLayout.setVisibility(View.GONE);
                }
                // The spinner appears during every page load and is switched off again in
                // setupNavigation.
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(true);
                pageFinishedFlag = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After a redirect, this finish only clears redirectFlag. The finish of the
                // redirect target then sets pageFinishedFlag and runs setupNavigation.
                if (!redirectFlag) {
                    pageFinishedFlag = true;
                }
                if (pageFinishedFlag && !redirectFlag) {
                    TipsLogger.log("onPageFinished");
                    setupNavigation();
                } else {
                    redirectFlag = false;
                }
                super.onPageFinished(view, url);
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = null;
                // A ".jpg" URL whose last segment is cachedImageName (the cover's file name) is
                // answered with the cached file; returning null lets the WebView fetch it normally.
                if (!TextUtils.isEmpty(url) && url.endsWith(".jpg") && BitmapFileHelper.getLastPathSegment(url).equals(cachedImageName)) {
                    String imagePath = BitmapFileHelper.getExistingFilePath(TipDetailActivity.this, cachedImageName);
                    if (!TextUtils.isEmpty(imagePath) && imagePath.endsWith(".jpg")) {
                        // Recorded so the navigation clicks and onDestroy can delete this file.
                        cachedImagePath = imagePath;
                        response = BitmapFileHelper.createWebImageResponse(imagePath);
                    }
                }
                if (response != null) {
                    TipsLogger.log("use cache Image");
                }
                return response;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Delegates to the URL overload, so both callback forms take the same cache path.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }
        });

        scrollView.setOnScrollViewListener(new CustomScrollView.ScrollListener() {
            @Override
            public void onScrolled(CustomScrollView customScrollView, int x, int y, int oldx, int oldy) {
                // Alpha grows from 0 to 255 over the first 100 dp scrolled. At density 2, y = 100
                // px gives 50 dp, so alpha = 50 * 255 / 100 = 127, which is above 120 and selects
                // the white menu.
                int toolbarAlpha = pxToDp(TipDetailActivity.this, y) * 255 / 100;
                if (toolbarAlpha > 255) {
                    toolbarAlpha = 255;
                } else if (toolbarAlpha < 0) {
                    toolbarAlpha = 0;
                }
                // Past alpha 120 the menu is always white. Below that, it is dark only when the
                // current post has no preview image.
                if (toolbarAlpha > 120) {
                    updateToolbarStyle(false);
                } else {
                    updateToolbarStyle(TextUtils.isEmpty(Post.choosePreviewImage(postList.get(currentPosition))));
                }
                toolbarLayout.setBackgroundColor(Color.argb(toolbarAlpha, 26, 42, 69));
            }
        });
    }

    /**
     * Ignores indexes outside postList, so the navigation clicks need no bounds check of their
     * own. It sets currentPosition before loading because the WebViewClient, the scroll listener
     * and setupNavigation all read it.
     */
    private void loadPost(int position) {

        if (position < 0 || position >= postList.size()) {
            return;
        }
        currentPosition = position;
        webView.loadUrl(appendScreenWidth(postList.get(position).link));
        updateToolbarStyle(TextUtils.isEmpty(Post.choosePreviewImage(postList.get(currentPosition))));
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(true);
    }

    private void setupNavigation() {
        // Returns early once the activity is destroyed, because this runs from the page-finished
        // callback and then touches views and Glide.
        boolean isActivityDestroyed = ActivityChecker.isActivityDestroyed(this);
        if (isActivityDestroyed) {
            TipsLogger.log("activityIsDestroyed");
            return;
        }
        scrollView.smoothScrollTo(0, 0);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        refreshLayout.setEnabled(false);
        // Only the first finished page after opening or a navigation click gets past this point.
        // Later finishes, such as links followed inside the page, only reset the scroll position
        // and the spinner.
        bottomTimes++;
        if (bottomTimes > 1) {
            TipsLogger.log("showBottomTimes > 1");
            return;
        }

        //自动播放视频
        if (!TextUtils.isEmpty(postList.get(currentPosition).videoImage) && TipsHelper.getInstance().getAutoPlayVideo() == 1 && autoPlayPending) {
            // Reached only for posts with a video thumbnail while the TipsHelper auto-play setting
            // is 1.
            playVideo();
        }
        // Cleared after the first pass whether or not a video played, so autoplay is not tried
        // again until a navigation click sets it.
        if (autoPlayPending) {
            autoPlayPending = false;
        }


        // With a single post there is nowhere to go, so the bar is hidden.
        if (postList.size() == 1) {
            navigateLayout.setVisibility(View.GONE);
        } else {
            navigateLayout.setVisibility(View.VISIBLE);
            // At the last index only navigateNextLayout shows, and it leads to currentPosition -
            // 1, so its picture comes from that post. At index 0 only navigatePreLayout shows,
            // leading to currentPosition + 1. In between both show, each previewing the post it
            // opens.
            if (currentPosition == postList.size() - 1) //last one
            {
                navigatePreLayout.setVisibility(View.GONE);
                navigateGapView.setVisibility(View.GONE);
                navigateNextLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(Post.choosePreviewImage(postList.get(currentPosition - 1)))) {
                    Glide
                            .with(this)
                            .load(Post.choosePreviewImage(postList.get(currentPosition - 1)))
                            .placeholder(R.drawable.default_image)
                            .fitCenter()
                            .into(nextPicView);

                } else {
                    // A neighbour with no preview image gets the default background instead of an
                    // empty view.
                    Glide
                            .with(this)
                            .load(R.drawable.bg_post_detail_default)
                            .fitCenter()
                            .into(nextPicView);
                }
            } else if (currentPosition == 0) {
                navigatePreLayout.setVisibility(View.VISIBLE);
                navigateGapView.setVisibility(View.GONE);
                navigateNextLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(Post.choosePreviewImage(postList.get(currentPosition + 1)))) {
                    Glide
                            .with(this)
                            .load(Post.choosePreviewImage(postList.get(currentPosition + 1)))
                            .placeholder(R.drawable.default_image)
                            .fitCenter()
                            .into(prePicView);
                } else {
                    Glide
                            .with(this)
                            .load(R.drawable.bg_post_detail_default)
                            .fitCenter()
                            .into(prePicView);
                }

            } else {
                navigatePreLayout.setVisibility(View.VISIBLE);
                navigateGapView.setVisibility(View.VISIBLE);
                navigateNextLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(Post.choosePreviewImage(postList.get(currentPosition - 1)))) {
                    Glide
                            .with(this)
                            .load(Post.choosePreviewImage(postList.get(currentPosition - 1)))
                            .placeholder(R.drawable.default_image)
                            .fitCenter()
                            .into(nextPicView);
                } else {
                    Glide
                            .with(this)
                            .load(R.drawable.bg_post_detail_default)
                            .fitCenter()
                            .into(nextPicView);
                }

                if (!TextUtils.isEmpty(Post.choosePreviewImage(postList.get(currentPosition + 1)))) {
                    Glide
                            .with(this)
                            .load(Post.choosePreviewImage(postList.get(currentPosition + 1)))
                            .placeholder(R.drawable.default_image)
                            .fitCenter()
                            .into(prePicView);
                } else {
                    Glide
                            .with(this)
                            .load(R.drawable.bg_post_detail_default)
                            .fitCenter()
                            .into(prePicView);
                }
            }
        }

        // Both clicks hide the bar and reset bottomTimes and autoPlayPending, so the next finished
        // page rebuilds the bar and may autoplay. They also delete the cached cover of the post
        // being left before loadPost changes the index.
        navigatePreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateLayout.setVisibility(View.GONE);
                bottomTimes = 0;
                autoPlayPending = true;
                //使当前相应的缓存失效
                BitmapFileHelper.deleteJpgFile(cachedImagePath);
                // navigatePreLayout moves to the higher index.
                loadPost(currentPosition + 1);
            }
        });

        navigateNextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateLayout.setVisibility(View.GONE);
                bottomTimes = 0;
                autoPlayPending = true;
                //使当前相应的缓存失效
                BitmapFileHelper.deleteJpgFile(cachedImagePath);
                // navigateNextLayout moves to the lower index.
                loadPost(currentPosition - 1);
            }
        });

        // The ad card is shown only when showCachedAd returns true.
        if (NativeAdCache.getInstance().showCachedAd(this, adLayout, null)) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history, such as pages opened from links, and leaves the
        // activity only when that history is empty.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initActionBar() {
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Calls invalidateOptionsMenu only when the style actually changes, because the scroll
     * listener calls this on every scroll event.
     */
    private void updateToolbarStyle(boolean darkMenu) {
        if (darkMenu) {
            if (menuState != 1) {
                menuState = 1;
                invalidateOptionsMenu();
            }
        } else {
            if (menuState != 2) {
                menuState = 2;
                invalidateOptionsMenu();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // State 0 holds before any style was chosen. It picks white when the current post has a
        // preview image and dark otherwise, and stores that choice so updateToolbarStyle compares
        // against it later.
        switch (menuState) {
            case 0:
                if (!TextUtils.isEmpty(Post.choosePreviewImage(postList.get(currentPosition)))) {
                    toolbar.setNavigationIcon(R.drawable.vector_ic_back_arrow_color_white);
                    getMenuInflater().inflate(R.menu.menu_tips_detail_white, menu);
                    menuState = 2;
                } else {
                    toolbar.setNavigationIcon(R.drawable.vector_ic_back_arrow_color_primary);
                    getMenuInflater().inflate(R.menu.menu_tips_detail_dark, menu);
                    menuState = 1;
                }
                break;
            case 1:
                toolbar.setNavigationIcon(R.drawable.vector_ic_back_arrow_color_primary);
                getMenuInflater().inflate(R.menu.menu_tips_detail_dark, menu);
                menuState = 1;
                break;
            case 2:
                toolbar.setNavigationIcon(R.drawable.vector_ic_back_arrow_color_white);
                getMenuInflater().inflate(R.menu.menu_tips_detail_white, menu);
                menuState = 2;
                break;
            default:
                break;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_share) {
            shareTip();
            if (currentPosition >= 0 && currentPosition < postList.size()) {
                AnalyticsLogger.logEventWithDebugLog(this, "Tips", "点击分享 帖子id=" + postList.get(currentPosition).postId, "");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
        BitmapFileHelper.deleteJpgFile(cachedImagePath);
    }

    public void shareTip() {
        // Shares the current post's title as the subject and its link as the text through the
        // system chooser.
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, postList.get(currentPosition).title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, postList.get(currentPosition).link);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
    }

    // Starts the video by simulating a tap on the web page
    private void playVideo() {
        TipsLogger.log("analogPlayVideo");
        // Scrolls the outer view back to the top before tapping the WebView at (100, 100).
        scrollView.smoothScrollTo(0, 0);
        TouchSimulator.simulateTouch(webView, 100f, 100f);
    }

    private String appendScreenWidth(String url) {
        // Appends with &, so the link must already carry a query string. A link ending in ?p=5 on
        // a 1080-pixel-wide screen becomes ?p=5&screenwidth=1080&fromapp=1.
        return url + "&screenwidth=" + getResources().getDisplayMetrics().widthPixels + "&fromapp=1";
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest whole dp. For
        // example, 151 px at density 2 gives 75.5 + 0.5 = 76.
        return (int) (pxValue / scale + 0.5f);
    }


    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding in the other direction: 5 dp at density 3 gives 15.5, which casts
        // to 15. The refresh spinner offsets in initViews use this.
        return (int) (dpValue * scale + 0.5f);
    }

}
