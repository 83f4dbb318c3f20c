/*
 * Coroutine body that starts LocalOllamaService.install for one tag, wiring three callbacks to the
 * supplied Compose states and context. create records the scope it receives in the scope field,
 * and invokeSuspend reads it back for the URI picker callback. The body must therefore run through
 * invoke or create, not directly on a constructed instance.
 */
package app.store;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import app.agent.LocalOllamaService;

public final class SessionLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

   public final String tag;
   public final MutableState textState;
   public final MutableState visibleState;
   public final MutableState resultState;
   public final Context appContext;

   /**
    * Set only by create; it stays null on an instance built by the constructor alone.
    */
   public Object scope;


   public SessionLoader(String tag, MutableState textState, MutableState visibleState, MutableState resultState, Context appContext, kotlin.coroutines.Continuation continuation) {
      super(2, continuation);

      this.tag = tag;
      this.textState = textState;
      this.visibleState = visibleState;
      this.resultState = resultState;
      this.appContext = appContext;
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
      final SessionLoader newLoader = new SessionLoader(tag, textState, visibleState, resultState, appContext, continuation);
      newLoader.scope = scope;
      return newLoader;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      return ((SessionLoader) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Object obj;
      kotlin.ResultKt.throwOnFailure(result);
      final kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
      final String tag2 = tag;
      final MutableState mutableState = textState;
      final MutableState mutableState2 = resultState;
      final Context context = appContext;
      // A throw from install is caught and returned as a failure Result value rather than
      // propagated; success returns Unit.
      try {
         // textState and visibleState go to the first callback, and resultState is shared by the
         // second and third.
         LocalOllamaService.install(tag2, new InstallCallback(2, mutableState, visibleState), new StateCallback(21, mutableState2), new UriPickerCallback(coroutineScope, context, mutableState2, 1));
         obj = kotlin.Unit.INSTANCE;
      } catch (Throwable th) {
         obj = kotlin.ResultKt.createFailure(th);
      }
      return obj;
   }
}
