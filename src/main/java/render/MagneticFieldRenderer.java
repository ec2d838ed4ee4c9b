/*
 * setSize fits a square, inset by the stroke width, into the centre of the area. draw sweeps an
 * arc clockwise from the top at 3.6 degrees per unit of field, capped at a full circle at 100, and
 * writes the integer field and unit at the centre.
 */
package render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.talbebex.digitalanglelevelmeter.R;

import util.DimenUtils;

/**
 * The field strength as a number and as an arc that fills at 100 µT.
 */
public class MagneticFieldRenderer {
    public final String unit;
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public float magneticField;

    public MagneticFieldRenderer(Context context) {
        unit = context.getString(R.string.mt_val);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(DimenUtils.dpToPx(6));
        arcPaint.setColor(Color.rgb(63, 81, 181));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DimenUtils.dpToPx(16));
    }

    public void setSize(int width, int height) {
        float inset = arcPaint.getStrokeWidth();
        float side = Math.min(width, height);
        // For 300x200 at density 2 the inset is 12px and the side 200, giving bounds from (62, 12)
        // to (238, 188).
        bounds.set((width - side) / 2 + inset, (height - side) / 2 + inset, (width + side) / 2 - inset, (height + side) / 2 - inset);
    }

    public void update(float magneticField) {
        this.magneticField = magneticField;
    }

    public void draw(Canvas canvas) {
        // A field of 50 sweeps 180 degrees; 100 and above sweep 360.
        canvas.drawArc(bounds, -90, Math.min(magneticField, 100f) * 3.6f, false, arcPaint);
        // The cast truncates, so 47.9 shows as 47; the text baseline sits on the centre line.
        canvas.drawText((int) magneticField + " " + unit, bounds.centerX(), bounds.centerY(), textPaint);
    }
}
