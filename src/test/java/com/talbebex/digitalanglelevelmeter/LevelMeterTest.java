/*
 * Tests the level meter screen with simulated accelerometer readings on a fixed 360x640 dp xhdpi
 * screen, so the level views have real measured sizes. Readings set how far each ball is
 * translated inside its display, and the sound button's icon must switch only when a press is
 * completed.
 */
package com.talbebex.digitalanglelevelmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

/** Level meter: accelerometer readings move the bubbles, and the sound button toggles. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talbebex.digitalanglelevelmeter", qualifiers = "w360dp-h640dp-xhdpi")
public class LevelMeterTest {
    Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    ShadowSensorManager sensors;
    ActivityController<LevelMeterActivity> controller;
    LevelMeterActivity a;

    @Before
    public void start() {
        // Registered before setup, so the accelerometer exists when the activity starts.
        sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        sensors.addSensor(sensor);
        controller = Robolectric.buildActivity(LevelMeterActivity.class).setup();
        a = controller.get();
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * z stays at 9.81, while x and y are the tilt components the balls follow.
     */
    void send(float x, float y) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, 9.81f}).build());
    }

    @Test
    public void readingsAtLeast80msApartMoveTheBubblesAgainAfterAReturn() {
        // The measured width and height come from layout on the configured screen and scale the
        // expected translations below.
        int width = a.levelDisplayX.getMeasuredWidth(), height = a.levelDisplayY.getMeasuredHeight();
        assertTrue(width > 0 && height > 0);
        // The second reading comes 79 ms after the first and the third 80 ms after the first. The
        // final positions must match the third reading, and idle(250) leaves time for the balls to
        // finish moving.
        send(9.81f, 9.81f);
        idle(79);
        send(0, 0);
        idle(1);
        send(4.905f, 9.81f);
        idle(250);
        // x of 4.905 is half of 9.81 and y equals 9.81, so the expected translations are 0.15 ×
        // 0.5 × width for x and -0.15 × height for y.
        assertEquals(0.15f * 0.5f * width, a.ballLevelX.getTranslationX(), 0.01);
        assertEquals(-0.15f * height, a.ballLevelY.getTranslationY(), 0.01);
        // Each ball, at its current scale, must be at least 48 pixels across.
        assertTrue(a.ballLevelX.getWidth() * a.ballLevelX.getScaleX() >= 48 && a.ballLevelY.getHeight() * a.ballLevelY.getScaleY() >= 48);

        // After pause and resume the readings must move the ball again; the reading is sent twice,
        // 80 ms apart, so the check does not depend on the first reading after resume.
        controller.pause().resume();
        send(-4.905f, 0);
        idle(80);
        send(-4.905f, 0);
        idle(250);
        assertEquals(-0.15f * 0.5f * width, a.ballLevelX.getTranslationX(), 0.01);
    }

    @Test
    public void soundButtonTogglesOnReleaseOnly() {
        // The button starts with the sound-off icon. A down then an up turns it on, a down then a
        // cancel leaves it on, and a second down and up turns it off.
        assertEquals(R.drawable.button_sound_off48, icon());
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        assertEquals(R.drawable.button_sound_on48, icon());
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_CANCEL);
        assertEquals(R.drawable.button_sound_on48, icon());
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        assertEquals(R.drawable.button_sound_off48, icon());
    }

    void touch(int action) {
        a.soundButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    /**
     * The resource id of the drawable, read from its Robolectric shadow, identifies which icon is
     * showing.
     */
    int icon() {
        return shadowOf(a.soundButton.getDrawable()).getCreatedFromResId();
    }
}
