/*
 * Robolectric tests of bundled parts. The radio button test checks the tint list built from theme
 * colours, its removal, and that an XML buttonTint survives attaching. Further tests check the
 * alpha each shadow colour receives, the points the arc and straight edge treatments write into a
 * ShapePathBuilder, value equality of FixedCornerSize, and equality and hash of empty Pairs.
 */
package app;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.CompoundButtonCompat;

import com.talbebex.digitalanglelevelmeter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.shadow.ShadowPainter;
import app.shape.*;
import app.util.Pair;
import app.widget.MaterialRadioButton;

/** Bundled parts: the themed radio button, the shadow painter, the shapes and Pair. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * E and C are the enabled and checked state attributes; a state array without one means that
     * state is off.
     */
    static final int E = android.R.attr.state_enabled, C = android.R.attr.state_checked;

    @Test
    public void radioButtonTintsFromThemeUnlessTintedInXml() {
        Context theme = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // These three theme colours are what the expected tints are built from.
        TypedArray a = theme.obtainStyledAttributes(new int[]{R.attr.colorControlActivated, R.attr.colorOnSurface, R.attr.colorSurface});
        int act = a.getColor(0, 0), on = a.getColor(1, 0), surface = a.getColor(2, 0);
        a.recycle();
        MaterialRadioButton button = new MaterialRadioButton(theme, null);
        button.setUseMaterialThemeColors(true);
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(button);
        // Checked and enabled expects the activated colour composited over the surface colour.
        assertEquals(ColorUtils.compositeColors(act, surface), tint.getColorForState(new int[]{E, C}, 0));
        // Enabled alone expects on-surface at alpha 138, checked alone and no state expect alpha
        // 97, each composited over the surface.
        assertEquals(ColorUtils.compositeColors(ColorUtils.setAlphaComponent(on, 138), surface), tint.getColorForState(new int[]{E}, 0));
        assertEquals(ColorUtils.compositeColors(ColorUtils.setAlphaComponent(on, 97), surface), tint.getColorForState(new int[]{C}, 0));
        assertEquals(ColorUtils.compositeColors(ColorUtils.setAlphaComponent(on, 97), surface), tint.getColorForState(new int[0], 0));
        button.setUseMaterialThemeColors(false);
        // Turning theme colours off leaves the button with no tint list.
        assertNull(CompoundButtonCompat.getButtonTintList(button));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialRadioButton themed = new MaterialRadioButton(activity, null);
        MaterialRadioButton tinted = new MaterialRadioButton(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.buttonTint, "#ff00ff00").build());
        // The flag is true even with an XML tint; the checks after attaching show the XML green
        // still wins.
        assertTrue(tinted.useMaterialThemeColors);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(themed);
        layout.addView(tinted);
        activity.setContentView(layout);
        // Idling the main looper completes the attach to the window before the tints are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(themed.isAttachedToWindow());
        assertEquals(ColorUtils.compositeColors(act, surface), CompoundButtonCompat.getButtonTintList(themed).getColorForState(new int[]{E, C}, 0));
        assertEquals(Color.GREEN, CompoundButtonCompat.getButtonTintList(tinted).getDefaultColor());
    }

    @Test
    public void shadowColoursTakeTheirAlphaAndOnlyTheShadowColourIsPainted() {
        ShadowPainter painter = new ShadowPainter();
        painter.setShadowColor(0xff123456);
        // From 0xff123456 the RGB part is kept and the alpha replaced: 0x44 for the shadow, 0x14
        // ambient, 0x00 spot; the paint takes the shadow colour.
        assertEquals(0x44123456, painter.shadowColor);
        assertEquals(0x14123456, painter.ambientShadowColor);
        assertEquals(0x00123456, painter.spotShadowColor);
        assertEquals(0x44123456, painter.shadowPaint.getColor());
    }

    @Test
    public void edgeTreatmentsWriteTheirEdges() {
        ShapePathBuilder arc = new ShapePathBuilder();
        // With arguments 90, 1 and 10 the arc starts at (0, 10) with start angle 180 and sweep 90,
        // and its end is checked at (10, 0) within 1e-4.
        new ArcEdgeTreatment().getEdgePath(arc, 90, 1, 10);
        assertArrayEquals(new float[]{0, 10, 180, 90}, new float[]{arc.startX, arc.startY, arc.startAngle, arc.sweepAngle}, 0);
        assertEquals(10, arc.endX, 1e-4);
        assertEquals(0, arc.endY, 1e-4);
        ShapePathBuilder line = new ShapePathBuilder();
        // With arguments 7, 3 and 0.5 the straight edge ends at (7, 0).
        new StraightEdgeTreatment().appendEdge(7, 3, 0.5f, line);
        assertArrayEquals(new float[]{7, 0}, new float[]{line.endX, line.endY}, 0);
        // The base EdgeTreatment throws NullPointerException for the same arc call.
        assertThrows(NullPointerException.class, () -> new EdgeTreatment().getEdgePath(arc, 90, 1, 10));
    }

    @Test
    public void fixedCornerSizeAndPairEquality() {
        FixedCornerSize four = new FixedCornerSize(4);
        // The size stays 4 for both a 100x50 and an empty rectangle.
        assertEquals(4, four.getCornerSize(new RectF(0, 0, 100, 50)), 0);
        assertEquals(4, four.getCornerSize(new RectF()), 0);
        assertEquals(four, new FixedCornerSize(4));
        assertEquals(four.hashCode(), new FixedCornerSize(4).hashCode());
        assertNotEquals(four, new FixedCornerSize(5));
        assertNotEquals(four, 4f);
        // Two NaN sizes compare unequal, as float == does.
        assertNotEquals(new FixedCornerSize(Float.NaN), new FixedCornerSize(Float.NaN));

        // Empty pairs are equal even with different type arguments, which are erased at run time.
        assertEquals(new Pair<String, Integer>(), new Pair<Long, Long>());
        // An empty pair is not equal to a String, and its hash is 0.
        assertNotEquals(new Pair<>(), "Pair{null null}");
        assertEquals(0, new Pair<>().hashCode());
    }
}
