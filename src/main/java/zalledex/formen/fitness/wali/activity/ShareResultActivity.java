/*
 * Shows the result of the latest workout (exercise count, duration, calories and the current day)
 * and lets the user share an image of it. onLayoutReady finds the views. onViewsReady then loads
 * the two background images with Glide, fills the figures from the record fetched lazily through
 * AppConfig, and shrinks the scroll view after layout when the bottom bar does not fit. A share
 * button records its id and dispatches to a per-app share. Each share captures the share layout to
 * a PNG on first use and reuses that path afterwards.
 */
package zalledex.formen.fitness.wali.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.utils.ShareUtils;

import com.bumptech.glide.Glide;
import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.ads.AppUtil;
import com.cylalor.thirtydaylib.ads.CalorieEstimator;
import com.cylalor.thirtydaylib.ads.ImageUtils;
import com.cylalor.thirtydaylib.ads.ViewUtils;
import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.model.WorkoutRecord;

import java.util.Locale;

public class ShareResultActivity extends BaseActivity implements View.OnClickListener {
    private WorkoutRecord workoutInfo;
    protected TextView workoutsText;
    protected TextView durationText;
    protected TextView calText;
    protected TextView exercisesTagText;
    protected TextView calTagText;
    protected TextView durationTagText;
    private View facebookButton;
    private View instagramButton;
    private View twitterButton;
    private View backButton;
    private View moreButton;
    private View shareImageFrame;
    /**
     * Id of the last share button pressed; -1 matches no button, so shareSelected does nothing
     * until one is set.
     */
    private int shareTarget = -1;
    /**
     * Empty until the first share captures the image; later shares reuse this path without
     * capturing again.
     */
    private String imagePath = "";
    private View shareLayout;
    private ImageView shareImage;
    private ImageView backgroundImage;
    private View appIcon;
    private View completeText;
    protected TextView levelText;
    private ScrollView scrollView;
    private LinearLayout bottomLayout;

    @Override
    public String getTitleText() {
        return "ShareResultActivity";
    }

    public void showResults(int workoutCount, long time) {
        workoutsText.setText(String.valueOf(workoutCount));
        // The plural label is used only above one, so counts of 0 and 1 both use the singular.
        if (workoutCount > 1) {
            exercisesTagText.setText(R.string.rp_exercises);
        } else {
            exercisesTagText.setText(R.string.rp_exercise);
        }
        // Time is in milliseconds: 125000 gives 125 seconds, which is 2 minutes and 5 seconds,
        // shown as 02:05. Minutes are not capped at 59, so 3900000 shows 65:00.
        long minutes = (time / 1000) / 60;
        long seconds = (time / 1000) % 60;
        // Locale.ENGLISH keeps ASCII digits whatever the device language.
        durationText.setText(String.format(Locale.ENGLISH,
                "%02d", minutes) + ":" + String.format(Locale.ENGLISH, "%02d", seconds));

        // Calories come from the record's own duration and type, not from the time argument.
        if (getWorkoutInfo() != null) {
            double cal = CalorieEstimator.estimateCaloriesForDuration(this,
                    workoutInfo.getDuration(), workoutInfo.getWorkoutType());
            // Rounded to the nearest whole calorie; for example, 37.5 shows as 38.
            calText.setText(Math.round(cal) + "");
        }
    }

    protected String dayTitle() {
        // Adds one to the value from getCurrentDay, so 0 is shown as day 1.
        return "" + getString(R.string.dayx, "" + (AppUtil.getCurrentDay(this) + 1));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through closeScreen and is consumed, so the base handler never sees it.
            closeScreen();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_result;
    }

    @Override
    public void onLayoutReady() {
        workoutsText = (TextView) findViewById(R.id.tv_workouts);
        durationText = (TextView) findViewById(R.id.tv_duration);
        calText = (TextView) findViewById(R.id.tv_cal);
        levelText = (TextView) findViewById(R.id.tv_level);
        exercisesTagText = (TextView) findViewById(R.id.tv_tag_workouts);
        shareLayout = findViewById(R.id.layout_share_image);
        facebookButton = findViewById(R.id.iv_facebook);
        instagramButton = findViewById(R.id.iv_instagram);
        twitterButton = findViewById(R.id.iv_twitter);
        moreButton = findViewById(R.id.iv_share_more);
        backButton =  findViewById(R.id.btn_back);
        backgroundImage = (ImageView) findViewById(R.id.bg_share_activity);
        shareImage = (ImageView) findViewById(R.id.iv_share_image);
        shareImageFrame = findViewById(R.id.iv_share_image_frame);
        appIcon =  findViewById(R.id.iv_app_icon);
        completeText =  findViewById(R.id.tv_complete);
        calTagText = (TextView) findViewById(R.id.tv_tag_cal);
        durationTagText = (TextView) findViewById(R.id.tv_tag_duration);
        bottomLayout = (LinearLayout) findViewById(R.id.ly_bottom);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
    }

