package app.store;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import app.agent.LocalOllamaService;
import app.glasses.InstallCallback;

/**
 * Coroutine body that installs the service for tag and wires the install callbacks to the given UI
 * states. create gives each start its own copy.
 */
public final class SessionLoader extends c1.i_2 implements j1.e_2 {

   public final String tag;
   public final MutableState textState;
   public final MutableState visibleState;
   public final MutableState resultState;
   public final Context appContext;

   public Object scope;


   public SessionLoader(String tag, MutableState textState, MutableState visibleState, MutableState resultState, Context appContext, a1.d_2 continuation) {
      super(2, continuation);

      this.tag = tag;
      this.textState = textState;
      this.visibleState = visibleState;
      this.resultState = resultState;
      this.appContext = appContext;
   }

   @Override
   public final a1.d_2 create(Object scope, a1.d_2 continuation) {
      // The scope is stored on the new copy because invokeSuspend reads it back from this field,
      // not from its argument.
      final SessionLoader newLoader = new SessionLoader(tag, textState, visibleState, resultState, appContext, continuation);
      newLoader.scope = scope;
      return newLoader;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      return ((SessionLoader) create((s1.x_2) scope, (a1.d_2) continuation)).invokeSuspend(V0.n_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Object obj;
      J1.d_2.U(result);
      final s1.x_2 coroutineScope = (s1.x_2) this.scope;
      final String tag2 = tag;
      final MutableState mutableState = textState;
      final MutableState mutableState2 = resultState;
      final Context context = appContext;
      // Any throwable from install is caught here rather than propagated. It is converted by
      // J1.d_2.r and wrapped in V0.h_2 like the success value.
      try {
         LocalOllamaService.install(tag2, new InstallCallback(2, mutableState, visibleState), new StateCallback(21, mutableState2), new UriPickerCallback(coroutineScope, context, mutableState2, 1));
         obj = V0.n_2.a;
      } catch (Throwable th) {
         obj = J1.d_2.r(th);
      }
      return new V0.h_2(obj);
   }
}
