package app.tls;

import app.host.AppSupport;
import app.host.BouncyCastleFlags;

import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLSocket;

/**
 * Factory for Bouncy Castle JSSE sockets. Each createAdapter call returns a new
 * BouncyCastleSocketAdapter.
 */
public final class BouncyCastleSocketFactory implements SocketAdapterFactory {
    @Override // app.tls.SocketAdapterFactory
    public final boolean matchesSocket(SSLSocket socket) {
        boolean enabled = BouncyCastleFlags.enabled;
        // Matches only when Bouncy Castle is enabled and the socket is a BCSSLSocket.
        return enabled && (socket instanceof BCSSLSocket);
    }

    @Override // app.tls.SocketAdapterFactory
    public final SocketAdapter createAdapter(SSLSocket socket) {
        return new BouncyCastleSocketAdapter();
    }
}
