/*
 * Stacks three children in one FrameLayout: the background rings, the degree dial and a 24sp
 * heading text, so each later child is drawn over the earlier ones. The constructor also reads the
 * eight compass point names from string resources into fields. setSimpleMode hands one flag to
 * both the background and the dial.
 */
package com.talbebex.digitalanglelevelmeter.Compass.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talbebex.digitalanglelevelmeter.R;

/**
 * The compass: the background rings in the theme's colours, the degree dial and the heading text.
 */
public class CompassCompoundView extends FrameLayout {
    public CompassBackgroundView backgroundView;
    public CompassClockFaceView clockFace;
    public TextView directionText;
    public long lastTextUpdate = 0L;
    public String northLabel, northEastLabel, eastLabel, southEastLabel, southLabel, southWestLabel, westLabel, northWestLabel;

    public CompassCompoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built without attributes, the background takes its colours from the theme.
        backgroundView = new CompassBackgroundView(context, null);
        clockFace = new CompassClockFaceView(context, null);
        directionText = new TextView(context);
        directionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // Adding order sets drawing order: background first, dial over it, text on top; the first
        // two fill the frame.
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(clockFace, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The text wraps its content and sits at the centre of the dial.
        addView(directionText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        northLabel = context.getString(R.string.north);
        northEastLabel = context.getString(R.string.north_east);
        eastLabel = context.getString(R.string.east);
        southEastLabel = context.getString(R.string.south_east);
        southLabel = context.getString(R.string.south);
        southWestLabel = context.getString(R.string.south_west);
        westLabel = context.getString(R.string.west);
        northWestLabel = context.getString(R.string.north_west);
    }

    public void setSimpleMode(boolean simple) {
        backgroundView.setSimpleMode(simple);
        clockFace.simpleMode = simple;
        // The dial's flag is a plain field that triggers no redraw, so the dial is invalidated
        // here; the background is updated through its own setter.
        clockFace.invalidate();
    }
}
