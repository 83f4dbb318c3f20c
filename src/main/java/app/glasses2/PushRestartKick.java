/*
 * Coroutine body launched by AsrBridgeTask case 1 on the IO dispatcher to send the push-restart
 * custom command over a CXRLink. It builds a one-entry Caps payload, sends it while holding the
 * coordinator's pushLock and logs the returned code.
 */
package app.glasses2;

import android.util.Log;

import com.qualerix.cxr.Caps;
import com.qualerix.cxr.link.CXRLink;

import app.host.AppSupport;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PushRestartKick extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AsrBridgeCoordinator bridge;
    public final CXRLink link;

    public PushRestartKick(AsrBridgeCoordinator bridge, CXRLink link, Continuation continuation) {
        super(2, continuation);
        this.bridge = bridge;
        this.link = link;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PushRestartKick(this.bridge, this.link, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PushRestartKick) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppSupport.throwOnFailure(obj);
        try {
            Caps caps = new Caps();
            caps.write("push_restart");
            Integer result;
            // The lock serialises sends through this coordinator; building the Caps and logging
            // stay outside it.
            synchronized (this.bridge.pushLock) {
                // The returned Integer is only logged and never checked for success.
                result = this.link.sendCustomCmd("belvidex_push_restart", caps);
            }
            Log.w("AsrBridgeCoordinator", "push restart kick sent via CXR (belvidex_push_restart) -> " + result);
        } catch (Exception e) {
            Log.e("AsrBridgeCoordinator", "push restart kick failed", e);
        }
        return Unit.INSTANCE;
    }
}
