package app.calibration;

import sensors.SensorSource;

/**
 * Holds the settings source and the current listener. The listener is null until assigned.
 */
public class ControllerState
{
    public final SensorSource settings;
    public ControlCallbacks listener;
    public boolean enabled = false;
    
    public ControllerState(final SensorSource settings) {
        this.settings = settings;
    }
}
