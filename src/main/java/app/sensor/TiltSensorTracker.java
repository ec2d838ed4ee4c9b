/*
 * Turns accelerometer, magnetic-field and optional gravity readings into compass view updates. The
 * listener built by registerSensors fills accelRaw, either from raw gravity readings or by
 * smoothing accelerometer readings, and keeps a smoothed magneticField. updateOrientation combines
 * the two into a rotation matrix and pushes azimuth, pitch and roll in degrees. Accelerometer
 * events also push a filtered tilt, and magnetic events push field strength, each throttled by its
 * own last-push time. Nothing reaches the view while callback is null, and callback must be a
 * TiltController because every use casts it.
 */
package app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import mvp.CompassView;
import mvp.ControllerState;
import compass.TiltController;
import filter.LowPassFilter;

public class TiltSensorTracker implements SensorCallback {
  public SensorManager sensorManager;
  public Sensor magneticSensor;
  public Sensor accelerometer;
  public Sensor gravitySensor;
  public SensorEventListener listener;
  /**
   * While null, the listener returns early and no view is touched.
   */
  public OrientationSink callback;

  public float[] smoothedAccel = new float[3];
  /**
   * Gravity direction fed to getRotationMatrix: raw gravity values, or the accelerometer's moving
   * average when there is no gravity sensor.
   */
  public float[] accelRaw = new float[3];
  public float[] magneticField = new float[3];
  public float[] rotationMatrix = new float[9];
  public float[] orientation = new float[3];
  
  /**
   * Times in ms of the last push on each path; starting at 0 lets the first event through.
   */
  public long lastOrientationTime = 0L;
  public long lastAccelTime = 0L;
  public long lastMagneticTime = 0L;
  
  /**
   * These are static, so every tracker shares them. smoothingAlpha weights the previous value in
   * both the accelerometer and the magnetic smoothing.
   */
  public static float smoothingAlpha = 0.96F;
  /**
   * Weight on the previous smoothedAccel handed to LowPassFilter; the new reading's side gets 1
   * minus this, 0.2.
   */
  public static float accelFilterAlpha = 0.8F;
  /**
   * Minimum gap in ms, exceeded strictly, both between orientation pushes and between tilt pushes.
   */
  public static int rotationIntervalMs = 10;
  public static int magneticIntervalMs = 40;
  public static int sampleMode = 1;
  /**
   * Only read by registerSensors, so it must be set before calling it again; when true,
   * gravitySensor is null and the accelerometer feeds accelRaw instead.
   */
  public boolean skipGravitySensor;

  public TiltSensorTracker(Context context) {
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    // This runs from the constructor while skipGravitySensor is still false, so the gravity sensor
    // is always looked up here.
    registerSensors();
  }

  /**
   * When getRotationMatrix cannot form a matrix from the two vectors it returns false and nothing
   * changes. Otherwise orientation is refreshed on every call, but the view hears about it only
   * once more than rotationIntervalMs has passed.
   */
  public static void updateOrientation(TiltSensorTracker tracker, long timeMs) {
    boolean hasRotationMatrix = SensorManager.getRotationMatrix(tracker.rotationMatrix, null, tracker.accelRaw, tracker.magneticField);
    if(hasRotationMatrix) {
      tracker.orientation = SensorManager.getOrientation(tracker.rotationMatrix, tracker.orientation);
      if(timeMs - tracker.lastOrientationTime > rotationIntervalMs && tracker.callback != null) {
        // getOrientation yields radians, with index 0 azimuth, 1 pitch and 2 roll.
        float azimuth = (float)Math.toDegrees(tracker.orientation[0]);
        float pitch = (float)Math.toDegrees(tracker.orientation[1]);
        float roll = (float)Math.toDegrees(tracker.orientation[2]);
        TiltController cb = (TiltController) tracker.callback;
        CompassView compassView = cb.controllerState.compassView;
        if(compassView != null) {
          compassView.setOrientation(azimuth);
          compassView.setAcceleration(pitch, roll);
        }
        tracker.lastOrientationTime = timeMs;
      }
    }
  }

