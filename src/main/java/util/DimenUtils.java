/*
 * Scales dp by the system display density, 12dp being 24px at density 2, and compares objects
 * null-safely.
 */
package util;

import android.content.res.Resources;

public final class DimenUtils {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static boolean isEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
