/*
 * Runs the protractor screen in two stages: onCreate shows a poster layout, and a Timer fires once
 * after 500 ms to build the real screen on the UI thread. That task sets a ProtractorView as
 * content, stacks the protractor and mode overlays on it, reads stored preview sizes and bumps two
 * launch counters. The four mode handlers rebuild that stack, and in modes two and four they put
 * the line view over a lazily created SensorView. A wake lock is taken in onResume when the
 * keep-awake setting allows it and released in onPause, while the menu and back key lead to
 * calibration, settings, sharing or exit.
 */
package com.talbebex.digitalanglelevelmeter.onProtractor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.talbebex.digitalanglelevelmeter.CalibrateActivity;
import com.talbebex.digitalanglelevelmeter.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.protractor.ProtractorView;
import protractor.SensorView;

public class ONProtractorActivity extends Activity {
	private static final int CLOSE_APP_DIALOG = 5001;
	private static final int SHOW_PREFERENCES_DIALOG = 5002;
	public ProtractorView lineView;
	/**
	 * Serves as the int default for the counters and, through defaultValue != 0, as the boolean
	 * default false.
	 */
	public static final int defaultValue = 0;
	/**
	 * Stays 0 unless the timer task finds a network; then it holds about dpi * 0.3125.
	 */
	public int densityScale = 0;

	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	public static final int MODE_FOUR = 4;
	
	public List<Camera.Size> previewSizes;
	public int previewWidth;
	public int previewHeight;
	public int screenHeight;
	public View protractorLayout;
	public View modeLayout;
	/**
	 * Launch counter bumped once per timer task run; the back key treats the values 1, 10 and 20
	 * specially.
	 */
	public int version8Count;
	public boolean flashOn = false;
	/**
	 * True in modes two and four; onResume then reapplies highlightColors to the line view.
	 */
	public boolean sensorMode;
	public SensorView sensorView;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	public int launchCount;
	public boolean settingsOpened = false;
	/**
	 * Set by the first back press on a special launch count, so the next press takes the exit
	 * dialog path.
	 */
	public boolean exitPending = false;
	public int mode = MODE_ONE;
	/**
	 * When true, the back key only hides the mode layout.
	 */
	public boolean modeLayoutVisible = false;
	/**
	 * Lets the anonymous TimerTask and Runnable in onCreate pass the activity, because inside them
	 * this names the inner object.
	 */
	public ONProtractorActivity self;
	public PowerManager.WakeLock wakeLock;
	
