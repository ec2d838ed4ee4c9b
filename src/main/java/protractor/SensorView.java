/*
 * A SurfaceView that acts as its own holder callback. When the surface is created it opens the
 * default camera and starts the preview into that surface; when the surface is destroyed it stops
 * the preview and releases the camera.
 */
package protractor;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera preview laid under the protractor in modes 2 and 4. The camera is open while the
 * surface lives.
 */
public class SensorView extends SurfaceView implements SurfaceHolder.Callback {
    public Camera camera;
    public Context context;

    public SensorView(Context context) {
        super(context);
        this.context = context;
        getHolder().addCallback(this);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(0);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Log.d("SensorView", "Cannot start the camera preview: " + e.getMessage());
            // On any failure the destruction cleanup runs; it skips release when no camera is
            // held.
            surfaceDestroyed(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Clearing the field lets a later surfaceCreated open a new camera and makes a
            // repeated destroy do nothing.
            camera = null;
        }
    }
}
