/*
 * Keeps the resumable state of a suspended scrollToLatest call. On resume, invokeSuspend records
 * the result and calls scrollToLatest again, passing this object as its continuation.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class LoadStateContinuation extends ContinuationImpl {
   public Object target;
   public Object request;
   public int label;
   public MutableState stateHolder;

   public LoadStateContinuation(Continuation continuation) {
      super(continuation);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // The resumed result is stored before re-entry so it is available on this object.
      this.request = result;
      // the sign bit tells the suspend function it is being resumed
      this.label |= Integer.MIN_VALUE;
      return ChatScreenKt.scrollToLatest(null, (MutableState)null, false, this);
   }
}
