/*
 * Holds two shared integer attribute-id arrays, one for styles and one for shapes.
 */
package app.attr;

public final class AttrIds {
  public static final int[] styleAttrs = new int[]{2130968976, 2130969129, 2130969156, 2130969166};
  public static final int[] shapeAttrs = new int[]{2130968665, 2130969155, 2130969206, 2130969233, 2130969256};
}
