/*
 * Turns an asynchronous activity result into a blocking call. awaitResult installs a one-shot
 * latch, posts the launcher to the main thread and waits. onActivityResult stores the code and
 * Intent and then releases the latch. Every access to latch and result happens under lock, so only
 * one wait can be pending at a time. awaitResult must not be called on the main thread: the posted
 * launcher could not run until the wait timed out.
 */
package app.mirror;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.tasks.TaskRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ScreenCaptureWaiter {
    public CountDownLatch latch;
    public kotlin.Pair result;
    public volatile kotlin.jvm.functions.Function0 launcher;
    public final Object lock = new Object();

    public final void onActivityResult(int resultCode, Intent data) {
        synchronized (this.lock) {
            // A null Intent stores null, so the waiter sees the same outcome as a timeout even
            // when resultCode is set.
            kotlin.Pair pair = data != null ? new kotlin.Pair(Integer.valueOf(resultCode), data) : null;
            this.result = pair;
            CountDownLatch countDownLatch = this.latch;
            // When no wait is pending, the result is only stored, and the next awaitResult clears
            // it before waiting.
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
        }
    }

    // Starts the launcher on the main thread and blocks until a result arrives or the timeout passes.
    public final kotlin.Pair awaitResult(long timeoutMs) {
        kotlin.jvm.functions.Function0 clickAction = this.launcher;
        if (clickAction == null) {
            return null;
        }
        CountDownLatch latch = new CountDownLatch(1);
        synchronized (this.lock) {
            // A concurrent second caller gets null at once, rather than replacing the latch that
            // is already pending.
            if (this.latch != null) {
                return null;
            }
            this.latch = latch;
            this.result = null;
        }
        // The launcher is posted rather than run here, so it runs on the main thread while this
        // thread blocks.
        new Handler(Looper.getMainLooper()).post(new TaskRunner(10, this, clickAction));
        Object awaited;
        try {
            awaited = Boolean.valueOf(latch.await(timeoutMs, TimeUnit.MILLISECONDS));
        } catch (Throwable th) {
            awaited = kotlin.ResultKt.createFailure(th);
        }
        // A failed wait counts as no result.
        boolean completed = ((Boolean) (awaited instanceof kotlin.Result.Failure ? Boolean.FALSE : awaited)).booleanValue();
        synchronized (this.lock) {
            // Latch and result are cleared on every path so the next call starts fresh. A result
            // that arrives after a timeout finds no latch, and the next call discards it.
            kotlin.Pair pair = completed ? this.result : null;
            this.latch = null;
            this.result = null;
            return pair;
        }
    }
}
