package com.talbebex.digitalanglelevelmeter;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/** Camera level: the accelerometer sets the overlay's angle, and a capture saves the picture. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talbebex.digitalanglelevelmeter", shadows = CameraViewTest.JpegCamera.class)
public class CameraViewTest {
    /** The device's camera: the JPEG callback gets a real 40x30 picture. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            super.takePicture(shutter, raw, null);
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
            jpeg.onPictureTaken(picture.toByteArray(), null);
        }
    }

    Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    ShadowSensorManager sensors;
    CameraViewActivity a;

    @Before
    public void start() {
        sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        sensors.addSensor(sensor);
        a = Robolectric.buildActivity(CameraViewActivity.class).setup().get();
    }

    void sample(float x, float y, float z) {
        for (int i = 0; i < 2; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z}).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        }
    }

    void assertLevel(int mode, boolean hasAngle, int angle) {
        assertEquals(mode, a.angleMode);
        assertEquals(hasAngle, a.hasAngle);
        assertEquals(angle, a.angle);
    }

    @Test
    public void accelerometerSetsTheOverlayAngle() {
        sample(2, -1, 5);
        assertLevel(1, true, 27);
        sample(2, 1, 5);
        assertLevel(2, true, 26);
        for (float y : new float[] {-1, 1}) {
            sample(2, y, 9.8f);
            assertEquals(0, a.angleMode);
            assertFalse(a.hasAngle);
        }
    }

    @Test
    public void captureSavesAPictureTheSizeOfThePreview() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(a.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        capture();
        byte[] jpeg = saved.toByteArray();
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, new byte[] {jpeg[0], jpeg[1]});
        assertTrue(a.previewWidth > 0 && a.previewHeight > 0);
        assertEquals(a.previewWidth, picture.getWidth());
        assertEquals(a.previewHeight, picture.getHeight());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(a.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void refusedStorageSavesNothing() {
        capture();
        PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Cannot save image without permission.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(a.getContentResolver()).getInsertStatements().isEmpty());
    }

    void capture() {
        a.captureButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        a.captureButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
