/*
 * Holds static int arrays of attribute resource ids in the form obtainStyledAttributes takes, so
 * TypedArray index i reads the attribute at position i of the array used. Where an array mixes the
 * two kinds, Android framework attributes come first and app-defined ids follow in ascending
 * order. The same id can appear in several arrays, and each array is indexed on its own.
 * Inserting, removing or reordering an entry shifts every later index, so any code that reads a
 * TypedArray by number must change with it.
 */
package app.styleables;

public final class ResourceIds
{
    public static final int[] badgeAttrs;
    public static final int[] buttonAttrs;
    public static final int[] cardAttrs;
    public static final int[] checkboxAttrs;
    public static final int[] dialogAttrs;
    public static final int[] dividerAttrs;
    public static final int[] frameAttrs;
    public static final int[] gaugeAttrs;
    public static final int[] headerAttrs;
    public static final int[] headerAttrsAlt;
    public static final int[] imageAttrs;
    public static final int[] listAttrs;
    public static final int[] menuAttrs;
    public static final int[] navigationAttrs;
    public static final int[] popupAttrs;
    public static final int[] progressAttrs;
    public static final int[] radioAttrs;
    public static final int[] scrollAttrs;
    public static final int[] searchAttrs;
    public static final int[] sliderAttrs;
    public static final int[] spinnerAttrs;
    public static final int[] switchAttrs;
    public static final int[] tabAttrs;
    public static final int[] textInputAttrs;
    public static final int[] themeAttrs;
    public static final int[] toolbarAttrs;
    public static final int[] tooltipAttrs;
    
