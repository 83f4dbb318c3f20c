/*
 * Holds the natural log of 31, about 3.434, and a default index of zero.
 */
package app.agent;

public abstract class ScoreConstants {

   public static final double logOf31;

   public static final int defaultIndex = 0;

   static {
      logOf31 = Math.log((double)31);
   }
}
