package app.glasses

import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

/** Whether the download whose job [job] holds was cancelled (kinds 0 and 1: the same question). */
class DownloadProgressCallback(private val job: Ref.ObjectRef<*>, private val kind: Int) : () -> Boolean {
    override fun invoke(): Boolean = (job.element as? Job)?.isCancelled == true
}
