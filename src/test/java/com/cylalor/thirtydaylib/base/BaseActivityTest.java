/*
 * Pins down the order in which BaseActivity calls its subclass hooks during creation. HookActivity
 * records each hook's name in a list, and the test reads that list after only create() has run, so
 * every hook must fire from onCreate alone. It also checks that the toolbar is already the support
 * action bar when setupToolbar runs, and that the tag field holds the title text.
 */
package com.cylalor.thirtydaylib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylalor.thirtydaylib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Records hook names in call order. It is public and static so Robolectric can create it as an
     * activity by reflection.
     */
    public static class HookActivity extends BaseActivity {
        final List<String> calls = new ArrayList<>();
        boolean toolbarIsActionBar;

        @Override
        public int getLayoutId() {
            // toolbarIsActionBar needs the base class's toolbar field to be non-null, so this
            // inflated layout is expected to supply a toolbar.
            return R.layout.activity_post_list;
        }

        @Override
        public void findViews() {
            calls.add("findViews");
        }

        @Override
        public void onLayoutReady() {
            calls.add("onLayoutReady");
        }

        @Override
        public void initViews() {
            calls.add("initViews");
        }

        @Override
        public void initData() {
            calls.add("initData");
        }

        @Override
        public void onViewsReady() {
            calls.add("onViewsReady");
        }

        @Override
        public void initActionBar() {
            calls.add("initActionBar");
        }

        @Override
        public void setupToolbar() {
            calls.add("setupToolbar");
            // Captured inside the hook so the check reflects the state at the moment setupToolbar
            // runs. Both the support action bar and the toolbar field must already be set by then.
            toolbarIsActionBar = getSupportActionBar() != null && toolbar != null;
        }

        @Override
        public void setupActionBar() {
            calls.add("setupActionBar");
        }

        @Override
        public String getTitleText() {
            return "HookPage";
        }
    }

    @Test
    public void bothHookFamiliesRunInOrderAfterTheToolbarIsTheActionBar() {
        ActivityController<HookActivity> controller = Robolectric.buildActivity(HookActivity.class);
        // The theme must be set before create(), because the window decor and action bar are built
        // from it during onCreate.
        controller.get().setTheme(R.style.AppTheme);
        HookActivity activity = controller.create().get();
        assertEquals(Arrays.asList("findViews", "onLayoutReady", "initViews", "initData", "onViewsReady",
                "initActionBar", "setupToolbar", "setupActionBar"), activity.calls);
        assertTrue(activity.toolbarIsActionBar);
        assertEquals("HookPage", activity.tag);
    }
}
