/*
 * Static holder for an all-null SocketMethods constant and a mutable shared SocketMethods slot.
 */
package app.coroutine.internal;

import app.tls.SocketMethods;

public abstract class CoroutineDefaults {
    public static final SocketMethods EMPTY_STATE = new SocketMethods(null, null, null);
    public static SocketMethods sharedState;
}
