package app.glasses

/**
 * The screen mirror's connection results on the UI thread ([app.tasks.TaskRunner] 6): kind 3 is
 * connected; kinds 0 to 2 (no route in time, no route at all, no connection) end it with the
 * failure shown ([ResetStatusTask]).
 */
class MirrorRunnable(private val owner: MirrorRenderer, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            3 -> {
                owner.busy.value = false
                owner.connected = true
                owner.error = false
            }
            else -> ResetStatusTask(owner, kind).run()
        }
    }
}
