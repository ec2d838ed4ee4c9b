package app.sensor;

/**
 * Where a sensor tracker hands its readings.
 */
public interface OrientationSink {
}
