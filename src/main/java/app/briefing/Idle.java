/*
 * Stateless PushDecision variant, shared through the single INSTANCE.
 */
package app.briefing;


public final class Idle extends PushDecision {
    public static final Idle INSTANCE = new Idle();
}
