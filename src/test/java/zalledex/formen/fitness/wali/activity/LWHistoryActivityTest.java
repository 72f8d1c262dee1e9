/*
 * Tests the workout history list. Row type 0 is the calendar row, 1 a week header and 2 a workout,
 * with the newest week and workout first. Weeks load five at a time, and more are added when the
 * list is scrolled to the bottom. row() binds a fresh holder, so the text of any position can be
 * read without laying the list out.
 */
package zalledex.formen.fitness.wali.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalledex.formen.fitness.wali.R;

@RunWith(RobolectricTestRunner.class)
public class LWHistoryActivityTest {
    private Context context;

    @Before
    public void setUp() {
        ReportFixture.afternoon();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        ReportFixture.restore();
    }

    private RecyclerView open() {
        LWHistoryActivity activity = Robolectric.buildActivity(LWHistoryActivity.class,
                new Intent(context, LWHistoryActivity.class)).setup().get();
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /** Binds the row at position into a new holder and returns the text of the view id. */
    private String row(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder created and bound by hand works for positions that the RecyclerView has not
        // laid out.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void weekHeadersLeadTheirWorkoutsNewestFirst() {
        new ReportFixture().store(context);
        RecyclerView list = open();
        RecyclerView.Adapter adapter = list.getAdapter();
        // Calendar row, header of the week with two workouts, those two, then the header of the
        // earlier week and its one workout.
        int[] types = {0, 1, 2, 2, 1, 2};
        assertEquals(types.length, adapter.getItemCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals("row " + i, types[i], adapter.getItemViewType(i));
        }
        // A week header shows the workout count and their total time: two ten-minute workouts make
        // 20:00.
        assertEquals("2 Workouts 20:00", row(list, 1, R.id.text_workout_info));
        // Within a week the newest workout comes first, so Day 3 precedes Day 2.
        assertTrue(row(list, 2, R.id.text_workout_title).endsWith("Day 3"));
        assertTrue(row(list, 3, R.id.text_workout_title).endsWith("Day 2"));
        // A single workout uses the singular "Workout".
        assertEquals("1 Workout 10:00", row(list, 4, R.id.text_workout_info));
        assertTrue(row(list, 5, R.id.text_workout_title).endsWith("Day 1"));
    }

    @Test
    public void nextFiveLoadWhenScrolledToTheBottom() {
        long today9 = new ReportFixture().today9;
        for (int week = 0; week < 10; week++) {
            // Ten workouts, each seven days before the previous one, starting from today9.
            ReportFixture.save(context, today9 - week * 7 * ReportFixture.DAY, week);
        }
        RecyclerView list = open();
        // The calendar row, then five weeks of one header and one workout each.
        assertEquals(11, list.getAdapter().getItemCount());
        // Scrolls far past the end to reach the bottom; after the looper runs, five more weeks of
        // two rows each are added, so 11 + 10 = 21.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, list.getAdapter().getItemCount());
    }
}
