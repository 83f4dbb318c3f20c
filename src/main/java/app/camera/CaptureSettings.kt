package app.camera

import android.content.Context
import app.device.DeviceInfo

/** How pictures the chat sends are sized: at most [maxSize] pixels on their longest side. */
class CaptureSettings(val maxSize: Int) {
    companion object {
        /**
         * The chat's setting (`chat_prefs`: `image_max_size`); the same for photos from the phone
         * and from [device], the glasses.
         */
        fun resolve(device: DeviceInfo, context: Context): CaptureSettings =
            CaptureSettings(context.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE).getInt("image_max_size", 1024))
    }
}
