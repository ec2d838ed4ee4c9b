/*
 * Shows the splash layout full screen and sends one POST through a newly built Volley queue, but
 * only on a launch where the stored first-time flag is still true; it then clears that flag. After
 * that it makes sure the shared AppState singleton exists and schedules a DelayedStart to run 5000
 * ms later. onPause sets isActive to false.
 */
package com.talbebex.digitalanglelevelmeter.Splash.Activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.talbebex.digitalanglelevelmeter.R;

import base.BaseActivity;

import splash.DelayedStart;
import splash.ErrorListener;
import splash.ResponseListener;
import splash.ServerRequest;

import state.AppState;

import java.io.File;

public class SplashActivity extends BaseActivity {
    /**
     * Starts true and is set to false in onPause; nothing in this class sets it back.
     */
    public boolean isActive = true;
    public static SharedPreferences prefs;
    public RequestQueue requestQueue;
    public StringRequest request;
    public String serverUrl = "http://service.example/ws/service/";

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // The default of true means an install with no stored flag takes this branch.
        if (prefs.getBoolean("is_first_time", true)) {
            BasicNetwork network = new BasicNetwork(new HurlStack());
            DiskBasedCache cache = new DiskBasedCache(new File(getCacheDir(), "volley"));
            requestQueue = new RequestQueue(cache, network);
            requestQueue.start();
            request = new ServerRequest(this, Request.Method.POST, serverUrl + "storeGCM/sample_studio", new ResponseListener(this), new ErrorListener(this));
            requestQueue.add(request);
            // The flag is cleared right after the request is queued, not when a response arrives,
            // so the request goes out on one launch only, whatever its outcome; commit writes
            // synchronously.
            prefs.edit().putBoolean("is_first_time", false).commit();
        }

        getString(R.string.app_name);
        // Created only when absent, so an instance from an earlier launch is kept.
        if (AppState.instance == null) {
            AppState.instance = new AppState();
        }
        int SPLASH_DISPLAY_LENGHT = 5000;
        // new Handler() binds to the looper of the thread running onCreate, which is the main
        // thread, so DelayedStart runs there.
        new Handler().postDelayed(new DelayedStart(this), SPLASH_DISPLAY_LENGHT);
    }


    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }
}
