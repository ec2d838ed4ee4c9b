/*
 * Volley calls onResponse with the server's reply body as a string; the only action is writing
 * that text to the debug log under the SplashActivity tag.
 */
package splash;

import android.util.Log;

import com.android.volley.Response;
import com.talbebex.digitalanglelevelmeter.Splash.Activity.SplashActivity;

/**
 * Reports the registration server's answer in the log.
 */
public class ResponseListener implements Response.Listener<String> {
    public final SplashActivity activity;

    public ResponseListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        Log.d("SplashActivity", "Registration answered: " + response);
    }
}
