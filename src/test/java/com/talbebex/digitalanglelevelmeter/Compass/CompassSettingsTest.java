/*
 * Tests the compass settings screen together with the compass screen it is opened from. The seven
 * switches must show their stored values and each write only its own preference key, and the
 * compass must pick up simple mode when restarted. The advanced toggle shows or hides four panels
 * and keeps its flag in a ControllerState held by the application container across recreation,
 * until back clears it. The theme spinner lists each theme with its colour, and picking a new
 * theme stores it and recreates both screens in that theme.
 */
package com.talbebex.digitalanglelevelmeter.Compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.talbebex.digitalanglelevelmeter.Compass.app.main.CompassActivity;
import com.talbebex.digitalanglelevelmeter.Compass.app.settings.SettingsActivity;
import com.talbebex.digitalanglelevelmeter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.HashMap;
import java.util.Map;

import app.calibration.ControllerState;
import core.ThemeManager;

/** Job: the compass settings screen: the stored switches, the advanced panels and the colour theme. */
@RunWith(RobolectricTestRunner.class)
public class CompassSettingsTest {
    /**
     * The application's default shared preferences, read and written by the screens under test.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() {
        // ThemeManager keeps a static instance; clearing it stops one test's chosen theme from
        // reaching the next.
        ThemeManager.instance = null;
        Context app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // Both sensors are added so the compass screen can be set up without hitting its
        // missing-sensor error.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /**
     * Resolves a theme attribute with references followed and returns the raw data, which for a
     * colour attribute is the colour value.
     */
    static int color(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(attr, value, true);
        return value.data;
    }

    /**
     * All four advanced panels are expected to share one visibility.
     */
    static void assertPanels(SettingsActivity settings, int visibility) {
        for (View panel : new View[] {settings.pnlAcceleration, settings.pnlOrientation, settings.pnlAccuracy, settings.pnlMagnetic}) {
            assertEquals(visibility, panel.getVisibility());
        }
    }

    /**
     * The order matches the keys and defaults arrays in the first test.
     */
    static Switch[] switches(SettingsActivity settings) {
        return new Switch[] {settings.keepScreenOnSwitch, settings.energySavingSwitch, settings.simpleModeSwitch,
                settings.showAccelerationSwitch, settings.showOrientationSwitch, settings.showAccuracySwitch, settings.showMagneticSwitch};
    }

