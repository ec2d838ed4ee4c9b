/*
 * Shows pitch and roll in a square view, and an AccelerometerRenderer does the drawing. Measuring
 * forces a square, and layout derives radius, scale and margin from the width and passes the size
 * to the renderer. Switching mode replaces the renderer but keeps the bubble position.
 */
package com.talbebex.digitalanglelevelmeter.Compass.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import render.AccelerometerRenderer;

import util.DimenUtils;

// A custom view which holds all the elements that represent the pitch and roll.
public class AccelerometerView extends View {

    public AccelerometerRenderer renderer;

    public int radius, margin;
    public float scale;
    // The orientation of the sensor
    public float yValue = 0.0f, xValue = 0.0f;
    // Indicate whether the simple mode is used.
    public boolean simpleMode;
    public PointF bubblePosition;

    public AccelerometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Used only until onLayout recomputes radius and scale from the actual width.
        radius = (int) DimenUtils.dpToPx(50);
        scale = (float) (radius / (Math.PI / 2.0));
        this.simpleMode = false;
        this.bubblePosition = new PointF(0, 0);
        this.renderer = new AccelerometerRenderer(context, simpleMode);
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.renderer.draw(canvas);
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        radius = getWidth() / 2;
        // scale maps a value of π/2 onto the radius. A view 200 px wide gives radius 100 and scale
        // 100 / 1.5708 ≈ 63.66, and margin is one tenth of the width, 20 px.
        scale = (float) (radius / (Math.PI / 2.0));
        margin = getWidth() / 10;
        renderer.setSize(getWidth(), getHeight());
    }

    public void onMeasure(int inWidth, int inHeight) {
        super.onMeasure(inWidth, inHeight);
        int width = MeasureSpec.getSize(inWidth);
        int height = MeasureSpec.getSize(inHeight);
        // Uses the smaller side for both dimensions: 400 by 300 offered becomes a 300 by 300
        // request, still subject to resolveSize and each spec's mode.
        if (width > height)
            width = height;
        setMeasuredDimension(View.resolveSize(width, inWidth), View.resolveSize(width, inHeight));
    }

    // Set the mode
    public void setSimpleMode(boolean simpleFlag) {
        if (this.simpleMode != simpleFlag) {
            this.simpleMode = simpleFlag;
            // The new renderer gets the stored bubble position here, and requestLayout leads to
            // onLayout, which gives it the view size.
            this.renderer = new AccelerometerRenderer(getContext(), this.simpleMode);
            this.renderer.setPosition(bubblePosition);
            requestLayout();
        }
    }
}
