/*
 * Shows the device's tilt live from the rotation-vector sensor, both as a whole-degree number and
 * as a rotated level image, and turns the result panel in quarter turns so the number stays
 * readable. Sensor events arrive on an anonymous listener built in onCreate. That listener is
 * registered in onResume and resetButton and unregistered in onPause and lockButton. lockState
 * ties these together: while it is 1 the reading stays frozen, even across a pause and resume,
 * until resetButton sets it back to 0.
 */
package com.talbebex.digitalanglelevelmeter.AngleMeter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbebex.digitalanglelevelmeter.R;

import base.BaseActivity;

public class AngleMeterActivity extends BaseActivity {
    public TextView resultText;
    public TextView lockedText;
    public TextView unlockedText;
    public ImageView levelImage;
    public LinearLayout resultLayout;
    public SensorManager sensorManager;
    public Sensor rotationSensor;
    public SensorEventListener sensorListener;
    public int lockState = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Freezing works by unregistering the listener, so the last values written to the text and
     * image stay on screen.
     */
    public void lockButton(View view) {
        sensorManager.unregisterListener(sensorListener);
        lockedText.setVisibility(View.VISIBLE);
        unlockedText.setVisibility(View.INVISIBLE);
        lockState = 1;
    }
    public void resetButton(View view) {
        // SENSOR_DELAY_FASTEST asks for events as often as the hardware delivers them, the same
        // rate onResume uses.
        sensorManager.registerListener(sensorListener, rotationSensor, SensorManager.SENSOR_DELAY_FASTEST);
        lockedText.setVisibility(View.INVISIBLE);
        unlockedText.setVisibility(View.VISIBLE);
        lockState = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angle_meter);

        resultText = findViewById(R.id.tvResult);
        lockedText = findViewById(R.id.tvLocked);
        unlockedText = findViewById(R.id.tvUnLocked);
        levelImage = findViewById(R.id.imageLevel);
        resultLayout = findViewById(R.id.resultLayout);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }

        // If the sensor service is unavailable, rotationSensor stays null; getDefaultSensor also
        // returns null when the device has no rotation-vector sensor.
        if (sensorManager != null) {
            rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // 16-element arrays hold 4x4 matrices, a size that both
                // getRotationMatrixFromVector and getOrientation accept.
                float[] rotationMatrix = new float[16];
                SensorManager.getRotationMatrixFromVector(
                        rotationMatrix, event.values);
                float[] remappedR = new float[16];
                // The angles below are computed in this remapped frame, so orientations[2] is the
                // roll about the remapped axes rather than the device's default ones.
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Z, SensorManager.AXIS_X, remappedR);

                float[] orientations = new float[3];
                SensorManager.getOrientation(remappedR, orientations);
                // getOrientation returns radians in the order azimuth, pitch, roll; all three are
                // converted, though only the roll is used afterwards.
                for (int i = 0; i < 3; i++) {
                    orientations[i] = (float) (Math.toDegrees(orientations[i]));
                }

                // The text shows the roll truncated toward zero, so -30.7 becomes -30, while the
                // image rotates by the unrounded value.
                resultText.setText(String.valueOf((int) orientations[2]));
                levelImage.setRotation(orientations[2]);

                // Reading the displayed text back yields that same truncated integer, which the
                // quarter-turn thresholds below compare against.
                int value = Integer.parseInt(resultText.getText().toString());
                // Example: 100 falls in (45, 135), so the panel turns 90°. Exactly ±45, ±135 and
                // ±180 match no branch, and the panel then keeps its previous rotation.
                if (value > -45 && value < 45) {
                    resultLayout.setRotation(0.0f);
                } else if (value > 45 && value < 135) {
                    resultLayout.setRotation(90.0f);
                } else if (value < -45 && value > -135) {
                    resultLayout.setRotation(-90.0f);
                } else if ((value > 135 && value < 180) || (value < -135 && value > -180)) {
                    resultLayout.setRotation(180.0f);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping updates while paused means no events reach a hidden screen; onResume restores
        // them unless the reading is locked.
        sensorManager.unregisterListener(sensorListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The immersive fullscreen flags are applied again here, so the system bars are hidden
        // each time the screen returns to the foreground.
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }

        if (lockState == 0) {
            sensorManager.registerListener(sensorListener,
                    rotationSensor,
                    SensorManager.SENSOR_DELAY_FASTEST);
        }
    }
}
