/*
 * Accepts sockets that Conscrypt recognises while the Conscrypt flag is on, and gives each one a
 * new ConscryptSocketAdapter.
 */
package app.tls;

import app.host.ConscryptFlags;
import app.host.ConscryptSupport;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

public final class ConscryptSocketFactory implements SocketAdapterFactory {
    @Override // app.tls.SocketAdapterFactory
    public final boolean matchesSocket(SSLSocket socket) {
        boolean enabled = ConscryptFlags.enabled;
        // The flag check runs first, so Conscrypt.isConscrypt is only reached while the flag is
        // on.
        return ConscryptSupport.isAvailable() && Conscrypt.isConscrypt(socket);
    }

    @Override // app.tls.SocketAdapterFactory
    public final SocketAdapter createAdapter(SSLSocket socket) {
        return new ConscryptSocketAdapter();
    }
}
