/*
 * Draws a round dial of 36 ticks, one every 10 degrees, with the ticks at multiples of 30 longer
 * and, unless simpleMode is set, labelled with their degree number. The whole dial is turned by
 * minus azimuth around the view centre, so the mark for the current heading comes to the top.
 * Callers set azimuth and simpleMode directly and must invalidate the view to see the change.
 */
package com.talbebex.digitalanglelevelmeter.Compass.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import util.DimenUtils;

/**
 * The degree dial, turned so that the heading reads at the top; simple mode leaves out the
 * numbers.
 */
public class CompassClockFaceView extends View {
    public float azimuth = 0;
    public boolean simpleMode = false;
    public Paint tickPaint, textPaint;

    public CompassClockFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(Color.DKGRAY);
        tickPaint.setStrokeWidth(DimenUtils.dpToPx(1));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DimenUtils.dpToPx(12));
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // For a 400x300 view the ticks start 0.43 × 300 = 129px from the centre.
        float radius = Math.min(getWidth(), getHeight()) * 0.43f;
        canvas.save();
        // A negative angle turns counter-clockwise: with azimuth 90 the 90 mark, drawn at the
        // right, moves to the top.
        canvas.rotate(-azimuth, cx, cy);
        for (int degree = 0; degree < 360; degree += 10) {
            float length = degree % 30 == 0 ? DimenUtils.dpToPx(12) : DimenUtils.dpToPx(6);
            canvas.drawLine(cx, cy - radius, cx, cy - radius + length, tickPaint);
            if (!simpleMode && degree % 30 == 0) {
                canvas.drawText(String.valueOf(degree), cx, cy - radius + DimenUtils.dpToPx(26), textPaint);
            }
            // Each tick is drawn at the top and the canvas then turned 10 degrees clockwise for
            // the next; restore drops these 36 turns together with the azimuth turn.
            canvas.rotate(10, cx, cy);
        }
        canvas.restore();
    }
}