    static {
        // Holds app-defined ids only. Its first two ids match buttonAttrs, but from index 2 on the
        // two arrays hold different ids at the same index.
        headerAttrs = new int[] { 2130968636, 2130968643, 2130968644, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968822, 2130968838, 2130968839, 2130968863, 2130968945, 2130968951, 2130968957, 2130968958, 2130968961, 2130968971, 2130968989, 2130969096, 2130969152, 2130969199, 2130969208, 2130969209, 2130969287, 2130969290, 2130969376, 2130969386 };
        // Holds one framework attribute, so a TypedArray from it has only index 0, layout_gravity.
        checkboxAttrs = new int[] { android.R.attr.layout_gravity };
        // Likewise minWidth is the only entry, at index 0.
        cardAttrs = new int[] { android.R.attr.minWidth };
        buttonAttrs = new int[] { 2130968636, 2130968643, 2130968744, 2130968945, 2130969290, 2130969386 };
        // Index 0 is the framework layout attribute, and app ids start at index 1.
        sliderAttrs = new int[] { android.R.attr.layout, 2130968692, 2130968693, 2130969085, 2130969086, 2130969149, 2130969249, 2130969251 };
        switchAttrs = new int[] { android.R.attr.src, 2130969266, 2130969374, 2130969375 };
        tabAttrs = new int[] { android.R.attr.thumb, 2130969371, 2130969372, 2130969373 };
        // Holds framework attributes only: textAppearance at index 0, the four edge drawables at 1
        // to 4, and drawableStart and drawableEnd at 5 and 6.
        toolbarAttrs = new int[] { android.R.attr.textAppearance, android.R.attr.drawableTop, android.R.attr.drawableBottom, android.R.attr.drawableLeft, android.R.attr.drawableRight, android.R.attr.drawableStart, android.R.attr.drawableEnd };
        // textAppearance is at index 0 and app ids follow. Several of these ids recur in
        // searchAttrs, but at other indexes.
        textInputAttrs = new int[] { android.R.attr.textAppearance, 2130968630, 2130968631, 2130968632, 2130968633, 2130968634, 2130968847, 2130968848, 2130968849, 2130968850, 2130968852, 2130968853, 2130968854, 2130968855, 2130968905, 2130968927, 2130968935, 2130969010, 2130969079, 2130969329, 2130969357 };
        // This is the longest array. windowIsFloating and windowAnimationStyle sit at indexes 0
        // and 1, and app ids run from index 2.
        themeAttrs = new int[] { android.R.attr.windowIsFloating, android.R.attr.windowAnimationStyle, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968629, 2130968668, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968694, 2130968695, 2130968707, 2130968714, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968763, 2130968764, 2130968770, 2130968794, 2130968835, 2130968836, 2130968837, 2130968840, 2130968842, 2130968857, 2130968858, 2130968860, 2130968861, 2130968862, 2130968957, 2130968970, 2130969081, 2130969082, 2130969083, 2130969084, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969177, 2130969178, 2130969179, 2130969198, 2130969200, 2130969212, 2130969214, 2130969215, 2130969216, 2130969232, 2130969235, 2130969236, 2130969237, 2130969263, 2130969264, 2130969297, 2130969340, 2130969342, 2130969343, 2130969344, 2130969346, 2130969347, 2130969348, 2130969349, 2130969352, 2130969353, 2130969388, 2130969389, 2130969390, 2130969391, 2130969417, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435 };
        // Holds a single app id at index 0.
        badgeAttrs = new int[] { 2130968617 };
        progressAttrs = new int[] { android.R.attr.button, 2130968690, 2130968696, 2130968697 };
        menuAttrs = new int[] { android.R.attr.gravity, android.R.attr.orientation, android.R.attr.baselineAligned, android.R.attr.baselineAlignedChildIndex, android.R.attr.weightSum, 2130968839, 2130968841, 2130969127, 2130969245 };
        // Holds the four framework layout-parameter attributes gravity, width, height and weight
        // at indexes 0 to 3.
        radioAttrs = new int[] { android.R.attr.layout_gravity, android.R.attr.layout_width, android.R.attr.layout_height, android.R.attr.layout_weight };
        // dropDownHorizontalOffset is at index 0 and dropDownVerticalOffset at index 1.
        spinnerAttrs = new int[] { android.R.attr.dropDownHorizontalOffset, android.R.attr.dropDownVerticalOffset };
        // Holds framework menu attributes only, with checkableBehavior last at index 5.
        dialogAttrs = new int[] { android.R.attr.enabled, android.R.attr.id, android.R.attr.visible, android.R.attr.menuCategory, android.R.attr.orderInCategory, android.R.attr.checkableBehavior };
        // Thirteen framework menu item attributes, from icon through onClick, fill indexes 0 to
        // 12, and app ids start at index 13.
        navigationAttrs = new int[] { android.R.attr.icon, android.R.attr.enabled, android.R.attr.id, android.R.attr.checked, android.R.attr.visible, android.R.attr.menuCategory, android.R.attr.orderInCategory, android.R.attr.title, android.R.attr.titleCondensed, android.R.attr.alphabeticShortcut, android.R.attr.numericShortcut, android.R.attr.checkable, android.R.attr.onClick, 2130968591, 2130968609, 2130968611, 2130968619, 2130968780, 2130968967, 2130968968, 2130969159, 2130969244, 2130969393 };
        listAttrs = new int[] { android.R.attr.windowAnimationStyle, android.R.attr.itemTextAppearance, android.R.attr.horizontalDivider, android.R.attr.verticalDivider, android.R.attr.headerBackground, android.R.attr.itemBackground, android.R.attr.itemIconDisabledAlpha, 2130969204, 2130969285 };
        gaugeAttrs = new int[] { android.R.attr.popupBackground, android.R.attr.popupAnimationStyle, 2130969168 };
        dividerAttrs = new int[] { 2130969170, 2130969176 };
        popupAttrs = new int[] { android.R.attr.focusable, android.R.attr.maxWidth, android.R.attr.inputType, android.R.attr.imeOptions, 2130968737, 2130968771, 2130968830, 2130968941, 2130968969, 2130969011, 2130969210, 2130969211, 2130969230, 2130969231, 2130969286, 2130969294, 2130969419 };
        // entries, popupBackground, prompt and dropDownWidth sit at 0 to 3, and one app id sits at
        // 4. That same id also appears in headerAttrs and tooltipAttrs.
        imageAttrs = new int[] { android.R.attr.entries, android.R.attr.popupBackground, android.R.attr.prompt, android.R.attr.dropDownWidth, 2130969199 };
        // Twelve framework text attributes, from textSize to textFontWeight, fill indexes 0 to 11,
        // and four app ids follow at 12 to 15.
        searchAttrs = new int[] { android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink, android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius, android.R.attr.fontFamily, android.R.attr.textFontWeight, 2130968927, 2130968935, 2130969329, 2130969357 };
        tooltipAttrs = new int[] { android.R.attr.gravity, android.R.attr.minHeight, 2130968691, 2130968745, 2130968746, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130969096, 2130969097, 2130969120, 2130969128, 2130969150, 2130969151, 2130969199, 2130969287, 2130969288, 2130969289, 2130969376, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385 };
        frameAttrs = new int[] { android.R.attr.theme, android.R.attr.focusable, 2130969172, 2130969175, 2130969359 };
        scrollAttrs = new int[] { android.R.attr.background, 2130968645, 2130968646 };
        // id, layout and inflatedId sit at indexes 0 to 2, and unlike headerAttrs this array holds
        // framework attributes only.
        headerAttrsAlt = new int[] { android.R.attr.id, android.R.attr.layout, android.R.attr.inflatedId };
    }
}
