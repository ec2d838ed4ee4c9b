/*
 * Draws the fixed compass face, centred in a square view: three concentric stroked rings and a
 * small filled triangle that marks north. Colors come from the view's styled attributes when it is
 * given attributes, and from the current theme otherwise. Layout sets the centre and diameter and
 * builds the north mark on first layout. Simple mode draws the triangle alone.
 */
package com.talbebex.digitalanglelevelmeter.Compass.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.talbebex.digitalanglelevelmeter.R;

import app.attr.AttrIds;

import util.DimenUtils;

public class CompassBackgroundView extends View {

    // A point in the center.
    public Point center;
    // A path for the North mark
    public Path northMarkPath = null;
    // The paint used to draw the circles
    public Paint innerCirclePaint, middleCirclePaint, outerCirclePaint, northMarkPaint;
    // The diameter of the circle.
    public float diameter;
    // Indicate whether the simple mode is used.
    public boolean simpleMode = false;

    public CompassBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initialize paint variables.
        Resources resources = context.getResources();
        // These resource colors are the defaults for the styled-attribute branch below.
        int color1 = resources.getColor(R.color.md_indigo_300);
        int color2 = resources.getColor(R.color.md_indigo_400x);
        int color3 = resources.getColor(R.color.md_indigo_500x);
        int color4 = resources.getColor(R.color.md_red_400);

        if (attrs != null) {
            // Indices into AttrIds.shapeAttrs pick the colors: 3 for the outer ring, 1 for the
            // middle, 0 for the inner and 2 for the north mark. An attribute that is not set falls
            // back to its resource color.
            TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.shapeAttrs);
            if (a != null) {
                color1 = a.getColor(3, resources.getColor(R.color.md_indigo_300));
                color2 = a.getColor(1, resources.getColor(R.color.md_indigo_400x));
                color3 = a.getColor(0, resources.getColor(R.color.md_indigo_500x));
                color4 = a.getColor(2, resources.getColor(R.color.md_red_400));

                // After recycle the TypedArray must not be read again.
                a.recycle();
            }
        } else {
            // Without attributes, each color is read from a theme attribute, and the resolved data
            // is used as the color value.
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();

            theme.resolveAttribute(R.attr.outerCircleColor, typedValue, true);
            color1 = typedValue.data;
            theme.resolveAttribute(R.attr.middleCircleColor, typedValue, true);
            color2 = typedValue.data;
            theme.resolveAttribute(R.attr.innerCircleColor, typedValue, true);
            color3 = typedValue.data;
            theme.resolveAttribute(R.attr.northMarkColor, typedValue, true);
            color4 = typedValue.data;
        }
        this.center = new Point(0, 0);

        this.outerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.outerCirclePaint.setColor(color1);
        this.outerCirclePaint.setStyle(Paint.Style.STROKE);
        // Stroke widths are 1, 41 and 34 dp, centred on each circle's path, so the middle ring
        // spreads 20.5 dp to each side of its radius.
        this.outerCirclePaint.setStrokeWidth(DimenUtils.dpToPx(1));

        this.middleCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.middleCirclePaint.setColor(color2);
        this.middleCirclePaint.setStyle(Paint.Style.STROKE);
        this.middleCirclePaint.setStrokeWidth(DimenUtils.dpToPx(41));

        this.innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.innerCirclePaint.setColor(color3);
        this.innerCirclePaint.setStyle(Paint.Style.STROKE);
        this.innerCirclePaint.setStrokeWidth(DimenUtils.dpToPx(34));

        this.northMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.northMarkPaint.setStyle(Paint.Style.FILL);
        this.northMarkPaint.setColor(color4);
    }


    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The diameter is the width; onMeasure makes the view square, so the height normally
        // matches.
        this.diameter = getWidth();
        this.center.set((int) diameter / 2, getHeight() / 2);

        // Create the north mark path; this only needs to be done once.
        if (this.northMarkPath == null) {
            // The path is built on first layout only, so a later size change does not move it.
            // With diameter d the tip lies at center.y - 0.43d + 12dp - 2dp, just inside the outer
            // ring. The base lies 12dp higher, at center.y - 0.43d - 2dp, just outside that ring.
            // For a 300 px view, 0.43d is 129 px.
            float cx = this.center.x;
            float cy = (float) this.center.y -
                    (diameter * 0.43f) +
                    DimenUtils.dpToPx(12) - DimenUtils.dpToPx(2);
            float dx = DimenUtils.dpToPx(12);
            float dy = DimenUtils.dpToPx(12);

            // Traced from the left base corner to the right base corner and down to the tip, then
            // back: a downward-pointing triangle 12dp wide, filled by northMarkPaint.
            this.northMarkPath = new Path();
            this.northMarkPath.moveTo(cx - (dx / 2.0f), cy - dy);
            this.northMarkPath.lineTo(cx + (dx / 2.0f), cy - dy);
            this.northMarkPath.lineTo(cx, cy);
            this.northMarkPath.lineTo(cx - (dx / 2.0f), cy - dy);
        }
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Simple mode skips the rings, but the north mark is drawn in both modes. drawPath relies
        // on onLayout having built the path, since a view is laid out before it is drawn.
        if (!this.simpleMode) {
            // The circle radii are fractions of the view width.
            canvas.drawCircle(this.center.x, this.center.y, this.diameter * 0.43f, this.outerCirclePaint);
            // For a 300 px wide view the rings get radii 129, 99 and 72 px, and the outer one
            // matches the circle the north mark is placed against.
            canvas.drawCircle(this.center.x, this.center.y, this.diameter * 0.33f, this.middleCirclePaint);
            canvas.drawCircle(this.center.x, this.center.y, this.diameter * 0.24f, this.innerCirclePaint);
        }
        canvas.drawPath(this.northMarkPath, this.northMarkPaint);
    }

    public void onMeasure(int inWidth, int inHeight) {
        super.onMeasure(inWidth, inHeight);

        int width = MeasureSpec.getSize(inWidth);
        int height = MeasureSpec.getSize(inHeight);

        if (width > height) width = height;

        setMeasuredDimension(View.resolveSize(width, inWidth), View.resolveSize(width, inHeight));
    }

    // Set the mode
    public void setSimpleMode(boolean mode) {
        // Only a redraw is requested, because the mode changes what is drawn and not the view's
        // size.
        this.simpleMode = mode;
        invalidate();
    }
}
