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

/**
 * Radio button that can take its button tint from theme colors rather than from an explicit tint.
 */
public class MaterialRadioButton extends BaseRadioButton
{
    public static final int[][] TINT_STATES;
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;
    
    static {
        TINT_STATES = new int[][] { { 16842910, 16842912 }, { 16842910, -16842912 }, { -16842910, 16842912 }, { -16842910, -16842912 } };
    }
    
    public MaterialRadioButton(final Context context, final AttributeSet set) {
        // The context is wrapped with a theme overlay before super. Attributes are then read from
        // getContext(), so the overlay applies to them.
        super(ThemeOverlayHelper.wrap(context, set, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), set, R.attr.radioButtonStyle);
        final Context context2 = this.getContext();
        final TypedArray d = ThemeEnforcer.obtainStyledAttributes(context2, set, Styleables.radioButtonAttrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // Index 0 is an explicit button tint; index 1 is the flag for theme colors.
        if (d.hasValue(0)) {
            CompoundButtonCompat.setButtonTintList(this, ColorUtils.getColorStateList(context2, d, 0));
        }
        this.useMaterialThemeColors = d.getBoolean(1, false);
        d.recycle();
    }
    
    /**
     * Built once and cached, so later theme color changes are not picked up. The colors are
     * aligned by index with TINT_STATES rows, and the first matching row wins.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.tintList == null) {
            final int e = ColorUtils.getThemeColor(this, R.attr.colorControlActivated);
            final int e2 = ColorUtils.getThemeColor(this, R.attr.colorOnSurface);
            final int e3 = ColorUtils.getThemeColor(this, R.attr.colorSurface);
            final int[][] tint_STATES = MaterialRadioButton.TINT_STATES;
            final int[] array = new int[tint_STATES.length];
            // Each color is layered over colorSurface. For example, 0.54 is 54% colorOnSurface and
            // 0.38 is 38%.
            array[0] = ColorUtils.layer(e3, e, 1.0f);
            array[1] = ColorUtils.layer(e3, e2, 0.54f);
            array[2] = ColorUtils.layer(e3, e2, 0.38f);
            array[3] = ColorUtils.layer(e3, e2, 0.38f);
            this.tintList = new ColorStateList(tint_STATES, array);
        }
        return this.tintList;
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Theme colors are applied only when no button tint is already set, so an explicit tint
        // from XML wins.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }
    }
    
    public void setUseMaterialThemeColors(final boolean b) {
        this.useMaterialThemeColors = b;
        ColorStateList colorStateList;
        if (b) {
            colorStateList = this.getMaterialThemeColorsTintList();
        }
        else {
            // Clearing the flag sets the button tint to null, which also removes any tint set
            // earlier.
            colorStateList = null;
        }
        CompoundButtonCompat.setButtonTintList(this, colorStateList);
    }
}
