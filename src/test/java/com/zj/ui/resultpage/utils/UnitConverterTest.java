/*
 * Checks UnitConverter's pound/kilogram conversions and its split of inches into feet and inches.
 * As asserted, a second argument of 1 converts, 0 returns the value unchanged and 5 yields 0.
 */
package com.zj.ui.resultpage.utils;

import static org.junit.Assert.assertEquals;

import android.support.v4.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {

    @Test
    public void weightRoundTripsBetweenPoundsAndKilograms() {
        // The factor is 2.2046226218488 lb per kg, so that many pounds times ten is exactly 10 kg,
        // within 1e-9.
        assertEquals(10.0, UnitConverter.poundsToKg(22.046226218488, 1), 1e-9);
        assertEquals(22.046226218488, UnitConverter.kgToPounds(10, 1), 1e-9);
        assertEquals(70.0, UnitConverter.poundsToKg(70, 0), 0);
        assertEquals(0.0, UnitConverter.kgToPounds(70, 5), 0);
    }

    @Test
    public void inchesSplitIntoFeetCarryingARoundedTwelve() {
        // 23.97 in is 1 ft 11.97 in; the inches round to 12, which carries into the feet, giving 2
        // ft 0 in.
        Pair<Integer, Double> split = UnitConverter.splitFeetInches(23.97);
        assertEquals(2, (int) split.first);
        assertEquals(0.0, split.second, 1e-9);
        // 70 in is 5 ft 10 in, so the feet part is 5.
        assertEquals(5, (int) UnitConverter.splitFeetInches(70).first);
    }
}
