package callbacks;

/**
 * The command every control listener answers.
 */
public interface BaseCallbacks {
    void resetAdvanced();
}
