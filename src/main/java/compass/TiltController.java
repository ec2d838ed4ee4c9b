package compass;

import app.sensor.OrientationSink;
import mvp.ControllerState;

/**
 * The tracker's callback: hands its readings to the presenter's view.
 */
public class TiltController implements OrientationSink {
    public final ControllerState controllerState;

    public TiltController(ControllerState controllerState) {
        this.controllerState = controllerState;
    }
}
