package app.compose;

public final class FinishedState extends CompositionResult {

    /**
     * Stateless singleton; share INSTANCE instead of constructing new ones.
     */
    public static final FinishedState INSTANCE = new FinishedState();
}
