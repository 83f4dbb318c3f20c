/*
 * Coroutine body that asks the CxrLink session to start one fixed app package and logs, without
 * rethrowing, anything that request throws. create copies the lambda for a new continuation and
 * carries the scope over. invoke builds that copy, runs invokeSuspend at once and returns Unit
 * without waiting on any suspension.
 */
package app.glasses2;

import android.util.Log;

import app.chat.CallbackAdapter;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;

public final class AppStartProbe extends SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public Object scope;
   public final CxrLink session;

   public AppStartProbe(CxrLink session, kotlin.coroutines.Continuation continuation) {
      super(2, continuation);
      this.session = session;
   }

   public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
      AppStartProbe probe = new AppStartProbe(this.session, continuation);
      probe.scope = scope;
      return probe;
   }

   public final Object invoke(Object scope, Object continuation) {
      AppStartProbe probe = (AppStartProbe)this.create((kotlinx.coroutines.CoroutineScope)scope, (kotlin.coroutines.Continuation)continuation);
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      probe.invokeSuspend(unit);
      return unit;
   }

   public final Object invokeSuspend(Object result) {
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      // Rethrows before any work starts if the coroutine was resumed with a failed Result.
      AppSupport.throwIfFailure(result);
      kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope)this.scope;
      CxrLink link = this.session;
      Object outcome;
      // Any Throwable from startApp is turned into a Result failure, so a failed start request is
      // only logged and never fails the coroutine. The callback handed to startApp is a
      // CallbackAdapter of kind 19.
      try {
         link.startApp("com.belvidex.rokidlink", null, (kotlin.jvm.functions.Function1) new CallbackAdapter(19));
         outcome = unit;
      } catch (Throwable error) {
         outcome = AppSupport.failure(error);
      }
      Throwable failure = (outcome instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) outcome).exception : null);
      if(failure != null) {
         Log.e("CxrLHiQualerixSession", "probe: CXR appStart threw", failure);
      }

      return unit;
   }
}
