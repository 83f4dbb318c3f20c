/*
 * Click handler that starts the initial setup coroutine unless SyncUtils.isSetupRunning reports
 * that setupState shows one in progress. When idle, it launches an InitialSetupCoroutine in the
 * captured scope and hands it the link, context, every state holder, the busy flag and the scope
 * itself. It returns Unit at once while the coroutine runs on its own. A click while setup runs
 * does nothing.
 */
package app.store;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import app.glasses2.CxrLink;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;

import java.util.concurrent.atomic.AtomicBoolean;

public final class LaunchIfNotBusy implements Function0 {
    public final CoroutineScope scope;
    public final MutableState setupState;
    public final Context context;
    /**
     * Not read here; it is only forwarded to the coroutine. The guard below relies on setupState
     * alone.
     */
    public final AtomicBoolean busy;
    public final MutableState status;
    public final MutableState progress;
    public final MutableState message;
    public final CxrLink link;
    public final MutableState deviceName;
    public final MutableState firmware;
    public final MutableState battery;
    public final MutableState error;
    public final MutableState connected;
    public final MutableState finished;
    public final MutableState dialog;

    public LaunchIfNotBusy(CoroutineScope scope, MutableState setupState, Context context, AtomicBoolean busy,
            MutableState status, MutableState progress, MutableState message, CxrLink link, MutableState deviceName,
            MutableState firmware, MutableState battery, MutableState error, MutableState connected,
            MutableState finished, MutableState dialog) {
        this.scope = scope;
        this.setupState = setupState;
        this.context = context;
        this.busy = busy;
        this.status = status;
        this.progress = progress;
        this.message = message;
        this.link = link;
        this.deviceName = deviceName;
        this.firmware = firmware;
        this.battery = battery;
        this.error = error;
        this.connected = connected;
        this.finished = finished;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        MutableState setupState = this.setupState;
        // Only setupState decides whether to launch, so the running state must be kept in that
        // holder for repeated clicks to be ignored.
        if (!SyncUtils.isSetupRunning(setupState)) {
            // EmptyCoroutineContext adds nothing to the scope's context and CoroutineStart.DEFAULT
            // schedules the body right away. The returned Job is not kept, so this handler cannot
            // cancel the setup, but cancelling the scope does.
            BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new InitialSetupCoroutine(link, null, context, setupState,
                    status, progress, message, deviceName, firmware, battery, error, connected, finished, dialog,
                    busy, scope));
        }
        return Unit.INSTANCE;
    }
}
