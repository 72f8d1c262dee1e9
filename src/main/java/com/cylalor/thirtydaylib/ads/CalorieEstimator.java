/*
 * Estimates calories burned in a workout from its duration and clip count, the user's gender from
 * preferences, and age and weight from the profile, or fixed defaults when either is missing.
 */
package com.cylalor.thirtydaylib.ads;

import android.content.Context;

import com.cylalor.thirtydaylib.data.WeightData;

import java.math.BigDecimal;
import java.util.Calendar;

public class CalorieEstimator {
    public static int activityFactor = 13;

    public static double calcCaloriesBurned(
            Context context, double durationSeconds, double weightKg, long birthDateMs, int clipNum
    ) {
        double burned = 0;
        int gender = Prefs.getInt(context, "user_gender", 1);
        int age = getAge(birthDateMs);
        // An age of 0 or below, from a missing birth date or one in the current year, leaves the
        // result at 0.
        if (age > 0) {
            double durationMin = durationSeconds / 60.0;
            // Integer division: 40 clips give an estimate of 2 minutes, and fewer than 16 give 0,
            // which disables scaling. A shorter workout scales the result down; for example, 1
            // minute against 2 gives a ratio of 0.5.
            double estMin = (clipNum / 16);
            float ratio = 1;
            if (estMin != 0 && durationMin < estMin) {
                ratio = (float) durationMin / (float) estMin;
            }
            if (gender == 1) {
                // The first term uses int arithmetic: 13 × 40 × 8 = 4160, and 4160 / 60 gives 69.
                // For a man aged 30 weighing 70 kg: 69 × 1.15 − 9 − 14 = 56.35, then × 0.9 =
                // 50.715, rounded to 50.7.
                burned =
                        ((activityFactor * clipNum * 8 / 60) * 1.15
                                - (double) age * 0.3 - weightKg * 0.2) * ratio;
            } else {
                burned = ((activityFactor * clipNum * 8 / 60) * 1.15 * 186 / 200
                        - (double) age * 0.3 - weightKg * 0.2) * ratio;
            }
            //90%
            burned = burned * 90 / 100;
        }

        BigDecimal b = new BigDecimal(burned);
        burned = b.setScale(1, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        if (burned < 0) {
            burned = 0;
        }
        return burned;
    }

    public static double estimateCaloriesForDuration(Context context, long duration, int clipNum) {
        if (!hasUserProfile(context)) {
            // Without a profile, the duration is cut to whole seconds and the result is truncated
            // to an int, so fractions are lost.
            return estimateCaloriesInt(context, duration / 1000, clipNum);
        }

        return calcCaloriesBurned(
                context,
                duration / 1000.0,
                WeightData.getLatestWeight(context),
                Prefs.getLong(context, "user_birth_date", 0L),
                clipNum
        );
    }

    public static int estimateCaloriesInt(Context context, long duration, int clipNum) {
        double cal = calcCaloriesBurned(
                context,
                duration,
                121.25,
                631152000000L,//1990-01-01
                clipNum
        );
        return (int) cal;
    }

    /**
     * Counts calendar years only, so a birthday later this year still counts as a full year.
     */
    private static int getAge(long birthDateMs) {
        int age = 0;
        if (birthDateMs != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(birthDateMs);
            int birthYear = calendar.get(Calendar.YEAR);
            calendar.setTimeInMillis(System.currentTimeMillis());
            int sysYear = calendar.get(Calendar.YEAR);

            age = sysYear - birthYear;
        }
        return age;
    }

    public static boolean hasUserProfile(Context context) {
        double weight = WeightData.getLatestWeight(context);
        long birthDate = Prefs.getLong(context, "user_birth_date", 0L);
        if (birthDate > 0 && weight > 0) {
            return true;
        }
        return false;
    }
}
