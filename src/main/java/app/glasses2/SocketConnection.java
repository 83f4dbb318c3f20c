package app.glasses2;

import java.net.Socket;

/**
 * Pairs a socket with its address and a volatile closed flag that threads can read without
 * locking.
 */
public final class SocketConnection {
    public final String address;
    public final Socket socket;
    public volatile boolean closed;

    public SocketConnection(Socket s, String addr) {
        this.socket = s;
        this.address = addr;
    }
}
