/*
 * Calibration screen that watches the accelerometer and tells whether the device lies level.
 * Accelerometer events turn the y/z ratio into a whole-degree tilt, which is stored in angle at
 * most about once per 80 ms. The calibrate button compares angle against 6 and shows a success or
 * a failure dialog. The listener is registered in onResume and unregistered in onPause and
 * onDestroy, so readings arrive only while the screen is in front.
 */
package com.talbebex.digitalanglelevelmeter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class CalibrateActivity extends Activity
{
    public AlertDialog successDialog;
    public AlertDialog failDialog;
    public long lastSampleTime;
    public SensorManager sensorManager;
    public SensorEventListener sensorListener;
    public Sensor defaultSensor;
    public ImageView calibrateButton;
    /**
     * Holds the latest tilt in whole degrees, written by the sensor listener and read by the
     * button. It stays 0 until the first evaluated sample.
     */
    public int angle;
    
    public CalibrateActivity() {
        this.successDialog = null;
        this.failDialog = null;
        this.lastSampleTime = 0L;
        this.sensorManager = null;
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, so this call comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_calibrate);
        // Both dialogs are built once here and are only shown from the button, and their OK
        // buttons just log.
        this.successDialog = new AlertDialog.Builder(this).create();
        this.successDialog.setMessage("CALIBRATE  Complete!");
        this.successDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                Log.d("calibrateValue: ", "" + angle);
            }
        });
        this.failDialog = new AlertDialog.Builder(this).create();
        this.failDialog.setMessage("CALIBRATE Fail!\n\nensure push your device on horizontal plane.");
        this.failDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                Log.d("CalibrateValue", "Button Clicked!");
            }
        });
        this.calibrateButton = (ImageView)this.findViewById(R.id.button_calibrate_me);
        this.calibrateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Readings of 0 to 5 degrees pass, and 6 or more shows the failure dialog.
                if (Math.abs(angle) < 6) {
                    CalibrateActivity.this.successDialog.show();
                }
                else {
                    CalibrateActivity.this.failDialog.show();
                }
            }
        });
        this.sensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
        this.defaultSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.sensorListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
            }

            @Override
            public void onSensorChanged(final SensorEvent sensorEvent) {
                if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    final float[] values = sensorEvent.values;
                    int level = 0;
                    // Accelerometer axes in units of g, nudged off zero to avoid dividing by it
                    float x = values[0] / 9.8f;
                    float y = values[1] / 9.8f;
                    float z = values[2] / 9.8f;
                    if (x == 0.0f) {
                        x = 0.01f;
                    }
                    if (y == 0.0f) {
                        y = 0.01f;
                    }
                    if (z == 0.0f) {
                        z = 0.01f;
                    }
                    // atan of y/z lies between -π/2 and π/2, so after conversion to degrees plus
                    // 180 below, tilt falls between 90 and 270.
                    final double atan = Math.atan(y / z);
                    // A zero timestamp marks a fresh interval. The next event restamps it, so each
                    // wait is measured from the first event after the last evaluation.
                    if (lastSampleTime == 0L) {
                        lastSampleTime = System.currentTimeMillis();
                    }
                    final long now = System.currentTimeMillis();
                    // Evaluate the tilt at most every 80 ms
                    if (now - lastSampleTime >= 80L) {
                        lastSampleTime = 0L;
                        // Flat and still gives y near 0 and z near 1, so atan is near 0, tilt is
                        // 180, and the fold gives 0. With y = 0.1 and z = 0.99, atan is about 5.77
                        // degrees, tilt truncates to 185, and the branch below stores 5. With y =
                        // -0.1, tilt is 174, which folds to 6.
                        int tilt = (int)(atan * 180.0 / Math.PI + 180.0);
                        Log.d("Angle ay: ", "" + y);
                        // x here is in g, and a reading with |x| of 9 or more leaves angle
                        // unchanged.
                        if (tilt >= 0 && tilt <= 180 && Math.abs(x) < 9.0) {
                            // Fold angles above 90 back into 0..90
                            if (tilt <= 90 || (tilt = 180 - tilt) >= 0) {
                                level = tilt;
                            }
                            CalibrateActivity.this.angle = level;
                        }
                        else if (tilt > 180 && Math.abs(x) < 9.0) {
                            CalibrateActivity.this.angle = Math.abs(tilt - 180);
                        }
                    }
                }
            }
        };
    }

    // Registered while the screen is shown and unregistered in onPause. The pairing must stay
    // matched so the listener is released.
    @Override
    public void onResume() {
        super.onResume();
        // SENSOR_DELAY_FASTEST delivers events as fast as the hardware allows, and the 80 ms check
        // in the listener limits how often angle is recomputed.
        this.sensorManager.registerListener(this.sensorListener, this.defaultSensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.sensorManager.unregisterListener(this.sensorListener);
    }
    
    @Override
    public void onDestroy() {
        Log.d("CalibrateActivity", "onDestroy");
        this.sensorManager.unregisterListener(this.sensorListener);
        super.onDestroy();
    }
}
