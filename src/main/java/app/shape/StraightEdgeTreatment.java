/*
 * Appends a straight edge as one line to (length, 0), ignoring center and interpolation.
 */
package app.shape;

public class StraightEdgeTreatment {
  public StraightEdgeTreatment() {
  }
  
  public void appendEdge(float length, float center, float interpolation, ShapePathBuilder shapePath) {
    shapePath.lineTo(length, 0.0F);
  }
}
