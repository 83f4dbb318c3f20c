package app.compose;

/**
 * The take failed; reason is the text the button shows. Equal when the reasons are.
 */
public final class CompositionFailed extends CompositionResult {
    public final String reason;

    public CompositionFailed(String reason) {
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof CompositionFailed && this.reason.equals(((CompositionFailed) obj).reason));
    }

    @Override
    public final int hashCode() {
        return this.reason.hashCode();
    }

    @Override
    public final String toString() {
        return "Failed(reason=" + this.reason + ")";
    }
}
