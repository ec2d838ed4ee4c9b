/*
 * Hands all drawing to a MagneticFieldRenderer and, on each layout, passes it the current width
 * and height so its arc bounds follow the view size.
 */
package com.talbebex.digitalanglelevelmeter.Compass.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import render.MagneticFieldRenderer;

/**
 * Shows the magnetic field strength.
 */
public class MagneticFieldView extends View {
    public float magneticField = 0;
    public MagneticFieldRenderer renderer;

    public MagneticFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new MagneticFieldRenderer(context);
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderer.draw(canvas);
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Until the first layout the renderer's bounds are an empty zero rectangle.
        renderer.setSize(getWidth(), getHeight());
    }
}
