/*
 * Wraps a record-permission request as a no-argument callback. Invoking it passes the stored
 * context and both activity launchers to PermissionRequests.requestRecordPermission.
 */
package app.store;

import android.content.Context;

import activity.ActivityLauncher;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DeferredActionFunction implements Function0 {
   public final ActivityLauncher requestLauncher;
   public final int $state;
   public final Context context;
   public final ActivityLauncher callbackLauncher;

   /**
    * The fourth argument is kept as $state. Both switch branches make the same request, so any
    * value produces the same call.
    */
   public DeferredActionFunction(Context context, ActivityLauncher request, ActivityLauncher callback, int flags) {
      this.$state = flags;
      this.context = context;
      this.requestLauncher = request;
      this.callbackLauncher = callback;
   }

   @Override
   public final Object invoke() {
      switch(this.$state) {
      case 0:
         PermissionRequests.requestRecordPermission(this.context, this.requestLauncher, this.callbackLauncher);
         return Unit.INSTANCE;
      default:
         PermissionRequests.requestRecordPermission(this.context, this.requestLauncher, this.callbackLauncher);
         return Unit.INSTANCE;
      }
   }
}
