package app.sensor;

/**
 * A source of sensor readings kept in the app container.
 */
public interface SensorCallback {
}
