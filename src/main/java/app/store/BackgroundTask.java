package app.store;

import android.content.Context;

import app.agent.LocalOllamaService;

/**
 * Coroutine body that returns loadStatus for the stored context. invoke passes that value back
 * instead of unit.
 */
public final class BackgroundTask extends c1.i_2 implements j1.e_2 {
   public final Context appContext;

   public BackgroundTask(Context context, a1.d_2 continuation) {
      super(2, continuation);
      this.appContext = context;
   }

   public final a1.d_2 create(Object obj, a1.d_2 continuation) {
      return new BackgroundTask(appContext, continuation);
   }

   public final Object invoke(Object obj, Object obj2) {
      return ((BackgroundTask) create((s1.x_2) obj, (a1.d_2) obj2)).invokeSuspend(V0.n_2.a);
   }

   public final Object invokeSuspend(Object obj) {
      J1.d_2.U(obj);
      return LocalOllamaService.INSTANCE.loadStatus(appContext);
   }
}
