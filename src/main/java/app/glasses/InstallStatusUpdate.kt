package app.glasses

/**
 * An install's step shown on the store (run on the UI thread): kind 1, its download started (0%);
 * kind 2, the download is done (100%) and the install follows.
 */
class InstallStatusUpdate(private val state: InstallStateHolder, private val key: String, private val kind: Int) : Runnable {
    override fun run() {
        state.activity.downloadProgress[key] = if (kind == 1) 0 else 100
    }
}
