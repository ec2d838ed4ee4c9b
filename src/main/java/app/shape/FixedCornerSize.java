/*
 * A corner size that ignores the bounds and returns the value it was built with. Two instances are
 * equal when their floats compare equal with ==, and hashCode boxes that single float into an
 * array hash.
 */
package app.shape;

import android.graphics.RectF;

import java.util.Arrays;

public final class FixedCornerSize implements CornerSize {
  public final float cornerSize;
  
  public FixedCornerSize(float cornerSize) {
    this.cornerSize = cornerSize;
  }
  
  @Override
  public float getCornerSize(RectF bounds) {
    return this.cornerSize;
  }
  
  public boolean equals(Object o) {
    if(this == o) {
      return true;
    } else if(!(o instanceof FixedCornerSize)) {
      return false;
    } else {
      FixedCornerSize that = (FixedCornerSize)o;
      return this.cornerSize == that.cornerSize;
    }
  }
  
  public int hashCode() {
    return Arrays.hashCode(new Object[]{this.cornerSize});
  }
}
