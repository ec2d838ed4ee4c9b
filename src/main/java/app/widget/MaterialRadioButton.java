/*
 * Radio button that can tint its button from the Material theme. The constructor reads an explicit
 * button tint and a use-theme-colours flag. onAttachedToWindow applies the theme tint only when
 * the flag is set and no tint exists yet. setUseMaterialThemeColors builds that tint list once,
 * caches it in tintList, and passes it or null to CompoundButtonCompat.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import base.BaseRadioButton;

import com.talbebex.digitalanglelevelmeter.R;

import androidx.core.widget.CompoundButtonCompat;

import overlay.ThemeOverlayHelper;

import theming.ColorUtils;
import theming.Styleables;

import themes.ThemeEnforcer;

public class MaterialRadioButton extends BaseRadioButton
{
    /**
     * Holds four state sets, where a negative id means the state must be absent. The rows are
     * enabled and checked, enabled and unchecked, disabled and checked, and disabled and
     * unchecked.
     */
    public static final int[][] TINT_STATES;
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;
    
    static {
        TINT_STATES = new int[][] { { android.R.attr.state_enabled, android.R.attr.state_checked }, { android.R.attr.state_enabled, -android.R.attr.state_checked }, { -android.R.attr.state_enabled, android.R.attr.state_checked }, { -android.R.attr.state_enabled, -android.R.attr.state_checked } };
    }
    
    public MaterialRadioButton(final Context context, final AttributeSet set) {
        super(ThemeOverlayHelper.wrap(context, set, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), set, R.attr.radioButtonStyle);
        final Context themedContext = this.getContext();
        // Index 0 of radioButtonAttrs is read as an explicit button tint and index 1 as the flag,
        // which defaults to false. The TypedArray is recycled once both are read.
        final TypedArray attributes = ThemeEnforcer.obtainStyledAttributes(themedContext, set, Styleables.radioButtonAttrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        if (attributes.hasValue(0)) {
            CompoundButtonCompat.setButtonTintList(this, ColorUtils.getColorStateList(themedContext, attributes, 0));
        }
        this.useMaterialThemeColors = attributes.getBoolean(1, false);
        attributes.recycle();
    }
    
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.tintList == null) {
            // The list is built on first use and then reused, so later theme changes do not
            // rebuild it.
            final int colorControlActivated = ColorUtils.getThemeColor(this, R.attr.colorControlActivated);
            final int colorOnSurface = ColorUtils.getThemeColor(this, R.attr.colorOnSurface);
            final int colorSurface = ColorUtils.getThemeColor(this, R.attr.colorSurface);
            final int[] colors = new int[TINT_STATES.length];
            // Each colour matches the TINT_STATES row with the same index. Checked and enabled
            // takes colorControlActivated at weight 1.0 over colorSurface, unchecked and enabled
            // takes colorOnSurface at 0.54, and both disabled rows share 0.38.
            colors[0] = ColorUtils.layer(colorSurface, colorControlActivated, 1.0f);
            colors[1] = ColorUtils.layer(colorSurface, colorOnSurface, 0.54f);
            colors[2] = ColorUtils.layer(colorSurface, colorOnSurface, 0.38f);
            colors[3] = ColorUtils.layer(colorSurface, colorOnSurface, 0.38f);
            this.tintList = new ColorStateList(TINT_STATES, colors);
        }
        return this.tintList;
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips when a tint is already set, so a tint from the XML attribute at index 0 wins over
        // the theme colours.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }
    }
    
    public void setUseMaterialThemeColors(final boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        ColorStateList colorStateList;
        if (useMaterialThemeColors) {
            colorStateList = this.getMaterialThemeColorsTintList();
        }
        else {
            colorStateList = null;
        }
        // Passing null here removes any button tint, including one set from XML.
        CompoundButtonCompat.setButtonTintList(this, colorStateList);
    }
}
