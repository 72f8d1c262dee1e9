package zalledex.formen.fitness.wali.ads.appwall;

/**
 * Told when the user closes the app wall.
 */
public interface AppWallCallback {
    void onClose();
}
