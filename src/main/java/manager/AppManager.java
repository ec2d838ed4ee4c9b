package manager;

/**
 * The app's manager, created once per process by the main menu.
 */
public class AppManager {
    public static AppManager instance;
}
