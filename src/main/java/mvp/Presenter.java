package mvp;

/**
 * The compass presenter, kept in the app container.
 */
public interface Presenter {
}
