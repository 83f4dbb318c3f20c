package app.compose;

public final class StoppedState extends CompositionResult {

    /**
     * Stateless singleton; reuse INSTANCE wherever this state is needed.
     */
    public static final StoppedState INSTANCE = new StoppedState();
}
