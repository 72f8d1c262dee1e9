/*
 * Checks that the differently named Prefs getters and setters and the app's AppPrefs all read and
 * write one shared preference store. It also checks that isNewUser turns false once
 * has_do_exercise is set.
 */
package com.cylalor.thirtydaylib.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalledex.formen.fitness.wali.utils.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyNameSharesTheAppsPreferences() {
        // Settings writes "google_fit_option" with setBooleanPref; the home screen reads getBoolean.
        Prefs.setBooleanPref(context, "google_fit_option", true);
        assertTrue(Prefs.getBoolean(context, "google_fit_option", false));
        Prefs.saveInt(context, "tag_level_last_pos", 2);
        assertEquals(2, Prefs.readInt(context, "tag_level_last_pos", -1));
        // AppPrefs reading the value written through Prefs shows that both classes use the same
        // preferences.
        assertEquals(2, AppPrefs.getInt(context, "tag_level_last_pos", -1));
        // The weight entered on the report page is the default weight.
        AppPrefs.setLastInputWeight(context, 72.5f);
        // 72.5 is exact in float, so the double comparison can use a tiny tolerance.
        assertEquals(72.5, Prefs.getDefaultWeight(context), 1e-6);
    }

    @Test
    public void userIsNewUntilTheFirstExercise() {
        // Robolectric gives each test fresh preferences, so the flag starts unset.
        assertTrue(Prefs.isNewUser(context));
        Prefs.putBoolean(context, "has_do_exercise", true);
        assertFalse(Prefs.isNewUser(context));
    }
}
