/*
 * Gives a corner size for the given bounds rectangle.
 */
package app.shape;

import android.graphics.RectF;

public interface CornerSize {
    float getCornerSize(RectF bounds);
}
