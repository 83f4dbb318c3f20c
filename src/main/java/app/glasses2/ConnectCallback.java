/*
 * Handles the result of a Wi-Fi connect attempt for one network name, given a success flag and an
 * optional error text. It clears the connecting flag first. On success it marks the network
 * connected and saves the password typed for it. On failure it shows the error. The variant
 * selects a branch, but both branches run the same steps.
 */
package app.glasses2;

import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

public final class ConnectCallback implements Function2 {
    public final int variant;
    public final String ssid;
    public final MutableState connectingState;
    public final MutableState connectedState;
    public final MutableState passwordState;
    public final SharedPreferences preferences;
    public final MutableState errorState;

    /**
     * Parameter order is name, connecting flag, connected flag, password, preferences, error text,
     * then variant; DeviceSetupAction passes variant 0.
     */
    public ConnectCallback(String str, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, SharedPreferences sharedPreferences, MutableState mutableState4, int i) {
        this.variant = i;
        this.ssid = str;
        this.connectingState = mutableState;
        this.connectedState = mutableState2;
        this.passwordState = mutableState3;
        this.preferences = sharedPreferences;
        this.errorState = mutableState4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        // The first argument is the success flag and the second the error text, which may be null.
        boolean zBooleanValue = ((Boolean) obj).booleanValue();
        String str = (String) obj2;
        switch (variant) {
            case 0: {
                // Connecting is cleared in both outcomes, so the busy state ends whether or not
                // the attempt worked.
                this.connectingState.setValue(Boolean.FALSE);
                if (zBooleanValue) {
                    this.connectedState.setValue(Boolean.TRUE);
                    // Remember the password of the network that just connected.
                    String password = (String) this.passwordState.getValue();
                    // The password is read from the shared state at callback time, so it is
                    // whatever the field holds when the result arrives.
                    GlassesWifiConfigScreen.savePassword(this.preferences, this.ssid, password);
                } else {
                    // A null error text is replaced by a fixed fallback message, so the error
                    // state always gets a non-null string on failure.
                    String message = str == null ? "连接失败" : str;
                    this.errorState.setValue(message);
                }
                return Unit.INSTANCE;
            }
            default: {
                this.connectingState.setValue(Boolean.FALSE);
                if (zBooleanValue) {
                    this.connectedState.setValue(Boolean.TRUE);
                    String password = (String) this.passwordState.getValue();
                    GlassesWifiConfigScreen.savePassword(this.preferences, this.ssid, password);
                } else {
                    String message = str == null ? "连接失败" : str;
                    this.errorState.setValue(message);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
