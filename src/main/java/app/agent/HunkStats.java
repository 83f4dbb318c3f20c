/*
 * Immutable record of a line number with added and removed counts, with field-by-field equality
 * and hash; its toString labels the value HunkResult.
 */
package app.agent;

public final class HunkStats {

   public final int line;

   public final int added;

   public final int removed;

   public HunkStats(int line, int added, int removed) {
      this.line = line;
      this.added = added;
      this.removed = removed;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof HunkStats)) {
         return false;
      } else {
         HunkStats that = (HunkStats)other;
         if (this.line != ((HunkStats)other).line) {
            return false;
         } else if (this.added != that.added) {
            return false;
         } else {
            return this.removed == that.removed;
         }
      }
   }

   @Override
   public final int hashCode() {
      return Integer.hashCode(this.removed) + (Integer.hashCode(this.line) * 31 + Integer.hashCode(this.added)) * 31;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("HunkResult(line=");
      builder.append(this.line);
      builder.append(", added=");
      builder.append(this.added);
      builder.append(", removed=");
      builder.append(this.removed);
      builder.append(")");
      return builder.toString();
   }
}
