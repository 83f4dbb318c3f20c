/*
 * Holds the application and reads DeviceInfo.device.value once at construction, discarding the
 * result.
 */
package app.startup

import app.ffmpeg.DeviceInfo
import com.belvidex.phone.app.LabApplication

internal class AppHolder(val app: LabApplication) {
    init {
        DeviceInfo.device.value
    }
}
