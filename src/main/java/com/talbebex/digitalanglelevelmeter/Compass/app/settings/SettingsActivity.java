/*
 * Lets the user edit display settings and a theme color, and writes each change to shared
 * preferences. The activity takes a ControllerState kept in the global AppContainer, so that state
 * outlives a recreate. Between onStart and onStop the activity is that state's listener, and
 * onStart pushes the stored values back onto the switches through those listener calls. The
 * advanced panels follow the state's advancedVisible flag, which clicks on pnlAdvanced flip.
 * Picking a color stores its index, updates the shared ThemeManager and notifies every registered
 * listener, so this activity recreates itself in the new theme.
 */
package com.talbebex.digitalanglelevelmeter.Compass.app.settings;

import core.AppContainer;
import core.ThemeManager;
import data.AppPreferences;
import data.SensorSource;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import app.calibration.ColorSpinnerAdapter;
import app.calibration.ControlCallbacks;
import app.calibration.ControllerState;

import com.talbebex.digitalanglelevelmeter.Compass.ACApplication;
import com.talbebex.digitalanglelevelmeter.R;

import filter.LowPassFilter;

import java.util.ArrayList;

public class SettingsActivity extends Activity implements ControlCallbacks, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Each switch is bound to one preference key in onCheckedChanged and is filled from that key
     * in onStart.
     */
    public Switch keepScreenOnSwitch, energySavingSwitch, simpleModeSwitch, showAccelerationSwitch, showOrientationSwitch,
            showAccuracySwitch, showMagneticSwitch;

    /**
     * Shown and hidden together by showAdvanced and hideAdvanced.
     */
    public LinearLayout pnlAcceleration, pnlOrientation, pnlAccuracy, pnlMagnetic;


    /**
     * Taken from AppContainer in onCreate. The same instance is reused after a recreate and is
     * only replaced after a back action has cleared it.
     */
    public ControllerState presenter;
    /**
     * Arrow icon, turned to 180 degrees when the advanced panels open and back to 0 when they
     * close.
     */
    public ImageView imgAdvanced;
    public ThemeManager themeManager;

    /**
     * Kept in a field so onDestroy can remove this same object from the ThemeManager's list.
     */
    public ThemeManager.ThemeChangeListener themeListener;

    /**
     * Runs the default back handling, then detaches and drops the shared ControllerState, so the
     * next onCreate of this screen builds a fresh one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppContainer appContainer = ACApplication.appContainer;
        ControllerState controllerState = appContainer.controllerState;
        if (controllerState != null) {
            // Cleared before the reference is dropped, so the old state no longer calls into this
            // activity if anything else still holds it.
            controllerState.listener = null;
            appContainer.controllerState = null;
        }
    }

    /**
     * Maps each switch id to its preference key and hands the shared preferences, the key and the
     * new state to LowPassFilter.putBoolean. The listener is attached in onCreate, so the
     * setChecked calls in onStart also land here whenever they change a switch, and they write
     * back the value just read. Ids not listed are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.swEnergySaving:
                LowPassFilter.putBoolean(((AppPreferences) presenter.settings).sharedPreferences, "is_energy_saving_mode", isChecked);
                break;
            case R.id.swKeepScreenOn:
                LowPassFilter.putBoolean(((AppPreferences) presenter.settings).sharedPreferences, "keep_screen_on", isChecked);
                break;
            case R.id.swShowAccuracy:
                LowPassFilter.putBoolean(((AppPreferences) presenter.settings).sharedPreferences, "is_show_accuracy", isChecked);
                break;
            case R.id.swShowAcceleration:
                LowPassFilter.putBoolean(((AppPreferences) presenter.settings).sharedPreferences, "is_show_acceleration", isChecked);
                break;
            case R.id.swShowMagnetic:
                LowPassFilter.putBoolean(((AppPreferences) presenter.settings).sharedPreferences, "is_show_magnetic", isChecked);
                break;
            case R.id.swShowOrientation:
                LowPassFilter.putBoolean(((AppPreferences) presenter.settings).sharedPreferences, "is_show_orientation", isChecked);
                break;
            case R.id.swSimpleMode:
                LowPassFilter.putBoolean(((AppPreferences) presenter.settings).sharedPreferences, "is_simple_mode", isChecked);
                break;
        }
    }

    /**
     * Handles the two views wired in onCreate; any other id returns with no effect.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.pnlAdvanced) {
            if (id == R.id.btn_back) {
                // Clears the shared state the same way onBackPressed does before closing, so both
                // exits leave AppContainer without a ControllerState.
                AppContainer appContainer = ACApplication.appContainer;
                ControllerState controllerState = appContainer.controllerState;
                if (controllerState != null) {
                    controllerState.listener = null;
                    appContainer.controllerState = null;
                }
                finish();
            } else return;
        } else {
            // Toggle the advanced panels
            boolean advancedVisible = presenter.advancedVisible ^= true;
            // XOR with true flips the stored flag and yields the new value: false becomes true and
            // leads to showAdvanced, true becomes false and leads to hideAdvanced. The call goes
            // through presenter.listener, which onStart has set to this activity.
            if (advancedVisible)
                presenter.listener.showAdvanced();
            else
                presenter.listener.hideAdvanced();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final SensorSource sensorSource = ACApplication.appContainer.getSensorSource();
        // Global theme for all the activities in this app.
        if (ThemeManager.instance == null) {
            // Created once and then shared, so later activities reuse the same instance and its
            // current themeId.
            ThemeManager.instance = new ThemeManager(sensorSource);
        }
        themeManager = ThemeManager.instance;

        // The theme has to be applied before super.onCreate and setContentView inflate the layout,
        // or the views would not pick it up.
        setTheme(themeManager.themeId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Initialize the UI
        ImageButton backButton = findViewById(R.id.btn_back);
        LinearLayout advancedPanel = (LinearLayout) findViewById(R.id.pnlAdvanced);
        imgAdvanced = (ImageView) findViewById(R.id.imgAdvanced);
        // Attach the event to the buttons
        backButton.setOnClickListener(this);
        advancedPanel.setOnClickListener(this);
        // Get all the switches
        keepScreenOnSwitch = (Switch) findViewById(R.id.swKeepScreenOn);
        energySavingSwitch = (Switch) findViewById(R.id.swEnergySaving);
        simpleModeSwitch = (Switch) findViewById(R.id.swSimpleMode);
        showAccelerationSwitch = (Switch) findViewById(R.id.swShowAcceleration);
        showOrientationSwitch = (Switch) findViewById(R.id.swShowOrientation);
        showAccuracySwitch = (Switch) findViewById(R.id.swShowAccuracy);
        showMagneticSwitch = (Switch) findViewById(R.id.swShowMagnetic);
        // Get all the panels
        pnlAcceleration = (LinearLayout) findViewById(R.id.pnlAcceleration);
        pnlOrientation = (LinearLayout) findViewById(R.id.pnlOrientation);
        pnlAccuracy = (LinearLayout) findViewById(R.id.pnlAccuracy);
        pnlMagnetic = (LinearLayout) findViewById(R.id.pnlMagnetic);
        // Set the on changed event
        keepScreenOnSwitch.setOnCheckedChangeListener(this);
        energySavingSwitch.setOnCheckedChangeListener(this);
        simpleModeSwitch.setOnCheckedChangeListener(this);
        showAccelerationSwitch.setOnCheckedChangeListener(this);
        showOrientationSwitch.setOnCheckedChangeListener(this);
        showAccuracySwitch.setOnCheckedChangeListener(this);
        showMagneticSwitch.setOnCheckedChangeListener(this);
        // Reinitialize the presenter.
        AppContainer appContainer = ACApplication.appContainer;
        // Reuses the state left by an earlier instance, such as one ended by recreate after a
        // theme change, so the advanced flag carries over.
        if (appContainer.controllerState == null) {
            appContainer.controllerState = new ControllerState(appContainer.getSensorSource());
        }
        presenter = appContainer.controllerState;

        // Initialize Drop down Theme color switcher.
        Spinner themeColorSwitcher = (Spinner) findViewById(R.id.themeColor);

        ArrayList<ColorSpinnerAdapter.ColorItem> colorItems = new ArrayList<ColorSpinnerAdapter.ColorItem>();
        String[] colorNames = getResources().getStringArray(R.array.theme_colors);
        int[] themeColors = {R.color.colorPrimary, R.color.md_black_1000, R.color.md_grey_800x, R.color.md_brown_600,
                R.color.md_green_600, R.color.md_red_500, R.color.md_pink_500, R.color.md_deep_purple_500,
                R.color.blue_6};
        // Name i from theme_colors is paired with color i from the list above, so spinner position
        // i is also the index stored as theme_color. The array must not hold more than the nine
        // entries listed, or the loop reads past themeColors.
        for (int i = 0; i < colorNames.length; i++) {
            colorItems.add(new ColorSpinnerAdapter.ColorItem(colorNames[i], getApplicationContext().getResources().getColor(themeColors[i])));
        }
        ColorSpinnerAdapter adapter = new ColorSpinnerAdapter(this, R.layout.list_item_spinner, R.id.txtColor, colorItems);
        themeColorSwitcher.setAdapter(adapter);

        // Observe even listener for global theme change and register.
        this.themeListener = new ThemeManager.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int colorIndex) {
                // Applies the new theme id and recreates, which runs onDestroy and onCreate again
                // and inflates the screen under that theme.
                setTheme(themeManager.themeId);
                SettingsActivity.this.recreate();
            }
        };
        // Registered here and removed in onDestroy, so the listener lives exactly as long as this
        // instance.
        themeManager.listeners.add(this.themeListener);

        int colorIndex = themeManager.colorIndex;
        // Position 0 is the spinner's default, so only a nonzero stored index needs selecting.
        if (colorIndex > 0) {
            themeColorSwitcher.setSelection(colorIndex);
        }
        themeColorSwitcher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // colorIndex is stored before the comparison. After a recreate the spinner reports
                // the index already stored, for example 3 while colorIndex is 3, and nothing
                // happens; without the check that report would save and recreate again. Picking 5
                // while 3 is stored saves 5 under theme_color, calls updateThemeId(5) and tells
                // every listener, this activity included.
                int previousIndex = themeManager.colorIndex;
                themeManager.colorIndex = position;
                if (previousIndex != position) {
                    // Persist the new color and notify the listeners
                    SharedPreferences.Editor editor = ((AppPreferences) themeManager.settings).sharedPreferences.edit();
                    editor.putInt("theme_color", position);
                    editor.apply();
                    themeManager.updateThemeId(themeManager.colorIndex);
                    int newIndex = themeManager.colorIndex;
                    for (int i = 0; i < themeManager.listeners.size(); i++) {
                        themeManager.listeners.get(i).onThemeChanged(newIndex);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate, so later color changes do not try to
        // recreate a destroyed activity.
        themeManager.listeners.remove(this.themeListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // From here on every ControlCallbacks call made through presenter.listener reaches this
        // activity; the calls below go that route rather than calling the methods directly.
        presenter.listener = this;
        // The advanced panels follow the shared flag, which starts false and survives a recreate.
        if (presenter.advancedVisible)
            showAdvanced();
        else
            hideAdvanced();
        // Show the stored settings on the switches
        SharedPreferences preferences = ((AppPreferences) presenter.settings).sharedPreferences;
        // Called before the switches are filled; in this activity resetAdvanced has an empty body.
        presenter.listener.resetAdvanced();
        // Only the acceleration and orientation switches default to true.
        presenter.listener.setKeepScreenOn(preferences.getBoolean("keep_screen_on", false));
        presenter.listener.setEnergySavingMode(preferences.getBoolean("is_energy_saving_mode", false));
        presenter.listener.setSimpleMode(preferences.getBoolean("is_simple_mode", false));
        presenter.listener.setShowAcceleration(preferences.getBoolean("is_show_acceleration", true));
        presenter.listener.setShowOrientation(preferences.getBoolean("is_show_orientation", true));
        // The accuracy and magnetic flags come from AppPreferences getters instead of direct reads
        // with defaults.
        presenter.listener.setShowAccuracy(((AppPreferences) presenter.settings).isShowAccuracy());
        presenter.listener.setShowMagnetic(((AppPreferences) presenter.settings).isShowMagnetic());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            // Detaches this activity so nothing calls its UI methods while it is stopped; onStart
            // attaches it again.
            presenter.listener = null;
        }
    }

    /* --- ControlCallbacks --------------------------------------------------------------------- */

    @Override
    public void hideAdvanced() {
        // Turns the arrow back to 0 degrees over 200 ms on an accelerate-decelerate curve, and
        // sets the four panels to GONE so they take no space in the layout.
        imgAdvanced.animate().rotation(0).setDuration(200)
                .setInterpolator(AnimationUtils.loadInterpolator(imgAdvanced.getContext(), android.R.interpolator.accelerate_decelerate))
                .start();
        pnlAcceleration.setVisibility(View.GONE);
        pnlOrientation.setVisibility(View.GONE);
        pnlAccuracy.setVisibility(View.GONE);
        pnlMagnetic.setVisibility(View.GONE);
    }

    @Override
    public void showAdvanced() {
        // Expanded state mirrors hideAdvanced(): the arrow turns to 180 degrees and the four panels
        // are shown.
        imgAdvanced.animate().rotation(180).setDuration(200)
                .setInterpolator(AnimationUtils.loadInterpolator(imgAdvanced.getContext(), android.R.interpolator.accelerate_decelerate))
                .start();
        pnlAcceleration.setVisibility(View.VISIBLE);
        pnlOrientation.setVisibility(View.VISIBLE);
        pnlAccuracy.setVisibility(View.VISIBLE);
        pnlMagnetic.setVisibility(View.VISIBLE);
    }

    /**
     * Each setter below only changes its switch. When the checked state actually changes, the
     * listener attached in onCreate writes the matching preference.
     */
    @Override
    public void setShowOrientation(boolean value) {
        showOrientationSwitch.setChecked(value);
    }

    @Override
    public void setShowMagnetic(boolean value) {
        showMagneticSwitch.setChecked(value);
    }

    @Override
    public void setShowAccuracy(boolean value) {
        showAccuracySwitch.setChecked(value);
    }

    @Override
    public void setShowAcceleration(boolean value) {
        showAccelerationSwitch.setChecked(value);
    }

    @Override
    public void setEnergySavingMode(boolean value) {
        energySavingSwitch.setChecked(value);
    }

    @Override
    public void setKeepScreenOn(boolean value) {
        keepScreenOnSwitch.setChecked(value);
    }

    @Override
    public void setSimpleMode(boolean value) {
        simpleModeSwitch.setChecked(value);
    }

    /**
     * Called from onStart before the switches are set; in this activity it does nothing.
     */
    @Override
    public void resetAdvanced() {

    }
}
