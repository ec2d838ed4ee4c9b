/*
 * Robolectric tests that register a shadow rotation vector sensor, start AngleMeterActivity and
 * push quaternion events to its listeners. The first checks the activity is landscape, that the
 * result text shows the roll truncated toward zero, that the result layout turns by the quarter
 * step paired with each roll, and that the level image turns by the roll itself. The second locks
 * the reading with the first button, checks it holds through a pause, a resume and a new roll,
 * then resets it with the second button.
 */
package com.talbebex.digitalanglelevelmeter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

import com.talbebex.digitalanglelevelmeter.AngleMeter.AngleMeterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Angle meter: the rotation vector's roll, the quadrant turn of the reading, lock and reset. */
@RunWith(RobolectricTestRunner.class)
public class AngleMeterTest {
    Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
    ShadowSensorManager sensors;
    ActivityController<AngleMeterActivity> controller;
    AngleMeterActivity a;

    @Before
    public void start() {
        // The sensor is added before setup so it already exists when the activity is created.
        sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        sensors.addSensor(sensor);
        controller = Robolectric.buildActivity(AngleMeterActivity.class).setup();
        a = controller.get();
    }

    /** The upright device turned in its screen plane (x axis up at roll 0): a quarter turn about x, then about z. */
    void roll(double degrees) {
        double half = Math.toRadians(degrees + 90) / 2;
        // At roll 0 the half angle is 45 degrees, so c and s are both 0.5 and the values are (0.5,
        // −0.5, 0.5, 0.5); the 1/√2 factor keeps the quaternion at unit length for any roll.
        float c = (float) (Math.cos(half) / Math.sqrt(2)), s = (float) (Math.sin(half) / Math.sqrt(2));
        float[] q = {c, -s, s, c};
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(q).build());
    }

    void assertReading(String text, float rotation) {
        assertEquals(text, a.resultText.getText().toString());
        assertEquals(rotation, a.resultLayout.getRotation(), 0);
    }

    @Test
    public void rollTurnsTheReadingByQuadrant() throws Exception {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getPackageManager().getActivityInfo(a.getComponentName(), 0).screenOrientation);
        // Each roll pairs with the expected layout turn below it; the .5 fractions check
        // truncation toward zero, −45.5 reading −45.
        double[] rolls = {10.5, 100.5, -45.5, -135.5, -100.5, 45.5, 135.5, 150.5, -10.5, -150.5};
        float[] turns = {0, 90, 90, 90, -90, -90, -90, 180, 0, 180};
        for (int i = 0; i < rolls.length; i++) {
            roll(rolls[i]);
            assertReading(String.valueOf((int) rolls[i]), turns[i]);
            // The level image follows the roll to within 0.01 degrees.
            assertEquals((float) rolls[i], a.levelImage.getRotation(), 0.01);
        }
    }

    @Test
    public void lockFreezesTheReadingUntilReset() {
        // The buttons are the third child of the result layout's parent: the first locks, the
        // second resets.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) a.resultLayout.getParent()).getChildAt(2);
        roll(100.5);
        buttons.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, a.lockedText.getVisibility());
        controller.pause().resume();
        roll(10.5);
        // The 10.5 roll is ignored while locked, so the reading stays 100 with a 90 turn.
        assertReading("100", 90);

        buttons.getChildAt(1).performClick();
        assertEquals(View.INVISIBLE, a.lockedText.getVisibility());
        roll(10.5);
        // After reset the locked text is hidden and the next roll updates the reading again.
        assertReading("10", 0);
    }
}
