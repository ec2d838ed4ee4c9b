/*
 * attach stores the view, reads keep_screen_on, is_simple_mode and the show flags from the
 * settings' SharedPreferences and pushes them to the view. Then, when the tracker has both an
 * accelerometer and a magnetic sensor, it makes a TiltController the tracker's callback and
 * registers the tracker's listener for each sensor, and for gravity too when present. detach
 * unregisters that listener and clears the callback and view, so each attach must be followed by a
 * detach. The settings must be an AppPreferences and the sensor callback a TiltSensorTracker,
 * since both are cast.
 */
package mvp;

import android.content.SharedPreferences;
import android.hardware.SensorManager;

import app.sensor.SensorCallback;
import app.sensor.TiltSensorTracker;
import compass.TiltController;
import data.AppPreferences;
import data.SensorSource;

/**
 * The compass presenter: applies the stored settings to its view and feeds it from the tracker
 * while attached.
 */
public class ControllerState implements Presenter {
    public final SensorSource settings;
    public final TiltSensorTracker tracker;
    public CompassView compassView;
    public boolean simpleMode;

    public ControllerState(SensorSource settings, SensorCallback sensorCallback) {
        this.settings = settings;
        this.tracker = (TiltSensorTracker) sensorCallback;
    }

    public void attach(CompassView view) {
        compassView = view;
        AppPreferences appPreferences = (AppPreferences) settings;
        SharedPreferences preferences = appPreferences.sharedPreferences;
        view.setKeepScreenOn(preferences.getBoolean("keep_screen_on", false));
        simpleMode = preferences.getBoolean("is_simple_mode", false);
        view.setSimpleMode(simpleMode);
        boolean showAccuracy = appPreferences.isShowAccuracy();
        boolean showMagnetic = appPreferences.isShowMagnetic();
        // Simple mode sets only the accuracy and magnetic panels through their simple setters;
        // full mode also sets acceleration and orientation, each shown unless stored false.
        if (simpleMode) {
            view.setAccuracyVisible(showAccuracy);
            view.setMagneticVisible(showMagnetic);
        } else {
            view.setAccelerationVisible(preferences.getBoolean("is_show_acceleration", true));
            view.setOrientationVisible(preferences.getBoolean("is_show_orientation", true));
            view.setAccuracyViewVisible(showAccuracy);
            view.setMagneticFieldVisible(showMagnetic);
        }

        // Without either required sensor the view shows the error, and no callback or listener is
        // set.
        if (tracker.accelerometer == null || tracker.magneticSensor == null) {
            view.showSensorError();
            return;
        }
        tracker.callback = new TiltController(this);
        // Energy saving picks the slower SENSOR_DELAY_UI rate instead of SENSOR_DELAY_GAME.
        int rate = preferences.getBoolean("is_energy_saving_mode", false) ? SensorManager.SENSOR_DELAY_UI : SensorManager.SENSOR_DELAY_GAME;
        tracker.sensorManager.registerListener(tracker.listener, tracker.accelerometer, rate);
        tracker.sensorManager.registerListener(tracker.listener, tracker.magneticSensor, rate);
        if (tracker.gravitySensor != null) {
            tracker.sensorManager.registerListener(tracker.listener, tracker.gravitySensor, rate);
        }
    }

    public void detach() {
        // Given only the listener, unregisterListener removes it from every sensor it was
        // registered for.
        tracker.sensorManager.unregisterListener(tracker.listener);
        tracker.callback = null;
        compassView = null;
    }
}
