/*
 * Two shared instances, ENABLED and DISABLED, adding no state of their own.
 */
package app.agent;

public final class ToggleState extends SearchBase {
    public static final ToggleState ENABLED = new ToggleState();
    public static final ToggleState DISABLED = new ToggleState();
}
