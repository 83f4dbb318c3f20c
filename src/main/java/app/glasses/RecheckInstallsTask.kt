package app.glasses

/**
 * Runs on the main thread once the glasses had time to settle (SwitchTask 1 waits 3 s): the
 * install states are checked again.
 */
internal class RecheckInstallsTask(private val holder: ActivityHolder) : Runnable {
    override fun run() {
        holder.activity.installCheckTick++
    }
}
