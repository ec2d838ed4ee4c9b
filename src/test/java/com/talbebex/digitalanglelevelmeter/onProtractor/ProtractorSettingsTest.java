/*
 * Checks the protractor's settings screen and the protractor itself against the default shared
 * preferences, which are emptied before each test so every value starts at its default. Summaries
 * are read straight from the preference fields after each setValue. A write made while the screen
 * is paused shows only after resume.
 */
package com.talbebex.digitalanglelevelmeter.onProtractor;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.talbebex.digitalanglelevelmeter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Protractor settings: summaries that follow the stored values, and the protractor taking them on resume. */
@RunWith(RobolectricTestRunner.class)
public class ProtractorSettingsTest {
    SharedPreferences prefs;

    @Before
    public void clear() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit() writes synchronously, so the cleared state is in place before any activity is
        // built.
        prefs.edit().clear().commit();
    }

    @Test
    public void summariesFollowTheStoredValues() {
        ActivityController<ONProtractorPreferenceActivity> controller = Robolectric.buildActivity(ONProtractorPreferenceActivity.class).setup();
        ONProtractorPreferenceActivity a = controller.get();
        assertEquals(a.getString(R.string.degree_string), a.angleUnitPref.getSummary());
        assertEquals(a.getString(R.string.grey_string), a.themePref.getSummary());
        assertEquals(a.getString(R.string.red_string), a.lineColorPref.getSummary());
        assertEquals(a.getString(R.string.black_string), a.textColorPref.getSummary());
        // Angle unit, theme and colours show a label from the string resources, while decimal
        // places and line width show their stored number, here the default 2.
        assertEquals("2", a.decimalPointPref.getSummary());
        assertEquals("2", a.lineWidthPref.getSummary());

        a.angleUnitPref.setValue("rad");
        a.themePref.setValue("Light Blue");
        a.lineColorPref.setValue("Green");
        a.textColorPref.setValue("Purple");
        a.decimalPointPref.setValue("4");
        a.lineWidthPref.setValue("6");
        assertEquals(a.getString(R.string.radian_string), a.angleUnitPref.getSummary());
        assertEquals(a.getString(R.string.light_blue_string), a.themePref.getSummary());
        assertEquals(a.getString(R.string.green_string), a.lineColorPref.getSummary());
        // Text colour Purple and, further down, grad are compared with the literal stored values
        // rather than a string resource.
        assertEquals("Purple", a.textColorPref.getSummary());
        assertEquals("4", a.decimalPointPref.getSummary());
        assertEquals("6", a.lineWidthPref.getSummary());

        controller.pause();
        // A direct write while paused leaves the summary at radian; resume reads the stored grad
        // back.
        prefs.edit().putString("AngleUnitPref", "grad").commit();
        assertEquals(a.getString(R.string.radian_string), a.angleUnitPref.getSummary());
        controller.resume();
        assertEquals("grad", a.angleUnitPref.getSummary());
    }

    @Test
    public void protractorTakesNewSettingsOnResume() throws Exception {
        // ProtractorTest.build waits until the line view exists, so the colours below can be read.
        ActivityController<ONProtractorActivity> controller = ProtractorTest.build(Robolectric.buildActivity(ONProtractorActivity.class));
        ONProtractorActivity a = controller.get();
        assertEquals(Color.RED, a.lineView.lineColor);
        prefs.edit().putString("LineColorPref", "Blue").putString("LineWidthPref", "5").commit();
        // Pause then resume reloads the line settings: Blue becomes the colour rgb(31, 66, 194) on
        // both the field and the paint, and width 5 becomes the stroke width.
        controller.pause().resume();
        assertEquals(Color.rgb(31, 66, 194), a.lineView.lineColor);
        assertEquals(Color.rgb(31, 66, 194), a.lineView.linePaint.getColor());
        assertEquals(5, a.lineView.linePaint.getStrokeWidth(), 0);
    }
}
