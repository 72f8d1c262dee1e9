/*
 * Shared static values: a store link, switches for tips and debugging, and fixed string lists of
 * body parts and level ids.
 */
package zalledex.formen.fitness.wali.common;

public class AppConstants {
    public static String storeUrl = "https://play.google.com/store/apps/details?id=com.eyefilter.nightmode.bluelightfilter&referrer=utm_source%3D30days1%26utm_medium%3Dtext1";
    public static boolean showTips = true;
    public static boolean isDebug = false;

    public static final String[] bodyParts = {"body", "butt", "abs", "arm", "leg"};
    /**
     * Six ids, three levels in each of two numbered sets; callers depend on this order when they
     * use the index.
     */
    public static final String[] levelIds = {"beginner1",
            "intermediate1", "advanced1",
            "beginner2", "intermediate2",
            "advanced2"};
}
