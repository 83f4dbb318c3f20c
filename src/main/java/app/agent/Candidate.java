/*
 * Immutable pair of an int position and a double cosine value with value equality; equals compares
 * cos through Double.compare, so NaN equals NaN and 0.0 differs from -0.0, and hashCode follows
 * the same rule.
 */
package app.agent;

public final class Candidate {

   public final int pos;

   public final double cos;

   public Candidate(int pos, double cos) {
      this.pos = pos;
      this.cos = cos;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Candidate)) {
         return false;
      } else {
         Candidate that = (Candidate)other;
         if (this.pos != ((Candidate)other).pos) {
            return false;
         } else {
            return Double.compare(this.cos, that.cos) == 0;
         }
      }
   }

   @Override
   public final int hashCode() {
      // The hash is pos times 31 plus the hash of cos; for example, pos 2 with cos 0.0 gives 62.
      return Double.hashCode(this.cos) + Integer.hashCode(this.pos) * 31;
   }

   @Override
   public final String toString() {
      return "Cand(pos=" + this.pos + ", cos=" + this.cos + ")";
   }
}
