/*
 * Runs the accept loop for one local tunnel port. Each accepted client is handed to its own daemon
 * thread running a tunnel connection for the same device and server hash.
 */
package app.tunnel;

import app.ui.compose.ViewHelpers;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public final class TunnelAcceptLoop implements Runnable {
	public final BluetoothTunnel tunnel;
	public final int port;
	public final ServerSocket serverSocket;
	public final BluetoothDevice device;
	public final int serverUuidHash;

	public TunnelAcceptLoop(BluetoothTunnel tunnel, int port, ServerSocket serverSocket, BluetoothDevice device, int serverUuidHash) {
		this.tunnel = tunnel;
		this.port = port;
		this.serverSocket = serverSocket;
		this.device = device;
		this.serverUuidHash = serverUuidHash;
	}

	/** 持续接受本地客户端连接，直到该端口从隧道中移除。 */
	@Override
	public void run() {
		while (true) {
			BluetoothTunnel activeTunnel = tunnel;
			// The port key is checked before every accept, and the loop ends once the tunnel's
			// port map no longer holds it.
			if (activeTunnel.ports.containsKey(port)) {
				try {
					// Blocks here, so a removed port is only noticed after accept returns or
					// throws.
					Socket localConn = serverSocket.accept();
					Log.i("BtTunnel", "Client connected on :" + port);

					Thread t = new Thread(new TunnelConnection(tunnel, localConn, device, serverUuidHash));
					t.setName("bt-tunnel-" + port + "-conn");
					// Daemon threads let the process exit without waiting for open client
					// connections.
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					// Errors are logged only while the port is still registered, which hides the
					// exception from a socket closed during removal.
					if (activeTunnel.ports.containsKey(port)) {
						ViewHelpers.logError("Accept error: ", e.getMessage(), "BtTunnel");
					}
				}
			} else {
				break;
			}
		}
	}

}
