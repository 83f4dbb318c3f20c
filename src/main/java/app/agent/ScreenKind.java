/*
 * Five shared instances, one per screen; the class adds no state of its own, so each stands only
 * for its identity.
 */
package app.agent;

public final class ScreenKind extends HudStore {
    public static final ScreenKind HOME = new ScreenKind();
    public static final ScreenKind CHAT = new ScreenKind();
    public static final ScreenKind FILES = new ScreenKind();
    public static final ScreenKind SEARCH = new ScreenKind();
    public static final ScreenKind SETTINGS = new ScreenKind();
}
