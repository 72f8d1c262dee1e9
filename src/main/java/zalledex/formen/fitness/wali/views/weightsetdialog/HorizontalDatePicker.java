/*
 * Wraps a horizontal RecyclerView of DateAdapter days and keeps the selected day at a fixed
 * offset. Tapping a day up to maxDate selects it and scrolls it there; when a drag settles,
 * centerSelectedItem picks the middle visible day, clamped to maxDate, scrolls it into place and
 * selects it. The setters forward the range, the limit and the selection to the adapter and
 * refresh it. maxDate is also passed to the adapter as its today, so later days are greyed.
 */
package zalledex.formen.fitness.wali.views.weightsetdialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.utils.AppUtils;

import org.joda.time.LocalDate;

public class HorizontalDatePicker extends LinearLayout {

    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Latest day that can be selected, by tap or by drag; defaults to the current date.
     */
    private LocalDate maxDate = new LocalDate();

    public HorizontalDatePicker(Context context) {
        super(context);
        initView();
    }

    public HorizontalDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(11)
    public HorizontalDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.horizontal_date_picker, this, true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        DateAdapter adapter = new DateAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Only the idle state does work: once scrolling stops, the list settles on a day.
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Log.d("HorizontalDatePicker", "Scroll state dragging");
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.d("HorizontalDatePicker", "Scroll state idle");
                    centerSelectedItem(view);
                }
            }
        };
        // The first selection is placed as a tap places it, and the listener is added there.
        scrollToCenter(recyclerView, adapter.getDayIndex(adapter.getSelectedDate()));

        ItemClickSupport.attachTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View view) {
                DateAdapter adapter = (DateAdapter) parent.getAdapter();
                // Days after maxDate ignore taps.
                if (!adapter.getDateAt(position).isAfter(maxDate)) {
                    adapter.setSelectedDate(adapter.getDateAt(position));
                    // The listener is dropped before the selection scroll; scrollToCenter adds it
                    // back.
                    parent.removeOnScrollListener(scrollListener);
                    Log.d("HorizontalDatePicker", "Click:" + position);
                    scrollToCenter(parent, position);
                }

            }
        });
    }

    private void scrollToCenter(RecyclerView view, int center) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();

        // The target item's start edge goes half of a 250 dp width from the list's start, as
        // converted by AppUtils.dpToPx.
        int pickerWidth = AppUtils.dpToPx(getContext(), 250.0F);
        // Removing before adding keeps scrollListener registered once however often this runs,
        // since RecyclerView keeps scroll listeners in a list.
        recyclerView.removeOnScrollListener(scrollListener);
        layoutManager.scrollToPositionWithOffset(center, pickerWidth/2);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void centerSelectedItem(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        DateAdapter adapter = (DateAdapter) recyclerView.getAdapter();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        Log.e("HorizontalDatePicker", "First:" + firstItem + "Last:" + lastItem);

        // An even diff picks the exact middle: first 10, last 16 gives 13; an odd diff picks the
        // lower of the two middles: first 10, last 15 gives 12.
        int diff = lastItem - firstItem;
        int newCenter;
        if ((diff & 1) == 0) // 偶数
        {
            newCenter = firstItem + (diff / 2);
        } else {
            newCenter = firstItem + ((diff - 1) / 2);
        }

        // Clamping keeps a drag from selecting a day after maxDate.
        int index = adapter.getDayIndex(maxDate);
        if (newCenter > index) {
            newCenter = index;
        }

        scrollToCenter(recyclerView, newCenter);
        Log.e("HorizontalDatePicker", "NewCenter:" + newCenter);
        // The adapter ignores an equal date, so settling on the already selected day doesn't
        // notify the listener.
        adapter.setSelectedDate(adapter.getDateAt(newCenter));
    }

    public void setStartDate(LocalDate date) {
        DateAdapter adapter = (DateAdapter) recyclerView.getAdapter();
        adapter.setStartDate(date);
        adapter.notifyDataSetChanged();
    }

    public void setEndDate(LocalDate date) {
        DateAdapter adapter = (DateAdapter) recyclerView.getAdapter();
        adapter.setEndDate(date);
        adapter.notifyDataSetChanged();
    }

    public void setMaxDate(LocalDate maxDate) {
        this.maxDate = maxDate;
        DateAdapter adapter = (DateAdapter) recyclerView.getAdapter();
        // The adapter greys days after its today, so days beyond maxDate look unavailable.
        adapter.setToday(maxDate);
        adapter.notifyDataSetChanged();
    }

    public void setSelectedDate(LocalDate date) {
        DateAdapter adapter = (DateAdapter) recyclerView.getAdapter();
        adapter.setSelectedDate(date);
        // The selection is set first so the index reflects the new date, then scrolled to the same
        // offset that taps use.
        int index = adapter.getDayIndex(adapter.getSelectedDate());
        scrollToCenter(recyclerView, index);
    }

    public void setSelectedDateChangeListener(DateAdapter.OnDateChangedListener listener) {
        DateAdapter adapter = (DateAdapter) recyclerView.getAdapter();
        adapter.setOnDateChangedListener(listener);
    }

    /**
     * Updates both ends with a single refresh.
     */
    public void setDateRange(LocalDate startDate, LocalDate endDate) {
        DateAdapter adapter = (DateAdapter) recyclerView.getAdapter();
        adapter.setStartDate(startDate);
        adapter.setEndDate(endDate);
        adapter.notifyDataSetChanged();
    }
}
