package app.tunnel;

/**
 * Where a glasses port can be reached: over Wi-Fi ({@link WifiConnected}), through the Bluetooth
 * tunnel ({@link BtEndpoint}), or not at all ({@link NoEndpoint}).
 */
public abstract sealed class ConnectResult permits WifiConnected, BtEndpoint, NoEndpoint {
}
