/*
 * Continuation state for CxrLink.scheduleProbe. When resumed it stores the result, sets the sign
 * bit of resultFlags, and re-enters scheduleProbe with null and itself. It returns whatever that
 * call returns.
 */
package app.glasses2;

public final class ProbeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   public CxrLink session;
   public long savedTime;
   public Object result;
   public final CxrLink outer;
   public int resultFlags;

   public ProbeContinuation(CxrLink outer, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.outer = outer;
   }

   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.resultFlags |= Integer.MIN_VALUE;
      return CxrLink.scheduleProbe(this.outer, null, this);
   }
}
