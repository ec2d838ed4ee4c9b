/*
 * Tests the protractor screen in landscape, with a shadow accelerometer registered before each
 * activity is built. build() runs setup and then waits, sleeping and idling the main looper, until
 * the activity has created its line view, which every test reads. touch, tap and drag send
 * MotionEvents through the activity's dispatchTouchEvent. chooseMode opens the mode list with the
 * mode button before clicking an entry.
 */
package com.talbebex.digitalanglelevelmeter.onProtractor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talbebex.digitalanglelevelmeter.CalibrateActivity;
import com.talbebex.digitalanglelevelmeter.R;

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

import java.util.ArrayList;
import java.util.List;

import app.protractor.ProtractorView;
import protractor.SensorView;

/** Protractor: the screen built after the poster, line dragging, lock, modes, sensor, torch and menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ProtractorTest {
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    SensorManager sensors;
    ONProtractorActivity activity;
    ProtractorView view;

    @Before
    public void start() throws Exception {
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
        activity = build(Robolectric.buildActivity(ONProtractorActivity.class)).get();
        view = activity.lineView;
    }

    static ActivityController<ONProtractorActivity> build(ActivityController<ONProtractorActivity> controller) throws Exception {
        ONProtractorActivity a = controller.setup().get();
        // Waits at most 2000 × 10 ms, twenty seconds, for lineView. The assertion then fails the
        // build instead of leaving a test with a null view.
        for (int i = 0; i < 2000 && a.lineView == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(a.lineView);
        return controller;
    }

    void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        activity.dispatchTouchEvent(e);
        e.recycle();
    }

    void tap(Rect r) {
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY());
    }

    /**
     * Coordinates come in x, y pairs: the first pair is the down point, the inner pairs are moves,
     * and the last pair is also the up point. So drag(x1, y1, x2, y2) is down at (x1, y1), a move
     * to (x2, y2) and up there.
     */
    void drag(float... xy) {
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    View content(int i) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(i);
    }

    void chooseMode(int index) {
        tap(view.modeRect);
        ((ViewGroup) activity.modeLayout).getChildAt(index).performClick();
    }

    @Test
    public void buildsTheProtractorWhoseLinesDragUnlessLocked() {
        // Index 0 is the bottom layer: the protractor view lies under the protractor layout and
        // the mode list, which starts hidden.
        assertSame(view, content(0));
        assertSame(activity.protractorLayout, content(1));
        assertSame(activity.modeLayout, content(2));
        assertEquals(View.GONE, activity.modeLayout.getVisibility());
        assertEquals(0, view.leftAngle, 0);
        assertEquals(120, view.rightAngle, 0);
        // The four button areas are checked pairwise, so a tap on one never lands on another.
        Rect[] buttons = {view.flashRect, view.lockRect, view.modeRect, view.menuRect};
        for (int i = 0; i < buttons.length; i++) {
            for (int j = i + 1; j < buttons.length; j++) assertFalse(Rect.intersects(buttons[i], buttons[j]));
        }

        // Angles are measured around the centre, with 0 pointing left and rising through downward
        // to the right. The point (−100, +100) from the centre reads 45, (+100, +100) reads 135,
        // and (+100, +50) reads 180 − atan(50/100) ≈ 153.4.
        int x = view.centerX, y = view.centerY;
        drag(x - 100, y, x - 100, y + 100);
        assertEquals(45, view.leftAngle, 0.5);
        // The left line, now at 45, is dragged past the right line at 120 to the point at 135.
        // Afterwards left reads 120 and right reads 135, so the smaller angle ends up on the left.
        drag(x - 100, y + 100, x + 100, y + 100, x + 100, y + 100);
        assertEquals(120, view.leftAngle, 0);
        assertEquals(135, view.rightAngle, 0.5);

        // While locked, dragging the right line leaves it at 135; a second tap on the lock lets
        // the same drag move it to 153.4.
        tap(view.lockRect);
        drag(x + 100, y + 100, x + 100, y + 50);
        assertEquals(135, view.rightAngle, 0.5);
        tap(view.lockRect);
        drag(x + 100, y + 100, x + 100, y + 50);
        assertEquals(153.4, view.rightAngle, 0.5);
    }

    @Test
    @Config(qualifiers = "w900dp-h400dp-land")
    public void theHalfDiscStaysOnAWideDisplayOffline() throws Exception {
        // Marks the network offline, then builds a second activity on a 900 by 400 dp display.
        // There the view is more than 2.1 times as wide as it is high, and the disc's centre plus
        // radius must still fit within its height.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        ProtractorView wide = build(Robolectric.buildActivity(ONProtractorActivity.class)).get().lineView;
        assertTrue(wide.viewWidth > 2.1 * wide.viewHeight);
        assertTrue(wide.centerY + wide.radius <= wide.getHeight());
    }

    @Test
    public void modeButtonShowsModesAndBackHidesThem() {
        tap(view.modeRect);
        assertEquals(View.VISIBLE, activity.modeLayout.getVisibility());
        // Back with the mode list open is consumed: onKeyDown returns true, the list hides and the
        // activity keeps running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, activity.modeLayout.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cameraModeKeepsLinesAndSwitchesTheTorch() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        chooseMode(1);
        SensorView camera = activity.sensorView;
        assertSame(camera, content(0));
        assertSame(view, content(1));
        assertFalse(view.sensorMode);
        // The surface callback is called by hand; in landscape the camera's display orientation is
        // expected to be 0.
        camera.surfaceCreated(camera.getHolder());
        assertEquals(0, shadowOf(camera.camera).getDisplayOrientation());

        tap(view.flashRect);
        assertTrue(activity.flashOn);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.camera.getParameters().getFlashMode());
        tap(view.flashRect);
        assertFalse(activity.flashOn);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.camera.getParameters().getFlashMode());
    }

    @Test
    public void sensorModeFollowsTheAccelerometer() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("AngleUnitPref", "rad").commit();
        chooseMode(2);
        assertTrue(view.sensorMode);
        assertTrue(shadowOf(sensors).hasListener(view.sensorListener, accelerometer));
        // The vector (5, 5, 7.0710678) has length 10 and makes 45° with the z axis; the view is
        // expected to read tilt 45 and verticality 45.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{5, 5, 7.0710678f}).build());
        assertEquals(45, view.tiltAngle, 0);
        assertEquals(45, view.verticality, 0);
        List<String> texts = new ArrayList<>();
        // A Canvas that records every drawText call collects the strings the view draws. With
        // radians chosen, 45° is 0.785 rad, drawn as 0.79rad.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        assertTrue(texts.toString(), texts.contains("0.79rad"));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-5, -5, 0}).build());
        assertEquals(90, view.tiltAngle, 0);
        assertEquals(0, view.verticality, 0);
        assertEquals("Verticality: ", activity.getString(R.string.verticality_string));
    }

    @Test
    public void menuOpensCalibrationAndSettings() {
        // Menu item ids 2 and 3 open calibration and the protractor settings in turn.
        assertTrue(shadowOf(activity).clickMenuItem(2));
        assertEquals(CalibrateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(activity).clickMenuItem(3));
        assertEquals(ONProtractorPreferenceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
