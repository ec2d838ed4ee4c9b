package state;

/**
 * The app's state, created once per process by the splash screen.
 */
public class AppState {
    public static AppState instance;
}
