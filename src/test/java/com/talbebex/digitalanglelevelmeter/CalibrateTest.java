/*
 * Drives the calibrate screen with simulated accelerometer readings and reads back the dialog that
 * a tap on the calibrate button opens. One test walks a sequence: a reading tilted 6.5 degrees
 * fails, one at -4.5 degrees succeeds, readings with x of 90 leave that success in place even at
 * ±30 degrees, and after pause and resume an 8 degree reading fails again. While paused, the
 * activity's listener must be gone from the sensor manager.
 */
package com.talbebex.digitalanglelevelmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

/**
 * Calibrate: a tap reports success for a sample within 5 degrees of flat, failure otherwise, and
 * readings stop while paused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talbebex.digitalanglelevelmeter")
public class CalibrateTest {
    Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    ShadowSensorManager sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));

    /**
     * Builds a reading of 9.8 m/s² tilted by tilt degrees between y and z; for example, tilt 6.5
     * gives y ≈ 1.11 and z ≈ 9.74. It is sent twice, and each copy is followed by 80 ms of
     * main-looper time so work the activity posts runs before the test taps.
     */
    void sample(float x, double tilt) {
        float[] values = {x, (float) (9.8 * Math.sin(Math.toRadians(tilt))), (float) (9.8 * Math.cos(Math.toRadians(tilt)))};
        for (int i = 0; i < 2; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        }
    }

    /**
     * Returns the message of the newest alert dialog, which the click is expected to have opened.
     */
    String tap(CalibrateActivity a) {
        a.calibrateButton.performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void calibrationNeedsASampleWithin5Degrees() {
        // The sensor is added before the activity is set up, so it is present when the activity
        // starts.
        sensors.addSensor(sensor);
        ActivityController<CalibrateActivity> controller = Robolectric.buildActivity(CalibrateActivity.class).setup();
        CalibrateActivity a = controller.get();
        String fail = "CALIBRATE Fail!\n\nensure push your device on horizontal plane.";
        // x is in m/s²: 85 is 8.7 g and counts, 90 is 9.2 g and is ignored.
        sample(85, 6.5);
        assertEquals(fail, tap(a));
        sample(0, -4.5);
        assertEquals("CALIBRATE  Complete!", tap(a));
        // Both tilts are far outside 5 degrees, yet success is still expected because these
        // readings with x of 90 are not taken and the -4.5 degree sample still stands.
        for (double tilt : new double[] {-30, 30}) {
            sample(90, tilt);
            assertEquals("CALIBRATE  Complete!", tap(a));
        }
        controller.pause();
        assertFalse(sensors.hasListener(a.sensorListener));
        // After resume, a fresh 8 degree reading must replace the earlier good one, so the tap
        // fails.
        controller.resume();
        sample(0, 8);
        assertEquals(fail, tap(a));
    }
}
