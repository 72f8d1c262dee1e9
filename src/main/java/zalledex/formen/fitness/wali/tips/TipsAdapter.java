/*
 * Shows stored tips as a RecyclerView list of post cards plus one ad card, built from the posts
 * TipsHelper holds. refreshPostList copies the first shownCount posts in reverse order and inserts
 * a null entry for the ad slot. getItemViewType maps null to ad type 2 and any post to type 1, and
 * onBindViewHolder dispatches on that type. When no post is shown yet, a Handler polls TipsHelper
 * every 500 ms until posts arrive, then raises shownCount and rebuilds the list. Post cards load
 * their cover with Glide, send like changes to TipsApi on a background thread, and open
 * TipDetailActivity with the whole list when clicked.
 */
package zalledex.formen.fitness.wali.tips;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.base.BaseActivity;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.tips.utils.BitmapFileHelper;
import zalledex.formen.fitness.wali.tips.utils.NativeAdCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TipsAdapter extends RecyclerView.Adapter {

    /**
     * Display list: posts in reverse order, with null marking the ad slot. The whole list is also
     * handed to the detail screen, so positions there match adapter positions.
     */
    private ArrayList<Post> postList = new ArrayList<>();

    private LayoutInflater inflater;
    private Context context;
    /**
     * Created in the constructor, so it posts to the Looper of the thread that built the adapter.
     * That thread needs a Looper, which is normally the main thread.
     */
    private Handler handler;

    /**
     * Holds the highest position - 1 already sent to analytics. It starts at 0, so the first
     * report is for position 5.
     */
    private int lastReportedPosition;

    /**
     * Keyed by adapter position. The value is false while Glide is loading the cover bound there
     * and true once it is drawn; the click handler reads it to decide whether to save the bitmap.
     */
    private Map<Integer, Boolean> imageLoaded = new HashMap<>();

    public TipsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        handler = new Handler();
    }

    /**
     * Polls until TipsHelper has posts, and stops simply by not re-posting itself. setShownCount
     * clamps the raised count to the number of posts, so with 2 posts and onceLoadCount 5,
     * shownCount becomes 2.
     */
    private Runnable waitForDataRunnable = new Runnable() {
        @Override
        public void run() {
            if (TipsHelper.getInstance().getPosts().size() > 0) {  // 有数据了
                handler.removeCallbacks(this);
                TipsHelper.getInstance().setHasMore(false);
                TipsHelper.getInstance().setShownCount(context, TipsHelper.getInstance().getShownCount() + TipsHelper.getInstance().getOnceLoadCount());
                refreshPostList();
            } else {
                handler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Rebuilds the list from scratch on each call. With shownCount 3 the loop gives [p0, p1, null,
     * p2], which reversal turns into [p2, null, p1, p0], so the newest shown post comes first and
     * the ad sits at index 1. With shownCount 1 the result is [p0, null].
     */
    public void refreshPostList() {
        postList.clear();
        for (int i = 0; i < TipsHelper.getInstance().getShownCount(); i++) {
            if (TipsHelper.getInstance().getShownCount() - i == 1) { // null marks the ad card slot
                postList.add(null);
            }
            postList.add(TipsHelper.getInstance().getPosts().get(i));
        }
        Collections.reverse(postList);
        if (postList.size() == 0) {
            // Nothing to show yet, so polling starts. The next check also holds in this case,
            // leaving a list that holds only the ad slot.
            handler.postDelayed(waitForDataRunnable, 500);
        }
        if (postList.size() < 1) {
            // Adds a single null so the list has one ad row even when no post is shown.
            postList.add(null);
        }
        TipsLogger.log("postList.size() = " + postList.size());
        notifyDataSetChanged();
    }

    /**
     * viewType comes only from getItemViewType, which returns just 1 or 2, so the switch covers
     * every value it can receive.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new IndexCardViewHolder(inflater.inflate(R.layout.item_post_index_card, parent, false));
                break;
            case 2:
                holder = new AdCardViewHolder(inflater.inflate(R.layout.item_post_ad_card, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Binds a post card. coverImage wins on screens wider than 720 px or when nothing else is set;
     * otherwise mediumImage beats videoImage. The play icon follows videoImage even when
     * another URL wins.
     */
    private void bindPostCard(RecyclerView.ViewHolder holder, final int position) {
        //--------- Track list scroll position ---------//
        if ((position - 1) % 4 == 0 && position - 1 > lastReportedPosition) {
            // Fires once every four rows past the last report: positions 5, 9, 13 and so on each
            // trigger once. lastReportedPosition only grows, so scrolling back up reports nothing.
            AnalyticsLogger.logEventWithDebugLog(context, "Tips", "列表下滑至第" + position + "项" , "");
            lastReportedPosition = position - 1;
        }

        // postList holds null only at ad slots, and getItemViewType routes those to bindAdCard, so
        // post is non-null here.
        final Post post = postList.get(position);

        final IndexCardViewHolder indexHolder = (IndexCardViewHolder) holder;
        String coverUrl = "";

        if (!TextUtils.isEmpty(post.videoImage)) {  // show video
            coverUrl = post.videoImage;
            indexHolder.coverVideoPlayIcon.setVisibility(View.VISIBLE);
        } else {
            indexHolder.coverVideoPlayIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(post.mediumImage)) {  // show thumbnail
            coverUrl = post.mediumImage;
        }

        if (!TextUtils.isEmpty(post.coverImage)) { // show image
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // A 1080 px wide screen always takes coverImage; at 720 px it is only a fallback.
            if (dm.widthPixels > 720 || TextUtils.isEmpty(coverUrl)) { // wide screens load the large image
                coverUrl = post.coverImage;
            }
        }

        if (!TextUtils.isEmpty(coverUrl)) {  // there is image
            indexHolder.noPicView1.setVisibility(View.GONE);
            indexHolder.noPicView2.setVisibility(View.GONE);
            indexHolder.coverImage.setVisibility(View.VISIBLE);
            // Reset on each bind, so a click before this load finishes passes no cached file. Only
            // Glide's ready callback sets it to true.
            imageLoaded.put(position, false);
            // The placeholder shows until the load completes. fitCenter scales the image to fit
            // inside the view without cropping.
            Glide.with(context).load(coverUrl).placeholder(R.drawable.default_image)
                    .fitCenter()
                    .into(new GlideDrawableImageViewTarget(indexHolder.coverImage) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                            imageLoaded.put(position, true);
                        }
                    });
        } else { // there is no image
            // When none of the three fields gives a URL, the card switches to its text-only
            // layout.
            indexHolder.noPicView1.setVisibility(View.VISIBLE);
            indexHolder.noPicView2.setVisibility(View.VISIBLE);
            indexHolder.coverImage.setVisibility(View.GONE);
        }

        // trim() is called directly, so excerpt and title must be non-null for every post.
        indexHolder.excerptText.setText(post.excerpt.trim());
        indexHolder.titleText.setText(post.title.trim());

        // Set before the listener is attached. A liked value of 1 shows as liked; any other value
        // shows as not liked.
        indexHolder.likeButton.setLiked(post.liked == 1);
        indexHolder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                post.liked = 1;
                // sendLikeAction does blocking network I/O, so it runs on its own thread. The
                // local save below does not wait for it and runs whatever the request's outcome.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        TipsApi.sendLikeAction(context, post.postId, 1);  // 1 喜欢，2 不喜欢
                    }
                }).start();
                // Persists the new liked value through PostDaoHelper.updatePost.
                TipsHelper.getInstance().savePost(post);
                AnalyticsLogger.logEventWithDebugLog(context, "Tips", "点赞，帖子 id = " + post.postId, "在帖子列表中的位置：" + position);

            }

            @Override
            public void unLiked(LikeButton likeButton) {
                post.liked = 0;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        TipsApi.sendLikeAction(context, post.postId, 2);
                    }
                }).start();
                TipsHelper.getInstance().savePost(post);
                AnalyticsLogger.logEventWithDebugLog(context, "Tips", "取消点赞，帖子 id = " + post.postId, "在帖子列表中的位置：" + position);

            }
        });

        //--------- Track banner click event ---------//
        final String cacheUrl = coverUrl;
        // Captures position and cacheUrl from this bind. A later rebind installs a new listener
        // with fresh values.
        indexHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageLoaded.get(position) != null && imageLoaded.get(position) == true) {
                    TipsLogger.log("can cache");
                    // Builds the view's drawing cache to snapshot the displayed cover as a Bitmap.
                    // getDrawingCache can still return null, hence the check before saving.
                    indexHolder.coverImage.buildDrawingCache(true);
                    indexHolder.coverImage.buildDrawingCache();
                    Bitmap bitmap = indexHolder.coverImage.getDrawingCache();

                    // The file name is the last path segment of the chosen cover URL, and the same
                    // name is passed to the detail screen.
                    String filename = BitmapFileHelper.getLastPathSegment(cacheUrl);

                    if (bitmap != null) {    //下面用于保存图片
                        BitmapFileHelper.saveBitmapToFile(context, bitmap, filename);
                    }

                    indexHolder.coverImage.setDrawingCacheEnabled(false);
                    indexHolder.coverImage.getDrawable();
                    openTipDetail(context, position, filename);
                } else {
                    // An empty filename is passed when the cover has not finished loading.
                    openTipDetail(context, position, "");
                }

                AnalyticsLogger.logEventWithDebugLog(context, "Tips", "点击banner id = " + post.postId, "在帖子列表中的位置：" + position);
            }
        });
    }

    /**
     * context is cast to BaseActivity, so this adapter must be built with a BaseActivity. When no
     * cached ad is ready, the container is hidden; the cache calls onReady later, which rebinds
     * this position to try again.
     */
    private void bindAdCard(RecyclerView.ViewHolder holder, final int position) {
        final AdCardViewHolder adHolder = (AdCardViewHolder) holder;
        boolean adShown = NativeAdCache.getInstance().showCachedAd((BaseActivity) context, adHolder.adCard, new NativeAdCache.CacheReadyListener() {
            @Override
            public void onReady() {
                notifyItemChanged(position);
            }
        });
        if (adShown) {
            adHolder.adContainer.setVisibility(View.VISIBLE);
        } else {
            adHolder.adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            bindPostCard(holder, position);
        } else {
            bindAdCard(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are ad slots (type 2); every real post is type 1.
        return postList.get(position) == null ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    /**
     * position indexes postList including its null ad entry. The whole list, null included, is
     * sent as a parcelable extra.
     */
    private void openTipDetail(Context context, int position, String filename) {
        Intent intent = new Intent(context, TipDetailActivity.class);
        intent.putExtra("extra_post_position", position);
        intent.putExtra("extra_cache_image_url", filename);
        intent.putParcelableArrayListExtra("extra_post_list", postList);
        context.startActivity(intent);
    }

    /**
     * Views of one post card, looked up once per inflated item_post_index_card.
     */
    class IndexCardViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView coverImage;
        ImageView coverVideoPlayIcon;
        TextView excerptText;
        TextView titleText;
        LikeButton likeButton;
        View noPicView1;
        View noPicView2;

        public IndexCardViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            coverImage = (ImageView) itemView.findViewById(R.id.cover_image);
            coverVideoPlayIcon = (ImageView) itemView.findViewById(R.id.cover_video_play_iv);
            excerptText = (TextView) itemView.findViewById(R.id.excerpt);
            titleText = (TextView) itemView.findViewById(R.id.title);
            likeButton = (LikeButton) itemView.findViewById(R.id.prise_lbt);
            noPicView1 = itemView.findViewById(R.id.post_card_no_pic_view1);
            noPicView2 = itemView.findViewById(R.id.post_card_no_pic_view2);
        }
    }

    class AdCardViewHolder extends RecyclerView.ViewHolder {
        ViewGroup adContainer;
        CardView adCard;

        public AdCardViewHolder(View itemView) {
            super(itemView);
            // The root item view is the container that bindAdCard shows or hides.
            adContainer = (ViewGroup) itemView;
            adCard = (CardView) itemView.findViewById(R.id.item_post_ad_card_layout);
        }

    }

    /**
     * Removes any queued poll. Without this call, the runnable keeps re-posting every 500 ms while
     * TipsHelper has no posts, holding this adapter and its context.
     */
    public void cancelPendingRefresh() {
        handler.removeCallbacks(waitForDataRunnable);
    }
}
