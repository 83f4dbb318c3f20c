/*
 * Applies a Wi-Fi configuration outcome. On success it records the SSID on the activity and starts
 * the link automatically. In every case it reports the configured flag and the detail text to the
 * two-argument callback.
 */
package app.glasses;

import com.belvidex.phone.app.MainActivity;

import kotlin.jvm.functions.Function2;

public final class WifiConfiguredTask implements Runnable {
    public final MainActivity activity;
    public final Function2 callback;
    public final String detail;
    public final boolean configured;
    public final String ssid;

    public WifiConfiguredTask(boolean configured, MainActivity mainActivity, String ssid, Function2 callback, String detail) {
        this.configured = configured;
        this.activity = mainActivity;
        this.ssid = ssid;
        this.callback = callback;
        this.detail = detail;
    }

    @Override
    public final void run() {
        boolean configured = this.configured;
        if (configured) {
            MainActivity mainActivity = this.activity;
            String ssid = this.ssid;
            mainActivity.markGlassesWifiConfigured$phone_app_release(ssid);
            mainActivity.autoStartQualerixLink$phone_app_release();
        }
        // The callback runs after the success steps, so on success the SSID is already recorded
        // when it runs; on failure the callback is the only step.
        this.callback.invoke(Boolean.valueOf(configured), this.detail);
    }
}
