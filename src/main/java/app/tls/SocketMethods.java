/*
 * Bundles three reflected Method handles.
 */
package app.tls;

import java.lang.reflect.Method;

public final class SocketMethods {
    public final Method getAlpnResultMethod;
    public final Method setHostnameMethod;
    public final Method setUseSessionTicketsMethod;

    /**
     * Argument order differs from field order: first set-use-session-tickets, then set-hostname,
     * then get-ALPN-result.
     */
    public SocketMethods(Method method, Method method2, Method method3) {
        this.setUseSessionTicketsMethod = method;
        this.setHostnameMethod = method2;
        this.getAlpnResultMethod = method3;
    }
}
