/*
 * Checks BMIView's static band lookup and marker position: 18.5 and 25 already fall in the next
 * band, and the position reaches 1 at 52 without passing it.
 */
package com.zj.ui.resultpage.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BMIViewTest {

    @Test
    public void bandLimitsStartTheNextCategoryAndTheMarkerStaysOnTheScale() {
        assertEquals(0, BMIView.category(18.4));
        assertEquals(1, BMIView.category(18.5));
        assertEquals(2, BMIView.category(25));
        assertEquals(4, BMIView.category(52));
        // 27.5 sits halfway along the scale, so the marker position is 0.5.
        assertEquals(0.5f, BMIView.position(27.5), 1e-6);
        assertEquals(1f, BMIView.position(52), 0);
    }
}
