/*
 * Static holder for shared process state: two volatile fields visible across threads without
 * locking, a handler, and a value built once by AppInitializer on first access.
 */
package app.permission;

import app.glasses2.BackgroundTask2;
import app.theme.AppInitializer;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.LazyKt;

public abstract class AppState {
    public static volatile int generation;
    public static BackgroundTask2 handler;
    public static volatile Function0 dispatcher;
    public static final Lazy lazyValue = LazyKt.lazy(new AppInitializer(2));
}
