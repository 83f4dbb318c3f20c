/*
 * Bundles three small actions for an AsrBridgeCoordinator behind one Function0, chosen by kind: 0
 * reads the glasses IP from the application context, 1 asks the glasses to restart push under a
 * throttle, and any other kind only flags a pending push restart. The coordinator supplies the
 * context, link provider, ready check, coroutine scope and the lastPushRestartMs timestamp that
 * case 1 reads and writes.
 */
package app.glasses2;

import android.content.Context;
import android.util.Log;

import com.qualerix.cxr.link.CXRLink;
import com.belvidex.phone.app.LabApplication;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class AsrBridgeTask implements Function0 {
    /**
     * Selects the branch in invoke; any value other than 0 or 1 falls to the default branch.
     */
    public final int kind;
    public final AsrBridgeCoordinator bridge;

    public AsrBridgeTask(AsrBridgeCoordinator outer, int kind) {
        this.kind = kind;
        this.bridge = outer;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                Context context = this.bridge.context;
                // A context that is not a LabApplication yields no IP, so the method returns an
                // empty string rather than null.
                LabApplication labApp = context instanceof LabApplication ? (LabApplication) context : null;
                String glasses = labApp != null ? labApp.getGlassesIp() : null;
                return glasses != null ? glasses : "";
            case 1:
                AsrBridgeCoordinator outer = this.bridge;
                long now = System.currentTimeMillis();
                // At most one kick per 60 s. Example: a last kick at 1,000,000 ms and now at
                // 1,045,000 ms gives 45,000 < 60,000, so the call only logs.
                if (now - outer.lastPushRestartMs < 60000L) {
                    Log.i("AsrBridgeCoordinator", "push restart requested but throttled (last " + (now - outer.lastPushRestartMs) + "ms ago)");
                } else {
                    CXRLink link = (CXRLink) outer.linkProvider.invoke();
                    if (link != null && ((Boolean) outer.readyCheck.invoke()).booleanValue()) {
                        // The timestamp is set only when a kick is actually launched, so a skipped
                        // attempt (no link or not ready) does not start the 60 s window.
                        outer.lastPushRestartMs = now;
                        CoroutineScope coroutineScope = outer.scope;
                        // The send runs on the IO dispatcher, so invoke returns before the command
                        // goes out.
                        kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new PushRestartKick(outer, link, null));
                    } else {
                        Log.w("AsrBridgeCoordinator", "push restart skipped: CXR link not ready, glasses-side self-heal will retry");
                    }
                }
                return Unit.INSTANCE;
            default:
                // Only sets the flag; nothing is sent from this branch.
                this.bridge.pushRestartPending = true;
                return Unit.INSTANCE;
        }
    }
}
