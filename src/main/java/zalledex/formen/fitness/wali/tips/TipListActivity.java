/*
 * Shows the tips list in a RecyclerView backed by TipsAdapter and keeps the shared TipsHelper post
 * data topped up. initViews prepares that data before the adapter is created. onStart refreshes
 * the adapter and logs the visit and the first visit of each day. onStop reports how long the page
 * stayed visible, and onDestroy resets the ad cache and cancels the adapter's pending refresh.
 */
package zalledex.formen.fitness.wali.tips;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.tips.utils.DateKeyFormatter;
import zalledex.formen.fitness.wali.tips.utils.NativeAdCache;

import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.base.BaseActivity;

public class TipListActivity extends BaseActivity {

    RecyclerView recyclerView;
    TipsAdapter adapter;
    /**
     * Set in onStart and read in onStop to log the visit length in whole seconds; integer division
     * means 2999 ms logs as 2s.
     */
    long startTime;

    @Override
    public String getPageName() {
        return "Tips list";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_post_list;
    }

    @Override
    public void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.list);
    }

    @Override
    public void initViews() {
        // Runs before the adapter is built, so the adapter sees the restored data and the updated
        // shown count.
        prepareTips();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TipsAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void prepareTips() {

        NativeAdCache.getInstance().loadAd(this);
        TipsHelper.getInstance().restoreSavedData(this);
        TipsLogger.log("TipsHelper.getInstance().getIsFirstOpenTips() = " + TipsHelper.getInstance().getIsFirstOpenTips());
        // On the first open, and only while posts remain beyond the shown count, one batch of
        // onceLoadCount posts is unlocked. The flag is cleared so later opens do not add another
        // batch.
        if (TipsHelper.getInstance().getIsFirstOpenTips() && TipsHelper.getInstance().getShownCount() < TipsHelper.getInstance().getPosts().size()) {
            TipsHelper.getInstance().setIsFirstOpenTips(false);
            TipsHelper.getInstance().setShownCount(this, TipsHelper.getInstance().getShownCount() + TipsHelper.getInstance().getOnceLoadCount());
        }
        TipsLogger.log("TipsHelper.getInstance().getOnceLoadCount() = " + TipsHelper.getInstance().getOnceLoadCount());
        // Fetches more posts when fewer than one batch remains after the shown count. With 30
        // posts, a batch of 10 and 25 shown, 30 - 10 = 20 < 25, so a fetch starts.
        if (TipsHelper.getInstance().getPosts().size() - TipsHelper.getInstance().getOnceLoadCount() < TipsHelper.getInstance().getShownCount()) {
            TipsHelper.getInstance().fetchPosts(this);
        }
    }

    @Override
    public void initActionBar() {
        getSupportActionBar().setTitle(getResources().getString(R.string.tip));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onStart() {
        super.onStart();
        adapter.refreshPostList();
        startTime = System.currentTimeMillis();
        AnalyticsLogger.logEventWithDebugLog(this, "Tips", "进入tips列表页", "");
        // The daily-first event fires only when today's day key differs from the stored one, and
        // storing the new key keeps it to one event per day.
        String currentDay = DateKeyFormatter.formatDayKey(startTime);
        String lastEnterTime = TipsPreferences.getInstance(this).getString("pref_key_last_enter_time", "0");
        if (currentDay.compareTo(lastEnterTime) != 0) {
            AnalyticsLogger.logEventWithDebugLog(this, "Tips", "今天首次进入tips列表页", "");
            TipsPreferences.getInstance(this).putString("pref_key_last_enter_time", currentDay);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsLogger.logEventWithDebugLog(this, "Tips", "tips列表页停留时长 " + (System.currentTimeMillis() - startTime) / 1000 + "s", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NativeAdCache.getInstance().reset();
        adapter.cancelPendingRefresh();
    }
}
