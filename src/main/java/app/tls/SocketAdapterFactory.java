/*
 * Tests whether an SSLSocket fits and builds a SocketAdapter for it.
 */
package app.tls;

import javax.net.ssl.SSLSocket;

public interface SocketAdapterFactory {
    SocketAdapter createAdapter(SSLSocket socket);

    boolean matchesSocket(SSLSocket socket);
}
