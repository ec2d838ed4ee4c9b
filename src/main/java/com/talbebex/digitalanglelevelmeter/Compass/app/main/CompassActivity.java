/*
 * Displays compass heading, magnetic field, sensor accuracy and two bubble levels as the view side
 * of a presenter pair. A single presenter kept in the shared app container pushes readings into
 * the set methods. That presenter is created once, attached in onStart and detached in onStop, so
 * it outlives any recreation of this screen. The numeric setters write straight into public fields
 * of the custom widgets and redraw only when the value changes at a fixed resolution: whole units,
 * or thousandths for tilt. A theme manager singleton selects the theme before the layout is
 * inflated, and its change listener rebuilds the activity.
 */
package com.talbebex.digitalanglelevelmeter.Compass.app.main;

import core.AppContainer;
import core.ThemeManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import mvp.CompassView;
import mvp.ControllerState;
import mvp.Presenter;

import com.talbebex.digitalanglelevelmeter.Compass.ACApplication;
import com.talbebex.digitalanglelevelmeter.Compass.app.settings.SettingsActivity;
import com.talbebex.digitalanglelevelmeter.Compass.app.widget.AccelerometerView;
import com.talbebex.digitalanglelevelmeter.Compass.app.widget.AccuracyView;
import com.talbebex.digitalanglelevelmeter.Compass.app.widget.CompassClockFaceView;
import com.talbebex.digitalanglelevelmeter.Compass.app.widget.CompassCompoundView;
import com.talbebex.digitalanglelevelmeter.Compass.app.widget.MagneticFieldView;
import com.talbebex.digitalanglelevelmeter.R;

import data.SensorSource;

import app.sensor.TiltSensorTracker;

public class CompassActivity extends Activity implements CompassView, View.OnClickListener {


    public MagneticFieldView magneticFieldView;
    public TextView calibrationText;
    public TextView accelerationText;
    public TextView orientationText;
    public TextView accuracyText;
    public TextView magneticText;
    public TextView settingsButton;
    public CompassCompoundView compoundView;
    public AccuracyView accuracyView;
    public AccelerometerView accelerometerView;
    public AccelerometerView accelerometerView2;
    public String magneticUnit;

    /**
     * Same instance as the container's presenter; it is cast to ControllerState for attach and
     * detach.
     */
    public Presenter presenter;

    public ThemeManager themeManager;
    /**
     * Kept in a field so that onDestroy removes exactly the instance added in onCreate.
     */
    public ThemeManager.ThemeChangeListener themeListener;

    @Override
    public void setMagneticField(float magneticField) {
        MagneticFieldView view = magneticFieldView;
        // Values are compared as truncated integers, so a change from 45.2 to 45.9 causes no
        // redraw while 45.9 to 46.1 does.
        if ((int) view.magneticField != (int) magneticField) {
            view.magneticField = magneticField;
            view.renderer.update(magneticField);
            view.invalidate();
        }
    }

    @Override
    public void setOrientation(float orientation) {
        CompassCompoundView compound = compoundView;
        // Adding 360 before the modulo folds negatives into range, so -30 gives 330; Java's %
        // keeps the sign, so inputs below -360 stay negative.
        float azimuth = (orientation + 360.0F) % 360.0F;
        CompassClockFaceView clockFace = compound.clockFace;
        int degrees = (int) azimuth;
        // The dial redraws only when the whole degree changes, and a new fractional azimuth is not
        // stored until then either.
        if ((int) clockFace.azimuth != degrees) {
            clockFace.azimuth = azimuth;
            clockFace.invalidate();
        }
        long now = System.currentTimeMillis();
        // the heading label is refreshed at most every 120 ms
        if (now - compound.lastTextUpdate > 120L) {
            String direction;
            // Eight sectors, each 45° wide, are centred on the compass points.
            if (azimuth >= 0.0F && azimuth < 22.5F || azimuth >= 337.5F) {
                direction = compound.northLabel;
            } else if (azimuth >= 22.5F && azimuth < 67.5F) {
                direction = compound.northEastLabel;
            } else if (azimuth >= 67.5F && azimuth < 112.5F) {
                direction = compound.eastLabel;
            } else if (azimuth >= 112.5F && azimuth < 157.5F) {
                direction = compound.southEastLabel;
            } else if (azimuth >= 157.5F && azimuth < 202.5F) {
                direction = compound.southLabel;
            } else if (azimuth >= 202.5F && azimuth < 247.5F) {
                direction = compound.southWestLabel;
            } else if (azimuth >= 247.5F && azimuth < 292.5F) {
                direction = compound.westLabel;
            } else if (azimuth >= 292.5F && azimuth < 337.5F) {
                direction = compound.northWestLabel;
            } else {
                direction = "";
            }
            // Shows the truncated degree, so 30.8 becomes 30° followed by the label.
            compound.directionText.setText(degrees + "\u00b0" + " " + direction);
            compound.lastTextUpdate = now;
        }
    }

