package zalledex.formen.fitness.wali.base;

/**
 * Concrete application class; all startup work is inherited from BaseApp.
 */
public class App extends BaseApp {
    /**
     * Set by StartActivity when this run was started from the launcher: RateUsHelper then counts
     * the use once and clears it.
     */
    public static boolean pendingRateCount = false;
    public static boolean isWeightDialogShown = false;
}
