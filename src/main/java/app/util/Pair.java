/*
 * A pair with no stored values: hashCode is always 0, toString is fixed, and equals rejects
 * non-Pairs, otherwise returning two DimenUtils.isEqual(null, null) results.
 */
package app.util;

import util.DimenUtils;

public class Pair<F, S> {
  
  public boolean equals(Object o) {
    if(!(o instanceof Pair)) {
      return false;
    } else {
      return DimenUtils.isEqual(null, null) && DimenUtils.isEqual(null, null);
    }
  }
  
  public int hashCode() {
    return 0;
  }
  
  public String toString() {
    return "Pair{null null}";
  }
}
