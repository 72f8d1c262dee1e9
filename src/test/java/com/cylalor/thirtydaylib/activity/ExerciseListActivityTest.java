/*
 * Drives ExerciseListActivity under Robolectric after reloading the exercise data into a fresh
 * AppConfig. The first test opens it as the instructions page. It checks that the first exercise
 * list covers exactly the exercises ExercisesUtils knows, that the RecyclerView has one row per
 * entry, and that the title comes from the intent. It then clicks the first row and reads the name
 * and description from the dialog that opens. The second test starts it with no extras and checks
 * that the home button finishes it without launching another screen.
 */
package com.cylalor.thirtydaylib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.model.Action;
import com.zj.lib.guidetips.ExerciseTips;
import com.zj.lib.guidetips.ExercisesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ExerciseListActivityTest {

    @Test
    public void instructionsListTheShippedExercisesAndARowShowsItsInfo() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.instance = null;
        // The exercises are reloaded before the activity is built, so exerciseLists already holds
        // the lists that the assertions below read back.
        AppConfig.getInstance(app).reloadExercises();
        // the intent the drawer's instructions entry sends
        Intent intent = new Intent(app, ExerciseListActivity.class)
                .putExtra(ExerciseListActivity.EXTRA_PAGE_NAME, ExerciseListActivity.LIST_TYPE_FIRST)
                .putExtra(ExerciseListActivity.EXTRA_ACTIVITY_TITLE, "Instructions");
        ExerciseListActivity activity = Robolectric.buildActivity(ExerciseListActivity.class, intent).setup().get();
        // Draining the main looper runs whatever setup posted to it, so the list and title exist
        // before they are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        List<Action> listed = AppConfig.getInstance(app).exerciseLists.get(0).actions;
        Set<Integer> ids = new HashSet<>();
        for (Action action : listed) {
            ids.add(action.actionId);
        }
        // Comparing sets ignores order and repeats: the listed ids must equal the tip keys, with
        // none missing and none extra.
        assertEquals(ExercisesUtils.getInstance(app).exerciseTips.keySet(), ids);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(listed.size(), list.getAdapter().getItemCount());
        assertEquals("Instructions", activity.getSupportActionBar().getTitle());

        ExerciseTips tips = ExercisesUtils.getInstance(app).exerciseTips.get(listed.get(0).actionId);
        // findViewHolderForAdapterPosition only finds a row that has been laid out, so position 0
        // must be on screen after setup.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals(tips.name, ((TextView) row.itemView.findViewById(R.id.tv_action_name)).getText().toString());
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is looked up by the tag it was shown with. The idle before this lets the
        // fragment transaction commit, so its view exists.
        DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogExerciseInfo");
        assertEquals(tips.name, ((TextView) info.getView().findViewById(R.id.tv_action_name)).getText().toString());
        assertEquals(tips.description, ((TextView) info.getView().findViewById(R.id.tv_introduce)).getText().toString());
    }

    @Test
    public void homeButtonClosesTheListWhenNoHomeScreenIsSet() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.instance = null;
        AppConfig.getInstance(app).reloadExercises();
        ExerciseListActivity activity = Robolectric.buildActivity(ExerciseListActivity.class,
                new Intent(app, ExerciseListActivity.class)).setup().get();
        // The home item id is the id the action bar's up button sends, so this goes through the
        // activity's options-item handling.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        // A null next-started activity shows that no home screen was launched on the way out.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
