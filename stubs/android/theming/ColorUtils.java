/*
 * Stand-in for the material library's colour helpers, which can't be linked here (its resources
 * don't link with Debian's aapt). The blending is androidx.core's ColorUtils.
 */
package theming;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public final class ColorUtils {

    /**
     * The colour list that the attribute at index names, or its plain colour as a list.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        int resourceId = attributes.getResourceId(index, 0);
        if (resourceId != 0) {
            return context.getResources().getColorStateList(resourceId);
        }
        return attributes.getColorStateList(index);
    }

    /**
     * Resolves a colour attribute of the view's theme.
     */
    public static int getThemeColor(View view, int colorAttr) {
        TypedValue value = new TypedValue();
        view.getContext().getTheme().resolveAttribute(colorAttr, value, true);
        return value.resourceId != 0 ? view.getResources().getColor(value.resourceId) : value.data;
    }

    /**
     * Lays overlayColor, at the given opacity, over backgroundColor.
     */
    public static int layer(int backgroundColor, int overlayColor, float overlayAlpha) {
        int alpha = Math.round(Color.alpha(overlayColor) * overlayAlpha);
        return androidx.core.graphics.ColorUtils.compositeColors(
                androidx.core.graphics.ColorUtils.setAlphaComponent(overlayColor, alpha), backgroundColor);
    }
}
