package zalledex.formen.fitness.wali.base;

/**
 * Concrete application class; all startup work is inherited from BaseApp.
 */
public class App extends BaseApp {
}
