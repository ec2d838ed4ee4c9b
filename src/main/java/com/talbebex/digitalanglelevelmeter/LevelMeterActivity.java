/*
 * Shows a two-axis bubble level. onCreate goes full screen, keeps the screen on, finds the ball
 * images and the sound toggle, and builds an accelerometer listener; onResume registers that
 * listener, and onPause and onDestroy unregister it. Each reading is converted to g and throttled
 * to at most one display update per 80 ms window. The X reading slides one ball along X and the Y
 * reading slides the other along Y, each by a share of the matching display image's size. When
 * sound is on and both offsets are within 2 px of centre, the listener starts the alert clip.
 */
package com.talbebex.digitalanglelevelmeter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class LevelMeterActivity extends Activity {

    public ImageView levelDisplayX;
    public ImageView levelDisplayY;
    public ImageView ballLevelX;
    public ImageView ballLevelY;
    public ImageView soundButton;
    public SensorEventListener sensorListener;
    /**
     * Start of the current throttling window in milliseconds. A value of 0 means no window is
     * open, and the next sensor event opens one.
     */
    public long lastUpdateTime = 0;
    /**
     * Set once the balls have been scaled. Scaling waits for the first processed sensor event
     * because views have no measured size before layout, so a scale taken in onCreate would be 0.
     */
    public boolean scaleApplied = false;
    public SensorManager sensorManager = null;
    public Sensor sensor;
    /**
     * Starts false on every creation, so the button first shows the off icon. Only the sound
     * button's touch handler flips it, and the listener reads it on every processed update.
     */
    public boolean sound = false;

    public MediaPlayer alertPlayer;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_level_meter);

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        levelDisplayX = (ImageView) findViewById(R.id.level_display_x);
        levelDisplayY = (ImageView) findViewById(R.id.level_display_y);

        ballLevelX = (ImageView) findViewById(R.id.ball_level_x);
        ballLevelY = (ImageView) findViewById(R.id.ball_level_y);

        soundButton = (ImageView) findViewById(R.id.button_sound);
        alertPlayer = MediaPlayer.create(getApplicationContext(), R.raw.alert);

        if (sound) {
            soundButton.setImageResource(R.drawable.button_sound_on48);
        } else {
            soundButton.setImageResource(R.drawable.button_sound_off48);
        }

        // Acquire a reference to the system Sensor Manager
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);

        // getDefaultSensor returns null on devices without an accelerometer. The result is the
        // sensor onResume registers the listener for.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Define a listener that responds to accelerometer updates
        sensorListener = new SensorEventListener() {
            public void onSensorChanged(SensorEvent sensorEvent) {
                if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // Android reports acceleration in m/s². Dividing by 9.81 gives g, so a device
                    // lying flat reads about 0, 0, 1.
                    float[] gs = new float[3];
                    // Get g force

                    gs[0] = sensorEvent.values[0] / 9.81f;
                    gs[1] = sensorEvent.values[1] / 9.81f;
                    gs[2] = sensorEvent.values[2] / 9.81f;

                    // An exact zero on X or Y becomes 0.01 g, so that ball still gets a small
                    // offset. With a 1000 px display that is 0.15 * 0.01 * 1000 = 1.5 px instead
                    // of 0, which stays inside the 2 px alert band.
                    if (gs[0] == (0.0)) {
                        gs[0] = (float) 0.01;
                    }
                    if (gs[1] == (0.0)) {
                        gs[1] = (float) 0.01;
                    }

                    final int sign = Double.compare(gs[2], 0.0);

                    // Only update the display once at least 80 ms have passed
                    if (lastUpdateTime == 0) {
                        lastUpdateTime = System.currentTimeMillis();
                    }
                    // Trace: an event at 1000 ms opens the window and returns, and events before
                    // 1080 ms also return. The first event at or after 1080 ms draws and resets
                    // the field to 0, so the next event opens a new window. Updates therefore come
                    // at most once per 80 ms, and the event that opens each window is always
                    // skipped.
                    if (System.currentTimeMillis() - lastUpdateTime < 80) {
                        return;
                    } else {
                        lastUpdateTime = 0;
                    }

                    if (!scaleApplied) {
                        scaleApplied = true;
                        // The scale is the display image's measured height over 640; for example,
                        // a height of 960 px gives 1.5. The same factor is applied to both balls
                        // on both axes.
                        float scale = levelDisplayX.getMeasuredHeight() / 640f;
                        Log.d("level_display_x Scale: " , "" + levelDisplayX.getMeasuredHeight());
                        ballLevelX.setScaleX(scale);
                        ballLevelX.setScaleY(scale);
                        ballLevelY.setScaleX(scale);
                        ballLevelY.setScaleY(scale);
                    }

                    // The offset is 0.15 times the tilt in g times the display size. For example,
                    // 0.5 g on X with a 1000 px wide display moves the ball 75 px. Each 200 ms
                    // animation starts from wherever the previous one left the ball.
                    float transX = (0.15f * gs[0]) * levelDisplayX.getMeasuredWidth();
                    ballLevelX.animate().translationX(transX).setDuration(200).start();
                    float transY = (0.15f * gs[1]) * levelDisplayY.getMeasuredHeight();
                    // Y is negated because screen translationY grows downward, so a positive Y
                    // reading moves this ball up the screen.
                    ballLevelY.animate().translationY(-transY).setDuration(200).start();

                    // start is called on every processed update while both offsets are within 2
                    // px. With a 1000 px display that band is about 0.013 g on each axis.
                    if(sound){
                        if((Math.abs(transX)<=2) && (Math.abs(transY)<=2)) {
                            alertPlayer.start();
                            Log.d("trans: ","Alert");
                        }
                    }
                }

            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        soundButton.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes every event, which keeps the later MOVE, UP and CANCEL
            // events coming to this handler after DOWN.
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A half-transparent black tint marks the press. UP and CANCEL both clear
                        // it, but only UP toggles sound and swaps the icon.
                        soundButton.setColorFilter(Color.argb(128, 0, 0, 0));
                        break;
                    case MotionEvent.ACTION_UP:
                        // clear the pressed tint when the finger is released and toggle the sound
                        soundButton.setColorFilter(Color.argb(0, 0, 0, 0));
                        sound = !sound;
                        if (sound) {
                            soundButton.setImageResource(R.drawable.button_sound_on48);
                        } else {
                            soundButton.setImageResource(R.drawable.button_sound_off48);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        soundButton.setColorFilter(Color.argb(0, 0, 0, 0));
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.d("Main", "onDestroy");
        // The listener is unregistered before the player is released, so no later sensor callback
        // reaches the player.
        sensorManager.unregisterListener(sensorListener);
        // MediaPlayer.create returns null when the sound can't be loaded.
        if (alertPlayer != null) {
            alertPlayer.release();
        }
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered here and unregistered in onPause, so readings arrive only
        // while the activity is in the foreground. With SENSOR_DELAY_FASTEST, the listener's 80 ms
        // throttle is what limits redraws.
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorListener);
    }
}
