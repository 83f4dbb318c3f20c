package app.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.compose.runtime.MutableState;

import app.host.AppSupport;

/**
 * Decides whether to raise the notification permission prompt.
 */
public final class NotificationPermissionCoroutine extends c1.i_2 implements j1.e_2 {
    public final SharedPreferences $prefs;
    public final Context $context;
    public final MutableState $notifPermissionState;

    public NotificationPermissionCoroutine(SharedPreferences sharedPreferences, Context context, MutableState mutableState, a1.d_2 continuation) {
        super(2, continuation);
        this.$prefs = sharedPreferences;
        this.$context = context;
        this.$notifPermissionState = mutableState;
    }

    @Override
    public final a1.d_2 create(Object value, a1.d_2 continuation) {
        return new NotificationPermissionCoroutine(this.$prefs, this.$context, this.$notifPermissionState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        NotificationPermissionCoroutine coroutine = (NotificationPermissionCoroutine) create((s1.x_2) scope, (a1.d_2) continuation);
        V0.n_2 unit = V0.n_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppSupport.throwIfFailure(result);
        // Prompts only on API 33 or later, only when the check returns nonzero, and only when the
        // prefs flag is unset (it defaults to false). This step only sets the prompt state to true
        // and never clears it.
        if (Build.VERSION.SDK_INT >= 33 && B.f_2.a(this.$context, "android.permission.POST_NOTIFICATIONS") != 0 && !this.$prefs.getBoolean("notif_perm_prompted_for_lab", false)) {
            ChatScreenKt.setShowNotificationPrompt(this.$notifPermissionState, true);
        }
        return V0.n_2.a;
    }
}
