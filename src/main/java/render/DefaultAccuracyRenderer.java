/*
 * Draws three bars of rising height, lighting as many bars in the level colour as the accuracy
 * value and greying the rest.
 */
package render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Three bars, as many lit as the accuracy level.
 */
public class DefaultAccuracyRenderer extends AccuracyRenderer<Integer> {

    public DefaultAccuracyRenderer(Context context) {
    }

    @Override
    public void update(Integer value) {
        setAccuracy(value);
    }

    @Override
    public void draw(Canvas canvas) {
        float barWidth = width / 4f;
        for (int i = 0; i < 3; i++) {
            paint.setColor(i < accuracy ? levelColor() : Color.LTGRAY);
            float top = height - height * (i + 1) / 3f;
            // For width 120 each bar is 30 wide and they span 0–30, 40–70 and 80–110, with tops at
            // 2/3, 1/3 and 0 of the height.
            canvas.drawRect(barWidth * i * 4 / 3f, top, barWidth * (i * 4 / 3f + 1), height, paint);
        }
    }
}