	@Override
	public void onPause() {
		super.onPause();
		// Released and nulled so that onResume can build a new lock and a second pause does not
		// release it twice.
		if(this.wakeLock != null) {
			this.wakeLock.release();
			this.wakeLock = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		

		// lineView stays null until the timer task has run, and that happens after the first
		// onResume.
		if(this.lineView != null ) {
			this.lineView.reloadPreferences();
			if(sensorMode) {
				this.lineView.highlightColors();
			}
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ONProtractorActivity.this);
		// Defaults to true, so the screen is kept awake unless the setting was stored as false.
		if( sp.getBoolean("KeepScreenAwakePref", true) ) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// FULL_WAKE_LOCK keeps the screen and keyboard lit, ACQUIRE_CAUSES_WAKEUP turns the
			// screen on at acquire, and ON_AFTER_RELEASE restarts the user-activity timer on
			// release.
			this.wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "TIMERLOCK");
			this.wakeLock.acquire();
		}
		if(this.settingsOpened) {
			this.settingsOpened = false;
		}
	}
	
	/**
	 * Needs the timer task to have run, since lineView and both overlays are made there.
	 * setContentView drops the old hierarchy, so the overlays are re-added each time; later
	 * additions draw on top, which leaves modeLayout uppermost.
	 */
	public void onModeOneClick(View target) {
		this.mode = MODE_ONE;
		this.sensorMode = false;
		this.lineView.setMode("Line Mode");
		this.lineView.reloadPreferences();
		this.setContentView(this.lineView);

		this.addContentView(this.protractorLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT) );
		this.addContentView(this.modeLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT) );
		this.hideModeLayout();
		this.lineView.invalidate();
	}
	
	/**
	 * The SensorView is made once and reused; the line view is added above it so its drawing
	 * covers the sensor view.
	 */
	public void onModeTwoClick(View target) {
		this.mode = MODE_TWO;
		this.sensorMode = true;
		
		if( this.sensorView == null ) {
			this.sensorView = new SensorView(this);
		}
		this.setContentView(sensorView);
		this.lineView.setMode("Line Mode");
		this.lineView.highlightColors();
		this.addContentView(this.lineView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT));
		this.addContentView(this.protractorLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT));
		this.addContentView(this.modeLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT) );
		this.hideModeLayout();
		this.lineView.invalidate();
		
	}
	
	/**
	 * Builds the same stack as mode one but passes the Sensor Mode label to the line view.
	 */
	public void onModeThreeClick(View target) {
		this.mode = MODE_THREE;
		this.sensorMode = false;
		this.lineView.setMode("Sensor Mode");
		this.lineView.reloadPreferences();
		this.setContentView(this.lineView);
		this.addContentView(this.protractorLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT));
		this.addContentView(this.modeLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT) );
		this.hideModeLayout();
		this.lineView.invalidate();
	}
	
	/**
	 * Builds the same stack as mode two, with the Sensor Mode label.
	 */
	public void onModeFourClick(View target) {
		this.mode = MODE_FOUR;
		this.sensorMode = true;
		if( this.sensorView == null ) {
			this.sensorView = new SensorView(this);
		}
		this.setContentView(this.sensorView);
		this.lineView.setMode("Sensor Mode");
		this.lineView.highlightColors();
		this.addContentView(this.lineView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT) );
		this.addContentView(this.protractorLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT) );
		this.addContentView(this.modeLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT) );
		this.hideModeLayout();
		this.lineView.invalidate();
	}
	/**
	 * GONE removes the layout from measuring and touch handling, and the cleared flag stops the
	 * back key from trying to hide it again.
	 */
	public void hideModeLayout() {
		this.modeLayout.setVisibility(View.GONE);
		this.modeLayoutVisible = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		self = this;
		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Placeholder shown until the timer task swaps in the protractor views.
		setContentView(R.layout.poster_layout);

		final Timer timer = new Timer();
		// The Timer runs on its own thread; the task cancels the timer at the end of its first
		// run, so the 100000 ms period does not repeat it.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// View creation and setContentView must run on the UI thread, so the work is moved
				// there.
				runOnUiThread(new Runnable() {
					public void run() {
						boolean wifiConnected = false;
			            ConnectivityManager cm =
			                    (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			             
			            NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
			             
			            // Any network of any type that is connected or connecting sets the flag.
			            if (networkInfo != null) {
			                for (int index=0; index < networkInfo.length; index++) {
			                    if (networkInfo[index].getState() == NetworkInfo.State.CONNECTED || networkInfo[index].getState() == NetworkInfo.State.CONNECTING ) {
			                        wifiConnected = true;
			                        break;
			                    }
			                }
			            }            
			            if(wifiConnected) {
		            	// Known density buckets map to dpi * 0.3125; for example LOW 120 gives 38
		            	// (37.5 rounded up), XHIGH 320 gives 100 and XXXHIGH 640 gives 200.
		            	switch (getResources().getDisplayMetrics().densityDpi) {
	                    case DisplayMetrics.DENSITY_LOW:
	                    	densityScale = 38;
	                        break;
	                    case DisplayMetrics.DENSITY_MEDIUM:
	                    	densityScale = 50;
	                        break;
	                    case DisplayMetrics.DENSITY_HIGH:
	                    	densityScale = 75;
	                        break;
	                    case DisplayMetrics.DENSITY_XHIGH:
	                    	densityScale = 100;
	                        break;
	                    case DisplayMetrics.DENSITY_XXHIGH:
	                    	densityScale = 150;
	                        break;
	                    case DisplayMetrics.DENSITY_XXXHIGH:
	                    	densityScale = 200;
	                        break;
		            	}
		            	// Densities between buckets take the next listed bucket's value: 400 dpi
		            	// falls to the 480 branch and gets 150. Above 640 the ratio is applied
		            	// directly, so 800 gives 250.
		            	if(densityScale == 0) {
		                	if(getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH ) {
		                		densityScale = 75;
		                	}
		                	else if(getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_XHIGH ) {
		                		densityScale = 100;
		                	}
		                	else if(getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
		                		densityScale = 150;
		                	}
		                	else if(getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_XXXHIGH) {
		                		densityScale = 200;
		                	}
		                	else {
		                		densityScale = (int) (getResources().getDisplayMetrics().densityDpi * 0.3125f);
		                	}
			            }
			            
			        }
						
			            Display display = getWindowManager().getDefaultDisplay();
						int screenWidth = display.getWidth();
						// Height is stored in the screenHeight field while the width stays local.
						screenHeight = display.getHeight();

						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						// Inflated with no parent, so the params given to addContentView below set
						// their size.
						protractorLayout = inflater.inflate(R.layout.onprotractor_layout, null);
						modeLayout = inflater.inflate(R.layout.mode_layout, null);
						//Create our views here.
						lineView = new ProtractorView(self);
						//Set the active view to the lineView and then add our onscreen elements.
						setContentView(lineView);
						addContentView(protractorLayout, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, 
								LinearLayout.LayoutParams.FILL_PARENT));
						addContentView(modeLayout, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, 
								LinearLayout.LayoutParams.FILL_PARENT) );
						     
						
						// The mode layout starts hidden, which matches the initial false of
						// modeLayoutVisible.
						modeLayout.setVisibility(View.GONE);
						
						
						// Same default preference file that onResume reads the keep-awake setting
						// from.
						prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
						prefsEditor = prefs.edit();
						
						boolean neverRate = prefs.getBoolean("Never Rate Pref", defaultValue != 0);
						boolean nextRate = prefs.getBoolean("Next Rate Pref", defaultValue != 0);
						
						previewWidth = prefs.getInt("Preview Size Width", 0);
						previewHeight = prefs.getInt("Preview Size Height", 0);
						
						// Pre-increment stores the new count, so a first run reads 0 and writes 1;
						// commit writes synchronously.
						launchCount = prefs.getInt("Count Pref", defaultValue);
						version8Count	= prefs.getInt("Version 8 Count Pref", defaultValue);
						prefsEditor.putInt("Count Pref", ++launchCount);
						prefsEditor.putInt("Version 8 Count Pref", ++version8Count);
						prefsEditor.commit();
						
						int mainAdHeightBS = screenHeight * 225 / 1080;
						
						long count = System.currentTimeMillis();
						
						// Cancelling inside the task is allowed and makes this its only run.
						timer.cancel();
					}
				});
			}
		}, 500, 100000);
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		// Each case acts through a side effect and returns null, so no dialog is ever shown.
		switch(id) {
		case(SHOW_PREFERENCES_DIALOG):
			this.settingsOpened = true;
			this.startActivity(new Intent(this.getBaseContext(), ONProtractorPreferenceActivity.class) );
			return null;
		case(CLOSE_APP_DIALOG):
			// Exit goes through the normal back handling rather than a confirmation dialog.
			this.onBackPressed();
			return null;
		}
		return null;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 2 to 4 match the cases handled in onOptionsItemSelected.
        menu.add(0, 2, 2, getString(R.string.calibrate_string) ).setIcon(R.drawable.menu_calibrate);
        menu.add(0, 3, 3, getString(R.string.settings_string) ).setIcon(R.drawable.menu_settings);
        menu.add(0, 4, 4, getString(R.string.share_string) ).setIcon(R.drawable.menu_share);
        return true;
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Needs prefsEditor, which exists only after the timer task has run.
	 */
	public void neverRateAgain() {
		prefsEditor.putBoolean("Never Rate Pref", true);
		prefsEditor.commit();
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// If the mode layout is open, a press just closes it and consumes the event. Otherwise, on
		// launch counts 1, 10 or 20, the first press only marks exitPending and a later press
		// shows the exit dialog; at count 10, for example, the second press reaches showDialog.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(this.modeLayoutVisible == true) {
				this.hideModeLayout();
				return true;
			}
			if( (( version8Count == 1 ||  version8Count == 10 ||  version8Count == 20)) && !this.exitPending){ 

				this.exitPending = true;
				long count = System.currentTimeMillis();
			}
			else {
				this.showDialog(CLOSE_APP_DIALOG);
			}
		}
		// Both branches that don't consume the event still pass it on to the superclass.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch ( item.getItemId()) {
		case(2):
			intent = new Intent( this, CalibrateActivity.class);
			startActivity(intent);
			return true;
		case(3):
			intent = new Intent( this, ONProtractorPreferenceActivity.class);
			startActivity(intent);
			return true;
		case(4):
			// Shares plain text with only a subject set, wrapped in a chooser titled with the app
			// name.
			intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_title));
			intent = Intent.createChooser(intent, getString(R.string.app_name));
			startActivity(intent);
			return true;
		case(5):
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=pub:Sample+Studio"));
			startActivity(intent);
			return true;
		}
		// Unknown ids return false so that other handlers can process them.
		return false;
	}
	
}
