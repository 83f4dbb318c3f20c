/*
 * Runs as a coroutine body that checks whether the notification digest can still work. When the
 * digest is enabled but listener access is gone, it turns off the NOTIFY feature in the settings
 * and records NOTIFY as false in the permissions map held by a MutableState. In any other case
 * nothing changes.
 */
package app.store;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import app.briefing.AppSettings;
import app.briefing.ChatMode;
import app.briefing.NotificationDigest;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.Pair;
import kotlin.Unit;

import java.util.Map;

public final class NotificationPermissionSync extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Context context;
   public final AppSettings settingsRepository;
   public final MutableState permissionsState;

   public NotificationPermissionSync(Context context, AppSettings repo, MutableState state, Continuation continuation) {
      super(2, continuation);
      this.context = context;
      this.settingsRepository = repo;
      this.permissionsState = state;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      AppSettings repo = this.settingsRepository;
      MutableState state = this.permissionsState;
      return new NotificationPermissionSync(this.context, repo, state, continuation);
   }

   @Override
   public final Object invoke(Object value, Object continuation) {
      // Creates a new instance and runs its body at once with Unit; the body has no suspension
      // point, so it completes within this call.
      return ((NotificationPermissionSync)this.create((CoroutineScope)value, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object value) {
      AppSupport.throwIfFailure(value);
      NotificationDigest digest = NotificationDigest.getInstance(this.context);
      boolean enabled = digest.isEnabled();
      // Stays false when the digest is off, so listener access is only checked for an enabled
      // digest.
      boolean disable = false;
      if (enabled) {
         // the notify mode is switched off once notification access has been revoked
         disable = !NotificationDigest.hasListenerAccess(digest.context);
      }

      if (disable) {
         ChatMode mode = ChatMode.NOTIFY;
         this.settingsRepository.setFeatureEnabled(mode, false);
         MutableState state = this.permissionsState;
         Map current = (Map)state.getValue();
         Boolean off = Boolean.FALSE;
         // MapsKt.plus returns a new map with NOTIFY set to false, replacing any earlier entry for
         // that key. The state receives that new map rather than an edited copy of the old one.
         state.setValue(MapsKt.plus(current, new Pair(mode, off)));
      }

      return Unit.INSTANCE;
   }
}
