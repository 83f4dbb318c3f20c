package app.core

import android.content.Context
import app.ffmpeg.ExecResult
import app.ffmpeg.ShellSession
import app.store.showStatusToast
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/** The end of a shell run, on the main thread: its status goes out through [showStatusToast]. */
class ShellResultTask(
    private val ref: Ref.ObjectRef<Any?>,
    private val context: Context,
    private val result: ExecResult?,
    private val session: ShellSession?,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        showStatusToast(ref as Ref.ObjectRef<String?>, context, result ?: return, session)
    }
}
