/*
 * Lowers a positive int by one and leaves zero and negatives unchanged.
 */
package app.agent;

import java.util.function.IntUnaryOperator;

public final class Decrement implements IntUnaryOperator {
   @Override
   public final int applyAsInt(int x) {
      return x > 0 ? x - 1 : x;
   }
}
