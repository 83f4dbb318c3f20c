package app.glasses2;

import android.util.Log;

import app.chat.CallbackAdapter;
import app.coroutine.internal.LambdaImpl;
import app.host.AppSupport;

public final class AppStartProbe extends LambdaImpl implements j1.e_2 {
   public Object scope;
   public final CxrLink session;

   public AppStartProbe(CxrLink session, a1.d_2 continuation) {
      super(2, continuation);
      this.session = session;
   }

   public final a1.d_2 create(Object scope, a1.d_2 continuation) {
      AppStartProbe probe = new AppStartProbe(this.session, continuation);
      probe.scope = scope;
      return probe;
   }

   /**
    * Runs the body directly and returns unit, because the body never suspends.
    */
   public final Object invoke(Object scope, Object continuation) {
      AppStartProbe probe = (AppStartProbe)this.create((s1.x_2)scope, (a1.d_2)continuation);
      V0.n_2 unit = V0.n_2.a;
      probe.invokeSuspend(unit);
      return unit;
   }

   /**
    * Any throw from startApp is caught and only logged, so the probe always completes normally.
    */
   public final Object invokeSuspend(Object result) {
      V0.n_2 unit = V0.n_2.a;
      AppSupport.throwIfFailure(result);
      s1.x_2 coroutineScope = (s1.x_2)this.scope;
      CxrLink link = this.session;
      Object outcome;
      try {
         // The package name must match the app installed on the glasses, or the start call fails.
         CxrLink.startApp(link, "com.belvidex.rokidlink", null, new CallbackAdapter(19), 6);
         outcome = unit;
      } catch (Throwable error) {
         outcome = AppSupport.failure(error);
      }
      Throwable failure = V0.h_2.a(outcome);
      if(failure != null) {
         Log.e("CxrLHiQualerixSession", "probe: CXR appStart threw", failure);
      }

      return unit;
   }
}
