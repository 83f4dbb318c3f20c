package app.tunnel;

import java.util.Objects;

/**
 * The glasses answer directly at host:port on Wi-Fi.
 */
public final class WifiConnected extends ConnectResult {
	public final String host;
	public final int port;

	public WifiConnected(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof WifiConnected other && port == other.port && host.equals(other.host);
	}

	@Override
	public int hashCode() {
		return Objects.hash(host, port);
	}

	@Override
	public String toString() {
		return "WiFi(" + host + ":" + port + ")";
	}
}
