package app.compose;

public final class IdleState extends CompositionResult {

    /**
     * Stateless singleton; use INSTANCE rather than creating new objects.
     */
    public static final IdleState INSTANCE = new IdleState();
}
