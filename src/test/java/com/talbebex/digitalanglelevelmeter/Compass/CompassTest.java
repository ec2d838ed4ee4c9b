/*
 * Tests the compass screen with simulated accelerometer and magnetic readings on Robolectric's
 * clock. Events reach a TiltSensorTracker kept in the application container, whose listener is
 * registered for both sensors. The readings drive the heading text, the clock face, the bubble
 * views, the field strength and the accuracy views. Stored preferences decide which views show and
 * are applied again on each start. The heading label is checked by sector and against its 120 ms
 * refresh limit, and the presenter must survive recreation and let go of the view and the sensors
 * on stop.
 */
package com.talbebex.digitalanglelevelmeter.Compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.talbebex.digitalanglelevelmeter.Compass.app.main.CompassActivity;

import org.junit.Before;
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
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.sensor.TiltSensorTracker;
import core.ThemeManager;
import mvp.ControllerState;

/** Job: the compass screen, fed by the accelerometer and magnetic sensor and shaped by the stored settings. */
@RunWith(RobolectricTestRunner.class)
// Robolectric's clock drives System.currentTimeMillis() only in instrumented classes.
@Config(instrumentedPackages = {"app.sensor", "com.talbebex.digitalanglelevelmeter.Compass.app.main"})
public class CompassTest {
    // Shadow of the application's sensor manager, used to send events and to check listeners.
    ShadowSensorManager sensors;
    SharedPreferences prefs;
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    @Before
    public void setUp() {
        // Clears the static theme singleton so a theme from another test does not carry over.
        ThemeManager.instance = null;
        Context app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    // Registers both sensors, then builds the activity through resume; the missing-sensor test
    // builds its own activity instead.
    ActivityController<CompassActivity> start() {
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetic);
        return Robolectric.buildActivity(CompassActivity.class).setup();
    }

    // The container's sensor callback, cast to the tracker whose listener the tests drive and
    // inspect.
    TiltSensorTracker tracker() {
        return (TiltSensorTracker) ACApplication.appContainer.sensorCallback;
    }

    void send(Sensor sensor, float... values) {
        // Each event first moves the clock on by 50 ms, so time-based code in the instrumented
        // packages sees the events spread out.
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        // The event goes only to listeners registered for this sensor.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
    }

    // One round is a magnetic reading followed by an accelerometer reading, so feed(150) sends 300
    // events over 15 s of clock time.
    void feed(int times) {
        for (int i = 0; i < times; i++) {
            send(magnetic, -18, 24, -40);
            send(accelerometer, 1.5F, -3, 9.2F);
        }
    }

