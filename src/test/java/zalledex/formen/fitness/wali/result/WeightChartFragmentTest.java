/*
 * Drives the weight chart inside LWCalendarActivity using weights saved through WeightData. One
 * test checks how the chart reloads after the weight unit changes; the other checks how its data
 * load crosses threads. The chart fills its data on another thread. So the tests either poll the
 * main looper until the data list changes, or wait on the fragment's executor directly and then
 * idle the looper themselves.
 */
package zalledex.formen.fitness.wali.result;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.cylalor.thirtydaylib.data.WeightData;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.activity.LWCalendarActivity;
import zalledex.formen.fitness.wali.utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class WeightChartFragmentTest {

    @After
    public void tearDown() {
        // WeightData.weights is static, so without this the weights saved here would still be in
        // it for the next test's chart.
        WeightData.weights.clear();
    }

    /** Runs the main looper until the chart has data other than old (the chart loads on its own thread). */
    private List<Entry> waitForData(CombinedChart chart, List<Entry> old) throws Exception {
        // Polls up to 250 times with a 20 ms sleep, about five seconds in all. The lists are
        // compared by reference, so a new list with equal values still counts as new, and passing
        // null as old accepts the first data set. On timeout the loop just ends and whatever the
        // chart holds is read.
        for (int i = 0; i < 250; i++) {
            if (chart.getData() != null && chart.getData().getLineData().getDataSets().get(0).getYVals() != old) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return chart.getData().getLineData().getDataSets().get(0).getYVals();
    }

    @Test
    public void axisRangeAfterUnitChangeComesFromTheNewUnitOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Two weights, saved ten days and two days before now; 86400000 is the number of
        // milliseconds in a day.
        WeightData.saveWeight(context, now - 10 * 86400000L, 180);
        WeightData.saveWeight(context, now - 2 * 86400000L, 176.37);
        LWCalendarActivity activity = Robolectric.buildActivity(LWCalendarActivity.class,
                new Intent(context, LWCalendarActivity.class)).setup().get();
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.weight_chart_layout);
        List<Entry> lbs = waitForData((CombinedChart) layout.getChildAt(0), null);

        // Stores unit 1 and then calls onDialogClosed directly so the fragment loads again. The
        // chart is then read from the layout anew rather than reused.
        AppPrefs.setWeightUnit(context, 1);
        ((WeightChartFragment) activity.getSupportFragmentManager().findFragmentByTag("WeightChartFragment"))
                .onDialogClosed();
        CombinedChart chart = (CombinedChart) layout.getChildAt(0);
        List<Entry> kg = waitForData(chart, lbs);
        float max = Math.max(kg.get(0).getVal(), kg.get(1).getVal());
        float min = Math.min(kg.get(0).getVal(), kg.get(1).getVal());
        // The range pads the data by at most 1.5 plus a tenth of its span.
        assertTrue(chart.getAxisLeft().getAxisMaxValue() < max + 2 + (max - min) / 10);
    }

    @Test
    public void chartDataIsSetOnTheUiThreadOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WeightData.saveWeight(context, System.currentTimeMillis() - 2 * 86400000L, 176.37);
        LWCalendarActivity activity = Robolectric.buildActivity(LWCalendarActivity.class,
                new Intent(context, LWCalendarActivity.class)).setup().get();
        WeightChartFragment fragment = (WeightChartFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("WeightChartFragment");
        // Queues another load on the fragment's executor by calling setupChart directly.
        fragment.setupChart();
        CombinedChart chart = (CombinedChart) ((LinearLayout) activity.findViewById(R.id.weight_chart_layout)).getChildAt(0);
        // The executor field is private, so it is read by reflection to let the test queue work
        // behind the chart's load.
        Field field = WeightChartFragment.class.getDeclaredField("executor");
        field.setAccessible(true);
        // Waits for the queued load on the chart's thread, without running the UI thread.
        ((ExecutorService) field.get(fragment)).submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        // The load has run on its thread, but its result reaches the chart only through the main
        // looper, which has not been run yet.
        assertNull(chart.getData());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(chart.getData());
    }
}
