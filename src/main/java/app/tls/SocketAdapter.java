/*
 * Per-socket-type TLS contract: match a socket, set its protocols, and read back the chosen
 * protocol and ALPN support.
 */
package app.tls;

import java.util.List;

import javax.net.ssl.SSLSocket;

public interface SocketAdapter {
    void configureProtocols(SSLSocket socket, String str, List list);

    String getSelectedProtocol(SSLSocket socket);

    boolean isAlpnSupported();

    boolean matchesSocket(SSLSocket socket);
}
