/*
 * Base for the accuracy renderers: it keeps a size and an accuracy level, leaves update and draw
 * to subclasses, and maps the level to a colour through levelColor.
 */
package render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.SensorManager;

/**
 * Draws a sensor accuracy, in a colour for each level.
 */
public abstract class AccuracyRenderer<T> {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int accuracy;
    public int width, height;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public abstract void update(T value);

    public abstract void draw(Canvas canvas);

    public int levelColor() {
        // High gives green, medium amber, low orange; any other value, such as unreliable or the
        // initial 0, gives red.
        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                return Color.rgb(67, 160, 71);
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                return Color.rgb(255, 193, 7);
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                return Color.rgb(255, 152, 0);
            default:
                return Color.rgb(229, 57, 53);
        }
    }
}
