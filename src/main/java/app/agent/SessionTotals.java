/*
 * Immutable token totals for a session: input and output token counts plus the number of turns
 * that reported usage. Equality checks all three fields, and hashCode folds them in input, output,
 * turns order with factor 31.
 */
package app.agent;

public final class SessionTotals {

   public final int inputTokens;

   public final int outputTokens;

   public final int turnsWithUsage;

   public SessionTotals(int inputTokens, int outputTokens, int turnsWithUsage) {
      this.inputTokens = inputTokens;
      this.outputTokens = outputTokens;
      this.turnsWithUsage = turnsWithUsage;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SessionTotals)) {
         return false;
      } else {
         SessionTotals that = (SessionTotals)other;
         if (this.inputTokens != ((SessionTotals)other).inputTokens) {
            return false;
         } else if (this.outputTokens != that.outputTokens) {
            return false;
         } else {
            return this.turnsWithUsage == that.turnsWithUsage;
         }
      }
   }

   @Override
   public final int hashCode() {
      // For example, input 10, output 20 and 2 turns hash to (10 * 31 + 20) * 31 + 2 = 10232. Very
      // large token counts overflow and wrap silently instead of raising an error.
      return Integer.hashCode(this.turnsWithUsage) + (Integer.hashCode(this.inputTokens) * 31 + Integer.hashCode(this.outputTokens)) * 31;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("SessionTotals(inputTokens=");
      builder.append(this.inputTokens);
      builder.append(", outputTokens=");
      builder.append(this.outputTokens);
      builder.append(", turnsWithUsage=");
      builder.append(this.turnsWithUsage);
      builder.append(")");
      return builder.toString();
   }
}
