/*
 * Hands a cached bitmap to a callback when run as a Runnable. BitmapWaitTask posts it to
 * ChatImageCache.mainHandler, so the callback runs on that handler's thread.
 */
package app.store;

import android.graphics.Bitmap;

import app.filemanager.ui.ForwardingCallback;

public final class BitmapDeliveryRunnable implements Runnable {

    public final int variant;

    public final kotlin.jvm.functions.Function1 callback;

    public final Bitmap bitmap;

    public BitmapDeliveryRunnable(ForwardingCallback callback, Bitmap bitmap, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // Every variant value ends in the same call, passing the stored bitmap to the callback.
        switch (this.variant) {
            case 0:
                this.callback.invoke(this.bitmap);
                return;
            default:
                this.callback.invoke(this.bitmap);
                return;
        }
    }
}
