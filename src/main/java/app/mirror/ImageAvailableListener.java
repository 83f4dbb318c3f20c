/*
 * Takes the newest frame from an ImageReader whenever one is ready and passes it to the service,
 * but only while the service's capturing flag is set. A failure to acquire a frame is logged and
 * that frame is skipped. A failure while processing is logged, and the image is still closed.
 */
package app.mirror;

import android.media.Image;
import android.media.ImageReader;
import android.util.Log;

import app.ui.compose.ViewHelpers;

import com.belvidex.phone.mirror.PhoneMirrorService;

public final class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
    public final PhoneMirrorService service;

    public ImageAvailableListener(PhoneMirrorService phoneMirrorService) {
        this.service = phoneMirrorService;
    }

    @Override
    public final void onImageAvailable(ImageReader reader) {
        PhoneMirrorService service = this.service;
        if (service.capturing) {
            Image image = null;
            try {
                // acquireLatestImage drops older queued images, so frames that piled up are
                // skipped. It returns null when no image is available.
                image = reader.acquireLatestImage();
            } catch (IllegalStateException e) {
                ViewHelpers.logWarning("acquireLatestImage failed (reader may be closed): ", e.getMessage(), "PhoneMirrorService");
            } catch (Exception e) {
                Log.e("PhoneMirrorService", "acquireLatestImage unexpected error: " + e.getMessage(), e);
            }
            if (image != null) {
                try {
                    // The time is stamped before processing, so it records each frame's arrival
                    // even when processImage then throws.
                    service.lastImageTime = System.currentTimeMillis();
                    service.processImage(image);
                } catch (Exception e) {
                    Log.e("PhoneMirrorService", "Image processing failed: " + e.getMessage(), e);
                } finally {
                    // Closing in finally gives the buffer back to the reader on success and on
                    // failure. Without it, the reader would run out of its maximum image count and
                    // deliver no more frames.
                    image.close();
                }
            }
        }
    }
}
