package app.permission;

import app.glasses2.BackgroundTask2;
import app.theme.AppInitializer;
import core.Lazy;
import functions.ClickAction;
import util.FloatRounding;

public abstract class AppState {
    /**
     * generation and dispatcher are volatile so that writes on one thread are seen by others.
     * handler is not volatile.
     */
    public static volatile int generation;
    public static BackgroundTask2 handler;
    public static volatile ClickAction dispatcher;
    public static final Lazy lazyValue = FloatRounding.lazy(new AppInitializer(2));
}
