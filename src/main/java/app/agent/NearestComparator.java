/*
 * Orders numbers by absolute distance from target; with target 5, the values 1, 9 and 6 give
 * distances 4, 4 and 1, so 6 sorts first.
 */
package app.agent;

import java.util.Comparator;

import app.host.BelviDexUtils;

public final class NearestComparator implements Comparator {

   public final int target;

   public NearestComparator(int target) {
      this.target = target;
   }

   @Override
   public final int compare(Object o1, Object o2) {
      return BelviDexUtils.compareNullable(Math.abs(((Number) o1).intValue() - target), Math.abs(((Number) o2).intValue() - target));
   }
}
