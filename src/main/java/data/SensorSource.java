package data;

/**
 * Where the compass reads its settings from.
 */
public interface SensorSource {
}
