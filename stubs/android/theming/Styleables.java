/*
 * Stand-in for the material library's styleable table of the radio button, which can't be linked
 * here (its resources don't link with Debian's aapt). The order is the one MaterialRadioButton
 * reads: buttonTint at index 0, useMaterialThemeColors at index 1.
 */
package theming;

import com.talbebex.digitalanglelevelmeter.R;

public final class Styleables {
    public static final int[] radioButtonAttrs = {R.attr.buttonTint, R.attr.useMaterialThemeColors};
}
