/*
 * Stand-in for the material library's theme overlay helper, which can't be linked here (its
 * resources don't link with Debian's aapt).
 */
package overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

public final class ThemeOverlayHelper {

    /**
     * Returns the context with the theme overlay (android:theme) that the view's attributes or its
     * default style name, or the context itself when they name none.
     */
    public static Context wrap(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(set, new int[]{android.R.attr.theme}, defStyleAttr, defStyleRes);
        int overlay = a.getResourceId(0, 0);
        a.recycle();
        return overlay == 0 ? context : new ContextThemeWrapper(context, overlay);
    }
}
