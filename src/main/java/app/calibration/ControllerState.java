/*
 * Holds the settings source, the callbacks target and whether advanced panels show, starting
 * hidden.
 */
package app.calibration;

import data.SensorSource;

public class ControllerState
{
    public final SensorSource settings;
    public ControlCallbacks listener;
    public boolean advancedVisible = false;
    
    public ControllerState(final SensorSource settings) {
        this.settings = settings;
    }
}
