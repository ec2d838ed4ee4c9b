/*
 * Three separate static helpers: one smoothing step, storing a boolean preference with apply, and
 * setting an ImageView's drawable from a resource id.
 */
package filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

public final class LowPassFilter {

    /**
     * One smoothing step: moves previous towards value less base by the given weight.
     */
    public static float filter(float value, float base, float weight, float previous) {
        // With previous 10, value 14, base 2 and weight 0.5 the result is 10 + 0.5 × 12 = 16.
        return previous + weight * (value - base);
    }

    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void setImage(Context context, int drawableRes, ImageView imageView) {
        imageView.setImageDrawable(context.getResources().getDrawable(drawableRes));
    }
}
