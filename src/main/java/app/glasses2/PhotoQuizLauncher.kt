/*
 * Takes JPEG bytes and runs a PhotoAskTask on a new thread named photo-quiz, passing the
 * controller, the timeout and the four result callbacks, so the caller returns at once.
 */
package app.glasses2

class PhotoQuizLauncher(
    private val engine: PhotoQuizController,
    private val timeoutMs: Long,
    private val onDone: (String) -> Unit,
    private val onImageResult: (String) -> Unit,
    private val onOcrResult: (String) -> Unit,
    private val onOcrFallback: (Boolean) -> Unit,
) : (ByteArray) -> Unit {
    override fun invoke(jpegBytes: ByteArray) {
        Thread(
            PhotoAskTask(
                engine = engine,
                imageBytes = jpegBytes,
                timeoutMs = timeoutMs,
                onDone = onDone,
                onImageResult = onImageResult,
                onOcrResult = onOcrResult,
                onOcrFallback = onOcrFallback,
            ),
            "photo-quiz",
        ).apply {
            // As a daemon, the thread does not keep the process alive at exit.
            isDaemon = true
        }.start()
    }

}
