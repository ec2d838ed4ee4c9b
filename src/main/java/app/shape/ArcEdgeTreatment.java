/*
 * Appends an arcTo, then a line to the sine and cosine of angle times radius times interpolation;
 * angle 90, radius 10 and interpolation 1 end at (10, 0).
 */
package app.shape;

public class ArcEdgeTreatment extends EdgeTreatment {
  @Override
  public void getEdgePath(ShapePathBuilder shapePath, float angle, float interpolation, float radius) {
    shapePath.arcTo(0.0F, radius * interpolation, 180.0F, 180.0F - angle);
    double sin = Math.sin(Math.toRadians(angle));
    // sin(90 - angle), i.e. the cosine of the angle
    double cos = Math.sin(Math.toRadians(90.0F - angle));
    shapePath.lineTo((float)(sin * radius * interpolation), (float)(cos * radius * interpolation));
  }
}
