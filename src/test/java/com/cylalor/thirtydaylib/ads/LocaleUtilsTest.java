/*
 * Tests the language choice in LocaleUtils. The chosen index is saved under "langage_index" and
 * applied to the app's resources. No choice, or an index past languageNames, falls back to the
 * system locale, and LocaleRestorer reapplies the saved choice after another locale is applied.
 * The default Locale is captured when the test object is built and put back after each test.
 */
package com.cylalor.thirtydaylib.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreDefaultLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void chosenLanguageIsSavedAndApplied() {
        LocaleUtils.setLanguage(context, 1);
        assertEquals(1, Prefs.getInt(context, "langage_index", -1));
        // Index 1 applies German, and getLanguageName reports its name in that language.
        assertEquals("de", context.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Deutsch", LocaleUtils.getLanguageName(context));
    }

    @Test
    public void noChoiceOrUnknownIndexMeansTheDeviceLanguage() {
        Locale device = Resources.getSystem().getConfiguration().locale;
        assertEquals(device, LocaleUtils.getLocale(context, -1));
        // languageNames.length is the first index past the table, so it must fall back the same
        // way -1 does.
        assertEquals(device, LocaleUtils.getLocale(context, LocaleUtils.languageNames.length));
    }

    @Test
    public void restorePutsTheChosenLanguageBackAfterASwitch() {
        LocaleUtils.setLanguage(context, 7);
        // Index 7 applies Arabic, which isRtl reports as right to left.
        assertTrue(LocaleUtils.isRtl(context));
        LocaleUtils.applyLocale(context, Locale.ENGLISH);
        // After the switch to English, restore reapplies the saved index 7, so Arabic returns.
        LocaleRestorer.restore(context);
        assertEquals("ar", context.getResources().getConfiguration().locale.getLanguage());
    }
}
