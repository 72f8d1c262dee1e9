/*
 * Tests the report screen. setUp saves ReportFixture's workouts and weights, a 170 cm height and a
 * birth date 30 years back, and then builds the calendar activity. The tests check the totals, the
 * week strip, the BMI and the two charts. Calorie totals and chart data arrive later, so the
 * checks poll with ReportFixture.waitFor before reading them. ReportFixture.afternoon runs first
 * in setUp, and restore undoes it in tearDown.
 */
package zalledex.formen.fitness.wali.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalor.thirtydaylib.ads.Prefs;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import zalledex.formen.fitness.wali.R;
import zalledex.formen.fitness.wali.utils.AppPrefs;
import zalledex.formen.fitness.wali.utils.DateUtils;

@RunWith(RobolectricTestRunner.class)
public class LWCalendarActivityTest {
    private Context context;
    private ReportFixture data;
    private LWCalendarActivity activity;

    @Before
    public void setUp() {
        ReportFixture.afternoon();
        context = RuntimeEnvironment.getApplication();
        data = new ReportFixture();
        data.store(context);
        // The height is in centimetres; the BMI test divides by 1.70 m squared.
        AppPrefs.setLastInputHeight(context, 170f);
        Calendar birth = Calendar.getInstance();
        // January 1 of the year 30 years back, so on any day of the current year the computed age
        // is 30.
        birth.set(birth.get(Calendar.YEAR) - 30, Calendar.JANUARY, 1);
        Prefs.putLong(context, "user_birth_date", birth.getTimeInMillis());
        activity = Robolectric.buildActivity(LWCalendarActivity.class,
                new Intent(context, LWCalendarActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        ReportFixture.restore();
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    private List<Entry> entries(int layoutId) throws Exception {
        final LinearLayout layout = (LinearLayout) activity.findViewById(layoutId);
        // Waits until the first child of the layout, the chart, has data.
        ReportFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((CombinedChart) layout.getChildAt(0)).getData() != null;
            }
        });
        // Returns the y values of the first data set in the chart's line data.
        return ((CombinedChart) layout.getChildAt(0)).getData().getLineData().getDataSets().get(0).getYVals();
    }

    @Test
    public void totalsCountTimeAndCaloriesOfAllWorkouts() throws Exception {
        assertEquals("3", text(R.id.text_total_workouts).getText().toString());
        assertEquals("Workouts", text(R.id.tv_workout_text).getText().toString());
        // Three ten-minute workouts total 30:00.
        assertEquals("30:00", text(R.id.text_total_times).getText().toString());
        ReportFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(R.id.text_total_calories).length() > 0;
            }
        });
        // Each 10-minute workout of size 90, age 30, weight 176.37: 121.6 kcal, rounded to 122.
        assertEquals("366", text(R.id.text_total_calories).getText().toString());
    }

    @Test
    public void weekStripMarksThisWeeksWorkoutDaysAfterNoon() {
        // Advances the main looper 300 ms, so delayed work filling the strip has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        LinearLayout strip = (LinearLayout) activity.findViewById(R.id.calendar_view);
        // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives Sunday cell 0; when today is Sunday,
        // both expected marks fall on cell 0.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < 7; i++) {
            // A marked cell hides its date text (GONE), so marked cells are the ones without a
            // visible date.
            boolean marked = strip.getChildAt(i).findViewById(R.id.text_week_date).getVisibility() == View.GONE;
            assertEquals("cell " + i, i == 0 || i == today, marked);
        }
        assertEquals(View.VISIBLE, text(R.id.button_history).getVisibility());
    }

    @Test
    public void bmiComesFromTheLastWeightAndTheHeight() {
        // 176.37 lb = 80 kg over 1.70 m squared.
        assertEquals("27.68", text(R.id.text_bmi).getText().toString());
        assertEquals(View.VISIBLE, text(R.id.text_bmi).getVisibility());
    }

    @Test
    public void weightChartHoldsBothWeights() throws Exception {
        // Both stored weights appear as line entries.
        assertEquals(2, entries(R.id.weight_chart_layout).size());
    }

    @Test
    public void caloriesChartHoldsOnePointPerWorkoutDay() throws Exception {
        HashSet<String> days = new HashSet<>();
        // Workouts on the same formatted date collapse in the set, so the expected count is the
        // number of distinct days.
        for (long t : new long[]{data.today9, data.sunday8, data.lastWeek}) {
            days.add(DateUtils.formatDate(t));
        }
        assertEquals(days.size(), entries(R.id.calories_chart_layout).size());
    }
}
