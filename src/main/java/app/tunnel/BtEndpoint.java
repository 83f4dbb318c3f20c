/*
 * Connect result naming a local loopback port and a remote port. Two instances are equal exactly
 * when both ports match.
 */
package app.tunnel;

public final class BtEndpoint extends ConnectResult {
	public final int port;
	public final int remotePort;
	public BtEndpoint(int port, int remotePort) {
		this.port = port;
		this.remotePort = remotePort;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof BtEndpoint)) {
			return false;
		}
		BtEndpoint other = (BtEndpoint) o;
		if (port != other.port) {
			return false;
		}
		return remotePort == other.remotePort;
	}

	@Override
	public int hashCode() {
		// Hash is port * 31 + remotePort; for example, port 2 and remotePort 5 give 67.
		int result = Integer.hashCode(port) * 31;
		return Integer.hashCode(remotePort) + result;
	}

	@Override
	public String toString() {
		return "BT(127.0.0.1:" + port + "→" + remotePort + ")";
	}
}
