package app.protractor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Camera.Parameters;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.talbebex.digitalanglelevelmeter.R;
import com.talbebex.digitalanglelevelmeter.onProtractor.ONProtractorActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ProtractorView extends View
{
	/**
	 * Handles taps on the buttons and the two lines, and dragging of the lines. Hit tests run only
	 * on ACTION_DOWN, and their result is acted on after the move and up handling below.
	 */
	public boolean onTouchEvent(MotionEvent event) 
	{ 
		super.onTouchEvent(event);
		
		// A new object String named strReturn is initialized...
		String strReturn = "nothing";
		
		// A new object int named action is initialized and initialised it with the value of event.getAction()...
		int action = event.getAction();
		
		// A new object int named touchX is initialized and initialised it with the value of event.getX()...
		int touchX = (int)event.getX();
		
		// A new object int named touchY is initialized and initialised it with the valueof event.getY()...
		int touchY = (int)event.getY();
		
		// This code is executed if there is anyscreen touch...
		if (action == MotionEvent.ACTION_DOWN)
		{

			// Buttons are tested before the lines, so a tap on a button never grabs a line, even
			// where a line passes under it.
			if (modeRect.contains(touchX, touchY))
			{

				strReturn = "Change Mode";

			}

			else if (lockRect.contains(touchX, touchY))
			{

				strReturn = "Locking";

			}

			else if (menuRect.contains(touchX, touchY))
			{

				strReturn = "Open Menu";

			}

			else if (flashRect.contains(touchX, touchY) && (((ONProtractorActivity)context).mode == 2 || ((ONProtractorActivity)context).mode == 4))
			{

				// The flash area only counts in modes 2 and 4, the same modes in which onDraw
				// shows the flash button. In other modes a tap there falls through to the line
				// tests.
				strReturn = "Camera Flash";

			}

			else if (!sensorMode) 
			{

				// Lines can only be grabbed in line mode. tan is used as the slope, so the exactly
				// vertical case at 90 is handled apart.
				if (leftAngle != 90) 
				{

					// Distance from the touch point to the line through the center: (a(dx) - 1*(dy)) / sqrt((a ^ 2) + (b ^ 2))
					float yIntercept = -(float) (Math.tan(leftAngle * Math.PI / 180));

					// Perpendicular distance in pixels from the touch to the whole line through
					// the center, with slope a = -tan(angle). Example: angle 45 gives a = -1, and
					// a touch at (centerX - 10, centerY + 10) gives (10 - 10) / sqrt(2) = 0, which
					// is on the line.
					yIntercept = (centerY - centerX * yIntercept + (touchY * -1.0f + touchX * yIntercept)) / (float) Math.sqrt(Math.pow(yIntercept, 2) + Math.pow(-1.0f, 2));

					// A touch within 30 pixels of the line grabs it. Both sides of the center
					// count.
					if(Math.abs(yIntercept) < 30.0f) 
					{

						strReturn = "Left Line";

					}

				}

				else if (leftAngle == 90) 
				{

					if (Math.abs(touchX - centerX) < 30.0f) 
					{

						strReturn = "Left Line";

					}

				}

				// The right line is only checked when the left line was not hit...
				if (!strReturn.equals("Left Line"))
				{

					// When both lines are within reach, the left line was already chosen and this
					// test is skipped.
					if (rightAngle != 90) 
					{

						// Distance from the touch point to the line through the center: (a(dx) - 1*(dy)) / sqrt((a ^ 2) + (b ^ 2))
						float yIntercept = -(float) (Math.tan(rightAngle * Math.PI / 180));

						yIntercept = (centerY - centerX * yIntercept + (touchY * -1.0f + touchX * yIntercept)) / (float) Math.sqrt(Math.pow(yIntercept, 2) + Math.pow(-1.0f, 2));

						if (Math.abs(yIntercept) < 30.0f) 
						{

							strReturn = "Right Line";

						}

					}

					else if (rightAngle == 90) 
					{

						if (Math.abs(touchX - centerX) < 30.0f) 
						{

							strReturn = "Right Line";

						}

					}

				}

			}

		}
		
		// If ACTION_MOVE is true, then this if block is executed. This block moves the left and right lines while they are dragged... 
		if (action == MotionEvent.ACTION_MOVE)
		{

			// While locked, moves are ignored, so neither line changes.
			if(draggingLeft && !locked)
			{

				// This if block is executed if touchY is greater than or equal to minY...
				if(touchY >= minY)
				{

					// Angle from the center to the touch, in degrees. A touch left of the center
					// gives less than 90 and a touch right of it gives more, so 0 is the left end
					// and 180 the right end. Touches above centerY are ignored, keeping the value
					// in 0 to 180.
					leftAngle = (float) ((Math.acos((float) (centerX - touchX) / (float) Math.sqrt(Math.pow((touchX - centerX), 2.0) + Math.pow((touchY - centerY), 2.0))) * 180 / Math.PI));

					// This if block is executed if leftAngle is greater than rightAngle...
					if(leftAngle > rightAngle)
					{

						// Keeps leftAngle <= rightAngle, which the overlay sweep in onDraw depends
						// on. Once the left line is pushed past the right one, the drag is handed
						// to the right line, so the finger now moves that line.
						leftAngle = rightAngle;
						draggingLeft = false;
						draggingRight = true;

					}

					// This if block is executed if leftAngle is 180...
					if(leftAngle == 180)
					{

						// Keeps leftAngle just below 180.
						leftAngle = (float) (180 - 0.01);

					}

				}

			}

			else if (draggingRight && !locked)
			{

				// This if block is executed if touchY is greater than or equal to minY...
				if(touchY >= minY)
				{

					// Same angle formula as for the left line. The order check and the 0 nudge
					// below run even when the touch is above minY.
					rightAngle = (float) ((Math.acos((float) (centerX - touchX) / (float) Math.sqrt(Math.pow((touchX - centerX), 2.0) + Math.pow((touchY - centerY), 2.0))) * 180 / Math.PI));

				}

				// This if block is executed if leftAngle is greater than rightAngle...
				if(leftAngle > rightAngle)
				{

					// Mirror of the left case: the right line may not pass below the left one, so
					// the drag is handed back to the left line.
					rightAngle = leftAngle;
					draggingLeft = true;
					draggingRight = false;

				}

				// This if block is executed if rightAngle is 0...
				if(rightAngle == 0)
				{

					// Keeps rightAngle just above 0.
					rightAngle = 0.01f;

				}
			}

		}

		// A drag lasts only from ACTION_DOWN to ACTION_UP.
		if(action == MotionEvent.ACTION_UP)
		{

			draggingLeft = false;
			draggingRight = false;

		}

		if(strReturn.equals("Change Mode"))
		{

			// The activity holds the mode panel state. onDraw reads modeLayoutVisible to pick the
			// mode button image.
			if (!((ONProtractorActivity)context).modeLayoutVisible)
			{

				((ONProtractorActivity)context).modeLayout.setVisibility(View.VISIBLE);
				((ONProtractorActivity)context).modeLayoutVisible = true;

			}

			else 
			{

				((ONProtractorActivity)context).hideModeLayout();

			}

		}

		else if(strReturn.equals("Locking"))
		{

			// Toggles the lock. It stops line dragging here and sensor updates in sensorListener,
			// and onDraw shows the locked text and swaps the lock icon.
			if (!locked) 
			{

				locked = true;

			}

			else if (locked) 
			{

				locked = false;

			}

		}

		else if(strReturn.equals("Open Menu"))
		{

			((ONProtractorActivity)context).showDialog(5002);

		}

		else if(strReturn.equals("Camera Flash")) 
		{

			// flashOn is set after the torch is switched on and cleared after it is switched off,
			// and onDraw picks flashOnBitmap when it is set.
			ONProtractorActivity onProtractorActivity = (ONProtractorActivity)context;

			// Nothing happens on devices without a camera flash, or while the camera is null.
			if (onProtractorActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) 
			{

				if (!((ONProtractorActivity)context).flashOn)
				{

					if (onProtractorActivity.sensorView.camera != null) 
					{

						try 
						{

							// The preview is stopped before the new parameters are set and started
							// again afterwards.
							onProtractorActivity.sensorView.camera.stopPreview();
							Parameters p = onProtractorActivity.sensorView.camera.getParameters();
							p.setFlashMode(Parameters.FLASH_MODE_TORCH);
							onProtractorActivity.sensorView.camera.setParameters(p);
							onProtractorActivity.sensorView.camera.startPreview();
							((ONProtractorActivity)onProtractorActivity.sensorView.context).flashOn = true;

						} 

						catch (Exception ex) 
						{

							// The toast is shown only when switching on fails. A failure to switch
							// off is silent.
							Toast.makeText(onProtractorActivity.sensorView.context, onProtractorActivity.sensorView.context.getString(R.string.fail_to_switch_on_flash_light), Toast.LENGTH_SHORT).show();
							((ONProtractorActivity)onProtractorActivity.sensorView.context).neverRateAgain();

						}
						
					}

				}

				else 
				{

					if (onProtractorActivity.sensorView.camera != null) 
					{

						try 
						{

							onProtractorActivity.sensorView.camera.stopPreview();
							Parameters p = onProtractorActivity.sensorView.camera.getParameters();
							p.setFlashMode(Parameters.FLASH_MODE_OFF);
							onProtractorActivity.sensorView.camera.setParameters(p);
							onProtractorActivity.sensorView.camera.startPreview();
							((ONProtractorActivity)onProtractorActivity.sensorView.context).flashOn = false;

						}

						catch (Exception ex) 
						{

							((ONProtractorActivity)onProtractorActivity.sensorView.context).neverRateAgain();

						}
						
					}
					
				}
				
			}
			
		}

		else if(strReturn.equals("Left Line"))
		{

			// Starts the drag only. The angle itself changes on the following ACTION_MOVE events.
			draggingLeft = true;

		}

		else if(strReturn.equals("Right Line"))
		{

			draggingRight = true;

		}
		
		// This calls invalidate to redraw the protractor...
		invalidate();

		// Consuming every event keeps the MOVE and UP events of a gesture coming to this view
		// after DOWN.
		return true;

	}

	// A new object int named centerX is initialized where variable centerX is used to manage the center at x-axis
	public int centerX;

	// A new object int named centerY is initialized where variable centerY is used to manage the center at y-axis
	public int centerY;

	// A new object int named minY is initialized where variable minY stores the minimum y-coordinate for any line
	public int minY = 0;

	// A new object int named radius is initialized
	public int radius = 0;

	// A new object int named innerRadius is initialized
	public int innerRadius;

	// A new object int named centerRadius is initialized
	public int centerRadius;

	// A new object float named centerLabelWidth is initialized
	public float centerLabelWidth;

	// A new object float named labelWidth is initialized
	public float labelWidth;

	// A new object int named minorTickLength is initialized
	public int minorTickLength;

	// A new object int named mediumTickLength is initialized
	public int mediumTickLength;

	// A new object int named majorTickLength is initialized
	public int majorTickLength;

	// A new object int named lineEndLength is initialized
	public int lineEndLength;

	// A new object int named fiveTickLength is initialized
	public int fiveTickLength;

	// A new object float named tinyTextSize is initialized
	public float tinyTextSize = 0;

	// A new object float named smallTextSize is initialized
	public float smallTextSize = 0;

	// A new object float named mediumTextSize is initialized
	public float mediumTextSize = 0;

	// A new object float named largeTextSize is initialized
	public float largeTextSize = 0;

	// A new object int named textColor is initialized
	public int textColor = Color.BLACK;

	// A new object int named backgroundColor is initialized
	public int backgroundColor = Color.rgb(219, 238, 255);

	// A new object int named lineColor is initialized
	public int lineColor = Color.RED;

	// A new object int named lineWidth is initialized
	public int lineWidth = 2;

	// A new object String named textColorName is initialized
	public String textColorName = "Black";

	// A new object String named themeName is initialized
	public String themeName = "White";

	// A new object String named lineColorName is initialized
	public String lineColorName = "Red";

	// A new object String named angleUnit is initialized
	public String angleUnit = "deg";

	// A new object int named decimalPlaces is initialized
	public int decimalPlaces = 2;

	// A new object boolean named draggingLeft is initialized
	public boolean draggingLeft = false;

	// A new object boolean named draggingRight is initialized
	public boolean draggingRight = false;

	// A new object boolean named locked is initialized
	public boolean locked = false;

	// A new object boolean named sensorMode is initialized
	public boolean sensorMode = false;

	// A new object float named leftAngle is initialized and initialised it with the value 0
	public float leftAngle = 0;

	// A new object float named rightAngle is initialized and initialised it with the value 120
	public float rightAngle = 120;

	// A new object int named buttonHeight is initialized
	public int buttonHeight = 0;

	// A new object int named buttonWidth is initialized
	public int buttonWidth = 0;

	// A new object int named viewHeight is initialized
	public int viewHeight = 0;

	// A new object int named viewWidth is initialized
	public int viewWidth = 0;

	// A new object float named accelX is initialized with the value 0
	public float accelX = 0f;

	// A new object float named accelY is initialized with the value 0
	public float accelY = 0f;

	// A new object float named accelZ is initialized with the value 0
	public float accelZ = 0f;

	// A new object float named verticality is initialized with the value 0
	public float verticality = 0f;

	// A new object float named tiltAngle is initialized with the value 0
	public float tiltAngle = 0f;

	// A new object float[] named sensorValues is initialized
	public float[] sensorValues;

	// A new object Context named context is initialized
	public Context context;

	// This object is initiated to draw lines in protractor view...
	public Paint linePaint;
	
	/**
	 * Translucent fill of the wedge between the two lines in line mode.
	 */
	public Paint overlayPaint;

	// This object is initiated to draw arc part of protractor view...
	public Paint arcPaint;
	
	public Paint minorTickPaint;
	
	public Paint backgroundPaint;
	
	/**
	 * Fill of the inner half disc and the hub. highlightColors makes it fully transparent.
	 */
	public Paint whitePaint;

	// This object is initiated to draw the tick texts of protractor view...
	public Paint tickTextPaint;
	
	public Paint labelPaint;

	// This object is initiated to draw text at middle of the view...
	public Paint mediumTextPaint;

	// This object is initiated to draw the angle value of the view...
	public Paint valuePaint;
	
	// This object is initiated to draw the locked text at buttom of the view...
	public Paint lockedPaint;

	// This object is initiated to draw the verticality at buttom of the view...
	public Paint verticalityPaint;

	// This object is initiated to draw the sensor arrow bitmap...
	public Paint bitmapPaint;

	/**
	 * Lock icon, shown while unlocked. unlockBitmap is shown while locked.
	 */
	public Bitmap lockBitmap;
	
	public Bitmap unlockBitmap;
	
	public Bitmap flashOffBitmap;
	
	public Bitmap flashOnBitmap;
	
	public Bitmap modeBitmap;
	
	public Bitmap modeSelectedBitmap;
	
	public Bitmap menuBitmap;
	
	public Bitmap arrowBitmap;
	
	/**
	 * Each of these button rects serves both as the touch area in onTouchEvent and as the draw
	 * target in onDraw.
	 */
	public Rect flashRect;
	
	public Rect lockRect;
	
	public Rect modeRect;
	
	public Rect menuRect;

	public SharedPreferences preferences;

	/**
	 * Bounding square of the outer half disc. The sensor arrow bitmap is stretched into it.
	 */
	public RectF outerArcRect;
	
	public RectF innerArcRect;
	
	public RectF centerArcRect;
	
	// The Main constructor is initialized...
	public ProtractorView(Context context)
	{
		super(context);

		// context is initialized to the the passed argument context...
		this.context = context;

		// The default shared preferences of the passed context are loaded...
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// The editor returned here is not kept.
		preferences.edit();
		
		angleUnit = preferences.getString("AngleUnitPref", "deg");
		// These preferences are stored as strings. A value that is not an integer makes parseInt
		// throw a NumberFormatException.
		decimalPlaces = Integer.parseInt(preferences.getString("DecimalPointPref", "2"));
		lineWidth = Integer.parseInt(preferences.getString("LineWidthPref", "2"));
		themeName = preferences.getString("ThemePref", "Grey");
		lineColorName = preferences.getString("LineColorPref", "Red");
		textColorName = preferences.getString("TextColorPref", "Black" );
				
		// The paints do not exist yet at this point, so applyColors only sets the color fields.
		// The paints pick up those colors when they are created below.
		applyColors();

		// A new object Display is initialized where are getDefaultDisplay method is called to get the default display the display...
		Display display = ((ONProtractorActivity)this.context).getWindowManager().getDefaultDisplay();

		// viewWidth is get...
		viewWidth = display.getWidth();

		// viewHeight is get...
		viewHeight = display.getHeight();

		// Buttons are square and sized from the display height only. Example: height 480 gives 96
		// by 96, and the icons are scaled to 5/6 of that, 80 by 80.
		buttonHeight = viewHeight / 5;

		buttonWidth = viewHeight / 5;
		
		// Initial value of minY is set...
		minY = viewHeight / 16;

		// The value of radius is set...
		if((viewHeight - minY) > (viewWidth / 2)) 
		{

			// The protractor is a lower half disc hanging from minY, so the radius is limited by
			// half the width or by the height below minY. Example: 800 by 480 gives minY 30, and
			// 450 > 400, so radius = 398.
			radius = ((viewWidth / 2) - 2);

		} 

		else if ((viewHeight - minY) < (viewWidth / 2)) 
		{

			radius = viewHeight - minY - 2;

		} 

		else if ((viewHeight - minY) == (viewWidth / 2)) 
		{

			radius = viewHeight - minY - 2;

		}
		
		int verticalTickTextSpacing = viewHeight / 24;

		// Integer division, scaled to a radius of 400. Example: radius 398 gives 398 * 18 / 400 =
		// 17.
		tinyTextSize = (radius * 18) / 400;

		smallTextSize = (radius * 26) / 400;

		mediumTextSize = (radius * 36) / 400;

		largeTextSize = (radius * 80) / 400;
				
		// The radius is shrunk after the text sizes are set, so the text uses the unshrunk radius.
		// Example: 398 - 1.1 * 1.5 = 396.35, which becomes 396.
		radius = (int) (radius - 1.1 * ((ONProtractorActivity)context).densityScale);

		centerX = (viewWidth / 2);

		// The center sits at the top strip, and all arcs are drawn from 0 to 180 degrees, which is
		// the lower half on the screen.
		centerY = minY;

		innerRadius = (int) (radius * 0.7f);
		
		centerRadius = (int) (radius * 0.15f);

		minorTickLength = (int) (radius * 0.07);
		
		mediumTickLength = (int) (radius * 0.105);
		
		majorTickLength = (int) (radius * 0.14);
		
		lineEndLength = (int) (radius * 0.055);
		
		fiveTickLength = (int) (radius * 0.035);
		
		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		arcPaint.setStrokeWidth(2);
		
		arcPaint.setStyle(Style.STROKE);
		
		arcPaint.setColor(textColor);

		overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		overlayPaint.setStyle(Style.FILL);
		
		overlayPaint.setColor(Color.argb(51, 119, 119, 119));
		
		minorTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		minorTickPaint.setStrokeWidth(1);
		
		minorTickPaint.setStyle(Style.STROKE);
		
		minorTickPaint.setColor(Color.rgb(153, 153, 153));

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		linePaint.setStrokeWidth(lineWidth);
		
		linePaint.setStyle(Style.STROKE);
		
		linePaint.setColor(lineColor);
		
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		backgroundPaint.setStyle(Style.FILL);
		
		backgroundPaint.setColor(backgroundColor);
		
		whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		whitePaint.setStyle(Style.FILL);

		whitePaint.setColor(Color.WHITE);

		tickTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		tickTextPaint.setTextSize(tinyTextSize);

		tickTextPaint.setColor(textColor);
		
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		labelPaint.setTextSize(smallTextSize);
		
		labelPaint.setTypeface(Typeface.create("null", Typeface.BOLD));

		labelPaint.setColor(textColor);

		mediumTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		mediumTextPaint.setTextSize(mediumTextSize);

		mediumTextPaint.setTypeface(Typeface.create("null", Typeface.BOLD));

		mediumTextPaint.setColor(textColor);

		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		valuePaint.setTextSize(largeTextSize);

		valuePaint.setTypeface(Typeface.create("null", Typeface.BOLD));

		valuePaint.setColor(textColor);

		lockedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		lockedPaint.setTextSize(mediumTextSize);

		lockedPaint.setTypeface(Typeface.create("null", Typeface.BOLD));

		lockedPaint.setTextSkewX(-0.25f);

		lockedPaint.setColor(textColor);

		verticalityPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		verticalityPaint.setTextSize(smallTextSize);

		verticalityPaint.setTextSkewX(-0.25f);

		verticalityPaint.setColor(textColor);
		
		bitmapPaint = new Paint();

		bitmapPaint.setAntiAlias(true);

		bitmapPaint.setFilterBitmap(true);

		bitmapPaint.setDither(true);


		Resources res = ((ONProtractorActivity)context).getResources();
		
		flashOffBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_flash);
		
		flashOffBitmap = Bitmap.createScaledBitmap(flashOffBitmap, (buttonWidth * 5) / 6, (buttonHeight * 5) / 6, true);
		
		flashOnBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_flash_selected);
		
		flashOnBitmap = Bitmap.createScaledBitmap(flashOnBitmap, (buttonWidth * 5) / 6, (buttonHeight * 5) / 6, true);
		
		modeBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_mode);
		
		modeBitmap = Bitmap.createScaledBitmap(modeBitmap, (buttonWidth * 5) / 6, (buttonHeight * 5) / 6, true);
		
		modeSelectedBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_mode_selected);
		
		modeSelectedBitmap = Bitmap.createScaledBitmap(modeSelectedBitmap, (buttonWidth * 5) / 6, (buttonHeight * 5) / 6, true);
		
		lockBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_lock);
		
		lockBitmap = Bitmap.createScaledBitmap(lockBitmap, (buttonWidth * 5) / 6, (buttonHeight * 5) / 6, true);
		
		unlockBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_unlock_selected);
		
		unlockBitmap = Bitmap.createScaledBitmap(unlockBitmap, (buttonWidth * 5) / 6, (buttonHeight * 5) / 6, true);
		
		menuBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_menu);
		
		menuBitmap = Bitmap.createScaledBitmap(menuBitmap, (buttonWidth * 5) / 6, (buttonHeight * 5) / 6, true);

		arrowBitmap = BitmapFactory.decodeResource(res, R.drawable.sensor_arrow);

		// Scaled to the size of outerArcRect, so drawing it there needs no further scaling.
		arrowBitmap = Bitmap.createScaledBitmap(arrowBitmap, radius * 2, radius * 2, true);
		
		flashRect = new Rect((viewHeight / 60) + 20, (viewHeight - buttonHeight) + 15, (viewHeight / 60) + buttonWidth - 8, (viewHeight - buttonHeight / 2) + (buttonHeight * 5) / 12);
		
		lockRect = new Rect(viewWidth - buttonWidth * 3 + 30, (viewHeight - buttonHeight) + 15, viewWidth - buttonWidth * 2 + 8, viewHeight - 10);
		
		modeRect = new Rect(viewWidth - buttonWidth * 2 + 25, (viewHeight - buttonHeight) + 15, viewWidth - buttonWidth, viewHeight - 10);
		
		// Centered in the last button cell at the bottom right, with sides 5/6 of the button size,
		// matching the icon size.
		menuRect = new Rect((viewWidth - buttonWidth / 2) - (buttonWidth * 5) / 12, (viewHeight - buttonHeight / 2) - (buttonHeight * 5) / 12, (viewWidth - buttonWidth / 2) + (buttonWidth * 5) / 12, (viewHeight - buttonHeight / 2) + (buttonHeight * 5) / 12);

		outerArcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		
		innerArcRect = new RectF(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);
		
		centerArcRect = new RectF(centerX - centerRadius, centerY - centerRadius, centerX + centerRadius, centerY + centerRadius);

	}
	
	/**
	 * Makes the background and white fills fully transparent, lightens the overlay and thickens
	 * the lines by 1. applyColors restores the fills, and reloadPreferences restores the width.
	 */
	public void highlightColors()
	{
		
		if(overlayPaint!=null)
		{
			overlayPaint.setColor(Color.argb(34, 102, 102, 102));
		}
		
				
		if(linePaint!=null)
		{
			linePaint.setColor(lineColor);
		}
		
		
		
		if(whitePaint!=null)
		{
			whitePaint.setColor(Color.argb(0, 255, 255, 255));
		}
		
		
		
		if(backgroundPaint!=null)
		{
			backgroundPaint.setColor(Color.argb(0, 255, 255, 255));
		}
		
		if(linePaint!=null)
		{
			linePaint.setStrokeWidth(lineWidth+1);
		}
		
		invalidate();
		
	}

	/**
	 * Any other mode string is ignored. The sensorMode check keeps the listener from being
	 * registered twice or unregistered when it is not registered.
	 */
	public void setMode(String mode) 
	{

		if (mode.equals("Sensor Mode")) 
		{

			if (!sensorMode) 
			{

				SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				mSensorManager.registerListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
				sensorMode = true;

			}

		} 

		else if (mode.equals("Line Mode")) 
		{

			if (sensorMode) 
			{

				SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				mSensorManager.unregisterListener(sensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
				sensorMode = false;

			}
			
		}

	}

	/**
	 * Rereads all settings and repaints. The text sizes and geometry are not recomputed.
	 */
	public void reloadPreferences() 
	{

		angleUnit = preferences.getString("AngleUnitPref", "deg");
		
		lineWidth = Integer.parseInt(preferences.getString("LineWidthPref", "2"));
		
		decimalPlaces = Integer.parseInt(preferences.getString("DecimalPointPref", "2"));
		
		themeName = preferences.getString("ThemePref", "Grey");
		
		lineColorName = preferences.getString("LineColorPref", "Red");
		
		textColorName = preferences.getString("TextColorPref", "Black");
		
		applyColors();

		if (linePaint != null)
		{

			linePaint.setStrokeWidth(lineWidth);
			
		}

		invalidate();

	}

	/**
	 * A name not listed keeps the previous color. The null checks let this run before the paints
	 * exist.
	 */
	public void applyColors() 
	{

		if (textColorName.equals("Black")) 
		{

			textColor = Color.BLACK;

		} 

		else if (textColorName.equals("Grey")) 
		{

			textColor = Color.rgb(85, 85, 85);

		} 

		else if (textColorName.equals("White")) 
		{

			textColor = Color.WHITE;

		} 

		else if (textColorName.equals("Red")) 
		{

			textColor = Color.RED;

		} 

		else if (textColorName.equals("Blue")) 
		{

			textColor = Color.rgb(31, 66, 194);

		} 

		else if (textColorName.equals("Green")) 
		{

			textColor = Color.rgb(93, 174, 33);

		} 

		else if (textColorName.equals("Yellow")) 
		{

			textColor = Color.rgb(255, 241, 177);

		}

		if (lineColorName.equals("Red")) 
		{

			lineColor = Color.RED;

		} 

		else if (lineColorName.equals("Blue")) 
		{

			lineColor = Color.rgb(31, 66, 194);

		} 

		else if (lineColorName.equals("Green")) 
		{

			lineColor = Color.rgb(93, 174, 33);

		} 

		else if (lineColorName.equals("Yellow")) 
		{

			lineColor = Color.rgb(255, 241, 177);

		} 

		else if (lineColorName.equals("Grey")) 
		{

			lineColor = Color.rgb(85, 85, 85);

		} 

		else if (lineColorName.equals("Black")) 
		{

			lineColor = Color.BLACK;

		}

		if (themeName.equals("Black")) 
		{

			backgroundColor = Color.BLACK;

		} 

		else if (themeName.equals("Grey")) 
		{

			backgroundColor = Color.argb(102, 119, 119, 119);

		} 

		else if (themeName.equals("White")) 
		{

			backgroundColor = Color.WHITE;

		} 

		else if (themeName.equals("Light Yellow")) 
		{

			backgroundColor = Color.rgb(255, 252, 203);

		} 

		else if (themeName.equals("Light Green")) 
		{

			backgroundColor = Color.rgb(223, 255, 203);

		} 

		else if (themeName.equals("Light Red")) 
		{

			backgroundColor = Color.rgb(255, 225, 224);

		} 

		else if (themeName.equals("Light Blue")) 
		{

			backgroundColor = Color.rgb(220, 236, 255);

		}

		if(arcPaint != null)
		{

			arcPaint.setColor(textColor);
			
		}
				
		if(overlayPaint != null)
		{

			overlayPaint.setColor(Color.argb(51, 119, 119, 119));
			
		}
		
		if(linePaint != null)
		{

			linePaint.setColor(lineColor);
			
		}
		
		if(whitePaint != null)
		{

			whitePaint.setColor(Color.WHITE);
			
		}
		
		if (backgroundPaint != null) 
		{

			backgroundPaint.setColor(backgroundColor);
			
		}

		if (tickTextPaint != null) 
		{

			tickTextPaint.setColor(textColor);
			
		}

		if (labelPaint != null) 
		{

			labelPaint.setColor(textColor);
			
		}

		if (mediumTextPaint != null) 
		{

			mediumTextPaint.setColor(textColor);
			
		}

		if (valuePaint != null) 
		{

			valuePaint.setColor(textColor);
			
		}

		if (lockedPaint != null) 
		{

			lockedPaint.setColor(textColor);
			
		}

		if (verticalityPaint != null) 
		{

			verticalityPaint.setColor(textColor);
			
		}

	}

	/**
	 * Layer order matters: background half disc, then the white inner half disc, then the wedge,
	 * then the white hub covering the wedge tip, then the outlines, ticks, lines and buttons.
	 */
	@Override
	public void onDraw(Canvas canvas) 
	{
				
		// This code draws the background of protractor view...
		canvas.drawRect(new Rect(centerX - radius, 0, centerX + radius, minY), backgroundPaint);
		
		canvas.drawArc(outerArcRect, 0, 180, true, backgroundPaint);
		
		canvas.drawArc(innerArcRect, 0, 180, true, whitePaint);
		
		if(!sensorMode)
		{

			// Protractor angle a lies at screen angle 180 - a, because arcs run clockwise from the
			// right. Example: left 0 and right 120 give start 60 and sweep 120, covering 60 to
			// 180. The sweep is never negative, because leftAngle <= rightAngle.
			canvas.drawArc(innerArcRect, 180 - rightAngle, rightAngle - leftAngle, true, overlayPaint);

		}
		
		canvas.drawArc(centerArcRect, 0, 180, true, whitePaint);
		
		
		// This draws the arcs on the view...
		canvas.drawArc(outerArcRect, 0, 180, false, arcPaint);
		
		canvas.drawArc(innerArcRect, 0, 180, true, arcPaint);
		
		canvas.drawArc(centerArcRect, 0, 180, false, arcPaint);
		
		// This code draws the center lines of protractor view...
		canvas.drawLine(centerX, centerY, centerX, centerY + centerRadius, arcPaint);
		
		// This are the variable that manages the spacing from bottom of the view and the tick values on angle tick...
		int verticalTickTextSpacing = (viewHeight * 7) / 480;
		
		int verticalMTickTextSpacing = (viewHeight * 9) / 480;		

		// Each tick is drawn straight down from the center on a canvas rotated by 90 - i, which
		// puts it at protractor angle i. The labels turn with their ticks.
		for(int i = 0; i <= 180; i++)
		{
			
			// This code saves canvas before rotating it...
			canvas.save();
			
			// This code rotates the canvas...
			canvas.rotate(90 - i, centerX, centerY);
			
			// This code draws the major angle difference tick line on the protractor view...
			if((i % 30) == 0)
			{

				// 0, 30, 60, 120, 150 and 180 land in the else branch below. The outer label shows
				// i and the inner label shows 180 - i, giving the reverse scale.
				if (i == 90)
				{
					
					centerLabelWidth = mediumTextPaint.measureText("" + i);
					
					canvas.drawText("" + i, centerX - (centerLabelWidth / 2), (centerY + radius) - majorTickLength - verticalMTickTextSpacing, mediumTextPaint);
					
					canvas.drawLine(centerX, centerY + radius, centerX, (centerY + radius) - majorTickLength, arcPaint);
					
					canvas.drawLine(centerX, centerY + innerRadius, centerX, centerY + innerRadius + lineEndLength, arcPaint);
					
					// In sensor mode the 90 guide is drawn solid as the level reference. In line
					// mode it is drawn faint like the other guides.
					if(sensorMode)
					{
						
						canvas.drawLine(centerX, centerY + innerRadius, centerX, centerY + centerRadius, arcPaint);
						
					}
					
					else
					{
						
						canvas.drawLine(centerX, centerY + innerRadius, centerX, centerY + centerRadius, minorTickPaint);
						
					}
					
				}
				
				else
				{
										
					labelWidth = tickTextPaint.measureText("" + i);
					
					canvas.drawText("" + i, centerX - (labelWidth / 2), (centerY + radius) - mediumTickLength - verticalTickTextSpacing, tickTextPaint);
					
					labelWidth = tickTextPaint.measureText("" + ((i - 180) * -1));
					
					canvas.drawText("" + ((i - 180) * -1), centerX - (labelWidth / 2), centerY + innerRadius + lineEndLength + tickTextPaint.getTextSize(), tickTextPaint);
					
					canvas.drawLine(centerX, centerY + radius, centerX, (centerY + radius) - mediumTickLength, arcPaint);
					
					canvas.drawLine(centerX, centerY + innerRadius, centerX, centerY + innerRadius + lineEndLength, arcPaint);
					
					canvas.drawLine(centerX, centerY + innerRadius, centerX, centerY + centerRadius, minorTickPaint);
					
				}

			}
			
			// This draws the minor angle difference tick line on the protractor view... 
			else if((i % 10) == 0)
			{

				labelWidth = tickTextPaint.measureText("" + i);
				
				canvas.drawText("" + i, centerX - (labelWidth / 2), (centerY + radius) - mediumTickLength - verticalTickTextSpacing, tickTextPaint);
				
				labelWidth = tickTextPaint.measureText("" + ((i - 180) * -1));
				
				canvas.drawText("" + ((i - 180) * -1), centerX - (labelWidth / 2), centerY + innerRadius + lineEndLength + tickTextPaint.getTextSize(), tickTextPaint);
				
				canvas.drawLine(centerX, centerY + radius, centerX, (centerY + radius) - mediumTickLength, arcPaint);
				
				canvas.drawLine(centerX, centerY + innerRadius, centerX, centerY + innerRadius + fiveTickLength, arcPaint);
				
				if((i != 0) && (i != 180))
				{

					canvas.drawLine(centerX, centerY + innerRadius, centerX, centerY + centerRadius, minorTickPaint);

				}
				
			}
			
			// This draws the five angle difference tick line on the protractor view... 
			else if((i % 5) == 0)
			{

				canvas.drawLine(centerX, centerY + radius, centerX, (centerY + radius) - mediumTickLength, arcPaint);
				
				canvas.drawLine(centerX, centerY + innerRadius, centerX, centerY + innerRadius + fiveTickLength, arcPaint);

			} 
			
			// This draws the minor angle difference tick line on the protractor view...
			else 
			{
				
				canvas.drawLine(centerX, centerY + radius, centerX, (centerY + radius) - minorTickLength, arcPaint);

			}

			canvas.restore();

		}

		// This code is for line mode
		if(!sensorMode)
		{
			
			canvas.save();
			
			canvas.rotate(90 - leftAngle, centerX, centerY);
									
			// The end point is in the rotated frame, so it sets the line length measured from the
			// center rather than a screen position.
			if(((ONProtractorActivity)context).densityScale == 0)
			{

				canvas.drawLine(centerX, centerY, centerX, viewWidth * 2, linePaint);

			}

			else
			{

				canvas.drawLine(centerX, centerY, centerX, viewHeight - (int)(((ONProtractorActivity)context).densityScale * 1.1), linePaint);
				
			}

			canvas.restore();

			canvas.save();

			canvas.rotate(90 - rightAngle, centerX, centerY);

			if (((ONProtractorActivity) context).densityScale == 0) 
			{

				canvas.drawLine(centerX, centerY, centerX, viewWidth * 2, linePaint);

			} 
		
			else 
			{
			
				canvas.drawLine(centerX, centerY, centerX, viewHeight - (int)(((ONProtractorActivity)context).densityScale * 1.1), linePaint);
			
			}

			canvas.restore();

			float angle = (rightAngle - leftAngle);

			if (angleUnit.equals("rad")) 
			{

				angle = (float) (angle * Math.PI / 180);

			}

			// The formatter follows the default locale for separators. Example: 120 degrees in rad
			// with 2 decimal places gives 2.094, shown as "2.09rad".
			NumberFormat formatter = DecimalFormat.getInstance();

			formatter.setMaximumFractionDigits(decimalPlaces);

			String roundedAngle = formatter.format(angle) + (angleUnit.equals("deg") ? "\u00B0" : "rad");

			Rect valueRect = new Rect();

			valuePaint.getTextBounds(roundedAngle, 0, roundedAngle.length(), valueRect);

			float labelX = centerX - valueRect.width() / 2;

			// Vertically halfway between the hub and the inner ring.
			int unitLabelY = centerY + centerRadius + ((innerRadius - centerRadius) / 2);

			canvas.drawText(roundedAngle, labelX,unitLabelY + (valueRect.height() / 2), valuePaint);
			
		}

		// This code controls the sensor mode....
		else
		{

			canvas.save();

			// The arrow turns opposite to tiltAngle, which sensorListener keeps within -90 to 90.
			canvas.rotate(-tiltAngle, centerX, centerY);

			canvas.drawBitmap(arrowBitmap, null, outerArcRect, bitmapPaint);

			canvas.restore();

			canvas.drawLine(centerX, centerY, centerX, centerY + innerRadius, linePaint);

			float angle = tiltAngle;

			if(angleUnit.equals("rad"))
			{

				angle = (float) (tiltAngle * Math.PI / 180);

			}

			NumberFormat formatter = DecimalFormat.getInstance();

			// Sensor angles are whole degrees, so only radians take the decimal places. The
			// verticality text below reuses this formatter and stays in whole degrees.
			formatter.setMaximumFractionDigits(angleUnit.equals("rad") ? decimalPlaces : 0);

			String roundedAngle = formatter.format(angle) + (angleUnit.equals("deg") ? "\u00B0" : "rad");

			Rect valueRect = new Rect();

			valuePaint.getTextBounds(roundedAngle, 0, roundedAngle.length(), valueRect);

			float labelX = centerX - valueRect.width() / 2;

			int unitLabelY = centerY + centerRadius + ((innerRadius - centerRadius) / 2);

			canvas.drawText(roundedAngle, labelX, unitLabelY + (valueRect.height() / 2), valuePaint);
			
			// Shows 90 - |verticality|. Example: a device lying flat has verticality 90 and shows
			// 0.
			String verticalityString = context.getString(R.string.verticality_string) + formatter.format(90 - Math.abs(verticality)) + "\u00B0";

			// Verticality
			canvas.drawText(verticalityString, 0, viewHeight - 70 - lockedPaint.getTextSize() - 8 - (((ONProtractorActivity)context).densityScale * 1.1f), verticalityPaint);

		}

		if(locked)
		{

			canvas.drawText(context.getString(R.string.locked_string), 15, viewHeight - 70 - (((ONProtractorActivity)context).densityScale * 1.1f), lockedPaint);

		}
		
		canvas.drawBitmap(((ONProtractorActivity)context).modeLayoutVisible ? modeSelectedBitmap : modeBitmap, null, modeRect,null);
		
		canvas.drawBitmap(locked ? unlockBitmap : lockBitmap, null, lockRect, null);
		
		canvas.drawBitmap(menuBitmap, null, menuRect, null);
		
		if(((ONProtractorActivity)context).mode == 2 || ((ONProtractorActivity)context).mode == 4)
		canvas.drawBitmap(!((ONProtractorActivity)context).flashOn ? flashOffBitmap : flashOnBitmap, null, flashRect, null);

		// Runs after all custom drawing.
		super.onDraw(canvas);

	}

	public SensorEventListener sensorListener = new SensorEventListener() 
	{

		public void onAccuracyChanged(Sensor sensor, int accuracy) 
		{

			

		}

		// Readings are dropped while locked, so the shown angles stay frozen.
		public void onSensorChanged(SensorEvent event) 
		{

			if (!locked) 
			{

				sensorValues = event.values;

				accelX = sensorValues[0];

				accelY = sensorValues[1];

				accelZ = sensorValues[2];

				float norm = (float) Math.sqrt(accelX * accelX + accelY * accelY + accelZ * accelZ);

				float normalizedVector[] = new float[3];

				normalizedVector[0] = (float) (accelX / norm);

				normalizedVector[1] = (float) (accelY / norm);

				normalizedVector[2] = (float) (accelZ / norm);

				// Angle between the z axis and gravity, subtracted from 90 and rounded. z along
				// gravity gives 90, and z level gives 0.
				verticality = 90 - (float) Math.round(Math.toDegrees(Math.acos(normalizedVector[2])));

				// atan2(x, y) in rounded degrees. Example: x = 0 and y = g give 0, so tiltAngle
				// becomes 90.
				float horizontalAngle = (float) Math.round(Math.toDegrees(Math.atan2(normalizedVector[0], normalizedVector[1])));

				tiltAngle = -horizontalAngle + 90;

				// Clamped to -90 to 90, so the arrow stays within the drawn half disc.
				if (tiltAngle > 90) 
				{

					tiltAngle = 90;

				}

				if (tiltAngle < -90) 
				{

					tiltAngle = -90;

				}

				invalidate();

			}

		}

	};

}