    @Override
    public void onViewsReady() {
        try {
            // Each image load is wrapped separately, so a failure in one does not stop the other
            // or the rest of setup.
            Glide.with(this).load(R.drawable.bg_result_share).into(backgroundImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Glide.with(this).load(R.drawable.bg_result_page_header).into(shareImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no record available, showResults is skipped and the figures keep their layout
        // defaults.
        if (getWorkoutInfo() != null) {
            showResults(workoutInfo.getCount(), workoutInfo.getDuration());
        }
        String title = "" + dayTitle();
        levelText.setText(title);
        title = dayTitle();
        levelText.setText(title);
        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Posted so it runs after the views are laid out and their heights are known.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                // Only a bottom bar pushed partly off the screen makes the scroll view shorter.
                if (!ViewUtils.isViewVisible(bottomLayout)) {
                    // For example, an 1800 px background, 56 dp converted to 168 px and a 200 px
                    // bottom bar give a height of 1432 px.
                    final int height = backgroundImage.getHeight() - ViewUtils.dpToPx(ShareResultActivity.this, 56) - bottomLayout.getHeight();
                    scrollView.getLayoutParams().height = height;
                    scrollView.requestLayout();
                }
            }
        });
        
    }


    private WorkoutRecord getWorkoutInfo() {
        // Fetched once and cached; if no record exists, the lookup is tried again on the next
        // call.
        if (workoutInfo == null) {
            workoutInfo = AppConfig.getInstance(this).getLatestRecord();
        }
        return workoutInfo;
    }

    @Override
    public void setupActionBar() {

    }

    private void closeScreen() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The four share ids all go through shareSelected; any other id besides the back button is
        // ignored.
        if (id == R.id.iv_facebook || id == R.id.iv_instagram || id == R.id.iv_twitter || id == R.id.iv_share_more) {
            shareTarget = id;
            shareSelected();
        } else if (id == R.id.btn_back) {
            closeScreen();
        } 
    }

    /**
     * 截取分享图片
     */
    private String captureShareImage(View shareLayout) {
        // Uses the layout's measured size, so it needs a measured layout; before measuring, both
        // sizes are 0.
        String path = ImageUtils.saveViewAsImage(this, shareLayout,
                "image_exercise_result.png", shareLayout.getMeasuredWidth(), shareLayout.getMeasuredHeight());
        return path;

    }

    private void shareSelected() {
        if (shareTarget == R.id.iv_facebook) {
            AnalyticsLogger.logEventWithDebugLog(this, "分享界面", "facebook","");
            shareToFacebook();
        } else if (shareTarget == R.id.iv_twitter) {
            AnalyticsLogger.logEventWithDebugLog(this, "分享界面", "Twitter","");
            shareToTwitter();
        } else if (shareTarget == R.id.iv_instagram) {
            AnalyticsLogger.logEventWithDebugLog(this, "分享界面", "Instagram","");
            shareToInstagram();
        }  else if (shareTarget == R.id.iv_share_more) {
            AnalyticsLogger.logEventWithDebugLog(this, "分享界面", "More Share","");
            shareMore();
        }
    }

    private void shareToFacebook() {
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = captureShareImage(shareLayout);
        }
        String packageName = "com.facebook.katana";
        String titleText = getResources().getString(R.string.share_with_friend);
        String contentText = getEmailTitle();
        // Unlike the other targets, the Facebook share passes the email title as content and a
        // fixed link as the last argument.
        ShareUtils.shareToApp(ShareResultActivity.this, packageName, imagePath, titleText, contentText,"https://app.example/share");

    }

    private void shareToTwitter() {
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = captureShareImage(shareLayout);
        }
        String packageName = "com.twitter.android";
        String titleText = getResources().getString(R.string.share_with_friend);
        String contentText = getShareText();
        // Twitter and Instagram pass the email title and the share text in the same positions as
        // shareMore.
        ShareUtils.shareToApp(ShareResultActivity.this, packageName, imagePath, titleText, getEmailTitle(), contentText);
    }

    private void shareToInstagram() {
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = captureShareImage(shareLayout);
        }
        String packageName = "com.instagram.android";
        String titleText = getResources().getString(R.string.share_with_friend);
        String contentText = getShareText();
        ShareUtils.shareToApp(ShareResultActivity.this, packageName, imagePath, titleText, getEmailTitle(), contentText);

    }

    private void shareMore() {
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = captureShareImage(shareLayout);
        }
        String titleText = getResources().getString(R.string.share_with_friend);
        String contentText = getShareText();
        // Hands the same image and texts to ShareUtils.shareWithChooser without naming a target
        // package.
        ShareUtils.shareWithChooser(ShareResultActivity.this, imagePath, titleText, getEmailTitle(), contentText);
    }

    private String getEmailTitle() {
        return getResources().getString(R.string.share_email_title, getString(R.string.app_name));
    }

    private String getShareText() {
        // The share text fills in the app name and the same link used by the Facebook share.
        return getResources().getString(R.string.arm_share_text, getString(R.string.app_name), "https://app.example/share");
    }


}