    // Moves the clock 121 ms, past the 120 ms text refresh limit, before setting the orientation,
    // so the returned label reflects this call.
    String heading(CompassActivity compass, float orientation) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(121));
        compass.setOrientation(orientation);
        return compass.compoundView.directionText.getText().toString();
    }

    @Test
    public void sensorEventsShowHeadingBubblesFieldAndCalibration() {
        CompassActivity compass = start().get();
        assertTrue(sensors.hasListener(tracker().listener, accelerometer));
        assertTrue(sensors.hasListener(tracker().listener, magnetic));

        // The raw field (-18, 24, -40) has a magnitude of √(324 + 576 + 1600) = 50 µT, yet 49 is
        // expected after the int cast, so the shown value is still below 50 after 150 rounds.
        feed(150);
        assertEquals("48° NE", compass.compoundView.directionText.getText().toString());
        assertEquals(48.95F, compass.compoundView.clockFace.azimuth, 0.01F);
        // With x at 1.5 and y at -3, the first bubble ends up at negative x and positive y.
        assertTrue(compass.accelerometerView.bubblePosition.x < 0);
        assertTrue(compass.accelerometerView.bubblePosition.y > 0);
        assertEquals(49, (int) compass.magneticFieldView.renderer.magneticField);

        // One reading with x raised to 5.5 is enough to move the second bubble view past 1 on x.
        send(accelerometer, 5.5F, -3, 9.2F);
        assertTrue(compass.accelerometerView2.bubblePosition.x > 1);

        // The listener is called directly; a medium accuracy shows the calibration hint and is
        // passed on to the accuracy renderer.
        tracker().listener.onAccuracyChanged(magnetic, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM);
        assertEquals(View.VISIBLE, compass.calibrationText.getVisibility());
        assertEquals(SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM, compass.accuracyView.renderer.accuracy);
        tracker().listener.onAccuracyChanged(magnetic, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        assertEquals(View.GONE, compass.calibrationText.getVisibility());
    }

    @Test
    public void storedSettingsAreAppliedOnStart() {
        // commit writes synchronously, so the values are stored before the activity reads them.
        prefs.edit().putBoolean("is_show_acceleration", false).putBoolean("is_show_magnetic", false).commit();
        ActivityController<CompassActivity> controller = start();
        CompassActivity compass = controller.get();
        assertEquals(View.GONE, compass.accelerationText.getVisibility());
        assertEquals(View.GONE, compass.accelerometerView2.getVisibility());
        // Hiding acceleration hides its text and the second bubble view but leaves the first
        // bubble view showing.
        assertEquals(View.VISIBLE, compass.accelerometerView.getVisibility());
        assertEquals(View.GONE, compass.magneticFieldView.getVisibility());
        assertEquals(View.VISIBLE, compass.accuracyView.getVisibility());
        assertEquals(View.GONE, compass.magneticText.getVisibility());
        // With keep_screen_on unset, the window must not carry the keep-screen-on flag.
        assertEquals(0, compass.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The new settings are written while the activity is stopped and must take effect through
        // start and resume alone, without recreation.
        controller.pause().stop();
        prefs.edit().putBoolean("is_simple_mode", true).putBoolean("is_show_accuracy", false).putBoolean("is_show_magnetic", true)
                .putBoolean("keep_screen_on", true).commit();
        controller.start().resume();
        assertEquals(View.GONE, compass.orientationText.getVisibility());
        // magneticFieldView stays hidden here even though is_show_magnetic is now true.
        assertEquals(View.GONE, compass.magneticFieldView.getVisibility());
        assertEquals(View.GONE, compass.accuracyText.getVisibility());
        assertEquals(View.VISIBLE, compass.magneticText.getVisibility());
        // With these settings the settings button shows no label.
        assertEquals("", compass.settingsButton.getText().toString());
        assertTrue(compass.compoundView.clockFace.simpleMode);
        assertTrue((compass.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        feed(150);
        // The field text shows the same 49 that the renderer reached in the first test.
        assertEquals("Magnetic field: 49 µT", compass.magneticText.getText().toString());
        // A low accuracy appears in the accuracy text and shows the calibration hint.
        tracker().listener.onAccuracyChanged(magnetic, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        assertEquals("Accuracy: Low", compass.accuracyText.getText().toString());
        assertEquals(View.VISIBLE, compass.calibrationText.getVisibility());
    }

    @Test
    public void missingSensorShowsTheErrorDialog() {
        // Only the accelerometer is registered, so this activity finds no magnetic sensor.
        sensors.addSensor(accelerometer);
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        // The tracker must not listen for anything when a sensor is missing.
        assertFalse(sensors.hasListener(tracker().listener));
        // The negative button must finish the activity once the looper has run.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(compass.isFinishing());
    }

    @Test
    public void headingLabelSectors() {
        CompassActivity compass = start().get();
        // Sectors are 45° wide and centred on the eight directions, and a value exactly on a
        // boundary such as 22.5 falls in the clockwise sector. The degrees shown are truncated, so
        // 22.4 and 22.5 both read 22, and -30 is shown as 330.
        assertEquals("330° NW", heading(compass, -30));
        assertEquals("0° N", heading(compass, 0));
        assertEquals("22° N", heading(compass, 22.4F));
        assertEquals("22° NE", heading(compass, 22.5F));
        assertEquals("67° E", heading(compass, 67.5F));
        assertEquals("112° SE", heading(compass, 112.5F));
        assertEquals("157° S", heading(compass, 157.5F));
        assertEquals("202° SW", heading(compass, 202.5F));
        assertEquals("247° W", heading(compass, 247.5F));
        assertEquals("292° NW", heading(compass, 292.5F));
        // At 337.5 the label wraps back to N.
        assertEquals("337° N", heading(compass, 337.5F));
        assertEquals("337° N", heading(compass, 337.6F));
    }

    @Test
    public void headingLabelRefreshesAtMostEvery120Ms() {
        CompassActivity compass = start().get();
        assertEquals("10° N", heading(compass, 10));
        // Moves the clock to exactly 120 ms after the last text update, read from the same shadow
        // clock the activity sees.
        ShadowSystemClock.advanceBy(Duration.ofMillis(compass.compoundView.lastTextUpdate + 120 - ShadowSystem.currentTimeMillis()));
        // At exactly 120 ms the azimuth follows the new value but the text stays; one more
        // millisecond lets it refresh, so the text waits for more than 120 ms.
        compass.setOrientation(100);
        assertEquals("10° N", compass.compoundView.directionText.getText().toString());
        assertEquals(100, compass.compoundView.clockFace.azimuth, 0);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        compass.setOrientation(100);
        assertEquals("100° E", compass.compoundView.directionText.getText().toString());
    }

    @Test
    public void presenterSurvivesRecreationAndDetachesOnStop() {
        ActivityController<CompassActivity> controller = start();
        CompassActivity first = controller.get();
        ControllerState presenter = (ControllerState) first.presenter;
        // Recreation must hand the same presenter to the new activity and point the presenter at
        // that activity.
        controller.recreate();
        CompassActivity second = controller.get();
        assertNotSame(first, second);
        assertSame(presenter, second.presenter);
        assertSame(second, presenter.compassView);
        // Listening continues across recreation.
        assertTrue(sensors.hasListener(tracker().listener, magnetic));

        // Stopping must unregister the listener and clear both the presenter's view and the
        // tracker's callback.
        controller.pause().stop();
        assertFalse(sensors.hasListener(tracker().listener));
        assertNull(presenter.compassView);
        assertNull(tracker().callback);
    }
}
