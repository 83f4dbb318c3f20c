/*
 * Serves two jobs chosen by the constructor used. One formats a photo error message for a
 * callback. The other fetches image bytes by key, decodes them scaled to the given size, and
 * stores a decoded bitmap in the chat image cache under its lock. It then clears the key from the
 * in-flight set and posts the bitmap, or null, to the main handler for delivery to the callback.
 */
package app.chat;

import android.graphics.Bitmap;
import app.filemanager.ui.ForwardingCallback;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.store.BitmapDeliveryRunnable;
import app.store.ChatImageCache;
import app.ui.compose.ViewHelpers;

public final class ImageLoadTask implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final int number;
    public final String text;

    /**
     * Kind 1 constructor: text is the cache key, number is the decode size, and callback receives
     * the bitmap.
     */
    public ImageLoadTask(String str, int i, ForwardingCallback forwardingCallback) {
        this.kind = 1;
        this.text = str;
        this.number = i;
        this.callback = forwardingCallback;
    }

    public ImageLoadTask(int i, Function1 function1, String str) {
        this.kind = 0;
        this.callback = function1;
        this.number = i;
        this.text = str;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // For example, number 3 and text "busy" give "photo error(3): busy".
                this.callback.invoke("photo error(" + this.number + "): " + this.text);
                return Unit.INSTANCE;
            default:
                String key = this.text;
                int size = this.number;
                Function1 handler = this.callback;
                Object none = null;
                Object result;
                try {
                    byte[] bytes = ChatImageCache.INSTANCE.fetchBytes(key);
                    if (bytes == null) {
                        result = null;
                    } else {
                        result = ChatImageCache.INSTANCE.decodeScaled(bytes, size);
                    }
                } catch (Throwable cached) {
                    // Any throwable is wrapped as a Result failure, so it is logged below instead
                    // of escaping, and the bitmap then stays null.
                    result = kotlin.ResultKt.createFailure(cached);
                }
                Throwable error = (result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null);
                if (error != null) {
                    ViewHelpers.logWarningFour("load ", key, " failed: ", error.getMessage(), "ChatImageCache");
                }
                Bitmap bitmap = (Bitmap) (!(result instanceof kotlin.Result.Failure) ? result : none);
                if (bitmap != null) {
                    synchronized (ChatImageCache.INSTANCE.getLock()) {
                        ChatImageCache.INSTANCE.getCache().put(key, bitmap);
                    }
                }
                // The key is removed after a hit, a miss or a failure alike, and the callback is
                // posted in every case, with null when nothing decoded.
                ChatImageCache.INSTANCE.getInFlight().remove(key);
                ChatImageCache.INSTANCE.getMainHandler().post(new BitmapDeliveryRunnable((ForwardingCallback) handler, bitmap, 1));
                return Unit.INSTANCE;
        }
    }
}
