/*
 * Answers one photo question by asking the engine's capability provider whether the model accepts
 * images. Depending on the answer, it passes the image bytes, timeout and all four callbacks to
 * the engine's image path or OCR path.
 */
package app.glasses2

import android.util.Log
import app.model.Capability

internal class PhotoAskTask(
    private val engine: PhotoQuizController,
    private val imageBytes: ByteArray,
    private val timeoutMs: Long,
    private val onDone: (String) -> Unit,
    private val onImageResult: (String) -> Unit,
    private val onOcrResult: (String) -> Unit,
    private val onOcrFallback: (Boolean) -> Unit,
) : Runnable {
    override fun run() {
        val mainHandler = engine.mainHandler
        try {
            // Allow goes to the image path. ModelUnsupported goes to OCR without notice.
            // UnsupportedCapabilities first posts onOcrFallback(true) and then uses OCR.
            when (val cap = engine.capabilityProvider()) {
                is Capability.Allow -> engine.askWithImage(imageBytes, timeoutMs, onDone, onImageResult, onOcrResult, onOcrFallback)
                Capability.ModelUnsupported -> engine.askWithOcr(imageBytes, timeoutMs, onDone, onImageResult, onOcrResult, onOcrFallback)
                is Capability.UnsupportedCapabilities -> {
                    Log.i("PhotoQuizFlow", "photoAsk: image input unsupported by model (known=${cap.capabilities.supportsImage != null}), falling back to OCR")
                    mainHandler.post { onOcrFallback(true) }
                    engine.askWithOcr(imageBytes, timeoutMs, onDone, onImageResult, onOcrResult, onOcrFallback)
                }
            }
        } catch (ex: Throwable) {
            Log.e("PhotoQuizFlow", "photoAsk failed", ex)
            // The busy flag is cleared before the error is posted. So when onDone receives the
            // message, the engine no longer reports itself busy.
            engine.busy.set(false)
            mainHandler.post { onDone("发生错误，请重试") }
        }
    }
}
