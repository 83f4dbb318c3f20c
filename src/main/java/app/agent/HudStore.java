package app.agent;

/**
 * The base of {@link ScreenKind}'s values: a type with no state of its own, whose values are told
 * apart by identity.
 */
public abstract class HudStore {
}
