/*
 * Wraps the app's default SharedPreferences; the two getters read the accuracy and magnetic
 * display flags, each true when never stored, while other classes read further keys straight from
 * the public field.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The compass settings, kept in the app's default SharedPreferences.
 */
public class AppPreferences implements SensorSource {
    public final SharedPreferences sharedPreferences;

    public AppPreferences(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isShowAccuracy() {
        return sharedPreferences.getBoolean("is_show_accuracy", true);
    }

    public boolean isShowMagnetic() {
        return sharedPreferences.getBoolean("is_show_magnetic", true);
    }
}
