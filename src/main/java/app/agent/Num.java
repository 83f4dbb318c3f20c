/*
 * Immutable SearchBase node holding a double; equality uses Double.compare, so NaN equals NaN
 * while 0.0 and -0.0 differ, and the hash follows the same rule.
 */
package app.agent;

public final class Num extends SearchBase {

   public final double value;

   public Num(double value) {
      this.value = value;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Num)) {
         return false;
      } else {
         Num that = (Num)other;
         return Double.compare(this.value, that.value) == 0;
      }
   }

   @Override
   public final int hashCode() {
      return Double.hashCode(this.value);
   }

   @Override
   public final String toString() {
      return "Num(value=" + this.value + ")";
   }
}
