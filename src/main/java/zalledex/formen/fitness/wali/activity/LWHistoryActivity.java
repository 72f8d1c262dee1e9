/*
 * Shows workout history as a paged list: a synthetic header of type 0 at the top, followed by
 * pages of five items from StatsReporter that load as the user scrolls to the bottom. Each page
 * query receives the last HistoryHeaderItem seen so far, which findHeaderItem keeps in headerItem.
 * Opening the screen stores has_see_history_page, and back or home replaces this screen with a
 * fresh calendar screen.
 */
package zalledex.formen.fitness.wali.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.adapter.HistoryAdapter;
import zalledex.formen.fitness.wali.utils.AppPrefs;

import com.cylalor.thirtydaylib.ads.AnalyticsLogger;
import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.data.StatsReporter;
import com.cylalor.thirtydaylib.model.HistoryItem;
import com.cylalor.thirtydaylib.model.HistoryHeaderItem;

import java.util.ArrayList;
import java.util.List;

public class LWHistoryActivity extends BaseActivity {

    private RecyclerView historyRecyclerView;
    private HistoryAdapter historyAdapter;
    private HistoryHeaderItem headerItem;
    /**
     * Items per page; later pages are requested at offset pageIndex * pageSize.
     */
    private final int pageSize = 5;
    private int pageIndex = 0;
    private ArrayList<HistoryItem> historyItems = new ArrayList<>();

    @Override
    public String getPageTitle() {
        return "LWHistoryActivity";
    }

    @Override
    public int getLayoutId() {
        return R.layout.lw_activity_history;
    }

    @Override
    public void initViews() {
        historyRecyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    public void initData() {
        AppPrefs.putBoolean(this, "has_see_history_page", true);
        // The first query passes pageIndex, still 0, as its offset, and headerItem is still null
        // at this point.
        List<HistoryItem> items = StatsReporter.getHistoryItems(this, headerItem, pageIndex, pageSize);
        findHeaderItem(items);
        HistoryHeaderItem headerItem0 = new HistoryHeaderItem();
        headerItem0.setHeaderType(0);
        historyItems.add(headerItem0);
        historyItems.addAll(items);

        initRecyclerView();
    }

    private void initRecyclerView() {
        historyAdapter = new HistoryAdapter(this, historyItems);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
        historyRecyclerView.setLayoutManager(linearLayoutManager);
        historyRecyclerView.setAdapter(historyAdapter);
        historyRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll callback that ends at the bottom advances pageIndex and asks for the
                // next page: the second page requests offset 5 with count 5. A null or empty page
                // leaves the list unchanged.
                if (isAtBottom(recyclerView)) {
                    ++pageIndex;
                    List<HistoryItem> items = StatsReporter.getHistoryItems(LWHistoryActivity.this, headerItem, pageIndex * pageSize, pageSize);
                    findHeaderItem(items);
                    if (items != null && items.size() > 0) {
                        historyItems.addAll(items);
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Scans from the end so that headerItem holds the last header of the page; a page without a
     * header keeps the previous one.
     */
    private void findHeaderItem(List<HistoryItem> items) {
        if (items == null || items.size() <= 0) return;

        for (int i = items.size() - 1; i >= 0; --i) {
            HistoryItem item = items.get(i);
            if (item instanceof HistoryHeaderItem) {
                headerItem = (HistoryHeaderItem) item;
                break;
            }
        }
    }

    /**
     * The list counts as at the bottom when visible extent plus scroll offset reaches the total
     * scroll range; a null view never counts.
     */
    private boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView != null) {
            if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
                return true;
        }
        return false;
    }

    @Override
    public void setupToolbar() {
        getSupportActionBar().setTitle(getResources().getString(R.string.history));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            AnalyticsLogger.logEventWithDebugLog(LWHistoryActivity.this, "LWHistoryActivity", "点击返回", "左上角");
            openCalendar();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Slides the calendar in from the left and finishes this screen; the callers return true so
     * the default back handling does not run as well.
     */
    private void openCalendar() {
        startActivity(new Intent(this, LWCalendarActivity.class));
        overridePendingTransition(R.anim.td_slide_in_left, R.anim.td_slide_out_right);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AnalyticsLogger.logEventWithDebugLog(LWHistoryActivity.this, "LWHistoryActivity", "点击返回", "硬件返回");
            openCalendar();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
