/*
 * Keeps a size and a bubble offset in pixels. draw strokes a grey circle across the smaller side,
 * adds a horizontal and a vertical line through the centre in full mode, and fills a bubble one
 * fifth of the circle radius at the centre plus the offset. Simple mode also colours the bubble
 * dark grey instead of green.
 */
package render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import util.DimenUtils;

/**
 * Draws a bubble at its position, offset from the centre of a circle; the full mode adds a cross.
 */
public class AccelerometerRenderer {
    public final boolean simple;
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final PointF position = new PointF(0, 0);
    public int width, height;

    public AccelerometerRenderer(Context context, boolean simple) {
        this.simple = simple;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(DimenUtils.dpToPx(2));
        circlePaint.setColor(Color.GRAY);
        bubblePaint.setColor(simple ? Color.DKGRAY : Color.rgb(67, 160, 71));
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPosition(PointF position) {
        // PointF.set copies the coordinates, so the caller may reuse its point; update does the
        // same.
        this.position.set(position);
    }

    public void update(PointF position) {
        this.position.set(position);
    }

    public void draw(Canvas canvas) {
        float cx = width / 2f, cy = height / 2f;
        // The stroke is kept inside the view: for 200x300 at density 2 the stroke is 4px and the
        // radius 100 − 4 = 96.
        float radius = Math.min(width, height) / 2f - circlePaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, circlePaint);
        if (!simple) {
            canvas.drawLine(cx - radius, cy, cx + radius, cy, circlePaint);
            canvas.drawLine(cx, cy - radius, cx, cy + radius, circlePaint);
        }
        // An offset of (0, 0) centres the bubble; other offsets are added as given.
        canvas.drawCircle(cx + position.x, cy + position.y, radius / 5f, bubblePaint);
    }
}