  public final void registerSensors() {
    accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    gravitySensor = (skipGravitySensor) ? null : sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

    listener = new SensorEventListener() {
      @Override
      public void onSensorChanged(SensorEvent event) {
        if(callback == null) {
          return;
        }
        // Wall-clock ms, not the event timestamp, drives all the throttling below.
        long now = System.currentTimeMillis();
        switch(event.sensor.getType()) {
          case Sensor.TYPE_ACCELEROMETER:
            // Only without a gravity sensor does the accelerometer drive orientation; with alpha
            // 0.96, a previous value of 0 and a reading of 10 give 0.4.
            if(gravitySensor == null) {
              accelRaw[0] = smoothingAlpha * accelRaw[0] + (1F - smoothingAlpha) * event.values[0];
              accelRaw[1] = smoothingAlpha * accelRaw[1] + (1F - smoothingAlpha) * event.values[1];
              accelRaw[2] = smoothingAlpha * accelRaw[2] + (1F - smoothingAlpha) * event.values[2];
              updateOrientation(TiltSensorTracker.this, now);
            }
            for(int i = 0; i < smoothedAccel.length; ++i) // Filter each reading against accelRaw into smoothedAccel.
              smoothedAccel[i] = LowPassFilter.filter(event.values[i], accelRaw[i], (1F - accelFilterAlpha), smoothedAccel[i] * accelFilterAlpha);
            if(now - lastAccelTime > rotationIntervalMs) {
              CompassView compassView = ((TiltController) callback).controllerState.compassView;
              if(compassView != null) {
                compassView.setTilt(smoothedAccel[0], smoothedAccel[1]);
              }
              lastAccelTime = now;
            }
            
            break;
          case Sensor.TYPE_MAGNETIC_FIELD:
            magneticField[0] = smoothingAlpha * magneticField[0] + (1F - smoothingAlpha) * event.values[0];
            magneticField[1] = smoothingAlpha * magneticField[1] + (1F - smoothingAlpha) * event.values[1];
            magneticField[2] = smoothingAlpha * magneticField[2] + (1F - smoothingAlpha) * event.values[2];
            // Field strength is the vector length, so (30, 40, 0) gives 50.
            final float magnitude = (float)Math.sqrt(magneticField[0] * magneticField[0] + magneticField[1] * magneticField[1] + magneticField[2] * magneticField[2]);
            if(now - lastMagneticTime > magneticIntervalMs) { // Throttle view updates.
              ControllerState state = ((TiltController) callback).controllerState;
              CompassView compassView = state.compassView;
              if(compassView != null) {
                // simpleMode picks which view setter receives the strength.
                if(state.simpleMode) {
                  compassView.setMagneticValue(magnitude);
                }
                else {
                  compassView.setMagneticField(magnitude);
                }
              }
              lastMagneticTime = now;
            }
            
            break;
          case Sensor.TYPE_GRAVITY:
            // Events are ignored when the gravity lookup was skipped or found nothing, leaving the
            // accelerometer as the only source of accelRaw.
            if(gravitySensor != null) {
              accelRaw[0] = event.values[0];
              accelRaw[1] = event.values[1];
              accelRaw[2] = event.values[2];
              updateOrientation(TiltSensorTracker.this, now);
            }
            
            break;
        }
      }

      @Override
      public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if(sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD && callback != null) {
          ControllerState state = ((TiltController) callback).controllerState;
          CompassView compassView = state.compassView;
          if(compassView != null) {
            if(state.simpleMode) {
              compassView.setAccuracyLevel(accuracy);
            }
            else {
              compassView.setAccuracy(accuracy);
            }
            // Any status below high shows the calibration prompt, and high hides it.
            switch(accuracy) {
              case SensorManager.SENSOR_STATUS_UNRELIABLE:
              case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
              case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                state.compassView.showCalibration();
                break;
              case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                state.compassView.hideCalibration();
                break;
            }
          }
        }
      }
    };
  }
}