    @Test
    public void switchesShowTheStoredValuesWriteTheirOwnKeyAndReachTheCompass() {
        // Reaches settings through the compass's own button, so the intent used below is the one
        // the compass sends.
        ActivityController<CompassActivity> compass = Robolectric.buildActivity(CompassActivity.class).setup();
        compass.get().settingsButton.performClick();
        Intent intent = shadowOf(compass.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The compass is stopped while settings are shown, so the restart below goes through its
        // start path again.
        compass.pause().stop();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        String[] keys = {"keep_screen_on", "is_energy_saving_mode", "is_simple_mode", "is_show_acceleration", "is_show_orientation",
                "is_show_accuracy", "is_show_magnetic"};
        boolean[] defaults = {false, false, false, true, true, true, true};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], defaults[i], switches(settings)[i].isChecked());
            // The expected state is the current preferences with just this key flipped, so a click
            // that touched any other key or stored a non-boolean fails the equality; for
            // keep_screen_on, false becomes true and nothing else changes.
            Map<String, Object> expected = new HashMap<>(prefs.getAll());
            expected.put(keys[i], !defaults[i]);
            switches(settings)[i].performClick();
            assertEquals(keys[i], expected, prefs.getAll());
        }
        settings.onBackPressed();
        // Restarting the stopped compass must reread preferences, so the simple mode switched on
        // in the loop reaches its clock face.
        compass.restart();
        assertTrue(compass.get().compoundView.clockFace.simpleMode);

        // A fresh settings screen must show the flipped values that are now stored.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], !defaults[i], switches(reopened)[i].isChecked());
        }
    }

    @Test
    public void advancedPanelsToggleAndTheFlagLivesUntilBack() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        // The state object is taken from the application container and checked directly after each
        // toggle.
        ControllerState state = ACApplication.appContainer.controllerState;
        settings.findViewById(R.id.pnlAdvanced).performClick();
        assertPanels(settings, View.VISIBLE);
        assertTrue(state.advancedVisible);
        settings.findViewById(R.id.pnlAdvanced).performClick();
        assertPanels(settings, View.GONE);
        assertFalse(state.advancedVisible);

        settings.findViewById(R.id.pnlAdvanced).performClick();
        // The click just before sets the flag, and recreation must hand that same state object to
        // the new activity as its presenter.
        controller.recreate();
        assertSame(state, controller.get().presenter);
        assertTrue(state.advancedVisible);
        // The back button must drop the state from the container and finish the screen.
        controller.get().findViewById(R.id.btn_back).performClick();
        assertNull(ACApplication.appContainer.controllerState);
        assertTrue(controller.get().isFinishing());

        // Because the state was cleared, a new screen starts with the flag off.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(again.presenter.advancedVisible);
        again.findViewById(R.id.pnlAdvanced).performClick();
        // The system back path must clear the state just as the back button does.
        again.onBackPressed();
        assertNull(ACApplication.appContainer.controllerState);
        assertTrue(again.isFinishing());
    }

    @Test
    public void colourRowsShowTheirThemeColourAndTheClosedSpinnerOnlyTheName() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Spinner spinner = settings.findViewById(R.id.themeColor);
        String[] names = settings.getResources().getStringArray(R.array.theme_colors);
        // One spinner entry per theme; the loop then pairs each entry's name with the theme at the
        // same index.
        assertEquals(ThemeManager.THEMES.length, spinner.getAdapter().getCount());
        TextView row = null;
        for (int i = 0; i < names.length; i++) {
            Resources.Theme theme = settings.getResources().newTheme();
            theme.applyStyle(ThemeManager.THEMES[i], true);
            // The same row is passed back as the recycled view to both calls, so each call must
            // set its own background: the drop-down row takes the theme's primary colour, and the
            // closed view must reset it to transparent.
            row = (TextView) spinner.getAdapter().getDropDownView(i, row, spinner);
            assertEquals(names[i], row.getText().toString());
            assertEquals(color(theme, android.R.attr.colorPrimary), ((ColorDrawable) row.getBackground()).getColor());
            row = (TextView) spinner.getAdapter().getView(i, row, spinner);
            assertEquals(names[i], row.getText().toString());
            assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.getBackground()).getColor());
        }
    }

    @Test
    public void choosingAnotherColourStoresItAndRecreatesTheScreensInItsTheme() {
        // The compass is created and then paused and stopped, so it sits behind settings when the
        // theme changes.
        ActivityController<CompassActivity> compass = Robolectric.buildActivity(CompassActivity.class).setup().pause().stop();
        CompassActivity oldCompass = compass.get();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        Spinner spinner = settings.findViewById(R.id.themeColor);
        // Reselecting position 0 must change nothing: no theme_color key is stored and, after the
        // looper idles, the settings activity is still the same instance.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
        assertFalse(prefs.contains("theme_color"));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(settings, controller.get());

        // Position 5 maps to CompassTheme_Red; idling the looper lets the change and the
        // recreation run before the checks.
        spinner.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, prefs.getInt("theme_color", 0));
        assertEquals(R.style.CompassTheme_Red, ThemeManager.instance.themeId);
        int red = settings.getColor(R.color.md_red_500);
        assertNotSame(settings, controller.get());
        // The recreated screen must show the stored choice in its spinner.
        assertEquals(5, ((Spinner) controller.get().findViewById(R.id.themeColor)).getSelectedItemPosition());
        assertEquals(red, color(controller.get().getTheme(), android.R.attr.colorPrimary));
        // The stopped compass is recreated as well, and its red must reach both the theme
        // attribute and the paint of its middle circle.
        assertNotSame(oldCompass, compass.get());
        assertEquals(red, color(compass.get().getTheme(), R.attr.middleCircleColor));
        assertEquals(red, compass.get().compoundView.backgroundView.middleCirclePaint.getColor());
    }
}
