/*
 * Immutable pair of a long id and a double score with value equality; scores are compared through
 * Double.compare, so NaN equals NaN and 0.0 differs from -0.0.
 */
package app.agent;

public final class Scored {

   public final long id;

   public final double score;

   public Scored(long id, double score) {
      this.id = id;
      this.score = score;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Scored)) {
         return false;
      } else {
         Scored that = (Scored)other;
         if (this.id != ((Scored)other).id) {
            return false;
         } else {
            return Double.compare(this.score, that.score) == 0;
         }
      }
   }

   @Override
   public final int hashCode() {
      // The hash is the id's hash times 31 plus the score's hash; for example, id 1 with score 0.0
      // gives 31.
      return Double.hashCode(this.score) + Long.hashCode(this.id) * 31;
   }

   @Override
   public final String toString() {
      return "Scored(id=" + this.id + ", score=" + this.score + ")";
   }
}
