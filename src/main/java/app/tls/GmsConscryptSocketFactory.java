/*
 * Matches sockets whose class sits in a given package, the Play services Conscrypt package by
 * default, and adapts them by finding their OpenSSLSocketImpl ancestor. The same object also
 * serves as a MatchCallback that marks a target when a text range equals the package prefix.
 */
package app.tls;

import android.text.TextUtils;

import javax.net.ssl.SSLSocket;

import kotlin.text.StringsKt;
import textproc.MatchCallback;
import textproc.MatchTarget;

public final class GmsConscryptSocketFactory implements SocketAdapterFactory, MatchCallback {
    /**
     * Only affects toString: 2 prints the prefix in angle brackets, and any other value uses the
     * default.
     */
    public final int kind;
    public final String packagePrefix;

    public GmsConscryptSocketFactory(String str, int i) {
        this.kind = i;
        this.packagePrefix = str;
    }

    @Override // textproc.MatchCallback
    public boolean matchesPackage(CharSequence packagePrefix, int packageStart, int packageLimit, MatchTarget visitor) {
        CharSequence matched = packagePrefix.subSequence(packageStart, packageLimit);
        String prefix = this.packagePrefix;
        if (!TextUtils.equals(matched, prefix)) {
            return true;
        }
        // Keeps the low two bits, sets bit 4 and clears the rest, so flags 11 becomes 7. The
        // method returns false only on a match.
        visitor.flags = (visitor.flags & 3) | 4;
        return false;
    }

    @Override // app.tls.SocketAdapterFactory
    public SocketAdapter createAdapter(SSLSocket socket) {
        Class<?> socketClass = socket.getClass();
        Class<?> current = socketClass;
        // Compares the simple name only, walking up from the socket's own class. Running past
        // Object to a null superclass throws AssertionError.
        while (!current.getSimpleName().equals("OpenSSLSocketImpl")) {
            current = current.getSuperclass();
            if (current == null) {
                throw new AssertionError("No OpenSSLSocketImpl superclass of socket of type " + socketClass);
            }
        }
        return new AbstractSocketAdapter(current);
    }

    @Override // app.tls.SocketAdapterFactory
    public boolean matchesSocket(SSLSocket socket) {
        // The appended dot requires a whole package segment:
        // com.google.android.gms.org.conscrypt.X matches, but
        // com.google.android.gms.org.conscryptX.Y does not. Case must match.
        return StringsKt.startsWith(socket.getClass().getName(), this.packagePrefix + '.', false);
    }

    @Override // textproc.MatchCallback
    public Object asFactory() {
        return this;
    }

    public GmsConscryptSocketFactory() {
        this.kind = 0;
        this.packagePrefix = "com.google.android.gms.org.conscrypt";
    }

    @Override // java.lang.Object
    public String toString() {
        switch (this.kind) {
            case 2:
                return new StringBuilder("<").append(this.packagePrefix).append('>').toString();
            default:
                return super.toString();
        }
    }
}
