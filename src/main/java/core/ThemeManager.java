/*
 * Reads the stored theme_color index from the settings' SharedPreferences, 0 when none is stored,
 * and maps it through THEMES to a style id kept in themeId. The settings passed in must be an
 * AppPreferences, because the constructor casts to it. The nine styles follow the order of the
 * theme colour list.
 */
package core;

import com.talbebex.digitalanglelevelmeter.R;

import java.util.ArrayList;
import java.util.List;

import data.AppPreferences;
import data.SensorSource;

/**
 * The compass screens' colour theme: the stored theme_color entry and its style.
 */
public class ThemeManager {
    public static ThemeManager instance;
    /**
     * One style for each entry of R.array.theme_colors, in its order.
     */
    public static final int[] THEMES = {R.style.CompassTheme_Indigo, R.style.CompassTheme_Black, R.style.CompassTheme_Grey,
            R.style.CompassTheme_Brown, R.style.CompassTheme_Green, R.style.CompassTheme_Red, R.style.CompassTheme_Pink,
            R.style.CompassTheme_DeepPurple, R.style.CompassTheme_Blue};

    public final SensorSource settings;
    public int colorIndex;
    public int themeId;
    public final List<ThemeChangeListener> listeners = new ArrayList<>();

    public ThemeManager(SensorSource settings) {
        this.settings = settings;
        colorIndex = ((AppPreferences) settings).sharedPreferences.getInt("theme_color", 0);
        updateThemeId(colorIndex);
    }

    public void updateThemeId(int colorIndex) {
        // Index 0 gives the Indigo style; an index outside 0 to 8 throws
        // ArrayIndexOutOfBoundsException.
        themeId = THEMES[colorIndex];
    }

    public interface ThemeChangeListener {
        void onThemeChanged(int colorIndex);
    }
}
