/*
 * Draws the sensor accuracy in a square view through a renderer chosen by mode, either a default
 * one or a simple one. Layout passes the size to the current renderer. Switching mode builds the
 * other renderer and hands it the stored accuracy.
 */
package com.talbebex.digitalanglelevelmeter.Compass.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import render.AccuracyRenderer;
import render.DefaultAccuracyRenderer;
import render.SimpleAccuracyRenderer;

public class AccuracyView extends View {

    // The accuracy of the sensor
    public int accuracy = 0;
    // Indicate whether the simple mode is used.
    public boolean simpleMode = false;
    public AccuracyRenderer<Integer> renderer;

    public AccuracyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view starts in default mode, matching simpleMode false.
        this.renderer = new DefaultAccuracyRenderer(context);
    }
    
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.renderer.draw(canvas);
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.renderer.setSize(getWidth(), getHeight());
    }

    public void onMeasure(int inWidth, int inHeight) {
        super.onMeasure(inWidth, inHeight);
        int width = MeasureSpec.getSize(inWidth);
        int height = MeasureSpec.getSize(inHeight);
        // Both sides get the smaller one, so the view is square.
        if (width > height) width = height;
        setMeasuredDimension(View.resolveSize(width, inWidth), View.resolveSize(width, inHeight));
    }

    // Set the mode
    public void setSimpleMode(boolean simpleFlag) {
        // Equal flags change nothing, so the renderer is rebuilt only on an actual switch;
        // requestLayout then makes onLayout pass the size to the new renderer.
        if (this.simpleMode != simpleFlag) {
            this.simpleMode = simpleFlag;
            if (this.simpleMode)
                this.renderer = new SimpleAccuracyRenderer(getContext());
            else
                this.renderer = new DefaultAccuracyRenderer(getContext());
            this.renderer.setAccuracy(accuracy);
            requestLayout();
        }
    }
}
