/*
 * Holds app-wide exercise settings as static fields: a fixed list of exercise ids, switches that
 * start enabled except debug mode, and parallel arrays of body parts with their progress.
 */
package com.cylalor.thirtydaylib.common;

public class ExerciseConfig {

    public final static int[] exerciseIds = new int[]{
            258, 130, 263, 136, 264, 265, 266, 267,
            268, 269, 270, 271, 15, 16, 272, 273, 17,
            274, 18, 275, 20, 23, 153, 25, 26, 283,
            28, 284, 285, 30, 286, 287, 288, 34, 164,
            166, 39, 42, 45, 46, 187, 188, 189, 62, 63,
            192, 193, 66, 68, 203, 204, 120};

    public static boolean isVoiceEnabled = true;
    public static boolean isTtsEnabled = true;
    public static boolean isSoundEnabled = true;
    public static boolean isVibrateEnabled = true;
    public static boolean isCountdownEnabled = true;
    public static boolean isDebugMode = false;

    public final static String[] bodyParts = new String[]{"body", "butt", "abs", "arm", "leg"};
    /**
     * Same length and order as bodyParts. final fixes only the array reference, so its entries can
     * still change.
     */
    public final static int[] bodyPartProgress = new int[]{0, 0, 0, 0, 0};
    public final static String[] levelNames = new String[]{"beginner1", "intermediate1", "advanced1",
            "beginner2", "intermediate2", "advanced2"};
}
