/*
 * Volley calls onErrorResponse when the splash screen's request fails; the only action is writing
 * the error to the error log under the SplashActivity tag.
 */
package splash;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talbebex.digitalanglelevelmeter.Splash.Activity.SplashActivity;

/**
 * Reports a failed registration in the log.
 */
public class ErrorListener implements Response.ErrorListener {
    public final SplashActivity activity;

    public ErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("SplashActivity", "Registration failed: " + error);
    }
}
