/*
 * Runs a coroutine body that asks LocalOllamaService for its status using the stored application
 * context, and returns that status as the coroutine's value. Each invoke builds a fresh copy and
 * runs it at once.
 */
package app.store;

import android.content.Context;

import app.agent.LocalOllamaService;

public final class BackgroundTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final Context appContext;

   public BackgroundTask(Context context, kotlin.coroutines.Continuation continuation) {
      super(2, continuation);
      this.appContext = context;
   }

   public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
      return new BackgroundTask(appContext, continuation);
   }

   public final Object invoke(Object obj, Object obj2) {
      return ((BackgroundTask) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   public final Object invokeSuspend(Object obj) {
      // Rethrows if the coroutine was resumed with a failure, so loadStatus is never reached on
      // that path.
      kotlin.ResultKt.throwOnFailure(obj);
      return LocalOllamaService.INSTANCE.loadStatus(appContext);
   }
}
