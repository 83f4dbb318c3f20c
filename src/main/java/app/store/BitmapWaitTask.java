/*
 * Waits on the calling thread for a bitmap to appear in ChatImageCache and hands it to a callback,
 * or, in its second mode, passes the stored string straight to the callback. Mode 0, set by the
 * (key, callback) constructor, looks up the key in the cache's default-size map under
 * ChatImageCache.lock every 120 ms until ten seconds have passed. A hit is posted to the main
 * handler inside a BitmapDeliveryRunnable. After the deadline a ToastResourceRunnable is posted
 * instead. Mode 1, set by the (callback, key) constructor, invokes the callback with the string
 * directly on the calling thread.
 */
package app.store;

import android.graphics.Bitmap;

import app.chat.ToastResourceRunnable;
import app.filemanager.ui.ForwardingCallback;

public final class BitmapWaitTask implements kotlin.jvm.functions.Function0 {

    /**
     * 0 selects cache polling and any other value the direct call; only the constructors set it.
     */
    public final int mode;

    public final String key;

    public final kotlin.jvm.functions.Function1 callback;

    public BitmapWaitTask(String key, ForwardingCallback callback) {
        this.mode = 0;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.mode) {
                case 0: {
                    String key = this.key;
                    kotlin.jvm.functions.Function1 callback = this.callback;
                    // Poll the image cache for up to ten seconds.
                    long deadline = System.currentTimeMillis() + 10000;
                    while (System.currentTimeMillis() < deadline) {
                        Bitmap bitmap;
                        // The lookup holds the same lock as other users of ChatImageCache.lock, so
                        // it sees entries written under that lock.
                        synchronized (ChatImageCache.lock) {
                            bitmap = (Bitmap) ChatImageCache.defaultSize.get(key);
                        }
                        if (bitmap != null) {
                            ChatImageCache.mainHandler.post(new BitmapDeliveryRunnable((ForwardingCallback) callback, bitmap, 0));
                            return kotlin.Unit.INSTANCE;
                        }
                        // Sleeping blocks the caller for up to ten seconds in total, so mode 0
                        // must not run on the main thread. An interrupt raises
                        // InterruptedException, which is rethrown below.
                        Thread.sleep(120L);
                    }
                    ChatImageCache.mainHandler.post(new ToastResourceRunnable((ForwardingCallback) callback, 11));
                    return kotlin.Unit.INSTANCE;
                }
                default: {
                    String raw = this.key;
                    this.callback.invoke(raw);
                    return kotlin.Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Function0.invoke declares no checked exceptions, so rethrow lets
            // InterruptedException and the like leave invoke unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * The argument order is the only thing that tells this mode-1 constructor apart from the
     * mode-0 one.
     */
    public BitmapWaitTask(kotlin.jvm.functions.Function1 callback, String key) {
        this.mode = 1;
        this.callback = callback;
        this.key = key;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
