/*
 * Display calls for the compass screen. On attach, ControllerState sets keep-screen-on, simple
 * mode and each panel's visibility, or calls showSensorError when a sensor is absent. Paired
 * setters such as setAccuracyVisible and setAccuracyViewVisible serve the simple and the full
 * layout respectively.
 */
package mvp;

/**
 * What the compass presenter and its sensor tracker show on the compass screen.
 */
public interface CompassView {
    void setOrientation(float orientation);

    void setAcceleration(float x, float y);

    void setTilt(float roll, float pitch);

    void setMagneticField(float magneticField);

    void setMagneticValue(float magnetic);

    void setAccuracy(int accuracy);

    void setAccuracyLevel(int accuracy);

    void showCalibration();

    void hideCalibration();

    void showSensorError();

    void setKeepScreenOn(boolean keepOn);

    void setSimpleMode(boolean simple);

    void setAccuracyVisible(boolean visible);

    void setAccuracyViewVisible(boolean visible);

    void setMagneticVisible(boolean visible);

    void setMagneticFieldVisible(boolean visible);

    void setOrientationVisible(boolean visible);

    void setAccelerationVisible(boolean visible);
}
