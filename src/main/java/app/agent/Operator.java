/*
 * Immutable SearchBase node holding one operator character. It equals another Operator exactly
 * when the characters match, and its hash is the character code, so '+' hashes to 43.
 */
package app.agent;

public final class Operator extends SearchBase {

   public final char ch;

   public Operator(char ch) {
      this.ch = ch;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Operator)) {
         return false;
      } else {
         Operator that = (Operator)other;
         return this.ch == that.ch;
      }
   }

   @Override
   public final int hashCode() {
      return Character.hashCode(this.ch);
   }

   @Override
   public final String toString() {
      return "Op(ch=" + this.ch + ")";
   }
}
