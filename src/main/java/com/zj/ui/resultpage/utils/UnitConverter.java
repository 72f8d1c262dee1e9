/*
 * Static helpers that convert length and weight values by integer unit code and format numbers.
 * For length codes, 0 returns the value unchanged, 1 and 3 use the same factor, and 2 uses 100.
 * For weight codes, 0 returns the value unchanged and 1 applies the pounds-per-kilogram factor.
 * Any other code makes these methods return 0. splitFeetInches rounds the leftover inches to one
 * decimal and carries into feet when the rounding reaches 12.
 */
package com.zj.ui.resultpage.utils;

import android.support.v4.util.Pair;

import java.math.BigDecimal;

public class UnitConverter {

    public static String formatDecimal(int decimalPlace, double value) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675, stored as 2.67499…,
        // formats to "2.67" at two places, not "2.68".
        return new BigDecimal(value).setScale(decimalPlace,
                BigDecimal.ROUND_HALF_UP).toString();
    }

    public static double normalizeLength(double length, int lengthUnit) {

        // Each denormalize case reverses the matching case here, so a round trip with the same
        // code returns the input, apart from floating-point error.
        switch (lengthUnit) {
            case 0:
                return length;

            case 1:
                return length / 2.541296060991105;

            case 2:
                return length / 100.0;

            case 3:
                return length / 2.541296060991105;
            default:
                return 0;
        }
    }

    public static double denormalizeLength(double length, int lengthUnit) {

        switch (lengthUnit) {
            case 0:
                return length;

            case 1:
                return length * 2.541296060991105;

            case 2:
                return length * 100.0;

            case 3:
                return length * 2.541296060991105;
            default:
                return 0;
        }
    }

    public static double poundsToKg(double pounds, int weightUnit) {
        switch (weightUnit) {
            case 0:
                return pounds;

            case 1:
                return pounds / 2.2046226218488;
            default:
                return 0;
        }
    }

    public static double kgToPounds(double kg, int weightUnit) {
        switch (weightUnit) {
            case 0:
                return kg;

            case 1:
                return kg * 2.2046226218488;
            default:
                return 0;
        }
    }


    public static Pair<Integer, Double> splitFeetInches(double inch) {
        int feet = getFeet(inch);
        inch = getRemainderInches(inch);
        // Carries a remainder that rounds up to 12. For example, 71.96 gives 5 feet with a
        // remainder of 11.96, which rounds to 12.0 and becomes 6 feet 0.0 inches.
        if (Double.compare(inch, 12f) >= 0) {
            feet++;
            inch = inch - 12;
        }
        return new Pair<>(feet, inch);
    }

    private static int getFeet(double inch) {
        // The cast truncates toward zero, so 71.96 gives 5.
        return (int) (inch / 12);
    }

    private static double getRemainderInches(double inches) {
        // Rounds half to even here, not half up as formatDecimal does, so a remainder of 3.25
        // gives 3.2.
        return new BigDecimal(inches % 12).setScale(1,
                BigDecimal.ROUND_HALF_EVEN).doubleValue();
    }

}
