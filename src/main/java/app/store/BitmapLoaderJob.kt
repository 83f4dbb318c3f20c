/*
 * Suspends while a frame is extracted from videoPath on the IO dispatcher, then stores the
 * resulting bitmap in the state back on the caller's context.
 */
package app.store

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在 IO 线程加载位图并写入 [bitmap]；[isVideo] 为 false 时什么也不做。
 */
internal suspend fun bitmapLoaderJob(
    isVideo: Boolean,
    videoPath: String,
    bitmap: MutableState<android.graphics.Bitmap?>,
) {
    if (isVideo) {
        bitmap.value = withContext(Dispatchers.IO) {
            ExtractVideoFrameCoroutine(videoPath)
        }
    }
}
