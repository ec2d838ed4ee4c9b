/*
 * Holds the paints, path and colors used to draw a shadow. setShadowColor derives three shades of
 * one color by alpha alone: 68 for the main shadow paint, 20 for the ambient color and 0 for the
 * spot color. The constructor applies it with black, so shadowPaint starts as translucent black.
 * The static arrays hold three and four color slots with stops at 0, 0.5 and 1.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public class ShadowPainter {
  public static final int[] threeColors = new int[3];
  public static final float[] threePositions = new float[]{0.0F, 0.5F, 1.0F};
  public static final int[] fourColors = new int[4];
  public static final float[] fourPositions = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
  
  public final Paint shadowPaint;
  public final Paint cornerPaint;
  public final Paint edgePaint;
  public final Path path;
  
  public Paint transparentPaint;
  
  public int ambientShadowColor;
  public int spotShadowColor;
  public int shadowColor;
  
  
  public ShadowPainter() {
    this.path = new Path();
    this.transparentPaint = new Paint();
    this.shadowPaint = new Paint();
    
    // shadowPaint must already exist, because this call sets its color.
    setShadowColor(Color.BLACK);
    
    this.transparentPaint.setColor(Color.TRANSPARENT);
    this.cornerPaint = new Paint(Paint.DITHER_FLAG);
    this.cornerPaint.setStyle(Paint.Style.FILL);
    // Copies cornerPaint, so it inherits the dither flag and fill style.
    this.edgePaint = new Paint(this.cornerPaint);
  }
  
  public void setShadowColor(int color) {
    this.shadowColor = ColorUtils.setAlphaComponent(color, 68);
    this.ambientShadowColor = ColorUtils.setAlphaComponent(color, 20);
    this.spotShadowColor = ColorUtils.setAlphaComponent(color, 0);
    this.shadowPaint.setColor(this.shadowColor);
  }
  
}
