/*
 * Suspend lambda that starts a sync job when work is pending. It launches a SyncCoroutine in the
 * captured scope only if pendingCount is positive, enabled is true, and ListUtils.isLoading on
 * syncing reports no load in progress. The body never suspends, so it returns Unit right after the
 * checks. create copies every captured reference into a fresh instance for each run, and invoke
 * builds that instance and runs its body once.
 */
package app.store;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import androidx.activity.result.ActivityResultLauncher;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.glasses2.CxrLink;
import app.host.AppSupport;
import com.belvidex.phone.app.LabApplication;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Arity 2 covers the receiver scope and the continuation, matching the two-argument invoke below.
 */
public final class SyncLaunchEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Read as a Number; only a value above zero lets the sync start, and it is not forwarded to
     * SyncCoroutine.
     */
    public final MutableState pendingCount;
    public final MutableState enabled;
    public final CoroutineScope scope;
    public final MutableState syncing;
    public final Context context;
    public final ActivityResultLauncher launcher;
    public final MutableState progress;
    public final MutableState status;
    public final LabApplication application;
    public final AtomicBoolean busy;
    public final MutableState message;
    public final MutableState result;
    public final MutableState items;
    public final CxrLink link;
    public final MutableState selection;
    public final MutableState error;
    public final MutableState dialog;
    public final MutableState log;
    public final MutableState retry;
    public final MutableState done;
    public final MutableState finished;

    public SyncLaunchEffect(MutableState pendingCount, MutableState enabled, CoroutineScope scope, MutableState syncing,
            Context context, ActivityResultLauncher launcher, MutableState progress, MutableState status,
            LabApplication application, AtomicBoolean busy, MutableState message, MutableState result,
            MutableState items, CxrLink link, MutableState selection, MutableState error, MutableState dialog,
            MutableState log, MutableState retry, MutableState done, MutableState finished,
            Continuation continuation) {
        // Hands the arity and completion continuation to SuspendLambda, which keeps the
        // continuation for resuming.
        super(2, continuation);
        this.pendingCount = pendingCount;
        this.enabled = enabled;
        this.scope = scope;
        this.syncing = syncing;
        this.context = context;
        this.launcher = launcher;
        this.progress = progress;
        this.status = status;
        this.application = application;
        this.busy = busy;
        this.message = message;
        this.result = result;
        this.items = items;
        this.link = link;
        this.selection = selection;
        this.error = error;
        this.dialog = dialog;
        this.log = log;
        this.retry = retry;
        this.done = done;
        this.finished = finished;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Every field must be passed in constructor order. A swapped pair of MutableState
        // arguments would compile but wire the new instance to the wrong holders.
        return new SyncLaunchEffect(pendingCount, enabled, scope, syncing, context, launcher, progress, status,
                application, busy, message, result, items, link, selection, error, dialog, log, retry, done, finished,
                continuation);
    }

    @Override
    public final Object invoke(Object receiver, Object continuation) {
        // The receiver is cast to CoroutineScope but the body never uses it; a receiver of another
        // type throws ClassCastException here.
        SyncLaunchEffect effect = (SyncLaunchEffect) create((CoroutineScope) receiver, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The body runs synchronously and its result is dropped. Because it never suspends,
        // returning Unit matches what it would produce.
        effect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        // Runs before any state is read, so anything it throws stops the body before pendingCount
        // is checked.
        AppSupport.throwIfFailure(outcome);
        // The && short-circuits, so enabled is read only when the count is positive. With a count
        // of 0 nothing launches even if enabled is true. With a count of 3 and enabled true, the
        // loading check decides. A null enabled value would throw on unboxing.
        if (((Number) pendingCount.getValue()).intValue() > 0 && (Boolean) enabled.getValue()) {
            // Skips the launch while syncing shows a load underway, so a repeated run of this
            // effect does not start a second sync.
            if (!ListUtils.isLoading(syncing)) {
                // The job belongs to the captured scope, not to this lambda's coroutine, so
                // cancelling this effect leaves a started sync running. pendingCount and enabled
                // are the only fields not passed on.
                BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SyncCoroutine(context, launcher, syncing, progress,
                        status, application, busy, scope, message, result, items, link, selection, error, dialog,
                        log, retry, done, finished));
            }
        }
        return Unit.INSTANCE;
    }
}
