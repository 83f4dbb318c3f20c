/*
 * Coroutine body that decides whether to show the notification permission prompt. It sets the
 * prompt state to true only when the device runs API 33 or later, POST_NOTIFICATIONS is not
 * granted, and the preference notif_perm_prompted_for_lab is still false. In every other case the
 * state is left as it was. invoke makes a fresh instance and runs invokeSuspend once, which
 * completes without suspending.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.compose.runtime.MutableState;

import app.host.AppSupport;

public final class NotificationPermissionCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final SharedPreferences $prefs;
    public final Context $context;
    public final MutableState $notifPermissionState;

    public NotificationPermissionCoroutine(SharedPreferences sharedPreferences, Context context, MutableState mutableState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$prefs = sharedPreferences;
        this.$context = context;
        this.$notifPermissionState = mutableState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new NotificationPermissionCoroutine(this.$prefs, this.$context, this.$notifPermissionState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        NotificationPermissionCoroutine coroutine = (NotificationPermissionCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppSupport.throwIfFailure(result);
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions never
        // prompt. checkSelfPermission returns 0 for granted, so any other result counts as
        // missing. A missing preference reads as false, so a first run can prompt.
        if (Build.VERSION.SDK_INT >= 33 && androidx.core.content.ContextCompat.checkSelfPermission(this.$context, "android.permission.POST_NOTIFICATIONS") != 0 && !this.$prefs.getBoolean("notif_perm_prompted_for_lab", false)) {
            // Only ever sets true here.
            ChatScreenKt.setShowNotificationPrompt(this.$notifPermissionState, true);
        }
        return kotlin.Unit.INSTANCE;
    }
}
