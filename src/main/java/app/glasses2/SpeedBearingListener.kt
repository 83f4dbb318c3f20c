package app.glasses2

import android.location.Location
import android.location.LocationListener

class SpeedBearingListener : LocationListener {
    override fun onLocationChanged(location: Location) {
        // Update the shared speed HUD when speed data is available.
        if (location.hasSpeed()) {
            // Converts m/s to km/h and truncates, so 12.5 m/s gives 45; negative values are raised
            // to 0.
            val kmh = (location.speed * 3.6f).toInt().coerceAtLeast(0)
            HudDataHub.setValue("gps_speed", kmh.toString())
        }
        // Update the shared bearing HUD when bearing data is available.
        if (location.hasBearing()) {
            // Convert to integer degrees and keep within the 0–359 range.
            val rawBearing = location.bearing.toInt()
            // The double modulo handles negative input: -90 becomes 270, and 360 becomes 0.
            val normalizedBearing = ((rawBearing % 360) + 360) % 360
            HudDataHub.setValue("gps_bearing", normalizedBearing.toString())
        }
    }
}
