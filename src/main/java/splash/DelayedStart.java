package splash;

import android.content.Intent;

import com.talbebex.digitalanglelevelmeter.SelectOption;
import com.talbebex.digitalanglelevelmeter.Splash.Activity.SplashActivity;

/**
 * Runs when the splash time is over: while the splash is still active it opens the main menu and
 * closes the splash.
 */
public class DelayedStart implements Runnable {
    public final SplashActivity activity;

    public DelayedStart(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isActive) {
            activity.startActivity(new Intent(activity, SelectOption.class));
            activity.finish();
        }
    }
}
