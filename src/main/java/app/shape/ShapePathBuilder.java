package app.shape;

import android.graphics.Path;

/**
 * Collects the edges that the edge treatments write into one Path.
 */
public class ShapePathBuilder {
    public final Path path = new Path();
    public float startX, startY, endX, endY;
    public float startAngle, sweepAngle;

    /**
     * Starts the edge at (x, y) and keeps the arc's two angles.
     */
    public void arcTo(float x, float y, float startAngle, float sweepAngle) {
        path.moveTo(x, y);
        startX = endX = x;
        startY = endY = y;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
        endX = x;
        endY = y;
    }
}
