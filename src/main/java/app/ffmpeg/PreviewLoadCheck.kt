package app.ffmpeg

import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * Ends the load check of a preview page: the main frame's error (if any) goes to [errorRef],
 * the console errors ([results]) and failed sub-resources ([failures]) to [resultRef]; [state]
 * marks the check done and the waiter on [latch] is released.
 */
fun finishPreviewLoad(
    resultRef: AtomicReference<String?>,
    errorRef: AtomicReference<String?>,
    state: Ref.BooleanRef,
    errorHolder: Ref.ObjectRef<String?>,
    results: MutableList<String>,
    failures: MutableList<String>,
    latch: CountDownLatch,
) {
    state.element = true
    errorRef.set(errorHolder.element)
    resultRef.set((results + failures).joinToString("\n").ifEmpty { null })
    latch.countDown()
}

/** Posted after the page finished loading; [kind] 1 ends the load check ([finishPreviewLoad]). */
class PreviewTimeoutTask(
    private val resultRef: AtomicReference<String?>,
    private val errorRef: AtomicReference<String?>,
    private val state: Ref.BooleanRef,
    private val errorHolder: Ref.ObjectRef<String?>,
    private val results: MutableList<String>,
    private val failures: MutableList<String>,
    private val latch: CountDownLatch,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> finishPreviewLoad(resultRef, errorRef, state, errorHolder, results, failures, latch)
            else -> error("PreviewTimeoutTask kind $kind")
        }
    }
}