    @Override
    public void setAccuracy(int accuracy) {
        AccuracyView view = accuracyView;
        // Accuracy is an integer status, so any change at all triggers a redraw.
        if (view.accuracy != accuracy) {
            view.accuracy = accuracy;
            view.renderer.update(accuracy);
            view.invalidate();
        }
    }

    @Override
    public void setTilt(float roll, float pitch) {
        AccelerometerView view = accelerometerView2;
        // Scaling by 1000 before truncation makes the check react to changes of 0.001 rather than
        // whole units.
        if ((int) view.xValue != (int) (roll * 1000.0F) || (int) view.yValue != (int) (pitch * 1000.0F)) {
            view.xValue = roll * 1000.0F;
            view.yValue = 1000.0F * pitch;
            // map the values onto the view with an arctangent curve so the bubble stays inside the radius
            double x = Math.atan(roll * view.scale / view.radius) * view.radius;
            double y = Math.atan(pitch * view.scale / view.radius) * view.radius;
            view.bubblePosition.set((float) x, (float) y);
            view.renderer.update(view.bubblePosition);
            view.invalidate();
        }
    }

    @Override
    public void setAcceleration(float x, float y) {
        AccelerometerView view = accelerometerView;
        // Change detection here works in whole units, unlike setTilt.
        if ((int) view.xValue != (int) x || (int) view.yValue != (int) y) {
            view.xValue = x;
            view.yValue = y;
            // cos(90° − a) equals sin(a), so the offset is 0.37·width·sin(angle): 30 gives
            // 0.185·width, and ±90 reaches the 0.37·width limit. The horizontal offset comes from
            // y and the vertical offset from x. Before layout getWidth() is 0, so the bubble stays
            // centred.
            view.bubblePosition.set(view.getWidth() * 0.37F * (float) Math.cos(Math.toRadians(90.0F - y)),
                    view.getWidth() * 0.37F * (float) Math.cos(Math.toRadians(90.0F - x)));
            view.renderer.update(view.bubblePosition);
            view.invalidate();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_settings) {
            Context context = getApplicationContext();
            Intent intent = new Intent(context, SettingsActivity.class);
            // SINGLE_TOP reuses a settings screen that is already on top instead of stacking
            // another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The container already exists here, because Application.onCreate runs before any activity
        // is created.
        SensorSource sensorSource = ACApplication.appContainer.getSensorSource();

        // Lazily created singleton shared across screens, built from the container's sensor
        // source.
        if (ThemeManager.instance == null) {
            ThemeManager.instance = new ThemeManager(sensorSource);
        }
        themeManager = ThemeManager.instance;
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views pick it up.
        setTheme(themeManager.themeId);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);

        magneticUnit = getResources().getString(R.string.mt_val);
        compoundView = findViewById(R.id.compass_view_compound);
        magneticFieldView = findViewById(R.id.magnetic_field_view);
        calibrationText = findViewById(R.id.txt_accuracy_calibration);
        accelerationText = findViewById(R.id.txt_acceleration);
        orientationText = findViewById(R.id.txt_orientation);
        accuracyView = findViewById(R.id.accuracy_view);
        accelerometerView = findViewById(R.id.accelerometer_view);
        accelerometerView2 = findViewById(R.id.accelerometer_view2);
        accuracyText = findViewById(R.id.txt_accuracy);
        magneticText = findViewById(R.id.txt_magnetic);

        settingsButton = findViewById(R.id.btn_settings);
        settingsButton.setOnClickListener(this);

        AppContainer container = ACApplication.appContainer;
        // The presenter is built only once per container. After recreate() the new instance reuses
        // it, and attachment moves along through onStart and onStop.
        if (container.presenter == null) {
            SensorSource source = container.getSensorSource();
            if (container.sensorCallback == null) {
                // The tracker is cached in the container too, so any presenter built later shares
                // it.
                container.sensorCallback = new TiltSensorTracker(container.context);
            }
            container.presenter = new ControllerState(source, container.sensorCallback);
        }
        presenter = container.presenter;

        // On a theme change the new theme id is applied and the activity is rebuilt. The old
        // instance then removes this listener in onDestroy, and the new instance adds its own.
        themeListener = themeRes -> {
            setTheme(themeManager.themeId);
            recreate();
        };
        themeManager.listeners.add(themeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Without this removal the manager would keep holding, and calling into, a destroyed
        // activity.
        themeManager.listeners.remove(themeListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((ControllerState) presenter).attach(this);
    }

    @Override
    public void onStop() {
        // Detaching before super.onStop stops the presenter from pushing updates into a stopped
        // screen.
        if (presenter != null) {
            ((ControllerState) presenter).detach();
        }
        super.onStop();
    }


    @Override
    public void setAccuracyVisible(boolean visible) {
        // The visibility setters use GONE rather than INVISIBLE, so hidden views also give up
        // their layout space.
        accuracyText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideCalibration() {
        calibrationText.setVisibility(View.GONE);
    }

    @Override
    public void setMagneticFieldVisible(boolean visible) {
        magneticFieldView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMagneticVisible(boolean visible) {
        magneticText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOrientationVisible(boolean visible) {
        orientationText.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The pairing is crossed relative to the value setters: setAcceleration draws into
        // accelerometerView, which this orientation toggle shows or hides, and setTilt draws into
        // accelerometerView2, which the acceleration toggle controls.
        accelerometerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAccelerationVisible(boolean visible) {
        accelerationText.setVisibility(visible ? View.VISIBLE : View.GONE);
        accelerometerView2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAccuracyViewVisible(boolean visible) {
        accuracyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setKeepScreenOn(boolean keepOn) {
        if (keepOn) {
            // FLAG_KEEP_SCREEN_ON keeps the display on only while this window is visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void showSensorError() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(R.string.unable_to_init_sensor)
                .setNegativeButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing OK finishes the activity.
                        finish();
                    }
                })
                .create().show();
    }

    @Override
    public void showCalibration() {
        calibrationText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMagneticValue(float magnetic) {
        // The value is truncated to whole units before it is formatted with the unit string loaded
        // in onCreate.
        magneticText.setText(
                getResources().getString(R.string.magnetic_field2,
                        ((int) magnetic), magneticUnit)
        );
    }

    @Override
    public void setAccuracyLevel(int accuracy) {
        String accuracyLevel;
        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                accuracyLevel = getResources().getString(R.string.accuracy_low);
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                accuracyLevel = getResources().getString(R.string.accuracy_medium);
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                accuracyLevel = getResources().getString(R.string.accuracy_high);
                break;
            // The default also catches any status other than the three named levels and labels it
            // unreliable.
            case SensorManager.SENSOR_STATUS_UNRELIABLE:
            default:
                accuracyLevel = getResources().getString(R.string.accuracy_unreliable);
                break;
        }

        accuracyText.setText(
                getResources().getString(R.string.accuracy3, accuracyLevel)
        );
    }

    @Override
    public void setSimpleMode(boolean simple) {
        // Each widget switches its own drawing mode. The visibility changes below override
        // whatever the individual visibility setters did earlier, and a later call to one of those
        // setters overrides them in turn.
        accelerometerView2.setSimpleMode(simple);
        accelerometerView.setSimpleMode(simple);
        compoundView.setSimpleMode(simple);

        if (simple) {
            orientationText.setVisibility(View.GONE);
            accelerationText.setVisibility(View.GONE);
            accuracyText.setVisibility(View.VISIBLE);
            magneticText.setVisibility(View.VISIBLE);
            magneticFieldView.setVisibility(View.GONE);
            accuracyView.setVisibility(View.GONE);
            // The settings button loses its text in simple mode and gets it back from the string
            // resource otherwise.
            settingsButton.setText("");
        } else {
            orientationText.setVisibility(View.VISIBLE);
            accelerationText.setVisibility(View.VISIBLE);
            accuracyText.setVisibility(View.GONE);
            magneticText.setVisibility(View.GONE);
            magneticFieldView.setVisibility(View.VISIBLE);
            accuracyView.setVisibility(View.VISIBLE);
            settingsButton.setText(R.string.settings);
        }
    }
}
