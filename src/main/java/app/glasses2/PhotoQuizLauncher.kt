package app.glasses2

class PhotoQuizLauncher(
    private val controller: CloudVoiceClient,
    private val timeoutMillis: Long,
    private val onResult: (String) -> Unit,
    private val onFailure: (String) -> Unit,
    private val onProgress: (String) -> Unit,
    private val onCancel: (String) -> Unit,
) : (ByteArray) -> Unit {
    /**
     * Each photo is handled on its own thread, so the caller returns at once and several asks can
     * run at the same time.
     */
    override fun invoke(jpegBytes: ByteArray) {
        Thread(
            PhotoAskTask(
                controller = controller,
                jpegBytes = jpegBytes,
                timeoutMillis = timeoutMillis,
                onResult = onResult,
                onFailure = onFailure,
                onProgress = onProgress,
                onCancel = onCancel,
            ),
            "photo-quiz",
        ).apply {
            // A daemon thread does not keep the process alive while a request is still pending.
            isDaemon = true
        }.start()
    }

}
