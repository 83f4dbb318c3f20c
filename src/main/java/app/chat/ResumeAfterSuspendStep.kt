/*
 * Suspends the calling coroutine until the wrapped Job completes, without cancelling it or reading
 * a result.
 */
package app.chat

import kotlinx.coroutines.CoroutineScope

/**
 * 挂起直到给定任务结束
 */
class ResumeAfterSuspendStep(
    private val job: kotlinx.coroutines.Job
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        job.join()
    }
}
