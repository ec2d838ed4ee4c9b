/*
 * Shows a full-screen camera preview under a level overlay whose line and angle readout turn with
 * the accelerometer's tilt, and saves a picture with that overlay merged in. onCreate opens the
 * camera, puts a CameraPreview surface in the preview frame, lays a transparent LevelView over the
 * screen and creates the sensor listener. onPause releases the camera and unregisters the
 * listener, and onResume reopens and re-registers them. LevelSensorListener writes angle,
 * angleMode and hasAngle and asks LevelView to redraw; onDraw reads them along with the preview
 * size taken from a layout listener. The capture button goes through savePicture and then
 * takePicture, each asking for a permission first, and jpegCallback composes and stores the image
 * before restarting the preview.
 */
package com.talbebex.digitalanglelevelmeter;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class CameraViewActivity extends Activity {

    public CameraPreview cameraPreview;
    public Camera camera;
	public Bitmap circleBitmap; 
	public Bitmap horizontalLine;
	public Bitmap arrowBitmap;
	
    public LevelView levelView;
    /**
     * Size of the preview frame in pixels, filled by the global layout listener in onCreate; both
     * stay 0 until the first layout pass, and onDraw and jpegCallback depend on them.
     */
    public int previewHeight, previewWidth;
    public ImageView backButton, captureButton;
    
    /**
     * Request code for the storage permission, told apart from the camera request code 100 in
     * onRequestPermissionsResult.
     */
    public int storagePermissionRequestCode = 801;
    
    //for angle sensor
    public SensorManager sensorManager = null;
    public SensorEventListener sensorListener;
    public Sensor accelerometerSensor;
    /**
     * False while the reading is outside the measured range, so LevelView shows "--" instead of a
     * number.
     */
    public boolean hasAngle = false;
    /**
     * Last tilt in whole degrees from LevelSensorListener; onDraw reads it for the line rotation
     * and the readout.
     */
    public int angle;
    public int sensorReady;
    /**
     * Chooses the rotation rule in onDraw: 0 keeps the line at a fixed 90 degrees with no tilt,
     * while 1 and 2 turn by the angle in opposite directions, depending on the sign of the
     * computed tilt.
     */
    public int angleMode = 0;
    public int calibrateValue;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags must be 1 for LevelSensorListener to update the angle, so readings take
        // effect from the first sample.
        sensorReady = 1;
        calibrateValue = 1;
        Log.d("calibrateValue: ", "0");
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        					WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_view);
        final FrameLayout previewFrame = (FrameLayout) findViewById(R.id.camera_preview);
        ViewTreeObserver vto = previewFrame.getViewTreeObserver();
        // Runs after each layout pass, so the stored size is the frame's measured size rather than
        // the 0 it has during onCreate.
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                previewHeight = previewFrame.getHeight();
                previewWidth = previewFrame.getWidth();
                Log.d("Log", "Height: "+ previewFrame.getHeight());
            }
        });
        // These must be decoded before LevelView is built below, because its constructor rescales
        // them to the screen and replaces these fields.
        circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lcd_mini_circle640);
        horizontalLine = BitmapFactory.decodeResource(getResources(), R.drawable.horizontal_line);
        arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up);
        RelativeLayout screenLayout = (RelativeLayout) findViewById(R.id.screen);
        
        levelView = new LevelView(this);
        levelView.setBackgroundColor(Color.TRANSPARENT);
        
        try {
        	// Camera.open can throw when the camera is busy or not allowed; the failure leaves
        	// camera null, and then only the overlay is shown.
        	camera = Camera.open();
        	Log.d("Camera: ", "Open!");
		} catch (Exception e) {
			camera = null;
			Log.d("Camera: ", "Fail!");
		}
    	
         // Without a camera there is no preview; onResume tries to open it again.
         if (camera != null) {
             // Turns the preview 90 degrees for a portrait screen; jpegCallback rotates the saved
             // picture by the same amount so it matches.
             camera.setDisplayOrientation(90);
             cameraPreview = new CameraPreview(this, camera);

             previewFrame.addView(cameraPreview);
         }
         
         backButton = (ImageView) findViewById(R.id.button_back);
         // Both image buttons darken with half-transparent black while pressed and clear on
         // release or cancel; only ACTION_UP runs the action, and returning true for every event
         // keeps the rest of the gesture coming to this listener.
         backButton.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					backButton.setColorFilter(Color.argb(128, 0, 0, 0));
					break;
				case MotionEvent.ACTION_CANCEL:
					backButton.setColorFilter(Color.argb(0, 0, 0, 0));
					break;
				case MotionEvent.ACTION_UP:
					backButton.setColorFilter(Color.argb(0, 0, 0, 0));
					finish();
					return true;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					break;
				}
				return true;
			}
		});
         
         captureButton = (ImageView) findViewById(R.id.button_capture);
         captureButton.setOnTouchListener(new OnTouchListener() {
 			
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				int action = event.getAction();
 				switch (action) {
 				case MotionEvent.ACTION_DOWN:
 					captureButton.setColorFilter(Color.argb(128, 0, 0, 0));
 					break;
 				case MotionEvent.ACTION_CANCEL:
 					captureButton.setColorFilter(Color.argb(0, 0, 0, 0));
 					break;
 				case MotionEvent.ACTION_UP:
 					captureButton.setColorFilter(Color.argb(0, 0, 0, 0));
 					savePicture();
 					return true;
 				case MotionEvent.ACTION_MOVE:
 					break;
 				default:
 					break;
 				}
 				return true;
 			}
 		});
         // Added last, so the overlay lies above the layout set by setContentView.
         this.addContentView(levelView, 
        		 new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      //for angle sensor
	     sensorManager = (SensorManager) 
	       getSystemService(Context.SENSOR_SERVICE);
	     
	     accelerometerSensor = 
	       sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	     // Created here but only registered in onResume, which runs after onCreate, so no events
	     // arrive before levelView exists.
	     sensorListener = new LevelSensorListener();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        Log.d("onPause", "Camera Pause!");
        if (camera != null) {
        	 // The callback is removed before the view, so the surface teardown does not run
        	 // surfaceDestroyed, which would release the camera ahead of the release below.
        	 cameraPreview.getHolder().removeCallback(cameraPreview);
        	 // onResume adds a new preview view for the reopened camera.
        	 ((FrameLayout) findViewById(R.id.camera_preview)).removeView(cameraPreview);
             cameraPreview = null;
             camera.release();
             camera=null;
             // A picture still being taken is lost with the released camera.
             takingPicture = false;
        }
        // Stops the fastest-rate accelerometer events while the screen is hidden; onResume
        // registers the listener again.
        sensorManager.unregisterListener(sensorListener);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Log.d("onResume", "Camera Resume!");
        // Camera is null after onPause or a failed open; then a new camera and a new preview view
        // are set up, otherwise the camera kept from onCreate just restarts its preview.
        if (camera == null) {
        	Log.d("onResume", "Camera is null!");
        	try {
            	camera = Camera.open();
            	Log.d("Camera: ", "Open!");
    		} catch (Exception e) {
    			camera = null;
    			Log.d("Camera: ", "Fail!");
    		}
 
            if (camera != null) {
                camera.setDisplayOrientation(90);
          
                cameraPreview = new CameraPreview(this, camera);
                final FrameLayout previewFrame = (FrameLayout) findViewById(R.id.camera_preview);
                previewFrame.addView(cameraPreview);
                camera.startPreview();
                cameraPreview.getHolder().addCallback(cameraPreview);
            }
		}
        else {
        	Log.d("onResume", "Camera is Live!");
        	camera.startPreview();
		}
        // SENSOR_DELAY_FASTEST delivers events as fast as the sensor allows; LevelSensorListener
        // thins them to about one update per 80 ms.
        sensorManager.registerListener(
          sensorListener,
          accelerometerSensor,
          SensorManager.SENSOR_DELAY_FASTEST);
    }
    
    /**
     * Its callbacks use the activity's camera field, not one of their own, so they act on whatever
     * camera the activity holds at that moment.
     */
    public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
        public SurfaceHolder surfaceHolder;

        public CameraPreview(Context context, Camera camera) {
            super(context);
          
            // Keeps an activity camera that is already set; the passed camera only fills an empty
            // field, and both callers here set the field before constructing.
            if (CameraViewActivity.this.camera == null) {
            	CameraViewActivity.this.camera= camera;
			}
            
            // Install a SurfaceHolder.Callback so we get notified when the
            // underlying surface is created and destroyed.
            surfaceHolder = getHolder();
            surfaceHolder.addCallback(this);
            // deprecated setting
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
            
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            // Returns early when there is no surface yet, so the camera is not pointed at nothing.
            if (surfaceHolder.getSurface() == null) {
              return;
            }
            // Stop preview before making changes
            camera.stopPreview();
            // The display is re-set only while the preview is stopped; an error here is only
            // logged, leaving the preview off.
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (Exception e) {
                Log.d("Surface Changed", "Error starting camera preview: " + e.getMessage());
            }
        }
        
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
    	    // The Surface has been created, now tell the camera where to draw the preview.
    	    try {
    	        // setPreviewDisplay must come before startPreview, or the camera has no surface to
    	        // draw into.
    	        camera.setPreviewDisplay(holder);
    	        camera.startPreview();
    	    } catch (IOException e) {
    	        Log.d("Surface Create:", "Error setting camera preview: " + e.getMessage());
    	    }
    	}
    	
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        	 // Releasing here and nulling the field makes onPause find camera null and skip its
        	 // own release, and onResume then opens a fresh camera.
        	 camera.stopPreview();
        	 camera.release();
        	 camera=null;
        }
    }
    
    /**
     * Called by the camera at the moment of capture, before the JPEG is ready; it only shows a
     * short toast.
     */
    public final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback()
    {

        @Override
        public void onShutter()
        {
        	Toast.makeText(getApplicationContext(), "Image has been captured..", Toast.LENGTH_SHORT).show();
        }
    };

    public final Camera.PictureCallback rawCallback = new Camera.PictureCallback()
    {

        @Override
        public void onPictureTaken(byte[] data, Camera cam)
        {
        }
    };
    
    /**
     * The JPEG becomes the background, rotated and scaled to the preview frame, and a snapshot of
     * LevelView is drawn on top at the origin, so both line up as on screen.
     */
    public final Camera.PictureCallback jpegCallback = new Camera.PictureCallback()
    {

        @Override
        public void onPictureTaken(byte[] data, Camera cam)
        {
        	Log.e("JpegCallBack",new String(data));
        	Bitmap background = BitmapFactory.decodeByteArray(data, 0, data.length);
        	// The drawing cache is switched on only for the snapshot and off again right after.
        	levelView.setDrawingCacheEnabled(true);
        	Bitmap foreground = Bitmap.createBitmap(levelView.getDrawingCache());
        	levelView.setDrawingCacheEnabled(false);
        	
        	// rotate 90deg
        	Matrix matrix = new Matrix();
    		// Matches setDisplayOrientation(90), which turns only the on-screen preview; a
    		// 2000x1500 picture becomes 1500x2000 before scaling.
    		matrix.postRotate(90);
    		
        	 Bitmap rotatedBitmap =  Bitmap.createBitmap(background, 0, 0, background.getWidth(), background.getHeight(), matrix, false);
        	// Scaling to the preview frame puts the picture in the overlay's coordinate space,
        	// e.g. 1500x2000 to 1080x1920 uses factors 0.72 and 0.96.
        	Bitmap result = scaleBitmap(rotatedBitmap, previewWidth, previewHeight);
        	 
             Canvas canvas = new Canvas(result);
             canvas.drawBitmap(foreground, 0f, 0f, new Paint(Paint.FILTER_BITMAP_FLAG));
             
             // Store image to default external storage directory
             Uri imageFileUri;
        	// The title carries the capture time in milliseconds, so two saves get different
        	// titles.
        	String title ="AngleMeterPRO_"+System.currentTimeMillis();
			 
			 ContentValues values = new ContentValues();
			 values.put(MediaStore.Images.Media.TITLE, title);
			 // Inserts an image entry into shared storage and gets the Uri that the pixels are
			 // written to.
			 imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			 
      			try
      		    {
      		        OutputStream imageFileOS;
      		        imageFileOS = getContentResolver().openOutputStream(imageFileUri);
      		        // Re-encodes the composed bitmap as JPEG at quality 100; failures to open or
      		        // write the stream are only printed.
      		        boolean compressed = result.compress(Bitmap.CompressFormat.JPEG, 100, imageFileOS);
      		        Log.e("PictureCallback", "picture successfully compressed at:"+imageFileUri+compressed);
      		        imageFileOS.close();
      		   
      		    } catch (FileNotFoundException e)
      		    {
      		        e.printStackTrace();
      		    }
      		    catch (IOException e)
      		    {
      		        e.printStackTrace();
      		    }
      			
        	Log.e("PictureCallback", "jpeg data length "+data.length);
        // takePicture stops the preview, so it is restarted here, and clearing the flag then lets
        // the next capture through.
        camera.startPreview();
        takingPicture = false;
        }
    };
    
    /**
     * Returns a new bitmap stretched to exactly newWidth by newHeight with separate x and y
     * factors, so proportions are kept only if the caller picks matching sizes; e.g. 640x640 to
     * 270x270 uses 0.421875 both ways.
     */
    public Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
    	//get the original width and height
    	int width = bitmapToScale.getWidth();
    	int height = bitmapToScale.getHeight();
    	// create a matrix for the manipulation
    	Matrix matrix = new Matrix();
    	// resize the bit map
    	matrix.postScale(((float)newWidth / width), ((float)newHeight/height));
    	// create the scaled bitmap
    	return Bitmap.createBitmap(bitmapToScale, 0, 0, width, height, matrix, false);
    	}

	public final void takePicture() {
		// A picture still being taken has stopped the preview, so a new one waits for it.
		if (takingPicture) {
			return;
		}
		// On Android 6 and later the camera permission is checked at run time; when it is missing,
		// the request goes out, and a grant under code 100 calls this method again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.CAMERA},
						100);
			}
			else if (camera != null) {
				// The flag is set before the call, so a second tap before jpegCallback finishes
				// returns early.
				takingPicture = true;
				camera.takePicture(shutterCallback, rawCallback, jpegCallback);
			}
		} else if (camera != null) {
			takingPicture = true;
			camera.takePicture(shutterCallback, rawCallback, jpegCallback);
		}
	}
	
	/**
	 * First step of a capture: makes sure storage can be written, then hands off to takePicture,
	 * which checks the camera permission in turn.
	 */
	public void savePicture() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						storagePermissionRequestCode);
			}
			else {
				takePicture();
			}
		} else {
			takePicture();
		}
	}
    // Overlay view that draws the level line and the angle readout.
    // Its drawing cache is merged onto the captured picture.

    public class LevelView extends View
    {
        /**
         * Display size in pixels, read once at construction; every overlay size below derives from
         * it.
         */
        public int screenWidth, screenHeight;
        public float labelTextSize, valueTextSize;
        public float circleScale = 0.25f;
        		
        public LevelView(Context context)
        {
            super(context);
            
            DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            // Text scales with width from a 480-pixel base, e.g. a 1080-pixel screen gives 153 for
            // the value and 45 for the label.
            valueTextSize = 68.0f * screenWidth / 480.0f;
            labelTextSize = 20.0f * screenWidth / 480.0f;
            // Replaces the activity's bitmaps with screen-sized versions; the circle becomes a
            // square a quarter of the screen width, 270 pixels on a 1080 screen.
            circleBitmap = scaleBitmap(circleBitmap, (int)(screenWidth * circleScale), (int)(screenWidth * circleScale));
            // The line is longer than either screen side, so it still crosses the screen when
            // turned, and it is 6 pixels thick.
            horizontalLine = scaleBitmap(horizontalLine, screenWidth+screenHeight , 6);
            float arrowHeight = screenHeight / 2;
            // Height is half the screen and width keeps the arrow's proportions; arrowHeight is a
            // float, so the ratio is not truncated, e.g. a 100x200 arrow on a 1920-high screen
            // becomes 480x960.
            arrowBitmap = scaleBitmap(arrowBitmap, (int) (arrowHeight / arrowBitmap.getHeight() * arrowBitmap.getWidth()), (int) arrowHeight);
            Log.d("Screen w,h: ", ""+screenWidth +""+ screenHeight );
        }

        @Override
        public void onDraw(Canvas canvas) {
        	// decodeResource returns null when decoding fails, and then nothing but the superclass
        	// drawing happens.
        	if (circleBitmap != null) {
        		// draw the image
        		float lineX = screenWidth/2 - horizontalLine.getWidth()/2;
        		// Every rotation below except the readout's turns about the screen's horizontal
        		// center at 64% of the preview height, where the line, label and arrow meet.
        		float lineY = previewHeight*0.64f - horizontalLine.getHeight()/2; 
        		canvas.save();
        		// The line bitmap is horizontal, so a 90 degree turn makes it vertical in mode 0;
        		// modes 1 and 2 add or subtract the tilt, e.g. mode 1 with angle 30 turns it 120
        		// degrees.
        		if (angleMode == 0) {
            		canvas.rotate(90,  screenWidth/2, previewHeight*0.64f);
				}
            	
            	if (angleMode == 1) {
            		canvas.rotate(90 + angle,  screenWidth/2, previewHeight*0.64f);
				}
            	if (angleMode == 2) {
            		canvas.rotate(90 - angle,  screenWidth/2, previewHeight*0.64f);
				}
	        	canvas.drawBitmap(horizontalLine, lineX, lineY, null);
	        	canvas.restore();
	            // draw the text label
	            Paint textPaint = new Paint();
	            textPaint.setColor(Color.argb(0xFF, 0xFF, 0, 0));
	            textPaint.setTextSize(labelTextSize);
	            String labelText = "Horizontal axis";
	            Rect textBounds = new Rect();
	            textPaint.getTextBounds(labelText, 0, labelText.length(), textBounds);
	            float textX = screenWidth / 2 - textBounds.width() / 2;
	            // Places the label just below the pivot; rotate(0) in mode 0 leaves it level.
	            float textY = previewHeight*0.64f + textBounds.height() / 2 + 18;
	            canvas.save();
	            if (angleMode == 0) {
	            	canvas.rotate(0,  screenWidth/2, previewHeight*0.64f);
				}
            	
            	if (angleMode == 1) {
            		// In mode 1 the label turns by angle minus 90, so an angle of 90 leaves it
            		// level.
            		canvas.rotate(0 + angle - 90,  screenWidth/2, previewHeight*0.64f);
				}
            	if (angleMode == 2) {
            		canvas.rotate(90 - angle,  screenWidth/2, previewHeight*0.64f);
				}
	            canvas.drawText(labelText, textX, textY, textPaint);
	      
	            canvas.restore();
	            
	            //draw up arrow
	            float arrowX = screenWidth/2 - arrowBitmap.getWidth()/2;
	            // The arrow's bottom sits 10 pixels below the pivot, so it rises from where the
	            // line crosses.
	            canvas.drawBitmap(arrowBitmap, arrowX, previewHeight*0.64f - arrowBitmap.getHeight() + 10, null);
	            
	            // draw the circle
	            int circleX = screenWidth / 2 - circleBitmap.getWidth() / 2;
	            // The circle is centered 10 pixels above the bottom of the preview frame, and
	            // alpha 180 of 255 makes it about 70% opaque.
	            int circleY = previewHeight - circleBitmap.getHeight() - 10;
	            Paint paint = new Paint();
	            paint.setAlpha(180); // Set alpha to 70%
	            canvas.drawBitmap(circleBitmap, circleX, circleY, paint);
	            
	            // draw the text
	            textPaint = new Paint();
	            textPaint.setColor(Color.argb(180, 0, 0, 0));
	            textPaint.setTextSize(valueTextSize);
	            String valueStr ="00";
	            // With no angle the text is measured as "00", so "--" is placed using the width of
	            // two digits.
	            if(hasAngle){
	            	valueStr= Integer.toString(angle);
	            }
	            Rect bounds = new Rect();
	            textPaint.getTextBounds(valueStr, 0, valueStr.length(), bounds);
	            float centerX = circleX + circleBitmap.getWidth() / 2;
	            float centerY = circleY + circleBitmap.getHeight() / 2;
	            canvas.save();
	            if (angleMode == 0) {
	            	canvas.rotate(0,  screenWidth/2, previewHeight*0.64f);
				}
	            
	            if (angleMode == 1) {
            		// The readout turns about the circle's center, 2 pixels left to match the text
            		// offset, rather than about the line pivot, so the number spins in place.
            		canvas.rotate(0 + angle - 90, centerX - 2, centerY);
				}
            	if (angleMode == 2) {
            		canvas.rotate(90 - angle, centerX -2, centerY);
				}
	            //Draw current angle
	            if (hasAngle) {
	            	canvas.drawText(valueStr, centerX - bounds.width() / 2 - 2,
                        centerY + bounds.height() / 2,
                        textPaint);
				}
	            else {
	            	canvas.drawText("--", centerX - bounds.width() / 2 - 2,
	                        centerY + bounds.height() / 2,
	                        textPaint);
				}
	            canvas.restore();
        	}

            super.onDraw(canvas);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
    
    
  //for angle sensor
    
    @Override
	public void onDestroy() {
	 Log.d("Main", "CameraView onDestroy");
	   sensorManager.unregisterListener(sensorListener);
	   super.onDestroy();
	 
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		String message;
		// Code 100 is the camera request from takePicture, and storagePermissionRequestCode is the
		// storage request from savePicture; a grant retries that step, a denial shows a toast, and
		// any other code is ignored. Only the first result is checked, since each request asks for
		// one permission.
		if (requestCode == 100) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				takePicture();
				return;
			}
			message = "Cannot Open Camera without permission.";
		} else {
			if (requestCode != storagePermissionRequestCode) {
				return;
			}
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				savePicture();
				return;
			}
			message = "Cannot save image without permission.";
		}
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
    
	/**
	 * Turns accelerometer readings into the tilt angle and mode for LevelView, at most about once
	 * per 80 ms.
	 */
	class LevelSensorListener implements SensorEventListener {

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
	   if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
		   float speedX, speedY, speedZ;
		   
	     speedX= event.values[0];
	     speedY= event.values[1];
	     speedZ= event.values[2];
	     
	     // Zero components are nudged to 0.01 so the divisions below never divide by zero.
	     if(speedX==0)
	    	 speedX=(float) 0.01;
		  if(speedY==0)
			  speedY= (float) 0.01;
		  if(speedZ==0)
			  speedZ= (float) 0.01;
	     
		  // atan of y over x, in degrees, lies between -90 and 90, e.g. x 9.8 and y 0.01 give
		  // about 0.06.
		  double courseX = Math.atan(speedY/speedX); 
		  courseX = courseX * 180 / Math.PI;
		  double courseY = Math.atan(speedY/speedZ); 
		  courseY = courseY * 180 / Math.PI;
		  
		  if((sensorReady==1) && (calibrateValue==1)){ 
			  
	      // A lastSampleTime of 0 starts a new window at this event; events return early until 80
	      // ms have passed since that start, then one is used and the window resets.
	      if (lastSampleTime == 0) {
	        lastSampleTime = System.currentTimeMillis();
	      }
	     
	      long currentSampleTime = System.currentTimeMillis();
	      long deltaSampleTime = currentSampleTime - lastSampleTime;
	      if (deltaSampleTime < 80) {
	        return;
	      }
	      // use this as the lastSampleTime for the next sample
	      lastSampleTime = 0;
	      // With both offsets 0 this is 180 plus courseX, between 90 and 270; the cast truncates,
	      // so 180.06 becomes 180 and 179.94 becomes 179.
	      angle = (int) (180 - xAngleOffset + courseX);
	      // From 90 to 180 the value folds to 180 minus it, so courseX -45 gives 135 and then 45,
	      // and 180 gives 0; a z reading of 9.0 or more means the device lies close to flat, and
	      // no tilt is shown.
	      if (angle >=0 && angle <=180 && (Math.abs(speedZ) < 9.0)) {
	    	  if (angle > 90) {
		    	  angle = 180 - angle - yAngleOffset;
		    	  if (angle < 0) {
					angle = 0;
				}
	    	  }
			hasAngle = true;
	    	angleMode = 1;
	      }
	      else if (angle > 180 && !(Math.abs(speedZ)>=9.0)){
			// Above 180 the excess becomes the angle, so courseX 45 gives 225 and then 45, drawn
			// with the opposite rotation.
			hasAngle = true;
			angleMode = 2;
			angle = angle - yAngleOffset - 180;
		}
	      else {
				// Close to flat: no number, and the line stays at its fixed 90 degrees.
				hasAngle = false;
				angleMode = 0;
			}

	      // postInvalidate asks for a redraw from any thread; onDraw then reads the fields set
	      // above.
	      levelView.postInvalidate();
	    }
	  }
	}
	}

	/**
	 * 0 means no sampling window is open; onSensorChanged starts and resets it.
	 */
	public long lastSampleTime = 0L;
	/** Set while a picture is taken, from takePicture until the JPEG callback has saved it. */
	public boolean takingPicture = false;
	/**
	 * Subtracted in the angle formulas; both are 0, so as set they change nothing.
	 */
	private final int xAngleOffset = 0, yAngleOffset = 0;

}
