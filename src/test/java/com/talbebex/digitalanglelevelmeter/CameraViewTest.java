/*
 * Tests the camera level screen against a shadowed camera and a simulated accelerometer. Sensor
 * samples set the overlay's angle mode and angle. Touches on the capture button take a picture
 * that is saved through the content resolver at the preview's size, and pause and resume give the
 * screen its preview once the camera is free. A capture without storage permission requests it,
 * and a refusal leaves the media store untouched. Each test starts from an activity built in
 * start, with the camera free.
 */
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
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

/** Camera level: the accelerometer sets the overlay's angle, a capture saves the picture, and the preview follows the camera. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talbebex.digitalanglelevelmeter", shadows = CameraViewTest.JpegCamera.class)
public class CameraViewTest {
    /**
     * The device's camera: it fails to open while held elsewhere, and a picture needs a running
     * preview, stops it and comes later to the JPEG callback as a real 40x30 picture.
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static so the static open can read it; it outlives a single test, so start resets it.
         */
        static boolean heldElsewhere;

        @Implementation
        protected static Camera open() {
            // While this is set the camera counts as busy, so any open throws instead of returning
            // a camera.
            if (heldElsewhere) throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open();
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Throws when no preview runs, so a capture made while the preview is stopped fails
            // rather than yielding another picture.
            if (!isPreviewing()) throw new RuntimeException("takePicture failed");
            stopPreview();
            // The jpeg callback is withheld from the parent call and delivered below with real
            // JPEG bytes.
            super.takePicture(shutter, raw, null);
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            // A 40x30 bitmap compressed at quality 90 gives a decodable JPEG, whose size the later
            // assertions compare with the preview's.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
            // Posting to the main looper makes the picture arrive only when the test idles the
            // looper, after the capture call has returned.
            new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(picture.toByteArray(), null));
        }
    }

    Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    ShadowSensorManager sensors;
    CameraViewActivity a;

    @Before
    public void start() {
        // Reset here because the static flag would otherwise carry over from the test that sets
        // it.
        JpegCamera.heldElsewhere = false;
        sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        sensors.addSensor(sensor);
        a = Robolectric.buildActivity(CameraViewActivity.class).setup().get();
    }

    /**
     * Sends the raw reading x, y, z twice, with 80 ms of main-looper time after each copy.
     */
    void sample(float x, float y, float z) {
        for (int i = 0; i < 2; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z}).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        }
    }

    /**
     * Checks the activity's angleMode, hasAngle and angle fields together.
     */
    void assertLevel(int mode, boolean hasAngle, int angle) {
        assertEquals(mode, a.angleMode);
        assertEquals(hasAngle, a.hasAngle);
        assertEquals(angle, a.angle);
    }

    @Test
    public void accelerometerSetsTheOverlayAngle() {
        // With y negative the mode is 1 and with y positive it is 2; the expected angles, 27 and
        // 26, differ even though only y's sign changes.
        sample(2, -1, 5);
        assertLevel(1, true, 27);
        sample(2, 1, 5);
        assertLevel(2, true, 26);
        // With z at 9.8, close to flat, either sign of y clears the mode and the angle flag.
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
        // Writes to the media-store URI ending in 1 land in saved, so the test can read back the
        // bytes the activity writes.
        shadowOf(a.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        // The second capture comes before the looper idles, while the first picture is still
        // pending and the preview is stopped; the pair is expected to produce one insert.
        capture();
        capture();
        shadowOf(Looper.getMainLooper()).idle();
        byte[] jpeg = saved.toByteArray();
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The saved bytes must begin with the JPEG start-of-image marker and decode to a bitmap
        // exactly the preview's size.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, new byte[] {jpeg[0], jpeg[1]});
        assertTrue(a.previewWidth > 0 && a.previewHeight > 0);
        assertEquals(a.previewWidth, picture.getWidth());
        assertEquals(a.previewHeight, picture.getHeight());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(a.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals(1, shadowOf(a.getContentResolver()).getInsertStatements().size());
        // Saving must leave the preview running again, which the third capture needs in order to
        // produce the second insert.
        assertTrue(shadowOf(a.camera).isPreviewing());
        capture();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(a.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void aCameraHeldElsewhereGetsItsPreviewOnceItOpens() {
        // The camera fails to open at setup and again on the first resume, so the frame gets no
        // preview.
        JpegCamera.heldElsewhere = true;
        ActivityController<CameraViewActivity> controller = Robolectric.buildActivity(CameraViewActivity.class).setup();
        FrameLayout frame = controller.get().findViewById(R.id.camera_preview);
        controller.pause().resume();
        assertNull(controller.get().camera);
        assertEquals(0, frame.getChildCount());
        JpegCamera.heldElsewhere = false;
        // Two more pause and resume rounds after the camera is free must still leave one preview
        // view in the frame, not one per resume.
        controller.pause().resume().pause().resume();
        assertEquals(1, frame.getChildCount());
        assertTrue(shadowOf(controller.get().camera).isPreviewing());
    }

    @Test
    public void refusedStorageSavesNothing() {
        // No permissions are granted in this test, so the capture is expected to ask for storage
        // permission and for nothing else.
        capture();
        PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Answers the request with a denial, which must show the toast and insert nothing.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Cannot save image without permission.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(a.getContentResolver()).getInsertStatements().isEmpty());
    }

    /**
     * A press and release at the same point, sent as touch events.
     */
    void capture() {
        a.captureButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        a.captureButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
