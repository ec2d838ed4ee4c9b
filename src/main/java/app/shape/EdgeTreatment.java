/*
 * Base edge treatment; ArcEdgeTreatment overrides getEdgePath to append its edge.
 */
package app.shape;

public class EdgeTreatment {
  public void getEdgePath(ShapePathBuilder shapePath, float angle, float interpolation, float radius) {
    throw null;
  }
}
