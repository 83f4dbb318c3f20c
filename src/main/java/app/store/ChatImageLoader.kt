/*
 * Loads a chat image for a url and reports the result through a ForwardingCallback. A blank url
 * reports null, and a bitmap found in ChatImageCache.defaultSize is reported at once. Otherwise a
 * worker is started to produce the image.
 */
package app.store

import android.graphics.Bitmap
import app.chat.ImageLoadTask
import app.filemanager.ui.ForwardingCallback
import app.host.AppSupport

class ChatImageLoader(private val url: String, private val onResult: (Bitmap?) -> Unit) {
    fun load() {
        val callback = ForwardingCallback(onResult, 4)
        // Whitespace-only urls count as blank, so the callback gets null and no worker starts.
        if (url.isBlank()) {
            callback.invoke(null)
            return
        }

        // The lookup holds ChatImageCache.lock, and the return inside let exits load, so a cache
        // hit never starts a worker.
        synchronized(ChatImageCache.lock) {
            ChatImageCache.defaultSize[url]?.let { callback.invoke(it); return }
        }

        // The url is registered only once; the result decides which worker handles it
        val alreadyRegistered = ChatImageCache.cache.putIfAbsent(url, Unit) != null
        val runnable = if (alreadyRegistered) {
            ImageDownloadRunnable(url, callback)
        } else {
            ImageLoadTask(url, 600, callback)
        }
        // The pool name follows the same registration result as the runnable, so both always
        // agree.
        val pool = if (alreadyRegistered) "chat-image-io" else "chat-image-clean"
        AppSupport.startWorkerWithDefaults(2, runnable, pool, true)
    }
}
