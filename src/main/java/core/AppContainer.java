/*
 * Holds the app Context and the presenter, sensor callback and controller state, which callers
 * assign, plus an AppPreferences created on the first getSensorSource call.
 */
package core;

import android.content.Context;

import app.calibration.ControllerState;
import app.sensor.SensorCallback;
import data.AppPreferences;
import mvp.Presenter;

/**
 * What the compass screens share for the life of the app.
 */
public class AppContainer {
    public final Context context;
    public Presenter presenter;
    public SensorCallback sensorCallback;
    public ControllerState controllerState;
    public AppPreferences preferences;

    public AppContainer(Context context) {
        this.context = context;
    }

    public AppPreferences getSensorSource() {
        // Built on first use only; later calls return the same instance.
        if (preferences == null) {
            preferences = new AppPreferences(context);
        }
        return preferences;
    }
}
