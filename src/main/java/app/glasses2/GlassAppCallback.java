/*
 * Listens for glasses-app events on a CxrLink session. A resume can clear the session's cooling
 * flag. A successful open reloads the motion rules, syncs them and launches ImuStartOnOpen on the
 * session scope's IO dispatcher; the other results are ignored.
 */
package app.glasses2;

import android.util.Log;

import com.qualerix.cxr.link.callbacks.IGlassAppCbk;

/**
 * Receives glasses-app lifecycle results for a QualerixSession. Only the resume and open results do
 * anything.
 */
public final class GlassAppCallback implements IGlassAppCbk {
    public final CxrLink session;

    public GlassAppCallback(CxrLink session) {
        this.session = session;
    }

    @Override
    public final void onGlassAppResume(boolean z) {
        boolean z2;
        // The quiz setting is read only to be logged; it does not change which branch runs.
        z2 = this.session.context.getSharedPreferences("chat_prefs", 0).getBoolean("key_quiz_enabled", false);
        // A resume counts only when resumed is true and the session is cooling; that first real
        // resume clears cooling, so later resumes fall to the log branch.
        if (z && this.session.cooling) {
            this.session.cooling = false;
            Log.i("CxrLHiQualerixSession", "onGlassAppResume: consumed real resume after appStart");
        } else {
            Log.i("CxrLHiQualerixSession", "onGlassAppResume: resumed=" + z + " quiz=" + z2 + " cooling=" + this.session.cooling);
        }
    }

    @Override
    public final void onInstallAppResult(boolean result) {
    }

    @Override
    public final void onOpenAppResult(boolean z) {
        if (z) {
            MotionRuleRegistry registry = MotionRuleRegistry.INSTANCE;
            // Loading and syncing happen before the launch, so the armed-rule check in
            // ImuStartOnOpen runs after them.
            MotionRuleRegistry.loadRules(this.session.context);
            registry.syncRules();
            kotlinx.coroutines.BuildersKt.launch(this.session.scope, kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new ImuStartOnOpen(this.session, null));
        }
    }

    @Override
    public final void onQueryAppResult(boolean result) {
    }

    @Override
    public final void onStopAppResult(boolean result) {
    }

    @Override
    public final void onUnInstallAppResult(boolean z) {
    }

}
