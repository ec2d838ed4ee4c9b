/*
 * Fills one circle at the centre, a quarter of the smaller side in radius, in the colour
 * levelColor gives for the stored accuracy.
 */
package render;

import android.content.Context;
import android.graphics.Canvas;

/**
 * One dot in the colour of the accuracy level.
 */
public class SimpleAccuracyRenderer extends AccuracyRenderer<Integer> {

    public SimpleAccuracyRenderer(Context context) {
    }

    @Override
    public void update(Integer value) {
        setAccuracy(value);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(levelColor());
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 4f, paint);
    }
}
