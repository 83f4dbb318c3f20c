/*
 * Holds the resumable state of a suspended indexDocuments call. On resume, invokeSuspend records
 * the result and calls indexDocuments again, passing this object as its continuation.
 */
package app.store;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

public final class SuspendStateContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   /**
    * Only result and label are written in this class; the state, context and callback fields are
    * public slots on the continuation object.
    */
   public MutableState selectionState$1;
   public MutableState loadingState$1;
   public MutableState errorState$1;
   public MutableState filterState$1;
   public MutableState itemsState$1;
   public Context context$1;
   public MutableState dialogState$1;
   public Function0 onRetry$1;

   public SuspendStateContinuation(Continuation continuation) {
      super(continuation);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // the sign bit tells the suspend function it is being resumed
      this.label |= Integer.MIN_VALUE;
      return DocumentIndexer.indexDocuments(null, null, null, null, null, null, null, null, false, this);
   }
}
